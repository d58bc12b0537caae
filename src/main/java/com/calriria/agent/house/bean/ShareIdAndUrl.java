/*
 * Pairs an integer share id with a QR code string.
 */
package com.calriria.agent.house.bean;

public class ShareIdAndUrl {

    public String qrcode;
    public int id;
}
