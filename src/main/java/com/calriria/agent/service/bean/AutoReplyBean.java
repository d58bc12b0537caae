/*
 * Holds one auto-reply setting: its text, an active flag and begin and end times. The times are
 * boxed Longs and may be null.
 */
package com.calriria.agent.service.bean;

/**
 * 自动回复配置bean
 */

public class AutoReplyBean {

    public String id;
    public String isActive;
    public String content;
    public Long beginTime;
    public Long endTime;

}
