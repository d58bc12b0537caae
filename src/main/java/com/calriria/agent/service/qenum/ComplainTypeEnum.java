/*
 * Complaint list kinds as bare constants, with no descriptions or other fields.
 */
package com.calriria.agent.service.qenum;

import java.io.Serializable;

public enum ComplainTypeEnum implements Serializable {
    BECOMPLAIN,        //被投诉的
    MYCOMPLAIN,        //我的投诉
    APPEAL;            //申诉
}
