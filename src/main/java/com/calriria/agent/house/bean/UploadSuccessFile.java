/*
 * Result of a finished upload: the uploaded url is stored in path, together with its play time.
 */
package com.calriria.agent.house.bean;

public class UploadSuccessFile {
    public String path;
    public String hashKey;
    public int playTime;

    public UploadSuccessFile(String url, int playTime) {
        this.path = url;
        this.hashKey = hashKey;
        this.playTime = playTime;
    }
}
