/*
 * Serializable set of three quick reply strings kept together.
 */
package com.calriria.agent.message.chat.bean;

import java.io.Serializable;

/**
 * 经纪人可选的快捷语
 */

public class QuickReplyLocal implements Serializable {
    public String reply1;
    public String reply2;
    public String reply3;
}
