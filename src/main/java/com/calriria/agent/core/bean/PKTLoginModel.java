/*
 * Three plain string fields with no behaviour of their own.
 */
package com.calriria.agent.core.bean;

public class PKTLoginModel {

    public String faceVerify;
    public String department;
    public String pinGuanPhone;
}
