/*
 * Holds two string values, active and notActive, with no behaviour.
 */
package com.calriria.agent.tools.bean;

public class ActiveBean {

    public String active;
    public String notActive;
}
