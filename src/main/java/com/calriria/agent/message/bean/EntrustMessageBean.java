/*
 * Carries a module name plus check and target ids for an entrust message.
 */
package com.calriria.agent.message.bean;

/**
 * 委盘消息体
 */
public class EntrustMessageBean {

    public String module;
    public String checkId;
    public String targetId;
}
