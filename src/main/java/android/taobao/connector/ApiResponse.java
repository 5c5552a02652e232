/*
 * Parses an API reply JSON into public fields: api, v, the outcome from the ret array, and the
 * data object. Each call first resets success, and any JSON error becomes a fixed error code
 * instead of an exception; the method returns this so calls can chain.
 */
package android.taobao.connector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse
{
  public static final String SUCCESS = "SUCCESS";
  public static final String ERROR_NEED_CHECK_CODE = "ERROR_NEED_CHECK_CODE";
  public boolean success;
  public String api;
  public String v;
  public String errCode;
  public String errInfo;
  public JSONObject data;

  public ApiResponse parseResult(String result)
  {
    this.success = false;
    try
    {
      JSONObject jsonObject = new JSONObject(result);
      this.api = jsonObject.getString("api");
      this.v = jsonObject.getString("v");
      JSONArray retJsonArray = jsonObject.getJSONArray("ret");
      int index = 0;
      int count = retJsonArray.length();
      // Each ret entry splits at the first "::" into code and message, and entries without it are
      // skipped. The last matching entry decides success, so ["FAIL::x","SUCCESS::ok"] ends
      // successful with errCode FAIL still set.
      while (index < count) {
        String ret = retJsonArray.getString(index);
        int separatorPos = ret.indexOf("::");
        if (separatorPos >= 0) {
          String resultCode = ret.substring(0, separatorPos);
          String resultCodeInfo = ret.substring(separatorPos + 2);

          if (SUCCESS.equals(resultCode)) {
            this.success = true;
          } else {
            this.success = false;
            this.errCode = resultCode;
            this.errInfo = resultCodeInfo;
          }
        }

        index++;
      }

      // A successful reply must carry a data object, or the JSONException path marks it failed; a
      // failed reply may omit it, leaving data null.
      this.data = this.success ? jsonObject.getJSONObject("data") : jsonObject.optJSONObject("data");
    } catch (JSONException jsonEx) {
      jsonEx.printStackTrace();
      this.success = false;

      this.errCode = "10103";
      this.errInfo = "MTOP API返回码解析错误";
    }
    return this;
  }
}
