/*
 * Plain holders for dial requests and results: two parameter shapes, a general result, and
 * HouseDialResult, which adds house-call fields to it.
 */
package com.calriria.agent.service.bean;

public class DialResultWrapper  {

    public static class DialParams {
        public String targetId;
        public String businessId;

        public String callModuleEnum;
    }

    public static class DialResult {
        public String id;
        public String smallNumber;
        public String calleeDisplay;
        public String imei;
        public String caller;
        public String callMode;
        public String sessionId;
        public Boolean success;
    }

    /**
     * It is a subclass, so it can be handled anywhere a DialResult is expected.
     */
    public static class HouseDialResult extends DialResult {
        public String realNumber;
        public Boolean backendCall;
        //是否展示小号
        public Boolean smallNumberCall;
    }

    public  static class DialHouseParams {
        public String houseId;
    }

}
