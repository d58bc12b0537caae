/*
 * Serializable request for a phone number, carrying only a name.
 */
package com.calriria.agent.message.chat.bean;

import java.io.Serializable;

public class RequestPhone implements Serializable {

    public String name;
}
