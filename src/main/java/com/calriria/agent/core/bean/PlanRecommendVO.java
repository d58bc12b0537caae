package com.calriria.agent.core.bean;

import com.calriria.agent.common.callback.ImageProvider;

import java.util.List;

/*
    id	recommend主键id
    whetherExtension	是否推广 0否 1是
    expandId	推广id
    expandName	推广名称
    extensionContent	推广内容
    supplementaryUse	辅助用途
    avgPrice	均价
    pictureUrl	图片地址
     */

public class PlanRecommendVO implements ImageProvider {
    /**
     * The string id of the recommendation record.
     */
    public String id;
    /**
     * 0 means not promoted, 1 means promoted.
     */
    public int whetherExtension;
    public String expandId;
    public String expandName;
    public String extensionContent;
    public List<String> supplementaryUse;
    /**
     * Nullable, so check it before unboxing.
     */
    public Double avgPrice;
    public String pictureUrl;

    @Override
    public String getImgUrl() {
        return pictureUrl;
    }
}
