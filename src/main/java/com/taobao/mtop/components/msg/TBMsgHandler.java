/*
 * Runs on the manager's worker thread and turns each queued Message whose obj is a TBMsgPacket
 * into a call on TBMsgMgr. msg.what picks the operation, and for exported data msg.arg1 picks the
 * dispatcher that gets it. Start and stop requests must pass a permission check first, and a
 * denial is reported back to the session instead. Messages whose obj is not a packet are ignored.
 */
package com.taobao.mtop.components.msg;

import android.os.Handler;
import android.os.Message;

import com.taobao.mtop.components.security.TBSessionData;

class TBMsgHandler extends Handler{
	final TBMsgMgr manager;
	
	TBMsgHandler(TBMsgMgr mgr){
		this.manager = mgr;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.obj instanceof TBMsgPacket){
			TBMsgPacket pack = (TBMsgPacket)msg.obj;
			
			TBSessionData ss = pack.getSessionData();
			switch(msg.what)
			{
			case TBMsgMgr.MSG_TYPE_EXPORTDATA:
				// Each id range is half-open, with BASE included and END excluded. An arg1 outside
				// every range is dropped without a reply.
				if ((msg.arg1 >= TBCompMsgId.TBCOMP_MSG_COMMON_ERR_BASE) && (msg.arg1 < TBCompMsgId.TBCOMP_MSG_COMMON_ERR_END))
	            {
					manager.dispatchToSession(msg.arg1, pack);
	            } else if ((msg.arg1 >= TBCompMsgId.TBCOMP_MSG_LOGIN_BASE) && (msg.arg1 < TBCompMsgId.TBCOMP_MSG_LOGIN_END))
	            {
					manager.dispatchLoginMessage(msg.arg1, pack);
	            } else if ((msg.arg1 >= TBCompMsgId.TBCOMP_MSG_ORDER_BASE) && (msg.arg1 < TBCompMsgId.TBCOMP_MSG_ORDER_END))
	            {
					manager.dispatchOrderMessage(msg.arg1, pack);
	            } else if ((msg.arg1 >= TBCompMsgId.TBCOMP_MSG_PAY_BASE) && (msg.arg1 < TBCompMsgId.TBCOMP_MSG_PAY_END))
	            {
					manager.dispatchPayMessage(msg.arg1, pack);
	            }
				break;
			case TBMsgMgr.MSG_TYPE_STARTSDK:
			case TBMsgMgr.MSG_TYPE_STOPSDK:
			case TBMsgMgr.MSG_TYPE_STARTSERVICE:
			case TBMsgMgr.MSG_TYPE_STOPSERVICE:
				// Start and stop requests share this check, and the inner switch then splits them.
				if(manager.checkPermission(ss, pack.getSrc(), pack.getDst()))
				{
					switch(msg.what)
					{
					case TBMsgMgr.MSG_TYPE_STARTSDK:
					case TBMsgMgr.MSG_TYPE_STARTSERVICE:
						manager.startService(ss, pack.getDst(), pack.getParam());
						break;
					case TBMsgMgr.MSG_TYPE_STOPSDK:
					case TBMsgMgr.MSG_TYPE_STOPSERVICE:
						manager.stopService(ss,  pack.getDst());
						break;
					}
				}else
				{
					manager.reportPermissionDenied(ss, pack.getDst());
				}
				break;
			}
			
			
			if(manager.stopping){
				manager.looper.quit();
			}
		}
   }
}
