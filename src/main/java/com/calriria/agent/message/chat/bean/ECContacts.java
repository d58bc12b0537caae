/*
 * Plain holder for one contact's fields. Only contactid is given at construction; every other
 * field is set afterwards and stays null or 0 until then.
 */
package com.calriria.agent.message.chat.bean;

/**
 * A chat contact as stored in the local contacts table.
 */
public class ECContacts {

    private int id;
    /**
     * The contact's key. It has no setter, so it changes only by making a new object, and a null
     * passed to the constructor is kept as is.
     */
    private String contactid;
    private String nickname;
    private String remark;
    private String contactUserId;
    /**
     * Latitude and longitude are plain doubles, both 0 until set.
     */
    private double lititude;
    private double longitude;
    private String headUrl;
    private String phone;
    private String fullPhone;
    private int isAdd;

    /**
     * Builds a contact from its key alone; the other fields are filled in through the setters.
     */
    public ECContacts(String contactid) {
        this.contactid = contactid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactid() {
        return contactid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(String contactUserId) {
        this.contactUserId = contactUserId;
    }

    public double getLititude() {
        return lititude;
    }

    public void setLititude(double lititude) {
        this.lititude = lititude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFullPhone() {
        return fullPhone;
    }

    public void setFullPhone(String fullPhone) {
        this.fullPhone = fullPhone;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }
}
