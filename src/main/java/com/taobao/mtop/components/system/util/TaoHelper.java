package com.taobao.mtop.components.system.util;

import android.taobao.tutil.PhoneInfo;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.security.TBSessionData;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeMap;

public class TaoHelper {
	
	public static int listImageDownLoadId = 0;
	public static int listImageDownLoadOldId = 0;
	
	/**
	 * Two uppercase hex digits per byte, e.g. {0x0A, (byte)0xFF} gives "0AFF". The & 0xFF stops
	 * sign extension, so -1 gives "FF" and not "FFFFFFFF".
	 */
	private static String bytesToHex(byte[] data) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
        	String ss = Integer.toHexString(data[i] & 0xFF);
            if (ss.length() == 1) {
                strbuf.append("0").append(ss);
            }
            else {
                strbuf.append(ss);
            }
        }
        return strbuf.toString().toUpperCase();
    }
	
	/**
	 * Gives "imei=…&imsi=…&ttid=…" with no leading separator and no URL encoding. A null session
	 * gives null.
	 */
	public static String getHardnessInfo(TBSessionData sessionData){
		if( sessionData == null){
			return null;
		}
		StringBuffer hardwareInfo = new StringBuffer();
		hardwareInfo.append("imei=");
		hardwareInfo.append(PhoneInfo.getImei(sessionData.getApplicationContext()));
		hardwareInfo.append("&imsi=");
		hardwareInfo.append(PhoneInfo.getImsi(sessionData.getApplicationContext()));
		
		hardwareInfo.append("&ttid=");
		hardwareInfo.append(sessionData.getTtid());
		
        return hardwareInfo.toString();
	}
	
	
	/**
	 * 处理图片URL：替换或追加尺寸后缀，gif及外站图片原样返回
	 * */
	public static String picUrlProcess(String picUrl, String replace_from, String replace_to){
		
		String tmpPicUrl = "";
		if(picUrl == null){
			return tmpPicUrl;
		}else{
			// Only URLs that contain "shop" past position 0, or lack "http", and are not gifs get
			// the suffix. Everything else comes back unchanged. A null URL gives "".
			if((picUrl.indexOf("shop")>0 || picUrl.indexOf("http")<0) && picUrl.indexOf(".gif") < 0){
				if(picUrl != null && replace_from == null){
					tmpPicUrl = picUrl + replace_to;
					TaoLog.Loge("TaoHelper", "TaoHelper getPic2:" + picUrl + replace_to);
				}else{
					if(picUrl.indexOf(replace_from) != -1){
						// String.replace changes every occurrence, not just the first.
						tmpPicUrl = picUrl.replace(replace_from, replace_to);
					}else{
						tmpPicUrl = picUrl + replace_to;
					}
					
					TaoLog.Loge("TaoHelper", "TaoHelper getPic3:" + tmpPicUrl);
				}
			}else{
				tmpPicUrl = picUrl;
			
				TaoLog.Loge("TaoHelper", "TaoHelper getPic1:" + picUrl);
			}
			
		}
		return tmpPicUrl;
	}
	
	
	 /**
	  * MD5 of the UTF-8 bytes as 32 lowercase hex characters. Null gives null.
	  */
	 public static String sign(String str) {
	        if (str == null) {
	            return null;
	        }
	        MessageDigest messageDigest = null;
	        try {
	            messageDigest = MessageDigest.getInstance("MD5");
	            messageDigest.update(str.getBytes("UTF-8"));
	        }
	        catch (Exception e) {
	            throw new RuntimeException("sign error !");
	        }
	        return bytesToHex(messageDigest.digest()).toLowerCase();
	    }

	    /**
	     * Hashes secret + key1value1 + key2value2 + … + secret, with keys in the TreeMap's sorted
	     * order. For example, {b:2, a:1} with secret "s" hashes "sa1b2s". Unlike the other two
	     * methods, the result is uppercase. Every key and value must be a String.
	     */
	    public static String sign(TreeMap params, String secret) {
	        if (params == null) {
	            return null;
	        }
	        // 排序
	        Iterator iter = params.keySet().iterator();

	        // 生成加密原串
	        StringBuffer query = new StringBuffer(secret);
	        while(iter.hasNext()){
	        	String key = (String) iter.next();	            
	            query.append(key).append((String) params.get(key));
	        }
	        query.append(secret);
	        MessageDigest messageDigest = null;
	        try {
	            messageDigest = MessageDigest.getInstance("MD5");
	            messageDigest.update(query.toString().getBytes("UTF-8"));
	        }
	        catch (Exception e) {
	            throw new RuntimeException("sign error !");
	        }
	        return  bytesToHex(messageDigest.digest());
	    }

	    /**
	     * Same as sign(String) but over GBK bytes, so the results differ for non-ASCII input.
	     */
	    public static String signgbk(String str) {
	        if (str == null) {
	            return null;
	        }
	        MessageDigest messageDigest = null;
	        try {
	            messageDigest = MessageDigest.getInstance("MD5");
	            messageDigest.update(str.getBytes("GBK"));
	        }
	        catch (Exception e) {
	            throw new RuntimeException("sign error !");
	        }
	        return bytesToHex(messageDigest.digest()).toLowerCase();
	    }
	
}
