/*
 * Wraps the URL reported for an order event and reads query values from it by keyword. Each getter
 * scans the stored URL and returns null when it is null or the keyword is absent. getSid tries
 * "s_id=" before "sid=".
 */
package com.taobao.mtop.components.comp.order;

public class TBOrderParamOut
{
  private String returnUrl = "";

  public TBOrderParamOut()
  {
    this.returnUrl = null;
  }

  public TBOrderParamOut(String url){
    this.returnUrl = url;
  }

  /**
   * Takes the text after the keyword's first occurrence up to the next "&", or to the end.
   * Example: "x?pay_order_id=12&sid=S" with "pay_order_id=" gives "12". The keyword is matched as
   * a plain substring, so it can also hit inside a longer name ending in it.
   */
  private static final String extractParameter(String url, String keyword){
    String result = null;
    if (url != null) {
      int index = url.indexOf(keyword);
      if (index != -1) {
        url = url.substring(index);
        index = url.indexOf("&");
        if (index != -1){
          result = url.substring(keyword.length(), index);
        }else{
          result = url.substring(keyword.length());
        }
      }
    }
    return result;
  }

  public String GetReturnUrlvalue(){
    return this.returnUrl;
  }

  public void SetReturnUrlvalue(String url){
    this.returnUrl = url;
  }

  public String getOrderNo(){
    return extractParameter(this.returnUrl, "pay_order_id=");
  }

  public String getRefer(){
    return extractParameter(this.returnUrl, "refer=");
  }

  public String getSid(){
    // An empty "s_id=" value also falls back to "sid=", and an empty result there becomes null.
    String result = extractParameter(this.returnUrl, "s_id=");
    if ((result == null) || ("".equals(result))) {
      result = extractParameter(this.returnUrl,  "sid=");
      if ((result == null) || ("".equals(result))) {
        result = null;
      }
    }
    return result;
  }

  public String getTCode(){
    return extractParameter(this.returnUrl, "tcode=");
  }

  public String getTradeNo(){
    return extractParameter(this.returnUrl, "alipay_trade_no=");
  }

  @Override
  public String toString(){
    return "TBOrderParamOut [returnUrl=" + this.returnUrl + "]";
  }
}
