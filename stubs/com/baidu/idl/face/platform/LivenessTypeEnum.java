// Stand-in for the Baidu face SDK (not served by any registry): only what the app calls.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye
}
