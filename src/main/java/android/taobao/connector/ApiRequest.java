/*
 * Collects request settings and query parameters, then builds a signed API URL. The constructors
 * fix identity, version and timestamp fields, the caller sets the public api field and adds plain
 * and data parameters, and generalRequestUrl turns the data parameters into JSON, signs them with
 * SignUtil together with the fixed fields, and appends everything plus the sign as encoded query
 * parameters.
 */
package android.taobao.connector;

import android.net.Uri;
import android.taobao.util.SignUtil;
import android.taobao.util.UrlCodec;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest
{
  private String appKey = null;
  private String appSecret = null;
  private String ttid = null;
  private String sid = null;
  private String ecode = null;
  private String imei = null;
  private String imsi = null;
  private String timestamp = null;
  private String version = null;
  public String api = null;
  /**
   * Plain params go into the query one by one, while dataParams travel as a single JSON object in
   * the data parameter and also feed the signature.
   */
  private HashMap params = new HashMap();
  private HashMap dataParams = new HashMap();

  private String charset = "UTF-8";

  public ApiRequest(String appKey_, String appSecret_, String ttid_, String sid_, String ecode_, String version_, String imei_, String imsi_, String timestamp_)
  {
    this.appKey = appKey_;
    this.appSecret = appSecret_;
    this.ttid = ttid_;

    this.sid = sid_;
    this.ecode = ecode_;

    this.version = version_;
    this.imei = imei_;
    this.imsi = imsi_;
    this.timestamp = timestamp_;
  }
  public ApiRequest(String appKey_, String appSecret_, String ttid_, String sid_, String ecode_, String version_, String imei_, String imsi_)
  {
    this.appKey = appKey_;
    this.appSecret = appSecret_;
    this.ttid = ttid_;
    this.sid = sid_;
    this.ecode = ecode_;
    this.version = version_;
    this.imei = imei_;
    this.imsi = imsi_;

    // Seconds since the epoch as text; for example getTime() 1234567890123 divided by 1000 gives
    // "1234567890".
    this.timestamp = String.valueOf(new Date().getTime() / 1000L);
  }

  public void addDataParam(String name, String value)
  {
    // Null names or values are dropped silently, and a repeated name replaces the earlier value.
    if ((name != null) && (value != null))
      this.dataParams.put(name, value);
  }

  public void addDataParam(Map m)
  {
    if (m != null) {
      Object[] entries = m.entrySet().toArray();
      for (int i = 0; i < entries.length; i++)
        addDataParam((String)((Map.Entry)entries[i]).getKey(), (String)((Map.Entry)entries[i]).getValue());
    }
  }

  public void addParams(String name, String value)
  {
    if ((name != null) && (value != null))
      this.params.put(name, value);
  }

  public void addParams(Map m)
  {
    if (m != null) {
      Object[] entries = m.entrySet().toArray();
      for (int i = 0; i < entries.length; i++)
        addParams((String)((Map.Entry)entries[i]).getKey(), (String)((Map.Entry)entries[i]).getValue());
    }
  }

  public String generalRequestUrl(String url)
  {
    // A null or empty URL yields an empty string rather than an error.
    if ((url == null) || (url.length() == 0)) {
      return "";
    }
    Uri uri = Uri.parse(url);

    Uri.Builder uriBuilder = uri.buildUpon();

    String uriPath = uri.getPath();
    // A URL without a path gets an empty path segment before the query is built.
    if ((uriPath == null) || (uriPath.length() == 0)) {
      uriBuilder.appendPath("");
    }

    String dataJsonStr = null;
    // With no data parameters dataJsonStr stays null, and that null is what the signature
    // receives.
    if (this.dataParams.size() > 0) {
      dataJsonStr = new JSONObject(this.dataParams).toString();
    }

    // The sign covers secret, key, api, version, imei, imsi, data JSON, timestamp and ecode; ttid,
    // sid and the plain params are not passed in, so they can change without changing the sign.
    String sign = SignUtil.generateSign(this.appSecret, this.appKey, this.api, this.version, this.imei, this.imsi, dataJsonStr, this.timestamp, this.ecode);

    if (this.api != null) {
      uriBuilder = uriBuilder.appendQueryParameter("api", UrlCodec.encode(this.api, this.charset));
    }
    uriBuilder = uriBuilder.appendQueryParameter("v", UrlCodec.encode(this.version, this.charset));

    if (this.timestamp != null) {
      uriBuilder = uriBuilder.appendQueryParameter("t", UrlCodec.encode(this.timestamp, this.charset));
    }

    uriBuilder = uriBuilder.appendQueryParameter("ttid", UrlCodec.encode(this.ttid, this.charset));

    uriBuilder = uriBuilder.appendQueryParameter("imei", UrlCodec.encode(this.imei, this.charset));

    uriBuilder = uriBuilder.appendQueryParameter("imsi", UrlCodec.encode(this.imsi, this.charset));

    // Plain parameters come after the fixed fields and before data, in HashMap iteration order,
    // which is not fixed.
    if (this.params.size() > 0) {
      Object[] entries = this.params.entrySet().toArray();
      for (int i = 0; i < entries.length; i++) {
        uriBuilder = uriBuilder.appendQueryParameter(UrlCodec.encode((String)((Map.Entry)entries[i]).getKey(), this.charset), UrlCodec.encode((String)((Map.Entry)entries[i]).getValue(), this.charset));
      }

    }

    if (this.dataParams.size() > 0) {
      uriBuilder = uriBuilder.appendQueryParameter("data", UrlCodec.encode(dataJsonStr, this.charset));
    }

    uriBuilder = uriBuilder.appendQueryParameter("appKey", UrlCodec.encode(this.appKey, this.charset));

    if (this.sid != null) {
      uriBuilder = uriBuilder.appendQueryParameter("sid", UrlCodec.encode(this.sid, this.charset));
    }
    uriBuilder = uriBuilder.appendQueryParameter("sign", UrlCodec.encode(sign, this.charset));

    // appendQueryParameter percent-encodes values that UrlCodec already encoded, and Uri.decode
    // undoes one layer across the whole string, so a %20 from UrlCodec becomes %2520 in the
    // builder and %20 again here.
    return Uri.decode(uriBuilder.toString());
  }

  public void setCharset(String charset)
  {
    this.charset = charset;
  }
}
