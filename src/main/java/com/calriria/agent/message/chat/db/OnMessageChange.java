package com.calriria.agent.message.chat.db;

/**
 * 消息变更接口
 *
 */
public interface OnMessageChange {
    
    /**
     * 消息变化
     * @param from 会话标识
     * 
     */
    public void onChanged(String from);
}
