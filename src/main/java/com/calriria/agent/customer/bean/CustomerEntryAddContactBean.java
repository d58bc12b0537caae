/*
 * Holds one contact row's values, with a getter and setter for every field except tag, which only
 * the four-argument constructor sets.
 */
package com.calriria.agent.customer.bean;

/**
 * A contact row of the customer entry and edit screens. The row writes what the user types
 * straight into it, and it is sent with the other contacts. belongAreaCode and relationName are
 * only shown, and tag is kept on the row, so none of the three is sent.
 */
public class CustomerEntryAddContactBean {

    private String type;
    private String id;
    private String privateId;
    private String name;
    private String phone;
    private String gender;
    private String belong;
    private String relation;
    /**
     * transient fields are skipped by Java serialization and by JSON serializers that honour the
     * modifier, as Gson does by default.
     */
    private transient String belongAreaCode;
    private transient String relationName;
    private transient String tag;

    public CustomerEntryAddContactBean() {
    }

    /**
     * Creates a fresh row for a region and contact type. The area code is only for display and
     * belong is the region value that is sent. Name, phone, gender and relation stay null until
     * the row's setters fill them.
     */
    public CustomerEntryAddContactBean(String belongAreaCode, String belong, String type, String tag) {
        this.belongAreaCode = belongAreaCode;
        this.belong = belong;
        this.type = type;
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrivateId() {
        return privateId;
    }

    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getBelongAreaCode() {
        return belongAreaCode;
    }

    public void setBelongAreaCode(String belongAreaCode) {
        this.belongAreaCode = belongAreaCode;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    /**
     * There is no setter, so a row made with the no-argument constructor always has a null tag.
     */
    public String getTag() {
        return tag;
    }
}
