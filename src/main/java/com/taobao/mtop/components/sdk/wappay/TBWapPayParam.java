package com.taobao.mtop.components.sdk.wappay;

/**
 * Trade id and order id are both required to build a pay URL. Refer is optional.
 */
public class TBWapPayParam {

	/**
	 * @return orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @return referer
	 */
	public String getRefer() {
		// Never returns null, so the URL builder can compare against "" to decide whether to omit
		// the refer parameter.
		if (refer == null) {
			return "";
		}
		return refer;
	}

	/**
	 * @return tradeId
	 */
	public String getTradeId() {
		return tradeId;
	}

	/**
	 * @param orderId
	 *            要设置的 orderId
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @param refer
	 *            要设置的 referer
	 */
	public void setRefer(String refer) {
		this.refer = refer;
	}

	/**
	 * @param tradeId
	 *            要设置的 tradeId
	 */
	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	private String tradeId;
	private String refer;
	private String orderId;

}
