/*
 * Serializable holder of POS terminal settings: account, city, device, two merchant and terminal
 * id pairs, and key strings, none of them validated.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class UmsPosConfig implements Serializable {
    public String account;
    public String city;
    public String deviceId;
    public String merchantIdT;
    public String merchantIdU;
    public String publicKey;
    public String desKey;
    public String termIdT;
    public String termIdU;

}
