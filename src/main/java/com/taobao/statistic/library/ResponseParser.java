package com.taobao.statistic.library;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	/**
	 * Looks at the first entry of the "ret" array that contains "::" and
	 * returns true when the part before "::" is "SUCCESS".
	 */
	public static boolean isSuccessResponse(String response){
		boolean isSuccess = false;
		
		try {
			JSONObject responseJson = new JSONObject(response);
			JSONArray ret = responseJson.getJSONArray("ret");
			int length = ret.length();
			// Entries without "::" are skipped. For example, ["x", "FAIL::msg", "SUCCESS::ok"]
			// gives false because the FAIL entry comes first.
			for(int i=0;i<length;i++){
				String retItem = ret.getString(i);
				int index = retItem.indexOf("::");
				if(index >= 0){
					String header = retItem.substring(0,index);
					if("SUCCESS".equals(header)){
						isSuccess = true;
					}else{
						isSuccess = false;
					}
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
}
