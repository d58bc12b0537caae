// Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry): only what the app calls.
package com.lzy.okgo.model;

/** Transfer progress of a download. */
public class Progress {

    /** Share done, from 0 to 1. */
    public float fraction;
}
