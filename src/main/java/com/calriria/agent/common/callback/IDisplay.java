/*
 * A single getter, so any bean can be listed by its text without the list knowing its type.
 */
package com.calriria.agent.common.callback;

/**
 * An item that pickers, lists and dialogs show by a display name.
 */
public interface IDisplay {

    String getDisplayName();
}
