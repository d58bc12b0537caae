// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.quickpass;

public enum QPKeyMode {
    KEYA_0X60
}
