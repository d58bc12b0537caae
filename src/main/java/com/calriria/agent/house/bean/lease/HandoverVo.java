/*
 * Handover option group: a category string with its KeyValueVo options.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

public class HandoverVo implements Serializable {

    public String category;
    public List<KeyValueVo> options;
}
