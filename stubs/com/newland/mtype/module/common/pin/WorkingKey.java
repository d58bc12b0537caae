// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.pin;

/**
 * A working key, by its index on the reader.
 */
public class WorkingKey {

    private final int index;

    public WorkingKey(int index) {
        this.index = index;
    }
}
