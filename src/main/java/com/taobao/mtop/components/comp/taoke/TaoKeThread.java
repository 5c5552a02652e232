/*
 * Runs one affiliate promotion-link lookup off the UI thread and reports the outcome to a Handler.
 * It builds a TopKeConnHelper from the session's app key and secret plus the item ids, pid, nick
 * and session given to the constructor, and hands it to a new ApiConnector. The parsed
 * TaoKeResponse is then posted to the handler as a message whose what is TAOKE_SPREAD_LINK_GETTED.
 */
package com.taobao.mtop.components.comp.taoke;

import android.os.Handler;
import android.os.Message;
import android.taobao.connector.ApiConnector;
import android.taobao.tutil.NetWork;

import com.taobao.mtop.components.security.TBSessionData;

import java.util.HashMap;

/**
 * 淘客信息获取线程
 *
 */
public class TaoKeThread implements Runnable {

	/**
	 * 淘客信息获取结束后发给handler的消息
	 */
	public static final int TAOKE_SPREAD_LINK_GETTED=500;
	/**
	 * 网络不可用时使用的错误码
	 */
	public static final int NETWORK_UNAVAILABLE=501;
	/**
	 * Session数据中心
	 */
	private TBSessionData sessionData;
	/**
	 * 用于向界面传递消息的
	 */
	private Handler handler;

	/**
	 * 传递进来的商品id
	 */
	private String numIids;
	
	private ApiConnector connector;
	
	private String pid;
	/**
	 * 淘宝授权
	 */
	private String session;
	private String nick;
	/**
	 *
	 * @param sessionData
	 *            session中心
	 * @param numIids
	 *            商品id
	 * @param handler
	 *            用户界面交互句柄
	 */
	public TaoKeThread(TBSessionData sessionData, String numIids,
			Handler handler,String pid,String nick,String session) {
		this.sessionData = sessionData;
		this.numIids = numIids;
		this.handler = handler;
		this.pid = pid;
		this.session = session;
		this.nick = nick;
	}

	@Override
	public void run() {
		// The key and secret are read from the session data when run starts, not in the
		// constructor, so they reflect its state at that moment.
		String appKey=sessionData.getAuthInfo().getAppKey();
		String appSecrect=sessionData.getAppSecret();
		
		TopKeConnHelper helper=new TopKeConnHelper(appKey,appSecrect,session,this.sessionData,this.pid,this.nick,this.numIids);
		connector=new ApiConnector(this.sessionData.getApplicationContext(), "anclient", null,null);
		connector.setHelper(helper);
		TaoKeResponse taokeres=null;
		HashMap map=new HashMap();
		// 最多请求两次，失败时重试一次
		for(int i=0;i<2;i++){
			// The network check runs before each attempt. When it fails, the loop stops at once
			// and the handler gets a failed response whose errCode is the text of
			// NETWORK_UNAVAILABLE rather than a server code.
			if(!NetWork.isNetworkAvailable(this.sessionData.getApplicationContext())){
				taokeres=new TaoKeResponse();
				taokeres.result=false;
				taokeres.errCode=Integer.toString(NETWORK_UNAVAILABLE);
				taokeres.errMsg="network not opened";
				break;
			}
			// The result is cast to TaoKeResponse, the type TopKeConnHelper.syncPaser builds. A
			// result of false leads to the second attempt, and the last response is sent whatever
			// it holds.
			taokeres=(TaoKeResponse) connector.syncConnect(null,map);
			if(taokeres.result==true){
				break;
			}
		}
		// With no handler the fetched response is simply dropped.
		if(handler!=null){
			Message message=Message.obtain();
			message.what=TAOKE_SPREAD_LINK_GETTED;
			message.obj=taokeres;
			handler.sendMessage(message);
		}
	}
}
