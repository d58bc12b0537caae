// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.printer;

import java.util.concurrent.TimeUnit;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface Printer {

    void init();

    PrinterStatus getStatus();

    PrinterResult print(String data, long timeout, TimeUnit timeUnit);

    PrinterResult printBytes(byte[] data, long timeout, TimeUnit timeUnit);
}
