/*
 * Performs HTTP GET and multipart POST calls through one shared pooled client and turns the
 * server's JSON replies into HttpResult codes. Public methods check connectivity, send the
 * request, read the body via readJsonObject and parseResponse, and map each exception kind to a
 * fixed negative code. The reporting methods first store the caller's context string in threadTag,
 * then post any code other than 0 or -1 to the application's Handler with that string attached.
 * requestJsonWithRetry sends a GET a second time after auto-login when the first reply's code is
 * -2.
 */
package com.taobao.baby.http;

import android.os.Handler;
import android.os.Message;
import android.taobao.tutil.NetWork;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.image.LoginManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownloader {
	private static final String TAG = "HttpDownloader";
	/**
	 * Shared by every caller; it is built once in the static block and never reassigned.
	 */
	private static HttpClient httpClient = null;
	
	static {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		// Pool caps: at most 100 open connections overall and 50 to any single host and port
		// route.
		ConnManagerParams.setMaxTotalConnections(params, 100);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(50));
		// Connecting must finish within 1000 ms; once connected, a read may wait up to 10000 ms
		// before failing with an IOException subclass, which callers report as -97.
		HttpConnectionParams.setConnectionTimeout(params, 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);

		SchemeRegistry  schemeRegistry = new SchemeRegistry();
		// Only plain http on port 80 is registered, so this client cannot execute https URLs.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		// The thread-safe pooled manager lets the single static client serve many threads at once.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		httpClient = new DefaultHttpClient(cm, params);
	}
	
	/**
	 * Holds the caller's context string per thread, so the value read when posting a failure
	 * message is the one set earlier on the same thread, even when several requests run
	 * concurrently.
	 */
	public static final ThreadLocal threadTag = new ThreadLocal();

	public static HttpResult postMultipartEntity(String url, MultipartEntity multipartEntity) {
		// Set before any path that posts to the handler, because the message carries this value.
		threadTag.set(BabyApplication.getContext().toString());
		
		long start = System.currentTimeMillis();
		LogUtil.debug(TAG, "postMultipartEntity start url = " + url);
		
		InputStream stream = null;
		HttpResult result = new HttpResult();
		
		HttpPost postBuilder = new HttpPost(url);
		try {
			if (!NetWork.isNetworkAvailable(BabyApplication.getContext())) {
				throw new NetworkUnavailableException("Network is unvalable !");
			}
			BabyInfo babyInfo= BabyApplication.getBabyInfo();
			if(babyInfo == null){
				// returned without notifying the handler
				result.code=-2;
				return result;
			}
			// The current session id is added as an extra "sid" form part, so the caller's entity
			// object is changed in place.
			multipartEntity.addPart("sid",new StringBody(babyInfo.sid));
			postBuilder.setEntity(multipartEntity);
			HttpResponse httpResponse = httpClient.execute(postBuilder);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			LogUtil.info(TAG, "postMultipartEntity status code = " + statusCode + " by url = " + url);
			// Only a 200 reply is parsed; parseResponse returns a new HttpResult whose code is the
			// server's own success value.
			if (statusCode == 200) {
				stream = httpResponse.getEntity().getContent();
				result = parseResponse(url, stream);
			}else{
				// Aborting frees the pooled connection, which the unread body would otherwise keep
				// leased.
				postBuilder.abort();
				result.code = -95;
			}
		} catch (NetworkUnavailableException e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -94;
		} catch (UnsupportedEncodingException e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -98;
		} catch (IOException e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -97;
		} catch (JSONException e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -96;
		} catch (Exception e) {
			// Anything else, including runtime exceptions such as a missing baby info field, maps
			// to -99.
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -99;
		} finally {
			// Closing the body stream of a 200 reply returns its connection to the pool.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			LogUtil.debug(TAG, "postMultipartEntity end time=" + (System.currentTimeMillis() - start) + " by url = " + url);
		}
		// report failures to the UI handler, tagged with the calling context
		if (result.code != 0 && result.code != -1) {
			// Codes 0 and -1 are left to the caller; every other code, for example -94 when
			// offline, is posted with the message's what set to that code.
			Handler handler = BabyApplication.getHandler();
			Message message = handler.obtainMessage(result.code);
			message.obj = threadTag.get();
			handler.sendMessage(message);
		}
		return result;
	}
	
	/**
	 * Expects a body shaped like {"result":{"success":n,"msg":"..."},"data":{...}}; a missing key
	 * or wrong type throws JSONException, which callers map to -96. A null stream yields -95
	 * without reading anything.
	 */
	private static HttpResult parseResponse(String url, InputStream stream) throws IOException,JSONException {
		HttpResult result = new HttpResult();
		
		if (stream == null) {
			result.code = -95;
		} else {
			long start = System.currentTimeMillis();
			JSONObject json = readJsonObject(url, stream);
			LogUtil.info("time_11", String.valueOf(System.currentTimeMillis() - start));
			
			JSONObject jsonResult = json.getJSONObject("result");
			result.code = jsonResult.getInt("success");
			result.message = jsonResult.getString("msg");
			result.json = json.getJSONObject("data");
		}
		
		return result;
	}
	
	/**
	 * Returns the raw body of a 200 GET reply, or null after logging on any failure or other
	 * status; the caller owns the stream and must close it to free the connection.
	 */
	public static InputStream requestStreamByUrl(String url) {
		InputStream stream = null;
		try {
			stream = requestStream(url);
		} catch (NetworkUnavailableException e) {
			LogUtil.errorWithThrowable(TAG, "requestStreamByUrl is fail by url = " + url, e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.errorWithThrowable(TAG, "requestStreamByUrl is fail by url = " + url, e);
		} catch (IOException e) {
			LogUtil.errorWithThrowable(TAG, "requestStreamByUrl is fail by url = " + url, e);
		} catch (Exception e) {
			LogUtil.errorWithThrowable(TAG, "requestStreamByUrl is fail by url = " + url, e);
		}
		return stream;
	}
	
	/**
	 * Throws before any request is sent when offline; on any status other than 200 the request is
	 * aborted and null is returned instead of a stream.
	 */
	private static InputStream requestStream(String url) throws NetworkUnavailableException,IOException {
		if (!NetWork.isNetworkAvailable(BabyApplication.getContext())) {
			throw new NetworkUnavailableException("Network is unvalable !");
		}
		
		long start = System.currentTimeMillis();
		
		HttpGet getMethod = new HttpGet(url);
		LogUtil.debug(TAG, "requestStreamByUrl is start by url = " + url);
		HttpResponse response = httpClient.execute(getMethod);
		int statusCode = response.getStatusLine().getStatusCode();
		LogUtil.info(TAG, "requestStreamByUrl is return status code = " + statusCode + " by url = " + url + ", exec time=" + (System.currentTimeMillis() - start));
		if (statusCode != 200) {
			getMethod.abort();
		}
		return statusCode == 200 ? response.getEntity().getContent() : null;
	}
	
	/**
	 * The first entry of the "ret" array decides success: text containing "SUCCESS" gives 0,
	 * anything else gives -1 with the whole array's JSON text as message. "data" is read in both
	 * cases, so a reply without it ends as -96. Nothing is posted to the handler here.
	 */
	public static HttpResult requestJsonForAutoLogin(String url) {
		InputStream stream = null;
		HttpResult result = new HttpResult();
		try {
			stream = requestStream(url);
			JSONObject json = readJsonObject(url, stream);
			
			JSONArray jsonResult = json.getJSONArray("ret");
			if (jsonResult.getString(0).contains("SUCCESS")) {
				result.code = 0;
			} else {
				result.code=-1;
				result.message=jsonResult.toString();	
			}
			result.json = json.getJSONObject("data");
		} catch (NetworkUnavailableException e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonForAutoLogin is fail by url = " + url, e);
			result.code = -94;
		} catch (UnsupportedEncodingException e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonForAutoLogin is fail by url = " + url, e);
			result.code = -98;
		} catch (IOException e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonForAutoLogin is fail by url = " + url, e);
			result.code = -97;
		} catch (JSONException e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonForAutoLogin is fail by url = " + url, e);
			result.code = -96;
		} catch (Exception e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonForAutoLogin is fail by url = " + url, e);
			result.code = -99;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Same flow as postMultipartEntity, but the entity is sent as given, with no sid part and no
	 * baby info check, and no start or end timing is logged.
	 */
	public static HttpResult postMultipartEntityNoLog(String url, MultipartEntity multipartEntity) {
		threadTag.set(BabyApplication.getContext().toString());
		InputStream stream = null;
		HttpResult result = new HttpResult();
		HttpPost postBuilder = new HttpPost(url);
		try {
			if (!NetWork.isNetworkAvailable(BabyApplication.getContext())) {
				throw new NetworkUnavailableException("Network is unvalable !");
			}
			postBuilder.setEntity(multipartEntity);
			HttpResponse httpResponse = httpClient.execute(postBuilder);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			LogUtil.info(TAG, "postMultipartEntity status code = " + statusCode + " by url = " + url);
			if (statusCode == 200) {
				stream = httpResponse.getEntity().getContent();
				result = parseResponse(url, stream);
			}else{
				postBuilder.abort();
				result.code = -95;
			}
		} catch (NetworkUnavailableException e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -94;
		} catch (UnsupportedEncodingException e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -98;
		} catch (IOException e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -97;
		} catch (JSONException e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -96;
		} catch (Exception e) {
			LogUtil.errorWithThrowable(TAG, "postMultipartEntity is fail by url = " + url, e);
			result.code = -99;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Same rule as postMultipartEntity: any code except 0 and -1 is posted with this thread's
		// context string.
		if (result.code != 0 && result.code != -1) {
			Handler handler=BabyApplication.getHandler();
			Message message=handler.obtainMessage(result.code);
			message.obj=threadTag.get();
			handler.sendMessage(message);
		}
		return result;
	}
	
	/**
	 * Decodes the body as UTF-8 and joins its lines; readLine drops line breaks, which JSON
	 * ignores between tokens, so a reply spread over several lines parses the same. The whole
	 * joined text is logged before parsing.
	 */
	private static JSONObject readJsonObject(String url, InputStream stream) throws IOException, JSONException {
		BufferedReader input = new BufferedReader(new InputStreamReader(stream, "utf-8"));
		StringBuilder sb = new StringBuilder();
		String s;
		while ((s = input.readLine()) != null) {
			sb.append(s);
		}
		LogUtil.info(TAG, "getJsonObjectByResponseInputStream url = " + url + ", originJsonString = " + sb);
		return new JSONObject(sb.toString());
	}
	
	/**
	 * Runs the GET with its possible retry, then posts any final code other than 0 and -1 to the
	 * handler, tagged with the caller's context string.
	 */
	public static HttpResult requestJsonAndNotify(String url) {
		threadTag.set(BabyApplication.getContext().toString());
		
		HttpResult result = requestJsonWithRetry(url);
		if (result.code != 0 && result.code != -1) {
			Handler handler = BabyApplication.getHandler();
			Message message = handler.obtainMessage(result.code);
			message.obj = threadTag.get();
			handler.sendMessage(message);
		}
		return result;
	}

	public static HttpResult requestJsonWithRetry(String url) {
		HttpResult result = requestJsonByUrl(url);
		// on code -2, retry once if the config manager allows it, with the new sid
		if (result.code == -2) {
			// The old sid is read before autoLogin because the retry swaps it for the sid held
			// after login. Example: old sid abc, new sid xyz turns "...&sid=abc" into
			// "...&sid=xyz"; a URL without "sid=abc" is resent unchanged.
			String oldSid = BabyApplication.getBabyInfo() == null ? null : BabyApplication.getBabyInfo().sid;
			if (LoginManager.getInstance().autoLogin()) {
				result = requestJsonByUrl(url.replace("sid=" + oldSid, "sid=" + BabyApplication.getBabyInfo().sid));
			}
		}
		return result;
	}
	
	/**
	 * Single GET with no retry and no handler message; a non-200 reply gives a null stream, which
	 * parseResponse turns into -95.
	 */
	private static HttpResult requestJsonByUrl(String url) {
		InputStream stream = null;
		HttpResult result = new HttpResult();
		try {
			stream = requestStream(url);
			result = parseResponse(url, stream);
		} catch (NetworkUnavailableException e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonByUrlNoMsg is fail by url = " + url, e);
			result.code = -94;
		} catch (UnsupportedEncodingException e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonByUrlNoMsg is fail by url = " + url, e);
			result.code = -98;
		} catch (IOException e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonByUrlNoMsg is fail by url = " + url, e);
			result.code = -97;
		} catch (JSONException e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonByUrlNoMsg is fail by url = " + url, e);
			result.code = -96;
		} catch (Exception e) {
			LogUtil.errorWithThrowable(TAG, "requestJsonByUrlNoMsg is fail by url = " + url, e);
			result.code = -99;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
