/*
 * Implemented by list items to report an integer item type.
 */
package com.calriria.agent.common.model;

public interface MultiItemEntity {
    int getItemType();
}
