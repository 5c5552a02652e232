/*
 * Holds caller input for an order in one of four shapes: a complete URL, an order id with sid, a
 * cart id with sid and cart type, or an item id with sku, auction type and sid. It also carries
 * optional pid, nick and session key for the tks lookup. TBOrderComp prefers the complete URL and
 * otherwise builds one from the other fields. tostring() builds a default URL in the same priority
 * order, and cart types outside 0 to 3 are stored as 2.
 */
package com.taobao.mtop.components.comp.order;

public class TBOrderParamIn
{
  /**
   * GetCompleteUrl maps this empty default to null, so instances built from ids report no complete
   * URL.
   */
  private String completeUrl = "";
  private String itemId = null;
  private String skuId = null;
  private String auctionType = null;
  private String sid = null;
  private String orderId = null;
  private String cartId = null;
  /**
   * Stays -1 for shapes without a cart; URL builders send -1 as cartType 2.
   */
  private int cartType = -1;
  private String pid = null;
  private String nick = null;
  private String sessionKey = null;

  public TBOrderParamIn(String url)
  {
    this.completeUrl = url;
  }

  public TBOrderParamIn(String orderId, String s_id)
  {
    this.orderId = orderId;
    this.sid = s_id;
  }

  /**
   * Example: cart type 5 or -1 is stored as 2, while 0 to 3 are kept.
   */
  public TBOrderParamIn(String cartId, String s_id, int cartType)
  {
    this.cartId = cartId;
    this.cartType = cartType;
    this.sid = s_id;
    if ((cartType < 0) || (cartType > 3))
     this.cartType = 2;
  }

  public TBOrderParamIn(String itemId, String skuId, String auctionType, String s_id)
  {
    this.itemId = itemId;//宝贝ID
    this.skuId = skuId;
    this.auctionType = auctionType;
    this.sid = s_id;
  }

  /**
   * Returns null for both null and empty, which callers use to choose the build path.
   */
  public String GetCompleteUrl()
  {
    String completeUrl = null;
    if ((this.completeUrl != null) && (!"".equals(this.completeUrl))){
     completeUrl = this.completeUrl;
    }
    return completeUrl;
  }

  public void SetCompleteUrl(String url){
    this.completeUrl = url;
  }

  public String getAuctionType(){
    return this.auctionType;
  }

  public String getCartId(){
    return this.cartId;
  }

  public int getCartType(){
    return this.cartType;
  }

  public String getItemId()
  {
    return this.itemId;
  }

  public String getNick(){
    return this.nick;
  }

  public String getOrderId(){
    return this.orderId;
  }

  public String getPid(){
    return this.pid;
  }

  public String getSessionkey(){
    return this.sessionKey;
  }

  public String getSid(){
    return this.sid;
  }

  /**
   * Never null, so built URLs can include sku_id with an empty value.
   */
  public String getSkuId(){
    return this.skuId == null? "":this.skuId;
  }

  public void setAuctionType(String auctionType){
    this.auctionType = auctionType;
  }

  public void setCartId(String cartId){
    this.cartId = cartId;
  }

  public void setCartType(int cartType){
    this.cartType = cartType;
    if ((cartType < 0) || (cartType > 3)){
      this.cartType = 2;
    }
  }

  public void setItemId(String itemId)
  {
    this.itemId = itemId;
  }

  public void setNick(String nick){
    this.nick = nick;
  }

  public void setOrder(String orderId){
    this.orderId = orderId;
  }

  public void setPid(String pid){
    this.pid = pid;
  }

  public void setSessionkey(String mSessionKey){
    this.sessionKey = mSessionKey;
  }

  public void setSid(String sid){
    this.sid = sid;
  }

  public void setSkuId(String skuId){
    this.skuId = skuId;
  }

  /**
   * Overwrites completeUrl with the built URL, so GetCompleteUrl returns it afterwards. When no
   * shape is complete it returns null and leaves completeUrl unchanged. The priority is cart, then
   * order, then item.
   */
  public String tostring(){
    String completeUrl = null;
    if ((this.cartId != null) && (this.sid != null)){
     this.completeUrl = "http://auction1.wap.shop.example/cart/confirm_order.htm?cart_id=#cart_id_content#&sid=#sid_content#";
     this.completeUrl = this.completeUrl.replace("#cart_id_content#", this.cartId);
     this.completeUrl = this.completeUrl.replace("#sid_content#", this.sid);
      // Reached only with -1, since the constructor and setter store any other out-of-range value
      // as 2.
      if (this.cartType >= 0){
       this.completeUrl = new StringBuilder(String.valueOf(this.completeUrl)).append("&cartType=").append(this.cartType).toString();
      }
      else{
       this.completeUrl = new StringBuilder(String.valueOf(this.completeUrl)).append("&cartType=2").toString();
      }
     completeUrl = this.completeUrl;
    }else if ((this.orderId != null) && (this.sid != null)){
   this.completeUrl = ("http://wap.shop.example/trade/order/order_detail.htm?&pay_order_id=" + this.orderId + "&sid=" + this.sid);
   completeUrl = this.completeUrl;
    }else if ((this.itemId != null) && (this.auctionType != null) && (this.sid != null)){
   this.completeUrl = ("http://auction1.wap.shop.example/auction/buy_item.htm?item_num_id=" + this.itemId + "&sku_id=" + getSkuId() + "&auction_type=" + this.auctionType + "&sid=" + this.sid);
   completeUrl = this.completeUrl;
    }
    return completeUrl;
    }
}
