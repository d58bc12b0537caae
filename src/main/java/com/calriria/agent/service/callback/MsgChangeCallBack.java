/*
 * Callback that receives the total, IM and system unread counts in one call.
 */
package com.calriria.agent.service.callback;

public interface MsgChangeCallBack {
    void updateUnreadCount(int totalUnreadCount, int imUnReadCount, int sysUnReadCount);
}
