/*
 * Builds the signed request URL for the item-to-affiliate-link conversion call and parses its JSON
 * reply into a TaoKeResponse. getApiUrl gathers the request parameters in a TreeMap and signs them
 * with the app secret through TaoHelper.sign. It then appends the signature and the parameters
 * after a base URL read from the string resource named topdetail_url. syncPaser turns the raw
 * reply bytes into a response and keeps only the first converted item. All inputs arrive through
 * the constructor, and each getApiUrl call stamps a fresh timestamp, so the signature differs from
 * call to call.
 */
package com.taobao.mtop.components.comp.taoke;

import android.net.Uri;
import android.taobao.connector.ConnectorHelper;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.util.TBResUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 淘客API接口调用类
 */
public class TopKeConnHelper implements ConnectorHelper {
	/**
	 * Session数据中心
	 */
	private TBSessionData sessionData;
	/**
	 * 传递进来的商品id
	 */
	private String numIids;
	
	private String appKey;
	private String appSecret;
	private String pid;
	private String nick;
	private String session;
	
	public TopKeConnHelper(String appKey,String appSecrect,String session,TBSessionData sessionData,String pid,String nick,String numIids) {
		this.appKey=appKey;
		this.appSecret=appSecrect;
		this.session=session;
		this.sessionData = sessionData;
		this.pid=pid;
		this.numIids=numIids;
		this.nick = nick;
	}
	
	@Override
	public String getApiUrl() {
		
		// A TreeMap keeps its keys in alphabetical order, so the signed set and the query string
		// list the parameters in the same order. For example, app_key comes first and v comes
		// last.
		TreeMap  params=new TreeMap ();
		//可以通过SimpleDateFormat.format(java.util.Date date)方法把一个java.util.Date型的日期转化成字符串
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		params.put("timestamp", timestamp);
		params.put("v", "2.0");
		params.put("app_key", appKey);
		params.put("method", "taobao.taobaoke.items.convert");
		params.put("session", session);
		params.put("format", "json");
		// pid and nick are added only when they are non-null and non-empty, so an absent value is
		// left out of both the signature and the URL.
		if(pid!=null&&!"".equals(pid)){
			params.put("pid", pid);
		}
		if(nick!=null&&!"".equals(nick)){
			params.put("nick", nick);
		}
		params.put("num_iids",this.numIids);
		params.put("fields", "num_iid,title,nick,pic_url,price,click_url,commission,commission_rate,commission_num,commission_volume,shop_click_url,seller_credit_score,item_location,volume");
		params.put("sign_method", "md5");
		params.put("is_mobile", "true");
		
		String sign=TaoHelper.sign(params,appSecret);
		StringBuffer buffer = new StringBuffer();
		buffer.append(sessionData.getContext().getResources()
				.getString(TBResUtils.getStringResId(sessionData.getContext(),
						"topdetail_url")));
		// sign is written straight after the base URL with no separator, and every later pair is
		// prefixed with an ampersand.
		buffer.append("sign="+sign);
		int size = params.size();
		// keySet and values of the same TreeMap iterate in key order, so keys[i] and values[i]
		// always belong to the same entry.
		Object []keys  = params.keySet().toArray();
		Object []values  = params.values().toArray();
		for (int i = 0; i < size; i++) {
			buffer.append("&");
			buffer.append(keys[i]);
			buffer.append("=");
			buffer.append(Uri.encode(String.valueOf(values[i])));
		}
		TaoLog.Loge("TopKeConnHelper", "getApiUrl");
		// Uri.encode already turns spaces in the values into %20, so this replacement acts only on
		// the base URL and the key names.
		return  buffer.toString().replace(" ", "%20");
	}


	@Override
	public TaoKeResponse syncPaser(byte[] data) {
		TaoKeResponse tkres = new TaoKeResponse();
		try {
			// The reply bytes are decoded as UTF-8. An empty body or any exception, including a
			// JSON parse error, ends with result false; the exception is printed and not passed on
			// to the caller.
			String response = new String(data, "UTF-8");
			if (response != null && !"".equals(response)) {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject error_response = jsonObject
						.optJSONObject("error_response");
				// An error_response object takes precedence. Its code, msg, sub_code and sub_msg
				// are copied and result becomes false, which makes TaoKeThread try its request
				// once more.
				if (error_response != null) {
					tkres.result = false;
					tkres.errCode = error_response.optString("code");
					tkres.errMsg = error_response.optString("msg");
					tkres.subErrCode = error_response.optString("sub_code");
					tkres.subErrMsg = error_response.optString("sub_msg");
				} else {
					JSONObject taobaoke_items_convert_response = jsonObject
							.optJSONObject("taobaoke_items_convert_response");
					JSONObject taobaoke_items = taobaoke_items_convert_response
							.optJSONObject("taobaoke_items");
					// Only element 0 of taobaoke_item is read, so when num_iids holds several ids,
					// the other items are discarded. optString yields an empty string for any
					// absent field.
					if (taobaoke_items != null) {
						JSONArray taobaoke_items_array = taobaoke_items
								.optJSONArray("taobaoke_item");
						JSONObject taobao_detail = taobaoke_items_array
								.optJSONObject(0);
						tkres.result=true;
						tkres.click_url = taobao_detail
								.optString("click_url");
						tkres.commission = taobao_detail
								.optString("commission");
						tkres.commission_num = taobao_detail
								.optString("commission_num");
						tkres.commission_volume = taobao_detail
								.optString("commission_volume");
						tkres.item_location = taobao_detail
								.optString("item_location");
						tkres.nick = taobao_detail.optString("nick");
						tkres.num_iid = taobao_detail.optString("num_iid");
						tkres.commission_rate = taobao_detail.optString("commission_rate");
						tkres.pic_url = taobao_detail.optString("pic_url");
						tkres.price = taobao_detail.optString("price");
						tkres.seller_credit_score = taobao_detail.optString("seller_credit_score");
						tkres.shop_click_url = taobao_detail.optString("shop_click_url");
						tkres.title = taobao_detail.optString("title");
						tkres.volume = taobao_detail.optString("volume");
						TaoLog.Loge("TopKeConnHelper", "getApiUrl,url" + response);
					}else{
						// A success wrapper without taobaoke_items counts as a failure, but no
						// error code or message is set.
						tkres.result=false;
					}
				}
			}else{
				tkres.result=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tkres.result=false;
		}
		return tkres;
	}
}
