/*
 * Holds only a nested enum with the reader's two connection states; there is no intermediate
 * connecting state.
 */
package com.newland.umsswipe.impl;

/**
 * Constants shared by the Newland driver classes.
 */
public class TagConstent {

    /**
     * Connection state of the reader as NewlandMe30Pos tracks it.
     */
    public enum BTDeviceInnerState {
        STATE_DISCONNECTED,
        STATE_CONNECTED
    }
}
