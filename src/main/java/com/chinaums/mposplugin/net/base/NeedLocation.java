package com.chinaums.mposplugin.net.base;

/**
 * Marks requests that must carry the phone's location (locX, locY, sourceLocation).
 */
public interface NeedLocation {
}
