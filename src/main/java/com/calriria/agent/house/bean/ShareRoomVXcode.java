/*
 * Holds the string values for a room share code and its path.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class ShareRoomVXcode implements Serializable {

    public String roomVXcode;
    public String roomVXpath;
}
