/*
 * Serializable holder of a list of picture URLs, read only through its getter.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pictures of a house that a share poster may use.
 */
public class PosterImageBean implements Serializable {

    private List<String> urlList;

    public List<String> getUrlList() {
        return urlList;
    }
}
