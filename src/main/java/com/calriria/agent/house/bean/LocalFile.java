/*
 * Serializable holder of a single path string, with no check that the file exists.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

/**
 * A file on the device picked for upload.
 */
public class LocalFile implements Serializable {

    public String path;

    public LocalFile() {
    }

    public LocalFile(String path) {
        this.path = path;
    }
}
