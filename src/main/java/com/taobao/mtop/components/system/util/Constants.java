package com.taobao.mtop.components.system.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Message;

import com.taobao.mtop.components.comp.login.TBLoginComp;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.util.TBResUtils;

import java.util.List;

/**
 * 系统常量类
 */
public class Constants 
{
	public static final String Xm = "X:";
	public final static String CATEGORNAME = "categoryname";
	public final static String CATEGORCATID = "categorycatid";
	public final static String CATEGROYTYPE = "categroytype";
	public final static String SWITCHRULESTYLE = "switchrulestyle"; 
	public final static String MYBROWSERTITLE="myBrowserTitle";
	public final static String MYBROWSERURL="myBrowserUrl";
	/**
	 * 当前浏览页面的标题
	 */
	public static String tempBrowserTitle=null;
    public final static String OKTEXT ="确定";
    public final static String CANCEL ="取消";
    public final static String PROMPTINGTEXT ="提示";
	/**
	 * 类型跳转规则常量
	 */
	public final static int LISTSWITCHRULE=0;
	/**
	 * 类型跳转规则常量 详情
	 */
	public final static int DETAILSWITCHRULE=1;
	/**
	 * 类型跳转规则常量 （不跳转）
	 */
	public final static  int FALSESWITCHRULE=2;
	/**
	 * 订单跳转类型
	 */
	public final static int ORDERLISTSWITCHRULE=3;
	
	public final static int NOTCLEARHISTORYLISTSWITCHRULE=4;
	public static final String TTID_LEPHONE_T[] = {"10220a","203200"};
	public static final String TTID_SAMSUNG_T[] = {"21020a", "21020b", "21020c", "21020d", "10420d", "21020e", "20420e", "21020f", "21020g", "21010j", "21020l"};
	public static final String TTID_YIHU_T[] = {"12320a"};
	public final static int HANDLER_WHAR_BROWSER_CATEGROYS = 0x44;
	public final static int HANDLER_WHAR_BROWSER_CATEGROYF = 0x45;
	public final static int HANDLER_WHAR_MSG_ITMECLICK = 0x46;
	public final static int HANDLER_WHAR_MSG_ITMESELECTED = 0x47;
	public final static int HANDLER_WHAR_MSG_ITMENEXTCLICK = 0x48;
	public final static int HANDLER_WHAR_MSG_CATEGORYFINSH = 0x49;
	public final static int HANDLER_WHAR_MSG_CATEGORYNEXTPAGE = 0x4a;
	public static String[] ORDERDETAILURL={"wap.shop.example/trade/order/order_detail.htm"};
	
	public static final int HANDLER_COMPONENT_LOGIN_FILTER = 0x86;
	public static final int HANDLER_COMPONENT_CLOSED = 0x87;
	public static final int HANDLER_WHAT_JSBACK = 0x58;
	
	public static final int LOGIN_HANDLER_KEY_NULL = 0x00;
	public static final int LOGIN_HANDLER_KEY_MYTAOBAO = 0x01;
	public static final int LOGIN_HANDLER_KEY_BROWSERTITLE =0x07;//登陆后方法体标题
	public static final int LOGIN_HANDLER_KEY_BOUGHTLIST = 0x14;
	
	
	//search activity所需常量
	public static final String USERAGENTSTR = "anclient";
	public static final String VERSION = "androidClient";

	public static final String SEARCH_TYPE = "search_type";
	public static final String SEARCH_KEYWORD = "search";

	public 	static int screen_height;
	public 	static float screen_density;

	/**
	 * URL中sid参数的前缀
	 */
	public final static String SIDW="sid=";
	
	/**
	 * 外部的URL包括sid的统一处理 
	 * 
	 * 这个其实应该放到前台去处理 不用退到登陆页面
	 * @param sUrl
	 */
	static public Message FilterSid(TBSessionData sessionData, String sUrl){
		// Returns null when not logged in or when the URL's sid equals the current one. Otherwise
		// it returns what=1 with the current sid in obj. A URL without sid yields "" and so counts
		// as a mismatch.
		Message m=null;

		String sid= TBLoginComp.getInstance(sessionData).getSid();
		if(sid!=null){
			//1 java判是否已经登陆
			//2 登陆则判断URL里的sid是否合法
			if(!getUrlSid(sUrl).equals(sid)){
				m=Message.obtain();
				m.what = 1;//URL SID 无效
		        m.obj=sid;
			}
		}
		
        return m;
    }
	
	/**
	 * 改变URL 的SID
	 * @param sUrl
	 * @param sid
	 * @return
	 */
	static public final String changeUrlSid(String sUrl,String sid){
    	String soururl=sUrl;
    	if(sUrl==null)
    		return "";

    	int i=soururl.indexOf(Constants.SIDW);
    	
    	if(i==-1){
    		if(soururl.indexOf("?")!=-1)
    			soururl += "&"+Constants.SIDW+sid;
    		else
    			soururl += "?"+Constants.SIDW+sid;

    	}else{
    		while(i!=-1){
    			String head=soururl.substring(0,i);
    			String rest = soururl.substring(i);
    			int end=rest.indexOf("&");

    			if(end!=-1)
    				soururl= head+SIDW+sid+rest.substring(end);
    			else
    				soururl= head+SIDW+sid;
    		
    			// The search resumes past the key just rewritten, so the same occurrence is not
    			// matched again.
    			i=soururl.indexOf(Constants.SIDW,i+Constants.SIDW.length());
    		}
    		
    	}

    	return soururl;
	}

	public static String [] getLoginUrl(TBSessionData sessionData){
		String [] urls=new String[2];
		
		//有时未获取到URL配置，保持系统默认
		 urls[0]=TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(sessionData.getContext(), "loginurl1"));
		 urls[1]=TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(sessionData.getContext(), "loginurl2"));
		
		return urls;
	}
	
	/**
	 * str1与str2的中间 字符串
	 * @param strUrl
	 * @param start
	 * @param end
	 * @return
	 */
	static public final String getMidStr(String strUrl,String start,String end){
		String soururl=strUrl;
		try{
			String tail=soururl.substring(soururl.indexOf(start)+start.length());
			soururl=tail.substring(0,tail.indexOf(end));
		}catch(Exception e){
		}
		return soururl;
	}
	
	/**
	 * 得当URL的某个参数的value
	 * @param strUrl
	 * @param key
	 * @return
	 */
	static public final String getUrlParameter(String strUrl,String key){
    	String value="";
    	
    	if(strUrl==null)
    		return null;
    	
    	String rest = strUrl;
    	int i=rest.indexOf(key);

		if(i!=-1){
			rest = rest.substring(i);
			
			int end=rest.indexOf("&");

			if(end!=-1)
				value = rest.substring(key.length(),end);
			else
				value = rest.substring(key.length());
		}
    	
    	if("".equals(value))
    		value=null;
    	
    	return value;
	}
	
	/**
	 * 得当URL的sid
	 * @param sUrl
	 * @return
	 */
	static public final String getUrlSid(String sUrl){
    	String sid="";
    	
    	if(sUrl==null)
    		return sid;
    	
    	String rest = sUrl;
    	int i=rest.indexOf(SIDW);

		if(i!=-1){
			rest = rest.substring(i);
			
			int end=rest.indexOf("&");

			if(end!=-1)
				sid = rest.substring(SIDW.length(),end);
			else
				sid = rest.substring(SIDW.length());
		}
    	
    	return sid;
	}
	

	/**
	 *是否包含otherUrls数组中的一个
	 * @param sUrl
	 * @return true 是 false否
	 */
	static public final boolean isIndex(String sUrl,String otherUrls[]){
		int i=0;
		int len=otherUrls.length;
		//是在范围内的
		for(i=0;i<len;i++){
			if(sUrl.indexOf(otherUrls[i])!=-1)
				return true;
		}
		return false;
	}
	
	
	public static boolean isLephoen(TBSessionData sessionData)
	{
		return isIndex(sessionData.getTtid(), TTID_LEPHONE_T);
	}

	public static boolean isSamsung(TBSessionData sessionData)
	{
		return isIndex(sessionData.getTtid(), TTID_SAMSUNG_T);
	}
	
	public static boolean isYihu(TBSessionData sessionData)
	{
		return isIndex(sessionData.getTtid(), TTID_YIHU_T);
	}
	
	/**
	 * @param content 要检查是否已安装的包名
	 * */
	public static boolean isMobile_spExist(Context ctx, String content)
	{
		boolean installed = false;
		List<PackageInfo>packageinfo = ctx.getPackageManager().getInstalledPackages(0);
		for(int i=0;i<packageinfo.size();i++)
		{
			if(packageinfo.get(i).packageName.equalsIgnoreCase(content))
			{
				installed = true;
				break;
			}
		}
		return installed;
	}
	
	/**
	 * 如果没有ttid在URL加上ttid=参数
	 * @param sUrl
	 * @param ttid 例如 ttid=wsq
	 * @return
	 */
	public static final String isParameter(String sUrl,String ttid){
		if(sUrl.indexOf("ttid=")==-1){
			String p=(sUrl.indexOf("?")!=-1)?("&"+ttid):("?"+ttid);
			sUrl+=p;
		}
		return sUrl;
	}
	
	/**
	 * 20 << 20 = 20 × 1,048,576 = 20,971,520.
	 */
	public static long SD_MIN_LIMIT = 20 << 20;
	
	/**
	 * 主activity销毁时，移除登录组件上对应的监听
	 */
	public static void onAllActivityDestroy(TBSessionData session,Activity acitvity,int index)
	{
		// A negative index means no listener was registered, so there is nothing to remove.
		if(index>=0)
		{
			TBLoginComp loginComp=TBLoginComp.getInstance(
					new TBSessionData(acitvity, session.getHandler(), session.getAuthInfo()));
			loginComp.deleteLoadedListener(index);
		}
		System.gc();
	}
	
	/**
	 * 主activity恢复时，以当前activity取得登录组件
	 */
	public static void onAllActivityResume(TBSessionData session,Activity acitvity)
	{
		TBLoginComp.getInstance(
				new TBSessionData(acitvity, session.getHandler(), session.getAuthInfo()));
		System.gc();
	}
	
}
