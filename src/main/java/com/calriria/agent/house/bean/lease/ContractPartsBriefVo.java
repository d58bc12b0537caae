/*
 * Summary row for one contract part: its title, part and contract ids, the audit status pair, a
 * timestamp string and a certificate number.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractPartsBriefVo implements Serializable{

    /**
     * title : 基本信息
     * id : b1b7e64d-bd39-4552-879e-45cb364ca8f7
     * audit : {"displayName":"待填写","key":"WAIT_FILL"}
     * contractId : b1b7e64d-bd39-4552-879e-45cb364ca8f7
     * currentTimeMillis : 1565685512000
     * certificateNumber : 1111111111111
     */

    public String title;
    public String id;
    /**
     * Audit status of the part; its key carries the status code.
     */
    public KeyValueVo audit;
    public String contractId;
    public String currentTimeMillis;
    public String certificateNumber;
}
