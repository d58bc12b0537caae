/*
 * Holds whether a chat is blocked, as a string, plus a block count.
 */
package com.calriria.agent.message.chat.bean;

public class ChatBlockInfo {
    public String isBlock;
    public int blockCount;
}
