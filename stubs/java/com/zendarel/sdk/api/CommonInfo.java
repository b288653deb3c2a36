/*
 * Part of the Migu billing SDK stand-in (see MiguSdk): the order's common fields of a policy query.
 */
package com.zendarel.sdk.api;

/**
 * Holds a policy query's order fields, each set only through its setter; MiguSdk.queryPolicy takes
 * the object but reads none of them.
 */
public class CommonInfo {
	private String orderId, tel, cType, price, operType;
	private String reservedParam2, reservedParam3, reservedParam4, reservedParam5;
	private boolean monthly, syn;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setcType(String cType) {
		this.cType = cType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setMonthly(boolean monthly) {
		this.monthly = monthly;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public void setSyn(boolean syn) {
		this.syn = syn;
	}

	public void setReservedParam2(String value) {
		reservedParam2 = value;
	}

	public void setReservedParam3(String value) {
		reservedParam3 = value;
	}

	public void setReservedParam4(String value) {
		reservedParam4 = value;
	}

	public void setReservedParam5(String value) {
		reservedParam5 = value;
	}
}
