/*
 * Serializable holder for one loan calculation: type, total, the two monthly rates, the amount and
 * months already repaid, first and last payments, term and first month's payment. The constructor
 * sets all ten fields at once and setters change them later. Values are stored as given, with no
 * check or computation, so whatever calculates them must fill them in.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class LoanBean implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -3139147799140173482L;
	// 贷款类型
	private String loanType;
	// 贷款总额单位万
	private double loanCount;
	// 公积金月利率
	private double publicRate;
	// 商业贷款月利率
	private double businessRate;
	// 已还贷款金额单位万
	private double payLoanCount;
	// 已还月数
	private int month;
	private double firstPay;
	private double lastPay;
	// 贷款年限
	private String type;
	// 第一个月月供
	private double monthPay;
	public String getLoanType() {
		return loanType;
	}

	public void setLoanType(String loanType) {
		this.loanType = loanType;
	}
	

	public double getMonthPay() {
		return monthPay;
	}

	public void setMonthPay(double monthPay) {
		this.monthPay = monthPay;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Argument order differs from field order: monthPay comes ninth and type tenth, after firstPay
	 * and lastPay. Check positions when calling, since the doubles can be swapped without a
	 * compile error.
	 */
	public LoanBean(String loanType, double loanCount, double publicRate,
                    double businessRate, double payLoanCount, int month,
                    double firstPay, double lastPay, double monthPay, String type) {
		super();
		this.loanType = loanType;
		this.loanCount = loanCount;
		this.publicRate = publicRate;
		this.businessRate = businessRate;
		this.payLoanCount = payLoanCount;
		this.month = month;
		this.firstPay = firstPay;
		this.lastPay = lastPay;
		this.type = type;
		this.monthPay = monthPay;
	}

	public double getLoanCount() {
		return loanCount;
	}

	public void setLoanCount(double loanCount) {
		this.loanCount = loanCount;
	}

	public double getPublicRate() {
		return publicRate;
	}

	public void setPublicRate(double publicRate) {
		this.publicRate = publicRate;
	}

	public double getBusinessRate() {
		return businessRate;
	}

	public void setBusinessRate(double businessRate) {
		this.businessRate = businessRate;
	}

	public double getPayLoanCount() {
		return payLoanCount;
	}

	public void setPayLoanCount(double payLoanCount) {
		this.payLoanCount = payLoanCount;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public double getFirstPay() {
		return firstPay;
	}

	public void setFirstPay(double firstPay) {
		this.firstPay = firstPay;
	}

	public double getLastPay() {
		return lastPay;
	}

	public void setLastPay(double lastPay) {
		this.lastPay = lastPay;
	}

}
