/*
 * Part of the Migu billing SDK stand-in (see MiguSdk): one product of a policy query.
 */
package com.zendarel.sdk.api;

public class PayInfo {
	private String orderId, price, channelId, productId, cpId, vasType, spCode, servCode;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setVasType(String vasType) {
		this.vasType = vasType;
	}

	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}

	public void setServCode(String servCode) {
		this.servCode = servCode;
	}
}
