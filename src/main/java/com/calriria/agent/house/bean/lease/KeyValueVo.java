/*
 * Plain serializable holder of three public strings. The no-argument constructor leaves all three
 * null; the other sets them in key, name, value order.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

/**
 * Dictionary entry of the lease endpoints: the key sent back to the server, the name shown to the
 * user and the value (mostly the key again).
 */
public class KeyValueVo implements Serializable {

    public String key;
    public String name;
    public String value;

    public KeyValueVo() {
    }

    public KeyValueVo(String key, String name, String value) {
        this.key = key;
        this.name = name;
        this.value = value;
    }
}
