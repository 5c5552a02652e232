/*
 * Holds payment input in one of two forms: a complete pay URL, or trade number, order id, sid,
 * tcode and refer. TBPayComp prefers the complete URL and otherwise builds one from the parts,
 * falling back to tostring when no base URL is configured.
 */
package com.taobao.mtop.components.comp.pay;

@SuppressWarnings("unused")
public class TBPayParamIn { 
     
       private String tradeNo = null;
       private String orderNo = null;
       private String tCode = null;
       private String userSid = null;
       private String refer = null;

       /**
        * With this constructor all parts stay null, so the complete URL is the only usable input.
        */
       public TBPayParamIn(String alipayurl) {
    	   this.completePayUrl = alipayurl;
       }
   
       public TBPayParamIn(String tradeNo, String payOrderId, String sid ,String tCode ,String refer) {
              this.tradeNo = tradeNo;
              this.orderNo = payOrderId;
              this.userSid = sid;
              this.tCode = tCode;
              this.refer = refer;
       }

       private String completePayUrl = null;

       /**
        * An empty string counts as absent and yields null, which makes TBPayComp build the URL
        * from the parts instead.
        */
       public String GetCompletePayurl() {
              if (completePayUrl == null || "".equals(completePayUrl)) {
                     return null;
              } else {
                     return completePayUrl;
              }
       }
       
       public void SetCompletePayurl(String completePayUrl) {
    	   this.completePayUrl = completePayUrl;
       }


       public String getOrderNo() {
              return orderNo;
       }
       
       /**
        * A null refer becomes "", so the built URL reads "refer=" rather than "refer=null".
        */
       public String getRefer() {
           return this.refer == null ? "" : this.refer ;
     }
       /**
        * A null tcode becomes "" for the same reason.
        */
       public String getTCode() {
           return this.tCode == null ? "" : this.tCode;
     }
       public String getTradeNo() {
              return tradeNo;
       }
       public String getUserSid() {
              return userSid;
       }
       public void setOrderNo(String orderNo) {
              this.orderNo = orderNo;
       }
       public void setRefer(String refer) {
           this.refer = refer;
    }
       public void setTCode(String tCode) {
           this.tCode = tCode;
    }
       public void setTradeNo(String tradeNo) {
              this.tradeNo = tradeNo;
       }
       public void setUserSid(String userSid) {
              this.userSid = userSid;
       }
       
       /**
        * Builds the fixed trade-pay URL only when trade number, order id and sid are all set, and
        * also stores it in completePayUrl. A later GetCompletePayurl call therefore returns it. If
        * any of the three is missing, it returns null and leaves completePayUrl unchanged.
        */
       public String tostring() {
              String str = null ;
              if (tradeNo != null
                           && orderNo != null
                           && userSid != null) {
                     completePayUrl = "https://mali.alipay.com/w/trade_pay.do?"
                                  + "alipay_trade_no=" + tradeNo + "&"
                                  + "pay_order_id=" + orderNo + "&"
                                  + "s_id=" + userSid + "&"
                                  + "tcode=" + this.getTCode() + "&"
                                  + "refer=" + this.getRefer();

                     str = completePayUrl;      
              }
              return str;
       }
}
