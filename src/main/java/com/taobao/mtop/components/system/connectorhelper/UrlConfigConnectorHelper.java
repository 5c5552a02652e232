package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ConnectorHelper;
import android.util.Log;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the URL configuration and stores each returned URL in TaoUrlConfig under a string
 * resource id.
 */
public class UrlConfigConnectorHelper implements ConnectorHelper {
	
	private TBSessionData sessionData;
	
	public UrlConfigConnectorHelper(TBSessionData sessionData){
		this.sessionData = sessionData;
	}
	
	@Override
	public String getApiUrl() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(sessionData.getApplicationContext().getString(
                TBResUtils.getStringResId(sessionData.getApplicationContext(), "api3_base_url")));
        // This is appended directly after the base URL resource, so that resource must end with
        // "?" or "&". The data value is already percent-encoded, with %22 standing for a double
        // quote.
        strBuf.append("api=com.taobao.client.getTms&type=tms&v=*&data={%22route%22:%22rgn.mobile.android-urlconfig%22}&");
        strBuf.append(TaoHelper.getHardnessInfo(sessionData));
        return strBuf.toString();
    }
	
	public Object asyncPaser(byte[] byteData) {
		return null;
	}

	@Override
	public Object syncPaser(byte[] byteData) {
        try{
        	String strData = new String(byteData,"UTF-8");
        	Log.v("UrlConfigConnectorHelper", "[Data] "+strData);
        	JSONObject json = new JSONObject(strData);
            JSONArray jArray = json.getJSONArray("server_url");
            // This runs only after "server_url" was found, so a response without it leaves the old
            // map untouched. URLs are matched by position: element i goes to urlServerRId[i]. A
            // shorter array throws at the first missing index, the exception is only printed, and
            // the map keeps just the entries added before it.
            TaoUrlConfig.clearMap();
	        for(int i=0, count = TaoUrlConfig.urlServerRId.length; i<count; i++) {
	        	TaoUrlConfig.addUrl(sessionData, TaoUrlConfig.urlServerRId[i], jArray.getString(i));
	        }
	        jArray = json.getJSONArray("mark_url");
	        for(int i=0, count = TaoUrlConfig.urlMarkRId.length; i<count; i++) {
	        	TaoUrlConfig.addUrl(sessionData, TaoUrlConfig.urlMarkRId[i], jArray.getString(i));
	        }
        }catch(Exception e){
            e.printStackTrace();
        }
        // This always returns null. The parsed URLs reach callers only through TaoUrlConfig.
        return null;
	}

}
