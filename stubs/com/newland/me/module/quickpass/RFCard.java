// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.me.module.quickpass;

import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface RFCard {

    void powerOff(int timeout);

    QPResult powerOn(QPCardType cardType, int timeout);

    void authenticateByExtendKey(QPKeyMode keyMode, byte[] serialNo, int block, byte[] key);

    byte[] readDataBlock(int block);
}
