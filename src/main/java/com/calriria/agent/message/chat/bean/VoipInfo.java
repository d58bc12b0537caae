/*
 * Serializable description of a chat user: name, user id, location, voip id, phone, picture and
 * platform, which defaults to "APP". Most fields are private with getters, and only the name and
 * voip id have setters. Phone, picurl and fullPhone are public fields.
 */
package com.calriria.agent.message.chat.bean;

import java.io.Serializable;

    public class VoipInfo implements Serializable {
        public void setVoipId(String voipId) {
            this.voipId = voipId;
        }

        private static final long serialVersionUID = -2410913367541900208L;
        public String fromPlatform = "APP";
        private String userid;
        private String name;
        private double latitude;
        private double longitude;
        private String voipId;
        @Deprecated
        private int isAddServer;

        public int getIsAddServer() {
            return isAddServer;
        }

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public void setName(String nameStr) {
            name = nameStr;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getVoipId() {
            return voipId;
        }

        public String getPhone() {
            return phone;
        }

        public String getPicurl() {
            return picurl;
        }

        public String phone; //用户手机号
        public String picurl;

        /**
         * Location constructor: sets the name, coordinates and user id, leaving the voip id and
         * phone null.
         */
        public VoipInfo(String nameStr, double latitude, double longitude, String userid) {
            name = nameStr;
            this.latitude = latitude;
            this.longitude = longitude;
            this.userid = userid;
        }
        /**
         * Sets only the voip id and name; latitude and longitude stay 0.0 and the user id stays
         * null.
         */
        public VoipInfo(String voipId, String nameStr) {
            name = nameStr;
            this.voipId = voipId;
        }


        /**
         * Separate from phone, which is what getPhone returns; nothing here fills one from the
         * other.
         */
        public String fullPhone;

    }
