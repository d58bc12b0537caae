/*
 * Holds one shared-house record: share status, String flags that hide report sections, fee amounts
 * as ints, and nested garden, house and loan data. All fields are public and filled by assignment.
 * The nested LoanDataItem and GardenBaseDto classes appear here only as field types.
 */
package com.calriria.agent.service.bean;

import java.util.List;

public class ShareHosueBean {


    /**
     * id
     */
    public int id;
    /**
     * houseId is a String while the record's own id is an int, so the two cannot be used in place
     * of each other.
     */
    public String houseId;

    /**
     * 创建人id
     */
    public String creatorId;

    /**
     * 分享状态
     */
    public String shareStatus;

    /**
     * 二维码
     */
    public String qrcode;

    /**
     * 是否隐藏贷款数据
     */
    public String isDelLoan;

    /**
     * 是否隐藏涨价记录
     */
    public String isDelChangePriceRecord;

    /**
     * 是否隐藏投教推荐
     */
    public String isDelRecommend;

    /**
     * 是否隐藏好学校记录
     */
    public String isDelSchool;

    /**
     * 是否隐藏增值税信息

     */
    public String isDelVat;

    /**
     * 申请费
     */
    public int applique;

    /**
     * 挂号费
     */
    public int registFee;

    /**
     * 税费
     */
    public int tax;

    /**
     * 增值税
     */
    public int vat;

    /**
     * 契税
     */
    public int deedTax;

    /**
     * 土地增值
     */
    public int landAddedTax;

    /**
     * 花费费用总计
     */
    public int totalFree;

    /**
     * 创建时间
     */
    public String createdAt;

    /**
     * 更新时间
     */
    public String updatedAt;
    /**
     * gardenBaseDto, houseBaseDto and loanData stay null until assigned; loanData can hold several
     * loan rows.
     */
    public GardenBaseDto gardenBaseDto;
    public HouseDetailBean houseBaseDto;
    public List<LoanDataItem> loanData;
    public String houseStatus;
    public String houseStatusDesc;

    /**
     * One loan calculation row. All amounts and rates are doubles, so totals can carry
     * floating-point rounding.
     */
    public static class LoanDataItem {
        //还款方式
        public String repayment;
        //首付数额
        public double fistPayment;
        //贷款年限
        public double years;
        //利率
        public double interestRate;
        //贷款金额
        public double loanAmount;
        //月还款额
        public double firstMonthSupply;
        //月递减
        public double monthlyDiminishing;
        public String id;
        public double interest;
        //还款总额
        public double payMoney;
    }
    /**
     * Garden details, all kept as Strings, including rates such as greenRate and amountRate.
     */
    public static class GardenBaseDto {
        public String id;
        public String address;
        public String amountRate;
        public String decoration;
        public String description;
        public String developer;
        public String gardenSupport;
        public String greenRate;
        public String peripheralSupport;
        public String property;
        public String propertyCompany;
        public String travel;
    }

}
