/*
 * Three media kinds, each with a Chinese label that getValue returns.
 */
package com.calriria.agent.common.qenum;

public enum MediaType {
    IMAGE("图片"), VIDEO("视频"), AUDIO("音频");
    private String desc;

    MediaType(String desc) {
        this.desc = desc;
    }

    public String getValue() {
        return desc;
    }
}
