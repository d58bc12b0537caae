/*
 * Groups the types used for an invalid-house application; the outer class keeps no state and only
 * wraps the serializable evidence entry, whose constructor sets both of its fields.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

/**
 * Parts of an invalid-house application.
 */
public class InvalidBean implements Serializable {

    /**
     * One piece of evidence sent with the application: its media type name (IMAGE, VIDEO, AUDIO)
     * and the uploaded file's url.
     */
    public static class HouseApplyDetailDtosBean implements Serializable {
        public String detailType;
        public String url;

        public HouseApplyDetailDtosBean(String detailType, String url) {
            this.detailType = detailType;
            this.url = url;
        }
    }
}
