/*
 * Two overdue and transfer counts plus an error description. The ints default to 0 when the JSON
 * omits them.
 */
package com.calriria.agent.core.bean;

public class TransactionReportCountBean {


    /**
     * overdueNoreceivableCount : 1
     * errorDesc : null
     * transferNoreceivableCount : 1
     */

    public int overdueNoreceivableCount;
    public String errorDesc;
    public int transferNoreceivableCount;
}
