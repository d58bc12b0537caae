/*
 * Holds a card that links a creator to a named target of some type and city. The two constructors
 * fill different fields: one records the creator, the other records the target city and parent id
 * instead. Only targetCity and targetParentId have setters.
 */
package com.calriria.agent.house.bean;

public class BusinessCardBean {

    /**
     * Fields are package-private. id, createdAt and updatedAt have getters but are never assigned
     * in this class, so they stay null unless another class in this package or reflection sets
     * them.
     */
    String creatorId;
    String targetId;
    String targetName;
    String type;
    String createdAt;
    String id;
    String updatedAt;
    String targetCity;

    public String getTargetParentId() {
        return targetParentId;
    }

    public void setTargetParentId(String targetParentId) {
        this.targetParentId = targetParentId;
    }

    String targetParentId;



    public String getTargetCity() {
        return targetCity;
    }

    public void setTargetCity(String targetCity) {
        this.targetCity = targetCity;
    }

    public BusinessCardBean(String creatorId, String targetId, String targetName, String type) {
        this.creatorId = creatorId;
        this.targetId = targetId;
        this.targetName = targetName;
        this.type = type;
    }

    /**
     * Leaves creatorId null. With no no-arg constructor, every instance must come from one of
     * these two constructors.
     */
    public BusinessCardBean(String targetId, String targetName, String type, String targetCity, String targetParentId) {

        this.targetId = targetId;
        this.targetName = targetName;
        this.type = type;
        this.targetCity = targetCity;
        this.targetParentId = targetParentId;
    }


    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }



}
