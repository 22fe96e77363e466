/*
 * Holds one parsed bill's figures as strings, exactly as received, with no parsing, checks or
 * defaults. Most fields are filled only by the constructor. Apart from the card number, which
 * setCardNumber can replace, a bill's values stay as the parser passed them for the object's life.
 * Readers get them back through one getter per field.
 */
package com.quavivio.lingqian.bill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One parsed bill as the bill parsers hand it to BillStore. The constructor takes the values in
 * the parsers' order: card, owner, due date, cycle start and end, statement date, the primary
 * currency's figures, the transactions, then the second currency's code, id and figures. The
 * fourteenth and sixteenth values (a balance and a flag or points figure) are not kept.
 */
public class BillInfo {
	/**
	 * Set by the constructor and replaceable through setCardNumber, the only field here with a
	 * setter.
	 */
	private String cardNumber;
	private String ownerName;
	private String payDueDate;
	private String billStart;
	private String billEnd;
	private String stateDate;
	private String currBalance;
	private String minPayment;
	private String creditLimit;
	private String cashAdvLimit;
	private String prevBalance;
	private String currIncome;
	private String currExpenses;
	/**
	 * Each element is one transaction, a map of string keys to string values. The list object is
	 * the one handed to the constructor, not a copy.
	 */
	private ArrayList<HashMap<String, String>> transactions;
	private String currCode;
	private String currId;
	private String currForeign;
	private String currIdForeign;
	private String minPayForeign;
	private String prevBalaForeign;
	private String currIncomeForeign;
	private String currExpensesForeign;
	private String currBalaForeign;

	/**
	 * Every parameter but transactions is a String filled by position. Two neighbouring arguments
	 * passed in the wrong order still compile and land in the wrong fields, so callers must keep
	 * the parsers' order. Null or empty values are stored as given.
	 */
	public BillInfo(String cardNumber, String ownerName, String payDueDate, String billStart,
			String billEnd, String stateDate, String currBalance, String minPayment,
			String creditLimit, String cashAdvLimit, String prevBalance, String currIncome,
			String currExpenses, String balance, ArrayList transactions, String flag,
			String currCode, String currId, String currForeign, String currIdForeign,
			String minPayForeign, String prevBalaForeign, String currIncomeForeign,
			String currExpensesForeign, String currBalaForeign) {
		this.cardNumber = cardNumber;
		this.ownerName = ownerName;
		this.payDueDate = payDueDate;
		this.billStart = billStart;
		this.billEnd = billEnd;
		this.stateDate = stateDate;
		this.currBalance = currBalance;
		this.minPayment = minPayment;
		this.creditLimit = creditLimit;
		this.cashAdvLimit = cashAdvLimit;
		this.prevBalance = prevBalance;
		this.currIncome = currIncome;
		this.currExpenses = currExpenses;
		// The raw ArrayList goes into the typed field unchecked. An element that is not a HashMap
		// of strings fails only later, when getTransactions' caller reads it as one.
		this.transactions = transactions;
		this.currCode = currCode;
		this.currId = currId;
		this.currForeign = currForeign;
		this.currIdForeign = currIdForeign;
		this.minPayForeign = minPayForeign;
		this.prevBalaForeign = prevBalaForeign;
		this.currIncomeForeign = currIncomeForeign;
		this.currExpensesForeign = currExpensesForeign;
		this.currBalaForeign = currBalaForeign;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getPayDueDate() {
		return payDueDate;
	}

	public String getBillStart() {
		return billStart;
	}

	public String getBillEnd() {
		return billEnd;
	}

	public String getStateDate() {
		return stateDate;
	}

	public String getCurrBalance() {
		return currBalance;
	}

	public String getMinPayment() {
		return minPayment;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public String getCashAdvLimit() {
		return cashAdvLimit;
	}

	public String getPrevBalance() {
		return prevBalance;
	}

	public String getCurrIncome() {
		return currIncome;
	}

	public String getCurrExpenses() {
		return currExpenses;
	}

	/**
	 * Hands out the held list itself, so a caller that adds or removes transactions changes this
	 * bill too.
	 */
	public ArrayList<HashMap<String, String>> getTransactions() {
		return transactions;
	}

	public String getCurrCode() {
		return currCode;
	}

	public String getCurrId() {
		return currId;
	}

	public String getCurrForeign() {
		return currForeign;
	}

	public String getCurrIdForeign() {
		return currIdForeign;
	}

	public String getMinPayForeign() {
		return minPayForeign;
	}

	public String getPrevBalaForeign() {
		return prevBalaForeign;
	}

	public String getCurrIncomeForeign() {
		return currIncomeForeign;
	}

	public String getCurrExpensesForeign() {
		return currExpensesForeign;
	}

	public String getCurrBalaForeign() {
		return currBalaForeign;
	}
}
