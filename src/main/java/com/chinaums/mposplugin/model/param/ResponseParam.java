/*
 * Filled by UmsPayManager's Answer; ResponseBuilder turns data into JSON, where a null deviceId is
 * dropped.
 */
package com.chinaums.mposplugin.model.param;

/**
 * Variable part of a plugin answer: the "data" object and the source of the sub code.
 */
public class ResponseParam {

    public static class Data {
        public String deviceId;
    }

    public Data data = new Data();
    public String sub_code_platform;
}
