/*
 * Serializable pair of target id and target name behind plain getters and setters. Both are null
 * until set, and the class has no logic of its own.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

/**
 * An area shown on the agent's name card.
 */
public class NameCardAreaBean implements Serializable {

    private String targetId;
    private String targetName;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
