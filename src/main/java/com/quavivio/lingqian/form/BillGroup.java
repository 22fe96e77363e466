/*
 * Holds one header row's values as strings for a grouped list, with no logic. The type field tells
 * which kind of group the row is. The other fields stay null until their setters run, since there
 * is only the implicit constructor.
 */
package com.quavivio.lingqian.form;

/**
 * One group row of a bill list (BillAdapter) or of a month of the transaction list.
 */
public class BillGroup {
    private String billId;  // lq_bill.pk_id of a bill group
    /**
     * Matched as text, so a check must be exact: "Yinghuan", or a value with a trailing space,
     * equals none of the listed values.
     */
    private String type;  // "weichudan", "yinghuan" or "check_type"
    private String name;
    private String date;
    private String amount;
    /**
     * CCM_AlarmReceiver's due-date reminders select only bills whose repayment_flag is 0. A group
     * holding "0" therefore stands for a bill those reminders still cover.
     */
    private String repaymentFlag;  // lq_bill.repayment_flag
    private String headerDate;
    private String budget;
    private String year;
    private String month;
    private String dateRange;
    /**
     * Totals are kept as the given text, so any arithmetic or comparison between them needs
     * parsing first. Compared as strings, "9" sorts after "10".
     */
    private String wastingTotal;
    private String savingTotal;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRepaymentFlag() {
        return repaymentFlag;
    }

    public void setRepaymentFlag(String repaymentFlag) {
        this.repaymentFlag = repaymentFlag;
    }

    public String getHeaderDate() {
        return headerDate;
    }

    public void setHeaderDate(String headerDate) {
        this.headerDate = headerDate;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDateRange() {
        return dateRange;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public String getWastingTotal() {
        return wastingTotal;
    }

    public void setWastingTotal(String wastingTotal) {
        this.wastingTotal = wastingTotal;
    }

    public String getSavingTotal() {
        return savingTotal;
    }

    public void setSavingTotal(String savingTotal) {
        this.savingTotal = savingTotal;
    }
}
