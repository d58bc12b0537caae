// Stand-in for the Honor push SDK (not served by any registry): only what the app calls.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
