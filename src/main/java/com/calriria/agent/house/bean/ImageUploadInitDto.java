/*
 * Holds the settings for an image upload step as public fields with no logic: a list of draft
 * images, the room picture type options, a rule switch and an image count.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.service.bean.HouseDraftImage;

import java.util.List;

public class ImageUploadInitDto {
    //暂存的图片ID
    public String id;

    public List<HouseDraftImage> draftList;

    public List<CommonModelWrapper.CommonModel> roomPictureTypeList;
    /**
     * 是否开启分源图片规则
     */
    public boolean enableSurveyRule;
    /**
     * 自动发布图片规则
     */
    public int businessImageAmount;
}
