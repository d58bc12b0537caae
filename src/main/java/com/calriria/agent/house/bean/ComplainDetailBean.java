/*
 * Holds the full detail of one complaint bill: the parties, house, state, conclusion and
 * deadlines, plus nested lists for feedback, proofs, appeals, follow-ups, leads, accused persons,
 * reward or punishment bills and logs. Every nested class is a plain Serializable holder of public
 * fields. Java serialization of the whole graph therefore succeeds only if
 * CommonModelWrapper.CommonModel is Serializable too.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class ComplainDetailBean implements Serializable {

    public String id;
    /**
     * Separate counters for the complaint-proof and appeal-proof stages; as plain ints they read 0
     * until set.
     */
    public int supplementComplaintProofRemainingTime;
    public int supplementAppealProofRemainingTime;
    public String billId;
    public String complaintTypeName;
    public String typeName;
    public String tradeNumber;
    public String customerName;
    public String customerPhone;
    public String customerNumber;
    public String gardenName;
    public String newHouseGardenName;
    public String buildingName;
    public String roomNumber;
    public String complaintPersonName;
    public String complaintPersonPhone;
    public String complaintPersonOrgAll;
    public String complaintItemName;
    public String complaintItemDesc;
    public String processStateStr;
    public String conclusion;
    public String xfInfo;
    public String secondRelevance;
    public String complaintBillId;
    public String complaintTypeDesc;
    public String processState;
    public long approvalTime;
    public boolean fineXf;
    public String xfRedStateName;
    public String xfRedTime;
    public String relevanceData;
    public String createPersonId;
    /**
     * createTime is a long, while createTimeStr holds a text form; nothing here keeps the two in
     * step.
     */
    public long createTime;
    public String number;
    public String createTimeStr;
    public int appealRemainingTime;

    public List<CommonModelWrapper.CommonModel> feedbackList;
    public List<CommonModelWrapper.CommonModel> conclusionList;
    public List<String> pictureDescList;
    public List<RewardPunishBillDto> rewardPunishBillList;

    /**
     * Both lists use ComplaintProofBean, so each proof, whether for a complaint or an appeal,
     * carries its own type and its own list of ProofDetaiBean entries.
     */
    public List<ComplainDetailBean.ComplaintProofBean> complaintProofList;
    public List<ComplainDetailBean.ComplaintProofBean> appealProofList;
    public List<ComplaintDetailFollowDto> followDescList;

    public List<ComplaintDetailLeadDto> leadDescList;

    public List<BecomplaintPersonsBean> becomplaintPersons;

    public List<LogBean> logList;


    public static class LogBean implements Serializable {
        public String id;
        public String complaintBillId;
        public String type;
        public String typeStr;
        public String ip;
        public String content;
        public String createTimeStr;
        public String personId;
        public String personName;
        /**
         * LogBean keeps createTime as a String, unlike the long createTime of the outer bean.
         */
        public String createTime;
    }

    public static class ComplaintDetailFollowDto implements Serializable {
        public String followDateStr;
        public String followPersonName;
        public String followDate;
        public String textContent;
    }

    public static class ComplaintDetailLeadDto implements Serializable {
        public String personName;
        public String leadTime;
        public String leadTimeDesc;
        public String accompanyName;
    }

    public static class ComplaintProofBean implements Serializable {

        public String id;
        public String explain;
        /**
         * Declared Object, so valid accepts any value type; code reading it must check the type
         * before casting.
         */
        public Object valid;
        public String complaintBillId;
        public String type;
        public String createPersonId;
        public String billId;
        public String createTimeStr;
        public String createTime;
        /**
         * Each detail can carry its own explain, url and playTime, besides the explain at proof
         * level.
         */
        public List<ProofDetaiBean> proofDetailList;

    }

    public static class ProofDetaiBean implements Serializable {
        public String id;
        public String detailType;
        public String url;
        public String explain;
        public String proofId;
        public int playTime;
        public String createTime;
    }

    public static class BecomplaintPersonsBean implements Serializable {

        public String id;
        public String personName;
        public String personPhone;
        public String personOrgName;
        public String personOrgAll;
    }

    /**
     * One reward or punishment bill, linked back by complaintBillId. Money, times and states are
     * all Strings, so any arithmetic must parse them first.
     */
    public static class RewardPunishBillDto implements Serializable {

        public String id;
        public String complaintBillId;
        public String createPersonId;
        public String type;
        public String status;
        public String statusDesc;
        public String timeOut;
        public String timeOutDate;
        public String number;
        public String lastUpdatePersonId;
        public String lastUpdatePersonName;
        public String lastUpdatePersonOrgName;
        public String lastUpdateTimeStr;
        public String rewardPunishPersonId;
        public String rewardPunishPersonName;
        public String rewardPunishPersonRoleDesc;
        public String rewardPunishPersonOrgName;
        public String money;
        public String payTimeStr;
        public String rewardPunishTime;
        public String code;
        public String payWay;
        public String payWayDesc;
        public String lastUpdateTime;
        public String createTime;
        public String payTime;
        public String cuId;
        public String source;
        public String freezeState;
        public String complaintBillDesc;
        public String cancelReason;
        /**
         * A wildcard list: its elements can only be read as Object.
         */
        public List<?> rewardPunishPersonRoles;
    }
}
