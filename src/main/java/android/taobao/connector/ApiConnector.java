package android.taobao.connector;

import android.content.Context;
import android.taobao.threadpool2.SingleTask;
import android.taobao.tutil.NetWork;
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
	private final int			maxContentLength		= 3 * 1024 * 1024;
	public static final String	REDIRECT_LOCATION		= "location";
	public static final String	RESPONSE_CODE			= "response-code";
	public final static int		TIMEOUT					= 5000;
	static HashMap				dnsCache				= new HashMap();
	static HashMap				dnsPending				= new HashMap();
	private static ConnectStatusListener statusListener = null;
	static final HostnameVerifier HOSTNAME_VERIFIER = new PlatformHostnameVerifier();

	ConnectorHelper				connectorHelper			= null;
	DataListener						dataListener			= null;
	private boolean				followRedirects			= true;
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
		if (userAgent == null || "".equals(userAgent)) {
			this.userAgent = "anclient";
		}
		System.setProperty("http.keepAlive", "false");
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(false);
	}

	boolean	cancelled			= false;

	@SuppressWarnings("unchecked")
	final Object request(String url, byte[] query, Map props) throws ConnectFailedException, ContentTooLargeException, TooManyRedirectsException {

		Object response = null;

		if (!NetWork.isNetworkAvailable(context)) {
			return connectorHelper.syncPaser(new byte[0]);
		}
		//记录请求的开始时间
		requestStartTime = System.currentTimeMillis();

		TaoLog.Logi("ApiConnector connect url:", new StringBuilder().append("ApiConnector:").append(url).toString());
		boolean useHttps = "https".compareToIgnoreCase(url.substring(0, 5)) == 0;
		HttpURLConnection connection = null;
		int code = -1;
		ByteArrayOutputStream baos = null;
		InputStream in = null;
		GZIPInputStream gzipin = null;
		DataInputStream stream = null;
		byte[] result = null;

		Object obj = null;
		try {

			baos = new ByteArrayOutputStream();
			URL url1 = new URL(url);
			String host = url1.getHost();
			obj = host;
			
			if (cancelled) {
				response = connectorHelper.syncPaser(new byte[0]);
				return response;
			}

			NetWork.enableProxy(context);

			boolean useProxy = false;
			if (!NetWork.isProxy && !useHttps) {
				TaoLog.Logi("ApiConnector Http proxy using:", new StringBuilder().append("ApiConnector:").append("noproxy").toString());
				int port = url1.getPort();
				if (port < 0) {
					port = url1.getDefaultPort();
				}
				
				synchronized (dnsCache) {
					if (dnsCache.containsKey(obj)) {
						TaoLog.Logi("ApiConnector", "ip is already existed:" + (String) dnsCache.get(obj));
						url1 = new URL(url1.getProtocol(), (String) dnsCache.get(obj), port, url1.getFile());
						useProxy = true;
					} else {
						if (!dnsPending.containsKey(obj)) {
							TaoLog.Logi("ApiConnector", "new thread to dns" + host);
							dnsPending.put(obj, obj);
							DnsResolveTask dnsResolveTask = new DnsResolveTask(host);
							new SingleTask(dnsResolveTask, 1).start();
						}
						useProxy = false;
					}
				}
				
				// 尚未解析出ip时，循环等待DNS结果
				if (!useProxy) {
					for (int i = 0; i < 100; i++) {
						Thread.sleep(100l);
						synchronized (dnsCache) {
							if (!dnsCache.containsKey(obj)) {
								continue;
							}
							TaoLog.Logi("ApiConnector", "dns succed:" + (String) dnsCache.get(obj));
							url1 = new URL(url1.getProtocol(), (String) dnsCache.get(obj), port, url1.getFile());
						}

						useProxy = true;
						break;
					}
				}

			} else {
				TaoLog.Logi("ApiConnector Http proxy using:", new StringBuilder().append("ApiConnector:").append("proxy or https").toString());
				useProxy = true;
			}

			if (!useProxy) {
				// 未解析出DNS时不发起请求
				throw new ConnectFailedException(this, "DNS is failed");
			}

			if (useHttps) {
				HttpsURLConnection https = (HttpsURLConnection) url1.openConnection();
				connection = (HttpURLConnection) https;
			} else {
				connection = (HttpURLConnection) url1.openConnection();
			}
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setInstanceFollowRedirects(false);
			// 补上Host
			connection.setRequestProperty("Host", host);
			connection.setRequestProperty("User-Agent", userAgent);
			connection.setRequestProperty("TB-UA", userAgent);
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("Accept-Encoding", "gzip");

			if (props != null) {
				Iterator it = props.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pair = (Map.Entry) it.next();
					String key;
					String value;
					key = (String) pair.getKey();
					value = (String) pair.getValue();
					connection.setRequestProperty(key, value);
				}
			}
			if (cancelled) {
				response = connectorHelper.syncPaser(new byte[0]);
				return response;
			}

			connection.setUseCaches(false);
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
			TaoLog.Logi(new StringBuilder().append("").append(code).toString(), url);
			if ((code >= 300) && (code < 400) && (code != 304) && (followRedirects)) {
				if (redirectCount > 5) {
					throw new TooManyRedirectsException(this, "too many redirect");
				}
				this.redirectCount += 1;
				String location = connection.getHeaderField("location");
				if (location != null) {
					if (!location.toLowerCase().startsWith("http")) {
						location = new URL(new URL(url), location).toString();
					}
					if (code == 305) {
						response = request(location, query, props);
						return response;
					}
					response = request(location, null, props);
					return response;
				}
			}
			if (props != null) {
				props.clear();
				props.put("response-code", Integer.toString(code));
				int i = 1;
				while (true) {
					String value;
					String key = connection.getHeaderFieldKey(i);
					if (key == null) {
						break;
					}
					value = connection.getHeaderField(key);
					if ("location".equalsIgnoreCase(key) && !value.toLowerCase().startsWith("http")) {
						value = new URL(new URL(url), value).toString();
					}
					props.put(key.toLowerCase(), value);

					i++;
				}
			}

			// 判断是否文件太大
			String contentLength = connection.getHeaderField("content-length");
			if (contentLength != null && Integer.parseInt(contentLength) > maxContentLength) {
				throw new ContentTooLargeException(this, "The Content-Length is to large:" + contentLength);
			}

			in = connection.getInputStream();
			if ((connection.getContentEncoding() != null) && ("gzip".compareTo(connection.getContentEncoding()) == 0)) {
				gzipin = new java.util.zip.GZIPInputStream(in);
				stream = new DataInputStream(gzipin);
			} else {
				stream = new DataInputStream(in);
			}

			int BUFF_SIZE = 2 * 1024;
			byte buffer[] = new byte[BUFF_SIZE];
			while (true) {
				int readBytes = -1;
				if ((readBytes = stream.read(buffer, 0, BUFF_SIZE)) != -1) {
					baos.write(buffer, 0, readBytes);
					if (cancelled) {
						response = connectorHelper.syncPaser(new byte[0]);
						return response;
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
				if (null != obj && e.getMessage() != null && e.getMessage().contains("Transport endpoint is not connected")) {
					dnsCache.remove(obj);
				}
			}
			e.printStackTrace();
			baos.reset();
			if (props != null) {
				props.clear();
			}
			throw new ConnectFailedException(this, e.getMessage());
		} finally {
			// 记录请求Status
			int statue = -1;
			if (connection != null) {
				try {
					statue = connection.getResponseCode();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (statusListener != null) {
				statusListener.onConnectStatus(statue, baos.size(), System.currentTimeMillis() - requestStartTime, url);
			}
			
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

		return connectorHelper == null ? null : (cancelled) ? connectorHelper.syncPaser(new byte[0]) : connectorHelper
				.syncPaser(result);
	}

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

	public static void translateHost2ip(String host) {
		synchronized (dnsCache) {
			if (!dnsCache.containsKey(host) && !dnsPending.containsKey(host)) {
				dnsPending.put(host, host);
				DnsResolveTask dnsResolveTask = new DnsResolveTask(host);
				new SingleTask(dnsResolveTask, 1).start();
			}
		}
	}

	public static void translateHost2ip(List hosts) {
		int i = 0;
		for (int j = hosts.size(); i < j; i++)
			translateHost2ip((String) hosts.get(i));
	}

	public void asyncConnect(byte[] query) {
		asyncConnect(query, null);
	}

	public void asyncConnect(byte[] query, Map props) {
		asyncConnect(query, props, 2);
	}

	public void asyncConnect(byte[] query, Map props, int retry) {
		cancelled = false;

		redirectCount = 0;
		AsyncConnectTask ACT = new AsyncConnectTask(this, query, props, retry);
		new SingleTask(ACT, 1).start();
	}

	/**
	 * if you want cancel request, call this method.
	 */
	public synchronized void cancel() {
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

	public Object syncConnect(byte[] query, Map props, int retry) {
		cancelled = false;
		String api_url = null;
		redirectCount = 0;
		for (int i = 0; i < retry; i++) {
			if (cancelled) {
				return connectorHelper.syncPaser(new byte[0]);
			}
			try {
				api_url = connectorHelper.getApiUrl();
			} catch (Exception e) {
				e.printStackTrace();
				api_url = null;
			}

			if (api_url == null || api_url.length() <= 5) {
				return connectorHelper.syncPaser(new byte[0]);
			}

			try {
				Object obj = (Object) request(api_url, query, props);
				return obj;
			} catch (ConnectFailedException cfe) {
				cfe.printStackTrace();
				TaoLog.Loge("ApiConnector retry", "url:" + connectorHelper.getApiUrl() + ";Time:" + i);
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
		return connectorHelper.syncPaser(new byte[0]);
	}

}
