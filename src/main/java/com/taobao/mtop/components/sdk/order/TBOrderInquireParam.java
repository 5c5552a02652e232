package com.taobao.mtop.components.sdk.order;

/**
 * 订单查询的输入参数的封装
 * 
 *
 */
public final class TBOrderInquireParam  extends TBOrderBaseParam{
    /**
     * 订单ID
     */
    private String orderId;
    
 
    /**
     * 获取订单ID
     * @return orderId 订单ID
     */
    public String getOrderId() {
        return orderId;
    }
    /**
     * 设置订单ID
     * @param orderId 订单ID
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
  
    /*
     * 订单查询的输入参数的封装
     * @param		String sOrderId	订单ID
     * @param		String sSid			sid
     */
	public TBOrderInquireParam(String sOrderId,String sSid) {
		super(sSid);
		// Stored unchecked. buildInquireUrl returns null when orderId or sid is null, and
		// CreateOrder then reports missing business parameters.
		orderId = sOrderId;
	}

    

}
