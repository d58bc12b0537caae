// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.iccard;

public enum ICCardType {
    AT24CXX,
    AT88SC102,
    AT88SC1604,
    AT88SC1608,
    CPUCARD,
    SLE44X2,
    SLE44X8
}
