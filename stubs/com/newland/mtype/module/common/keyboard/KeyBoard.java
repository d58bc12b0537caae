// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.keyboard;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface KeyBoard {

    byte readWithWords(Set<KeyMode> keys, String words, long timeout, TimeUnit timeUnit);
}
