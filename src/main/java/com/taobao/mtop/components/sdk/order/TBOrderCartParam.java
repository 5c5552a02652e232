package com.taobao.mtop.components.sdk.order;

/**
 * 从购物车下单时的入参
 * 
 *
 */
public final class TBOrderCartParam extends TBOrderBaseParam{
    /**
     * 购物车Id
     */
    private String cartId;   //购物车Id
    
    /**
     * 购物车类型，取值0~3，-1表示未指定
     */
    private int cartType = -1;

    /**
     * 获取购物车Id
     * @return cartId 购物车Id
     */
    public String getCartId() {
        return cartId;
    }
    /**
     * 获取购物车类型
     * @return cartType 购物车类型
     */
    public int getCartType() {
        return cartType;
    }
    /**
     * 设置购物车Id
     * @param cartId 购物车Id
     */
    public void setCartId(String cartId) {
        this.cartId = cartId;
    }
    /**
     * 设置购物车类型
     * @param cartType 购物车类型，取值0~3
     */
    public void setCartType(int cartType) {
        this.cartType = cartType;
        // Any value outside 0 to 3 becomes 2, including -1, so this setter cannot put back the
        // unspecified state. For example, 5 gives 2 and 3 stays 3.
        if(cartType<0||cartType>3){ //超出范围
            this.cartType = 2;      //默认为2
        }
    }
    
    /*
     * 从购物车下单时的入参
     * @param		String sCartId	购物车Id
     * @param		int cartType	购物车类型，取值0~3，超出范围时按2处理
     * @param		String sSid			sid
     */
	public TBOrderCartParam(String sCartId,int cartType,String sSid) {
		super(sSid);
		cartId = sCartId;
		this.cartType = cartType;
        if(cartType<0||cartType>3){ //超出范围
            this.cartType = 2;      //默认为2
        }
	}

	/*
	 * 从购物车下单时的入参
	 * 此方法默认的cartType=-1
	 * @param		String sCartId	购物车Id
	 * @param		String sSid			sid
     */
	public TBOrderCartParam(String sCartId,String sSid) {
		super(sSid);
		cartId = sCartId;
		// The value -1 means not specified. buildCartUrl then appends cartType=2.
		cartType = -1;
	}
    
    
}
