/*
 * Extends the shared upload bean with two string fields; the path goes straight to the superclass
 * constructor.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.UploadBean;

public class LeaseUploadBean extends UploadBean {
    public String applyId;
    /***
     * 需要新增的id，不为空表示已经关联了applyId
     */
    public String id;

    public LeaseUploadBean(String path) {
        super(path);
    }

}
