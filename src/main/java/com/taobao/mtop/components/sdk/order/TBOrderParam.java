package com.taobao.mtop.components.sdk.order;

/**
 * 下单时的入参
 * 
 *
 */
public final class TBOrderParam extends TBOrderBaseParam{
    /*
     * 商品ID
     */
    private String itemId = null;   //商品ID
    /*
     * 商品skuId，为null时按空串处理
     */
    private String skuId = null;    //商品skuId
    /*
     * 拍卖类型
     */
    private String auctionType = null;
    /*
     * pid
     */
    private String pid = null;
    /*
     * 会员昵称
     */
    private String nick = null;
    /*
     * 令牌
     */
    private String sessionkey = null;
    
    /**
     * 获取商品ID
     * @return itemId 商品ID
     */
    public String getItemId() {
        return itemId;
    }
    /**
     * 获取商品skuId
     * @return skuId 商品skuId
     */
    public String getSkuId() {
        // A null skuId is returned as an empty string, so the order URL carries "sku_id=" and
        // never "sku_id=null".
        return skuId==null?"":skuId;
    }
    /**
     * 获取拍卖类型
     * @return auctionType 拍卖类型
     */
    public String getAuctionType() {
        return auctionType;
    }
    /**
     * 设置商品ID
     * @param itemId 商品ID
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    /**
     * 设置商品skuId
     * @param skuId 商品skuId
     */
    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
    /**
     * 设置拍卖类型
     * @param auctionType 拍卖类型
     */
    public void setAuctionType(String auctionType) {
        this.auctionType = auctionType;
    }
    
	/* 下单时的入参
	 * @param		String sItemId	商品ID
	 * @param		String sSkuId		商品skuId
	 * @param		String sAuctionType	拍卖类型
	 * @param		String sSid			sid
     */
	public TBOrderParam(String sItemId,String sSkuId,String sAuctionType,String sSid) {
		super(sSid);
		itemId = sItemId;
		// itemId, auctionType and sid must not be null, or buildOrderUrl returns null and the
		// order is rejected. skuId may be null.
		skuId = sSkuId;
		auctionType = sAuctionType;
	}

	    /**
     * 获取pid
     * @return pid pid
     */
    public String getPid() {
        // pid, nick and sessionkey are not part of the order URL. CreateOrder copies them into the
        // Param that is sent to the order component.
        return pid;
    }
    /**
     * 设置pid
     * @param pid pid
     */
    public void setPid(String pid) {
        this.pid = pid;
    } 
    
    /**
     * 获取nick
     * @return nick nick
     */
    public String getNick() {
        return nick;
    }
    /**
     * 设置nick
     * @param nick nick
     */
    public void setNick(String nick) {
        this.nick = nick;
    } 
    
    /**
     * 获取sessionkey
     * @return sessionkey sessionkey
     */
    public String getSessionkey() {
        return sessionkey;
    }
    /**
     * 设置sessionkey
     * @param sessionkey sessionkey
     */
    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    } 
}
