/*
 * Holds one map point with a count; count is a String, and boxed lat and lng may be null.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class AreaLngLatBean implements Serializable{

    /**
     * count : 1939
     * lat : 40.100355999999994
     * lng : 116.41480200000001
     */

    public String count;
    public Double lat;
    public Double lng;

}
