/*
 * Lets shared list code set and read a selection flag on any item type.
 */
package com.calriria.agent.common.callback;

/**
 * An item of a list that can be checked (selected) by the user.
 */
public interface ICheckEntity {

    void setChecked(boolean checked);

    boolean isChecked();
}
