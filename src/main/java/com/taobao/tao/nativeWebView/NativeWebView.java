/*
 * A WebView that fetches page HTML itself on a background ThreadPage and shows the result with
 * loadDataWithBaseURL, instead of letting the view load URLs. loadNative can add a sid parameter,
 * then clears cookies, bumps loadSequence, tells the WebViewClient the page started and queues a
 * LoadPageTask. handleMessage takes an HTML_FINSH message with a response map and ignores it
 * unless arg1 equals the current loadSequence. For a 301 or 302 it hands the redirect to the
 * client; otherwise it runs the HtmlProcessor and injects a finish script. setWebViewClient must
 * be called before loadNative or handleMessage runs, since both call the stored client.
 */
package com.taobao.tao.nativeWebView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.connector.ApiConnector;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

public class NativeWebView extends WebView implements Handler.Callback{
	
	Context context;
	/**
	 * Created with this view as its callback, so its messages are handled by handleMessage on the
	 * thread that built the view.
	 */
	Handler handler;
	
	String currentUrl;
	String userAgent = "";
	private WebViewClient webViewClient;
	private HtmlProcessor htmlProcessor;

	/**
	 * Message codes: handleMessage acts only on HTML_FINSH, and SmpWebViewClient posts LOAD_BEGIN,
	 * LOAD_ERROR and PAGE_FINSH.
	 */
	public final static int ORDER_URL_HITTED = 72;
	public final static int WW_URL_HITTED = 71;
	public final static int HTML_FINSH = 74;
	public final static int SHARE_URL_HITTED = 73;
	public final static int TOSHOP_URL_HITTED = 75;
	public final static int LOGIN_URL_HITTED = 76;
	public final static int TOP_ITEM_URL_HITTED = 77;
	public final static int TOP_SHOP_URL_HITTED = 78;
	public final static int LOAD_BEGIN = 1011;
	public final static int LOAD_FINSH = 1012;
	public final static int LOAD_ERROR = 1013;
	public final static int URL_HITTED = 1014;
	public final static int PAGE_FINSH = 1015;
	
	/**
	 * Key under which handleMessage reads the fetched page body from the message map.
	 */
	public final static String HTML = "html";
	
	/**
	 * Cleared by destroy; once false, handleMessage ignores results.
	 */
	boolean alive = true;
	
	public NativeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		htmlProcessor = new HtmlProcessor();
		this.context = context;
		getSettings().setAllowFileAccess(false);
		
		initJsInterfaces();
		
		handler = new Handler(this);
		
		CookieSyncManager.createInstance(context);
	}

	/**
	 * Only this constructor fills userAgent at construction; the other two leave it "" until the
	 * first loadNative.
	 */
	public NativeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		htmlProcessor = new HtmlProcessor();
		this.context = context;
		getSettings().setAllowFileAccess(false);
		
		initJsInterfaces();
		
		handler = new Handler(this);
		
		CookieSyncManager.createInstance(context);
		
		userAgent = getSettings().getUserAgentString();
	}

	public NativeWebView(Context context) {
		super(context);
		this.context = context;
		htmlProcessor = new HtmlProcessor();
		getSettings().setAllowFileAccess(false);
		
		initJsInterfaces();
		
		handler = new Handler(this);
		
		CookieSyncManager.createInstance(context);
	}

    /**
     * Each entry's class must have a public constructor taking a Context, and the new object is
     * registered under the entry's second field. A failing entry is only logged, so the remaining
     * entries still register.
     */
    @SuppressWarnings("unchecked")
	private void initJsInterfaces() {
		
		getSettings().setJavaScriptEnabled(true);

		JSManager jsMgr = new JSManager(context); 
		List interfaces = jsMgr.getJS2NativeMap();
		
		for(int i = 0 ; i < interfaces.size() ; i++) {
			String[] ifaceItem = (String[]) interfaces.get(i);
			try {
				Class ifaceClass = Class.forName(ifaceItem[0]);
				Class[] argTypes = { Context.class };
				Constructor constructor = ifaceClass.getConstructor(argTypes);
				Object[] args = { context };
				this.addJavascriptInterface(constructor.newInstance(args), ifaceItem[1]);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Goes back past the current page and any older entries that share its URL up to '?'.
	 * currentIndex counts steps back from the newest entry to the one equal to getUrl(). Example:
	 * history A, B?x=1, B?x=2 at B?x=2 gives currentIndex 0, skips B?x=1, stops at A with
	 * targetIndex 2, and calls goBackOrForward(-2).
	 */
	public boolean backNative() {
	
		WebBackForwardList history = copyBackForwardList();
		int totalSize = history.getSize();
		// With zero or one entries there is no earlier page.
		if (totalSize == 0 || totalSize == 1) {
			return false;
		}
		
		String pageUrl = getUrl();
		
		int currentIndex;
		
		for (currentIndex = 0;currentIndex < totalSize; currentIndex++) {
			WebHistoryItem item = history.getItemAtIndex(totalSize - currentIndex - 1);
			if (item.getUrl().equals(pageUrl)) {
				break;
			}
		}
		
		// Skip older entries that differ from the current page only in their query string
		int targetIndex = currentIndex + 1;
		
		int indexOfQ = pageUrl.indexOf("?");
		if (indexOfQ != -1) {
			pageUrl = pageUrl.substring(0, indexOfQ);
		}
		while(targetIndex < totalSize) {
			WebHistoryItem item = history.getItemAtIndex(totalSize - targetIndex - 1);
			
			String itemUrl = item.getUrl();
			indexOfQ = itemUrl.indexOf("?");
			
			CacheManager.getCacheFile(itemUrl, null);
			
			if (indexOfQ != -1) {
				itemUrl = itemUrl.substring(0, indexOfQ);
			}
			
			if (!itemUrl.equals(pageUrl)){
				break;
			}
			
			targetIndex++;
			pageUrl = itemUrl;
		}
		
		// Every older entry shares the current base URL, so there is no different page to return
		// to, and false lets the caller handle back itself.
		if (targetIndex == totalSize) {
			return false;
		}

		goBackOrForward(currentIndex - targetIndex);

		return true;

	}

	@Override
	public void destroy() {
		
		alive = false;
		super.destroy();
	}

	public String getCurrentUrl() {
		return currentUrl;
	}
	
	/**
	 * Inserts a call to window.GoBackAction.htmlFinsh() just before the first </body>. HTML that
	 * has no </body>, or already holds that exact script line, is returned unchanged.
	 */
	private String addFinishScript(String html) {
		int insertIndex = html.indexOf("</body>");
		if (html.indexOf("<script>window.GoBackAction.htmlFinsh();</script>\n") == -1
				&& insertIndex != -1) {
			StringBuffer sb = new StringBuffer();
			sb.append(html.substring(0, insertIndex));
			sb.append("<script>window.GoBackAction.htmlFinsh();</script>\n");
			sb.append(html.substring(insertIndex));
			html = sb.toString();
		}
		return html;
	}

	
	
	public boolean isAlive() {
		return alive;
	}
	
	/**
	 * When autoAddSid is set and the URL's sid value is missing or empty, the device tid is put in
	 * through replaceSid.
	 */
	public void loadNative(String url, boolean autoAddSid) {
		
		if (autoAddSid) {
			String sid = extractSid(url);
			if (sid == null || (sid != null && sid.equals(""))) {
				sid = getTid();
				url = replaceSid(url, sid);
			}
			
		}
		
		// Removes every cookie in the WebView cookie store before each fetch.
		CookieManager.getInstance().removeAllCookie();
		
		TaoLog.Loge("WEB_URL","WEB_URL"+url);
		
		// Incremented before the task is built, so a reply from any earlier load no longer matches
		// in handleMessage.
		loadSequence++;
		synchronized (this) {
			currentUrl = url;
		}
		// Called directly because this view does not navigate on its own; webViewClient must
		// already be set.
		webViewClient.onPageStarted(this, url, null);
		userAgent = getSettings().getUserAgentString();
		
		// A new ThreadPage is used for each load, and the LoadPageTask receives this view and the
		// sequence number of this load.
		ThreadPage page = new ThreadPage(1);

		page.execute(new LoadPageTask(this, loadSequence), 1);
		page.setAutoDestory(true);
	}
	/**
	 * Performs the same steps as loadNative, in the same order.
	 */
	public void loadNativeNogzip(String url, boolean autoAddSid) {
		if (autoAddSid) {
			String sid = extractSid(url);
			if (sid == null || (sid != null && sid.equals(""))) {
				sid = getTid();
				url = replaceSid(url, sid);
			}
		}
		CookieManager.getInstance().removeAllCookie();
		TaoLog.Loge("WEB_URL","WEB_URL"+url);
		loadSequence++;
		synchronized (this) {
			currentUrl = url;
		}
		webViewClient.onPageStarted(this, url, null);
		userAgent = getSettings().getUserAgentString();
		ThreadPage page = new ThreadPage(1);
		page.execute(new LoadPageTask(this, loadSequence), 1);
		page.setAutoDestory(true);
	}

	@Override
	public void reload() {
		// Refetches currentUrl as stored, without sid handling.
		loadNative(currentUrl, false);
	}
	
	/**
	 * handleMessage compares this with msg.arg1 so that only the newest load is shown.
	 */
	private int loadSequence = 0;
	
	// Replaces every sid value in the url, or appends one if there is none
	private String replaceSid(String url, String sid) {
		if(url == null){
			return "";
		}
		int startIndex = url.indexOf("sid=");
		int lastStartIndex = -1;
		if(startIndex == -1){
			if(url.indexOf("?") != -1) {
				url += "&";
			} else {
				url += "?";
			}
			url += "sid=" + sid;
			return url;
		}

		// Each pass rewrites the value after one "sid=" and searches again from just past it, e.g.
		// "a?sid=1&x=2" with "t9" becomes "a?sid=t9&x=2". Any "sid=" substring matches, including
		// one inside a longer parameter name.
		while(startIndex != -1){
			
			lastStartIndex = startIndex;
			
			String before = url.substring(0, startIndex);
			String late = url.substring(startIndex);
			int andIndex = late.indexOf("&");
			if( andIndex !=-1) {
				url = before + "sid=" + sid +  late.substring(andIndex);
			} else {
				url = before + "sid=" + sid;
			}
			
			startIndex = url.indexOf("sid=", lastStartIndex+"sid=".length());
		}
		return url;
	}
	
	/**
	 * Returns the text between the first "sid=" and the next '&', or up to the end; returns "" for
	 * a null URL or one without "sid=".
	 */
	private String extractSid(String url) {
		String sid = "";
		if(url !=null){
			int index = url.indexOf("sid=");
			if (index != -1) {
				sid = url.substring(index);
				int nxt = sid.indexOf("&");
				if(nxt != -1){
					sid = sid.substring("sid=".length(), nxt);
				}else{
					sid = sid.substring("sid=".length());
				}
			}
		}
		return sid;
	}
	
	/**
	 * Uses the device IMEI, or a generated one when that is null or empty, prefixed with "t".
	 */
	private String getTid(){
		String tid = PhoneInfo.getImei(context);
		
		if(tid !=null){
			if(tid.equals("")){
				tid = PhoneInfo.generateImei();
			}
		} else {
			tid = PhoneInfo.generateImei();
		}
		tid = "t"+tid;
		
		return tid;
	}
	
	@Override
	public void setWebViewClient(WebViewClient client) {
		webViewClient = client;
		super.setWebViewClient(client);
	}

	public void setNativer(HtmlProcessor processor) {
		this.htmlProcessor = processor;
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// The alive check keeps a late result from loading into a destroyed view.
		if (msg.what == HTML_FINSH && alive) {
			if (msg.arg1 == loadSequence) {
				// The response code is read as a decimal string under ApiConnector.RESPONSE_CODE;
				// if it is absent, code stays -1 and is treated as a failure below.
				HashMap<String, String> info = (HashMap<String, String>) msg.obj;
				int code = -1;
				if (info.containsKey(ApiConnector.RESPONSE_CODE)) {
					code = Integer.parseInt(info.get(ApiConnector.RESPONSE_CODE));
				}
				TaoLog.Loge("html_code",code + "");
				// The redirect target goes to the client's shouldOverrideUrlLoading, which in
				// SmpWebViewClient starts a new loadNative unless the filter takes the URL.
				if((code == 302 || code == 301) && info.containsKey(ApiConnector.REDIRECT_LOCATION)){
					TaoLog.Loge("302 or 301", info.get(ApiConnector.REDIRECT_LOCATION));

					webViewClient.shouldOverrideUrlLoading(this, info.get(ApiConnector.REDIRECT_LOCATION));
					return true;
				}
				String html = info.get(HTML);
				if (html == null || code == -1) {
					webViewClient.onReceivedError(this, 400, "HTML下载失败", currentUrl);
				} else {
					if (htmlProcessor != null) {
						html = htmlProcessor.process(html, context);
					}
					html = addFinishScript(html);
					// currentUrl serves as both base and history URL, so relative links resolve
					// against the requested page.
					loadDataWithBaseURL(currentUrl, html, "text/html", "utf-8", currentUrl);			
				}
			}
		}
		return false;
	}
}
