/*
 * Serializable holder of a group title and its list of picture URLs; nothing in this class sets
 * the fields, so they are only read through the getters and either may be null.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of picture URLs, as the React Native side hands it to the picture browser.
 */
public class ImageGroupBean implements Serializable {

    private String title;
    private List<String> images;

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }
}
