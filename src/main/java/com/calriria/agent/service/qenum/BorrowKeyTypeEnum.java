/*
 * Two borrower kinds for keys, BROKER and OTHER, with no fields or behaviour.
 */
package com.calriria.agent.service.qenum;

public enum BorrowKeyTypeEnum {
    BROKER,OTHER;
}
