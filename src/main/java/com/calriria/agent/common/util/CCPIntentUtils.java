/*
 * Intent action strings shared by senders and receivers; a broadcast and a receiver's filter match
 * only when both use the same value, so changing one here changes which receivers fire.
 */
package com.calriria.agent.common.util;

public class CCPIntentUtils {
    public static final String INTENT_CONNECT_CCP = "com.valtavan.agent.INTENT_CONNECT_CCP";
    public static final String INTENT_DISCONNECT_CCP = "com.valtavan.agent.INTENT_DISCONNECT_CCP";
    public static final String INTENT_KICKEDOFF = "com.valtavan.agent.INTENT_KICKEDOFF";
    public static final String INTENT_IM_RECIVE = "com.valtavan.agent.INTENT_IM_RECIVE";
    public static final String INTENT_IM_RECEIPT = "com.valtavan.agent.INTENT_IM_READ_RECEIPT";
    /**
     * Unlike the others, this value has no dotted prefix.
     */
    public static final String INTETN_ACTION_EXIT_CCP = "exit_demo";
    public static final String INTENT_RECEIVE_CLOSE_RA_ENTER = "com.android.qfangjoin.ra_enter";
}
