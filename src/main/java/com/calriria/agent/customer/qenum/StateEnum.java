package com.calriria.agent.customer.qenum;

/**
 * Edit mode of a form screen.
 */
public enum StateEnum {

    EDIT, // 修改
    ADD, // 新增
    ADDDEMANDS, // 新增意向
    EDITDEMANDS // 修改意向

}
