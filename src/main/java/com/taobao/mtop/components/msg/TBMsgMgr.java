/*
 * Singleton message broker. The first getInstance builds it, which starts a maximum-priority
 * worker thread with its own Looper and then registers the login, pay and order services. Callers
 * post Messages through sendMessage, and any sent before the worker's handler exists wait in a
 * static list. TBMsgHandler runs on that thread and calls back into checkPermission, startService
 * and the dispatch methods. These look up the name-keyed service table and reply through the
 * session's handler or observer.
 */
package com.taobao.mtop.components.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.comp.TBBaseComp;
import com.taobao.mtop.components.comp.TBCompFactory;
import com.taobao.mtop.components.comp.login.TBLoginComp;
import com.taobao.mtop.components.comp.login.TBLoginParamsOut;
import com.taobao.mtop.components.comp.order.TBOrderComp;
import com.taobao.mtop.components.comp.order.TBOrderParamOut;
import com.taobao.mtop.components.comp.pay.TBPayComp;
import com.taobao.mtop.components.comp.pay.TBPayParamOut;
import com.taobao.mtop.components.security.TBPermissionMgr;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.ConfigReader;
import com.taobao.mtop.components.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;

public class TBMsgMgr implements Runnable {
	public static final int MSG_TYPE_EXPORTDATA = 3;

	public static final int MSG_TYPE_STARTSDK = 4;

	public static final int MSG_TYPE_STARTSERVICE = 0;

	public static final int MSG_TYPE_STOPSDK = 5;

	public static final int MSG_TYPE_STOPSERVICE = 1;

	public static final int MSG_TYPE_IMPORTDATA = 2;

	private static TBMsgMgr instance = null;

	private static ArrayList pendingMessages = new ArrayList();

	/**
	 * Returns false when the source is non-null but not registered, or when the destination is not
	 * registered; a null source is allowed. The session's auth info is checked against the
	 * destination only after both pass, so ss must be non-null whenever the destination is
	 * registered.
	 */
	boolean checkPermission(TBSessionData ss, String srcComp, String dstComp) {
		if(srcComp!=null&&!isServiceRegistered(srcComp))
		{
			return false;
		}
		
		if (!isServiceRegistered(dstComp)) {
			return false;
		} else {
			return TBPermissionMgr.getInstance().authenticate(
					ss.getAuthInfo(), dstComp);
		}
	}

	/**
	 * Forwards a login result to the session's handler as a new Message whose what is the code. It
	 * returns false only for a success code whose param is not a TBLoginParamsOut. Fail codes are
	 * sent with no obj, and any other code returns true without sending. A missing session or
	 * handler is logged rather than thrown, and the method still returns true.
	 */
	boolean dispatchLoginMessage(int code, TBMsgPacket msg) {
		Message newMsg = Message.obtain();
		newMsg.what = code;

		switch (code) {
		case TBCompMsgId.TBCOMP_MSG_LOGIN_SUCCESS:
			if (msg.getParam() != null
					&& msg.getParam() instanceof TBLoginParamsOut) {
				newMsg.obj = msg.getParam();
			} else {
				return false;
			}
			break;
		case TBCompMsgId.TBCOMP_MSG_LOGIN_FAIL:
		case TBCompMsgId.TBCOMP_MSG_LOGIN_INVALID_PARAMETERS:
		case TBCompMsgId.TBCOMP_MSG_LOGIN_ERR_ILLEGAL_CALL:
			break;
		default:
			return true;
		}
		
		if(msg.getSessionData() == null || msg.getSessionData().getHandler() == null){
			TaoLog.Loge("", "sesson = null or handle = null"+"+msg.what:"+code+"|"+msg.getParam());
		}else{
			msg.getSessionData().getHandler().sendMessage(newMsg);
		}
		return true;
	}

	/**
	 * Follows the login dispatcher's pattern. The four listed codes need a TBOrderParamOut, which
	 * becomes obj; success and failure are sent without an obj; any other code is skipped.
	 */
	final boolean dispatchOrderMessage(int code, TBMsgPacket msg) {

		Message newMsg = Message.obtain();
		newMsg.what = code;

		switch (code) {
		case TBCompMsgId.TBCOMP_MSG_ORDER_PAY_URL_HITTED:
		case TBCompMsgId.TBCOMP_MSG_ORDER_WW_URL_HITTED:
		case TBCompMsgId.TBCOMP_MSG_ORDER_LOGIN_NEED:
		case TBCompMsgId.TBCOMP_MSG_ORDER_ERR_ILLEGAL_CALL:
			if (msg.getParam() != null
					&& msg.getParam() instanceof TBOrderParamOut) {
				newMsg.obj = msg.getParam();
			} else {
				return false;
			}
			break;
		case TBCompMsgId.TBCOMP_MSG_ORDER_SUCCESS:
		case TBCompMsgId.TBCOMP_MSG_ORDER_FAILED:
			break;
		default:
			return true;
		}
		
		if(msg.getSessionData() == null || msg.getSessionData().getHandler() == null){
			TaoLog.Loge("", "sesson = null or handle = null"+"+msg.what:"+code+"|"+msg.getParam());
		}else{
			msg.getSessionData().getHandler().sendMessage(newMsg);
		}
		return true;
	}

	/**
	 * Pay counterpart: the four listed codes need a TBPayParamOut, failure and URL error are sent
	 * without an obj, and any other code returns true unsent.
	 */
	final boolean dispatchPayMessage(int code, TBMsgPacket msg) {
		Message newMsg = Message.obtain();
		newMsg.what = code;

		switch (code) {
		case TBCompMsgId.TBCOMP_MSG_ALIPAY_SUCCESS:
		case TBCompMsgId.TBCOMP_MSG_ALIPAY_LOGIN_NEED:
		case TBCompMsgId.TBCOMP_MSG_ALIPAY_ORDER_START_AGAIN:
		case TBCompMsgId.TBCOMP_MSG_ALIPAY_ERR_ILLEGAL_CALL:
			if (msg.getParam() != null
					&& msg.getParam() instanceof TBPayParamOut) {
				newMsg.obj = msg.getParam();
			} else {
				return false;
			}
			break;
		case TBCompMsgId.TBCOMP_MSG_ALIPAY_FAILED:
		case TBCompMsgId.TBCOMP_MSG_ALIPAY_URL_ERROR:
			break;
		default:
			return true;
		}
		
		if(msg.getSessionData() == null || msg.getSessionData().getHandler() == null){
			TaoLog.Loge("", "sesson = null or handle = null"+"+msg.what:"+code+"|"+msg.getParam());
		}else{
			msg.getSessionData().getHandler().sendMessage(newMsg);
		}
		return true;
	}

	/**
	 * Handles the common error range. It passes any param through as obj and expects both the
	 * session and its handler to be non-null.
	 */
	void dispatchToSession(int code, TBMsgPacket msg) {
		Message newMsg = Message.obtain();
		newMsg.what = code;

		if (msg.getParam() != null) {
			newMsg.obj = msg.getParam();
		}

		msg.getSessionData().getHandler().sendMessage(newMsg);
	}

	public static TBMsgMgr getInstance() {
		if (instance == null) {
			instance = new TBMsgMgr();
			instance.init();
		}
		return instance;
	}

	private final boolean isServiceRegistered(String name) {
		if (StringUtils.isEmpty(name) || !services.containsKey(name)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Services are keyed by name. A name already present keeps its first entry and this returns
	 * false, as does an empty name.
	 */
	private final boolean registerService(TBService srv) {
		boolean ret = false;
		String name = srv.getSrvName();
		if (!StringUtils.isEmpty(name)) {
			if (!services.containsKey(name)) {
				services.put(name, srv);
				ret = true;

			}
		}
		return ret;
	}

	/**
	 * Removes by name, so an entry with the same name is dropped even when it is a different
	 * TBService object.
	 */
	private final boolean unregisterService(TBService srv) {
		boolean ret = false;
		String name = srv.getSrvName();
		if (isServiceRegistered(name)) {
			services.remove(name);
			ret = true;
		}
		return ret;
	}

	void reportPermissionDenied(TBSessionData ss, String compName) {
		// session type 0: reply through the session's handler, 1: through its observer
		if(ss.getSessionType() == TBSessionData.SESSION_TYPE_COMP){
			ss.getHandler().sendEmptyMessage(TBCompMsgId.TBCOMP_MSG_COMMON_AUTHENTICATE_FAIL);
		}else if(TBSessionData.SESSION_TYPE_SDK == ss.getSessionType()){
			ss.getObserver().onError(TBCompMsgId.TBCOMP_MSG_COMMON_AUTHENTICATE_FAIL, "权限验证失败");
		}
	}

	/**
	 * Does nothing if the name is not registered. Otherwise it builds a component from the
	 * service's class name for this session and starts it if it accepts the params. If the params
	 * are rejected, it reports the error to the handler for component sessions or to the observer
	 * for others. The first call made on this path schedules one immediate ConfigReader run on a
	 * daemon Timer, even if no component is built; later calls schedule nothing.
	 */
	void startService(TBSessionData ss, String name, Object params) {
		if (isServiceRegistered(name)) {
			TBService srv = (TBService) services.get(name);
			TBBaseComp comp = TBCompFactory.createComp(srv.getSrvClass(), ss);
			if (configTimer == null) {
				configTimer = new Timer(true);
				configTimer.schedule(new ConfigReader(ss), 0);
			}

			if (comp != null) {
				if (comp.setParamsIn(params)) {
					comp.start();
				} else {
					if(ss.getSessionType() == TBSessionData.SESSION_TYPE_COMP){
						Message msg = Message.obtain();
						msg.what = TBCompMsgId.TBCOMP_MSG_COMMON_ERR_BUSINESSPARAMS_NONE;
						msg.obj = "业务参数为空，请检查业务参数";
	
						ss.getHandler().sendMessage(msg);
					}else{
						ss.getObserver().onError(TBCompMsgId.TBCOMP_MSG_COMMON_ERR_BUSINESSPARAMS_NONE, "业务参数为空，请检查业务参数");
					}
				}

			}
		}
	}

	void stopService(TBSessionData ss, String compName) {
	}

	/**
	 * Order matters here: on a name clash, the earlier registration wins, so login beats pay and
	 * pay beats order.
	 */
	public void init() {
		TBServices services = TBLoginComp.getServices();
		this.registerServices(services);

		services = TBPayComp.getServices();
		this.registerServices(services);

		services = TBOrderComp.getServices();
		this.registerServices(services);

	}

	public void registerServices(TBServices services) {

		Iterator it = services.getIterator();
		while (it.hasNext()) {
			TBService s = (TBService) it.next();
			if (s != null) {
				this.registerService(s);
			}
		}
	}

	/**
	 * Maps a service name to its TBService.
	 */
	private Hashtable services = new Hashtable();

	private Thread thread = null;
	private Timer configTimer = null;
	/**
	 * Assigned by the worker thread in run, so it stays null until that thread starts.
	 */
	Looper looper = null;

	private TBMsgMgr() {
		thread = new Thread(this);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	@Override
	public void run() {
		// prepare must run before the handler is built, so that TBMsgHandler binds to this
		// thread's Looper. The flush holds the same lock as sendMessage, so no new message can be
		// posted ahead of the queued ones. loop then blocks this thread until the looper quits.
		Looper.prepare();
		looper = Looper.myLooper();
		synchronized (this) {
			handler = new TBMsgHandler(this);

			if (pendingMessages.size() > 0) {
				for (int i = 0; i < pendingMessages.size(); i++) {
					handler.sendMessage((Message) pendingMessages.get(i));
				}

				pendingMessages.clear();
			}
		}
		Looper.loop();
	}

	private Handler handler = null;

	boolean stopping = false;

	/**
	 * Before the worker builds its handler, the message is queued and true is returned. After
	 * that, the message goes straight to the handler and the result is the handler's own.
	 */
	public synchronized boolean sendMessage(Message msg) {
		boolean ret = false;

		if (handler == null) {
			pendingMessages.add(msg);
			ret = true;
		} else {
			ret = handler.sendMessage(msg);
		}

		return ret;
	}

	public void unregisterServices(TBServices services) {
		Iterator it = services.getIterator();
		while (it.hasNext()) {
			TBService s = (TBService) it.next();
			if (s != null) {
				this.unregisterService(s);
			}
		}
	}
}
