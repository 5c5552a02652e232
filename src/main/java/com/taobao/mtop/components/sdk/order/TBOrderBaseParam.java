package com.taobao.mtop.components.sdk.order;

/**
 * 下单基类
 *
 */
public abstract class TBOrderBaseParam {
    private String sid;
    
    public TBOrderBaseParam(String sid) {
    	// Stored unchecked. Every URL builder in TBorderPay returns null when sid is null.
    	this.sid = sid;
	}

	/**
     * 获取sid
     * @return sid
     */
    public String getSid() {
        return sid;
    }

    /**
     * 设置sid
     * @param sid sid
     */
    public void setSid(String sid) {
        this.sid = sid; 
    }

    
}
