/*
 * Serializable set of small, big and plain URLs for an uploaded picture, extended by
 * CommonUploadProgressInfo.
 */
package com.calriria.agent.house.bean.upload;

import java.io.Serializable;

public class HouseEditUploadPicBean implements Serializable {

    public String smallUrl, bigUrl, url;
}
