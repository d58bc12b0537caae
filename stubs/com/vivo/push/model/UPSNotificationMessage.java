// Stand-in for the vivo push SDK (not served by any registry): only what the app calls.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
