/*
 * Plain holder of a user id, name, phone and integer state.
 */
package com.calriria.agent.service.bean;

public class ReplyPhone {


    /**
     * name :
     * state : 7
     * phone :
     * userId :
     */

    public String name;
    public int state;
    public String phone;
    public String userId;
}
