/*
 * Sends one HTTP GET or POST to a URL obtained from a ConnectorHelper, reads the whole body
 * (gzip-decoded when marked so) into memory and passes the bytes to the helper's syncPaser. For
 * direct plain-HTTP requests, request swaps the host name for an IP taken from a static DNS cache
 * that all instances share; a DnsResolveTask started in the background fills that cache while
 * request polls it. syncConnect retries request after connection failures, and asyncConnect runs
 * the work as an AsyncConnectTask on a SingleTask. Setting cancelled makes request return the
 * helper's parse of an empty array at its next check. Redirects are followed by hand and counted
 * from the last syncConnect or asyncConnect call.
 */
package android.taobao.connector;

import android.content.Context;
import android.taobao.threadpool2.SingleTask;
import android.taobao.tutil.NetWork;
import android.taobao.util.TSdkConstants;
import android.taobao.util.TaoLog;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class ApiConnector {
	public static final String	ACCEPT					= "accept";
	public static final String	ACCEPT_ENCODING			= "accept-encoding";
	public static final String	CACHE_CONTROL			= "cache-control";
	public static final String	CONTENTTYPE				= "content-type";
	public static final String	CONTENT_LENGTH			= "content-length";

	public static final String	EXPIRES_TIME			= "expires";

	public static final String	IF_MODIFY_SINCE			= "if-modified-since";

	public static final String	LASTMODIFIED_TIME		= "last-modified";
	/**
	 * Limit of 3 * 1024 * 1024 = 3,145,728 bytes, checked against the Content-Length response
	 * header.
	 */
	private final int			maxContentLength		= 3 * 1024 * 1024;
	public static final String	REDIRECT_LOCATION		= "location";
	public static final String	RESPONSE_CODE			= "response-code";
	/**
	 * Milliseconds; the default for both the connect timeout and the read timeout.
	 */
	public final static int		TIMEOUT					= 5000;
	/**
	 * dnsCache maps host name to IP string, and dnsPending marks hosts whose lookup task has been
	 * started; this class touches both only while holding dnsCache's lock.
	 */
	static HashMap				dnsCache				= new HashMap();
	static HashMap				dnsPending				= new HashMap();
	/**
	 * Static, so one listener receives status, byte count, elapsed milliseconds and URL for the
	 * requests of every instance.
	 */
	private static ConnectStatusListener statusListener = null;
	static final HostnameVerifier HOSTNAME_VERIFIER = new PlatformHostnameVerifier();

	ConnectorHelper				connectorHelper			= null;
	DataListener						dataListener			= null;
	private boolean				followRedirects			= true;
	/**
	 * Reset to 0 by syncConnect and asyncConnect and raised by one for each redirect that request
	 * follows.
	 */
	private int					redirectCount			= 0;
	private Context				context;
	private String				userAgent;
	private long				requestStartTime        = 0l;
	private int                 connectTimeout          = TIMEOUT;
	private int                 readTimeout             = TIMEOUT;

	public ApiConnector(Context context, String userAgent, ConnectorHelper helper, DataListener dataListener) {
		this.context = context;
		this.userAgent = userAgent;
		this.connectorHelper = helper;
		this.dataListener = dataListener;
		// A null or empty user agent falls back to TSdkConstants.USERAGENT.
		if (userAgent == null || "".equals(userAgent)) {
			this.userAgent = TSdkConstants.USERAGENT;
		}
		// These are process-wide settings: keep-alive is switched off for HttpURLConnection and
		// the WebKit cookie manager stops accepting cookies.
		System.setProperty("http.keepAlive", "false");
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(false);
	}

	boolean	cancelled			= false;

	@SuppressWarnings("unchecked")
	final Object request(String url, byte[] query, Map props) throws ConnectFailedException, ContentTooLargeException, TooManyRedirectsException {

		// With no network, no request is made and the status listener is not called.
		if (!NetWork.isNetworkAvailable(context)) {
			return connectorHelper.syncPaser(new byte[0]);
		}
		//记录请求的开始时间
		requestStartTime = System.currentTimeMillis();

		TaoLog.Logi("ApiConnector connect url:", "ApiConnector:" + url);
		// syncConnect only passes URLs longer than five characters, so substring(0, 5) stays in
		// range there.
		boolean useHttps = "https".compareToIgnoreCase(url.substring(0, 5)) == 0;
		HttpURLConnection connection = null;
		int code = -1;
		ByteArrayOutputStream baos = null;
		InputStream in = null;
		GZIPInputStream gzipin = null;
		DataInputStream stream = null;
		byte[] result = null;

		String dnsHost = null;
		try {

			baos = new ByteArrayOutputStream();
			URL target = new URL(url);
			String host = target.getHost();
			dnsHost = host;
			
			if (cancelled) {
				return connectorHelper.syncPaser(new byte[0]);
			}

			NetWork.enableProxy(context);

			boolean resolved = false;
			// Only direct plain-HTTP requests get IP substitution; HTTPS and proxied requests keep
			// the host name.
			if (!NetWork.isProxy && !useHttps) {
				TaoLog.Logi("ApiConnector Http proxy using:", "ApiConnector:noproxy");
				int port = target.getPort();
				// getPort is -1 when the URL names no port, and the protocol default (80 for http)
				// is used then.
				if (port < 0) {
					port = target.getDefaultPort();
				}
				
				synchronized (dnsCache) {
					if (dnsCache.containsKey(dnsHost)) {
						TaoLog.Logi("ApiConnector", "ip is already existed:" + dnsCache.get(dnsHost));
						// Rebuilds the URL with the cached IP in place of the host, keeping the
						// protocol, port and path with query.
						target = new URL(target.getProtocol(), (String) dnsCache.get(dnsHost), port, target.getFile());
						resolved = true;
					} else {
						// At most one lookup task is started per host while it is pending.
						if (!dnsPending.containsKey(dnsHost)) {
							TaoLog.Logi("ApiConnector", "new thread to dns" + host);
							dnsPending.put(dnsHost, dnsHost);
							new SingleTask(new DnsResolveTask(host), 1).start();
						}
						resolved = false;
					}
				}
				
				// 尚未解析出ip时，循环等待DNS结果
				if (!resolved) {
					// Polls up to 100 times at 100 ms, about 10 seconds; continue skips the break
					// until the host appears in the cache.
					for (int i = 0; i < 100; i++) {
						Thread.sleep(100l);
						synchronized (dnsCache) {
							if (!dnsCache.containsKey(dnsHost)) {
								continue;
							}
							TaoLog.Logi("ApiConnector", "dns succed:" + dnsCache.get(dnsHost));
							target = new URL(target.getProtocol(), (String) dnsCache.get(dnsHost), port, target.getFile());
						}

						resolved = true;
						break;
					}
				}

			} else {
				TaoLog.Logi("ApiConnector Http proxy using:", "ApiConnector:proxy or https");
				resolved = true;
			}

			// Thrown inside the try, so the generic handler below rethrows it as a new
			// ConnectFailedException with the same message.
			if (!resolved) {
				// 未解析出DNS时不发起请求
				throw new ConnectFailedException(this, "DNS is failed");
			}

			if (useHttps) {
				connection = (HttpsURLConnection) target.openConnection();
			} else {
				connection = (HttpURLConnection) target.openConnection();
			}
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// Redirects are handled below so that they count against redirectCount and go through
			// the IP substitution again.
			connection.setInstanceFollowRedirects(false);
			// 补上Host
			connection.setRequestProperty("Host", host);
			connection.setRequestProperty("User-Agent", userAgent);
			connection.setRequestProperty("TB-UA", userAgent);
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("Accept-Encoding", "gzip");

			// Caller entries are set after the defaults and replace them on equal keys; keys and
			// values must be Strings.
			if (props != null) {
				Iterator it = props.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pair = (Map.Entry) it.next();
					connection.setRequestProperty((String) pair.getKey(), (String) pair.getValue());
				}
			}
			if (cancelled) {
				return connectorHelper.syncPaser(new byte[0]);
			}

			connection.setUseCaches(false);
			// A non-null query makes this a POST with that body; null leaves the default GET.
			if (query != null) {
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				connection.connect();
				OutputStream os = connection.getOutputStream();
				os.write(query);
				os.flush();
				os.close();
			} else {
				connection.connect();
			}
			code = connection.getResponseCode();
			TaoLog.Logi(String.valueOf(code), url);
			if ((code >= 300) && (code < 400) && (code != 304) && (followRedirects)) {
				// The check comes before the increment, so six redirects are followed and the
				// seventh throws.
				if (redirectCount > 5) {
					throw new TooManyRedirectsException(this, "too many redirect");
				}
				this.redirectCount += 1;
				String location = connection.getHeaderField(REDIRECT_LOCATION);
				if (location != null) {
					// A relative Location is resolved against the current URL.
					if (!location.toLowerCase().startsWith("http")) {
						location = new URL(new URL(url), location).toString();
					}
					// Only 305 resends the same body; other redirects are resent as GET with no
					// body. This call's connection is closed in finally after the nested call
					// returns, and the listener fires once per level.
					if (code == 305) {
						return request(location, query, props);
					}
					return request(location, null, props);
				}
			}
			// props is reused as output: its request headers are cleared and replaced by
			// response-code and every response header under a lower-cased key. Index 0 holds the
			// status line with a null key, so the loop starts at 1 and stops at the first null
			// key.
			if (props != null) {
				props.clear();
				props.put(RESPONSE_CODE, Integer.toString(code));
				int i = 1;
				while (true) {
					String value;
					String key = connection.getHeaderFieldKey(i);
					if (key == null) {
						break;
					}
					value = connection.getHeaderField(key);
					if (REDIRECT_LOCATION.equalsIgnoreCase(key) && !value.toLowerCase().startsWith("http")) {
						value = new URL(new URL(url), value).toString();
					}
					props.put(key.toLowerCase(), value);

					i++;
				}
			}

			// 判断是否文件太大
			String contentLength = connection.getHeaderField(CONTENT_LENGTH);
			// A non-numeric value makes parseInt throw, and that ends as a ConnectFailedException.
			if (contentLength != null && Integer.parseInt(contentLength) > maxContentLength) {
				throw new ContentTooLargeException(this, "The Content-Length is to large:" + contentLength);
			}

			in = connection.getInputStream();
			// Decoded only when Content-Encoding equals "gzip" exactly, case included.
			if ((connection.getContentEncoding() != null) && ("gzip".compareTo(connection.getContentEncoding()) == 0)) {
				gzipin = new GZIPInputStream(in);
				stream = new DataInputStream(gzipin);
			} else {
				stream = new DataInputStream(in);
			}

			int BUFF_SIZE = 2 * 1024;
			byte buffer[] = new byte[BUFF_SIZE];
			// Reads in 2 KB chunks and checks for cancellation after each one.
			while (true) {
				int readBytes = -1;
				if ((readBytes = stream.read(buffer, 0, BUFF_SIZE)) != -1) {
					baos.write(buffer, 0, readBytes);
					if (cancelled) {
						return connectorHelper.syncPaser(new byte[0]);
					}

				} else {
					break;
				}
			}

		} catch (TooManyRedirectsException tmre) {
			throw tmre;
		} catch (ContentTooLargeException ctle) {
			throw ctle;
		} catch (Exception e) {
			TaoLog.Loge("api Exception...", e.getMessage());
			synchronized (dnsCache) {
				// Drops the cached IP for this host when the message says the transport endpoint
				// is not connected.
				if (null != dnsHost && e.getMessage() != null && e.getMessage().contains("Transport endpoint is not connected")) {
					dnsCache.remove(dnsHost);
				}
			}
			e.printStackTrace();
			// Discards partial body bytes and headers so the caller sees neither after a failure.
			baos.reset();
			if (props != null) {
				props.clear();
			}
			throw new ConnectFailedException(this, e.getMessage());
		} finally {
			// 记录请求Status
			int status = -1;
			// Runs on success, failure and early return; if the connection never got a response,
			// getResponseCode throws and status stays -1.
			if (connection != null) {
				try {
					status = connection.getResponseCode();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (statusListener != null) {
				statusListener.onConnectStatus(status, baos.size(), System.currentTimeMillis() - requestStartTime, url);
			}
			
			// Copied before the streams are closed; on failure this is empty because baos was
			// reset.
			result = baos.toByteArray();
			// 加入finally块，保证一定能释放掉网络资源
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (gzipin != null) {
				try {
					gzipin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (connection != null) {
				connection.disconnect();
			}
		}

		// A null helper gives null; a cancel that arrived during the read still yields the parse
		// of an empty array.
		return connectorHelper == null ? null : (cancelled) ? connectorHelper.syncPaser(new byte[0]) : connectorHelper
				.syncPaser(result);
	}

	/**
	 * Clears both maps so that every host is looked up again on its next use.
	 */
	public static void cleanDNSCache() {
		synchronized (dnsCache) {
			dnsCache.clear();
			dnsPending.clear();
		}
	}
	/**
	 * 放入http连接相关的统计性数据监听Listener。
	 */
	public static void setStautsListener(ConnectStatusListener listener) {
		statusListener = listener;
	}

	/**
	 * Starts a background lookup to warm the cache unless the host is already cached or pending.
	 */
	public static void translateHost2ip(String host) {
		synchronized (dnsCache) {
			if (!dnsCache.containsKey(host) && !dnsPending.containsKey(host)) {
				dnsPending.put(host, host);
				new SingleTask(new DnsResolveTask(host), 1).start();
			}
		}
	}

	/**
	 * Each element must be a String host name.
	 */
	public static void translateHost2ip(List hosts) {
		for (int i = 0, j = hosts.size(); i < j; i++)
			translateHost2ip((String) hosts.get(i));
	}

	public void asyncConnect(byte[] query) {
		asyncConnect(query, null);
	}

	public void asyncConnect(byte[] query, Map props) {
		asyncConnect(query, props, 2);
	}

	/**
	 * Resets cancellation and the redirect count before starting the task, which is given the
	 * retry count.
	 */
	public void asyncConnect(byte[] query, Map props, int retry) {
		cancelled = false;

		redirectCount = 0;
		new SingleTask(new AsyncConnectTask(this, query, props, retry), 1).start();
	}

	/**
	 * if you want cancel request, call this method.
	 */
	public synchronized void cancel() {
		// request sees this at its next check of cancelled and returns the helper's parse of an
		// empty array.
		cancelled = true;
	}

	public ConnectorHelper getConnectorHelper() {
		return connectorHelper;
	}

	public void setConnectTimeOut(int timeout) {
		connectTimeout = timeout;
	}

	public void setDataListener(DataListener dListener) {
		this.dataListener = dListener;
	}

	public void setFollowRedirects(boolean enable) {
		followRedirects = enable;
	}

	public void setHelper(ConnectorHelper helper) {
		this.connectorHelper = helper;
	}

	public void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	public Object syncConnect(byte[] query) {
		return syncConnect(query, null);
	}

	public Object syncConnect(byte[] query, Map props) {
		return syncConnect(query, props, 2);
	}

	/**
	 * The API URL is fetched again on each attempt; a lookup error or a URL of five characters or
	 * fewer ends at once with an empty parse. With retry of zero or less, no request is made.
	 * redirectCount is reset only here, so redirects add up across attempts.
	 */
	public Object syncConnect(byte[] query, Map props, int retry) {
		cancelled = false;
		String apiUrl = null;
		redirectCount = 0;
		for (int i = 0; i < retry; i++) {
			if (cancelled) {
				return connectorHelper.syncPaser(new byte[0]);
			}
			try {
				apiUrl = connectorHelper.getApiUrl();
			} catch (Exception e) {
				e.printStackTrace();
				apiUrl = null;
			}

			if (apiUrl == null || apiUrl.length() <= 5) {
				return connectorHelper.syncPaser(new byte[0]);
			}

			try {
				return request(apiUrl, query, props);
			} catch (ConnectFailedException cfe) {
				cfe.printStackTrace();
				TaoLog.Loge("ApiConnector retry", "url:" + connectorHelper.getApiUrl() + ";Time:" + i);
				// Waits 100 ms before the next attempt.
				try {
					Thread.sleep(100l);
				} catch (InterruptedException e) {
					TaoLog.Loge("ApiConnector", "ApiConnector retry Sleep has been interrupted, go ahead");
				}

			} catch (TooManyRedirectsException tmre) {
				tmre.printStackTrace();
				break;
			} catch (ContentTooLargeException ctle) {
				ctle.printStackTrace();
				break;
			}
		}
		// Reached when every attempt failed or a non-retried error stopped the loop.
		return connectorHelper.syncPaser(new byte[0]);
	}

}
