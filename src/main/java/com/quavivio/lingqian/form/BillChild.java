/*
 * Carries one transaction's columns as plain strings, with no logic of its own. It has only the
 * implicit no-argument constructor, so every field is null until its setter runs. Each setter
 * stores its value unchanged, including empty or null values.
 */
package com.quavivio.lingqian.form;

/**
 * One transaction (an lq_trans_details row), named after its columns.
 */
public class BillChild {
    /**
     * Keys are kept as text, so comparing two of them needs equals, since == compares the String
     * objects.
     */
    private String pkId;
    private String billId;
    private String cardId;
    private String bankCode;
    private String bankName;
    private String cardNumber;
    private String transDate;
    private String postDate;
    private String transType;
    private String storeName;
    /**
     * Money fields stay strings, so a sum needs parsing first. Parsed as decimals, "12.50" plus
     * "3" gives 15.5, but adding the strings themselves concatenates them to "12.503". A value
     * such as "" throws NumberFormatException when parsed as a number.
     */
    private String transMoney;
    private String payMoney;
    private String szFlag;  // "1" income, "0" expense
    /**
     * Codes and ids come in pairs, one for the transaction and one for the payment. Each setter
     * fills only its own field, so a caller must set both members of a pair.
     */
    private String currCode;
    private String currId;
    private String payCurrCode;
    private String payCurrId;
    private String tradeMoney;
    private String tradeType;
    private String tradeTypeId;
    private String sms;

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTransMoney() {
        return transMoney;
    }

    public void setTransMoney(String transMoney) {
        this.transMoney = transMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * Returns null on an object whose flag was never set. A test written as
     * "1".equals(getSzFlag()) treats that case as not income, where getSzFlag().equals("1") would
     * throw NullPointerException.
     */
    public String getSzFlag() {
        return szFlag;
    }

    public void setSzFlag(String szFlag) {
        this.szFlag = szFlag;
    }

    public String getCurrCode() {
        return currCode;
    }

    public void setCurrCode(String currCode) {
        this.currCode = currCode;
    }

    public String getCurrId() {
        return currId;
    }

    public void setCurrId(String currId) {
        this.currId = currId;
    }

    public String getPayCurrCode() {
        return payCurrCode;
    }

    public void setPayCurrCode(String payCurrCode) {
        this.payCurrCode = payCurrCode;
    }

    public String getPayCurrId() {
        return payCurrId;
    }

    public void setPayCurrId(String payCurrId) {
        this.payCurrId = payCurrId;
    }

    public String getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(String tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeTypeId() {
        return tradeTypeId;
    }

    public void setTradeTypeId(String tradeTypeId) {
        this.tradeTypeId = tradeTypeId;
    }

    public String getSms() {
        return sms;
    }

    /**
     * Stores the text as given, and passing null clears an earlier value.
     */
    public void setSms(String sms) {
        this.sms = sms;
    }
}
