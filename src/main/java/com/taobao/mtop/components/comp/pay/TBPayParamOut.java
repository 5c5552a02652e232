/*
 * Carries the String that TBPayComp.handleMessage takes from message.obj and exports. It starts
 * empty, and toString shows it in brackets.
 */
package com.taobao.mtop.components.comp.pay;

@SuppressWarnings("unused")
public class TBPayParamOut {
       private String payReturnValue = "";

       public String GetPayReturnvalue() {
              return payReturnValue;
       }

       public void SetPayReturnvalue(String payReturnValue) {
              this.payReturnValue = payReturnValue;
       }

       @Override
       public String toString() {
              return "TBPayParamOut [payReturnValue=" + payReturnValue + "]";
       }
}
