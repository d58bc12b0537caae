/*
 * Groups secondary data for a house detail: follow-up records with their roles, price change
 * records, one loan calculation, and the garden data, which reuses GardenBean.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

public class HouseDetailOtherBean implements Serializable {


    public List<HouseFollowBean> houseFollowDtoList;
    /**
     * Price change records reuse the HouseModelWrapper.ChangePriceRecord type.
     */
    public List<HouseModelWrapper.ChangePriceRecord> changePriceDtoList;
    public LoanDataBean loanDataDto;
    public GardenBean gardenDto;

    public static class HouseFollowBean implements Serializable {

        public String id;
        public String ownerName;

        public String relation;  // 关系类型: OWNER-业主 TENANT-租客 COMMENT-普通
        public String relationDesc;

        /**
         * followDate is a String rather than a number, so any time arithmetic needs parsing first.
         */
        public String followDate;   // 时间戳
        public String followDateStr;   // 时间戳

        public String followPersonId;  // 人员id
        public String followPersonName;  // 人员名字
        public String followPersonOrgName;  // 部门（很可能为空）

        public String textContent;  // 文字内容
        public String audioFileUrl;  // 语音链接
        /**
         * This is a boxed Double, so an absent duration stays null, and unboxing it throws
         * NullPointerException.
         */
        public Double audioFilePlayTime;  // 语音时长 毫秒 （前端自行处理展示）
        public List<HouseFollowRoleDto> followRoleList;  // 关注类型


        public static class HouseFollowRoleDto implements Serializable {

            public String id;
            public String name;
            public Boolean currentRole;
        }
    }

    public static class LoanDataBean implements Serializable{
        public String id;
        public Double loanAmount;
        public Double interest;
        public Double interestRate;
        public Double payMoney;
        public String repayment;
        public Double firstMonthSupply;
        public Double monthlyDiminishing;
        public Double fistPayment;
        /**
         * years is a primitive int that defaults to 0, unlike the nullable Double amounts above.
         */
        public int years;
    }
}
