/*
 * Two key types, PASSWORD and NORMAL, with no fields.
 */
package com.calriria.agent.service.qenum;

public enum KeyTypeEnum {

    PASSWORD(), NORMAL()
}
