/*
 * A plain Serializable holder whose three public fields are read and written directly, with no
 * checks or defaults.
 */
package com.calriria.agent.common.model;

import java.io.Serializable;

/**
 * A key with its display name and value, as the server sends it.
 */
public class KeyNameValueBean implements Serializable {
    public String key;
    public String name;
    public String value;
}
