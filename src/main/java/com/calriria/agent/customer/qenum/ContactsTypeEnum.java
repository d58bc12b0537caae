/*
 * Marks a contact as either the main or the backup contact.
 */
package com.calriria.agent.customer.qenum;

public enum ContactsTypeEnum {
    MAIN, // 主联系人
    BACKUP // 备用联系人
}
