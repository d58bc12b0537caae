/*
 * Request body for applying to cancel a contract. It holds commission and cost amounts as strings,
 * a reason, and attachments that each pair an original file name with its uploaded url.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractCancelApplyFrom implements Serializable {
    public String contractId;
    public String ownerCommission;
    public String customerCommission;
    public String collaborateCost;
    public String commissionCost;
    public String reason;
    public ArrayList<AttachmentForm> attachments;

    public static class AttachmentForm implements Serializable {
        public String originalName;
        public String uploadUrl;

        public AttachmentForm() {

        }

        public AttachmentForm(String originalName, String uploadUrl) {
            this.originalName = originalName;
            this.uploadUrl = uploadUrl;
        }
    }
}
