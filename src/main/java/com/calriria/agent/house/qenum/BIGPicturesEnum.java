/*
 * Two-value flag with no fields or methods.
 */
package com.calriria.agent.house.qenum;

public enum BIGPicturesEnum {
    //草稿还是添加的
    DRAFT,
    ADD;
}
