/*
 * Serializable holder for a single transfer id.
 */
package com.calriria.agent.message.chat.bean;

import java.io.Serializable;

/**
 * 流转资源实体
 */

public class IMTransferResource implements Serializable {
    public String transferId;//流转id
}
