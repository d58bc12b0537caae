/*
 * Download details for a contract file: file location, number, contract id, and sign status with
 * its description.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractDownloadInfo implements Serializable {
    public String fileLocation;
    public String number;
    public String contractId;
    public String signStatus;
    public String signStatusDesc;
}
