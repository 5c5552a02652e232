/*
 * Resolves URL strings from Android string resources by resource ID and keeps them in a static
 * cache keyed by the ID's decimal text. When the LoadUrlFromTms flag is on, the first getUrl call
 * builds the single instance, whose constructor starts a daemon thread running the connector's
 * synchronous request, and cached entries, including those stored by addUrl, win over the resource
 * value. With the flag off, each lookup rereads the resource.
 */
package com.taobao.mtop.components.system.util;

import android.taobao.connector.ApiConnector;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.UrlConfigConnectorHelper;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.ResourceFlags;

import java.util.HashMap;

/**
 * 统一管理URL的配置类
 * 
 */
public final class TaoUrlConfig implements Runnable {

    private Thread            thread         = null;

    /**
     * Created lazily by the first getUrl; its session data is the one every later lookup uses.
     */
    private static TaoUrlConfig instance        = null;

    /**
     * Shared by all callers; keys are the resource ID as text, e.g. ID 2131034112 is stored under
     * "2131034112", so addUrl and getUrl meet only through the same ID.
     */
    private static HashMap    urlCache       = new HashMap();

    // =========统一管理URL所用到的服务器根URL的资源ID列表==============
    public static String[]    urlServerRId      = { "search_url", "search_shop_url", "shoprecommand_url", "msoft_url", "alipayback_order_url",
            "myHome_url", "search_logistic_info_url", "search_logistic_url", "api_base_url", "usedticker_url", "order_detail_url",
            "mytaobao_url", "favorite_url", "alipay_pay_url", "item_detail_url_favorite", "shop_detail_url_favorite", "soft_download_url",
            "server_url", "alipay_app", "picbase_url", "orderbaseurl", "addBrowseHistory_skudetail", "tuituiwap_url" };
    // =========统一管理URL所用到的标识ID列表==============
    public static String[]    urlMarkRId  = { "orderdetailurl", "listurl1", "listurl2", "listurl3", "detailurl1", "detailurl2", "detailurl3",
            "loginurl1", "loginurl2", "agbuyurl", "sharekey", "alipay_to_myhome_url", "chngpswd_url_keyword", "list_categroy_url",
            "taobao_portal_url", "key_search_url", "key_list_url", "item_detail_url", "alipay_to_rate", "alipay_to_taobao", "order_url_keyword",
            "ww_url_keyword", "toshop_url_keyword", "wwwap_url_keyword", "alipay_url", "trade_detail_keyword", "boughtlist_url_keyword",
            "ww_massage_url", "boughtlist_to_order_detail_keyword", "mytaobao_url_keyword", "cmbchina", "taobao", "tmall", "seller_detail_url",
            "add_favorite_url", "item_spu_detail_url", "topdetail_url", "topitem_url_keyword", "topshop_url_regularExpression", "alipay_home",
            "alipay_domain", "changepwd_url", "recommend_url", "redpacket_adr", "getSessionHelperUrl", "clearSessionHelperUrl",
            "setSessionContentHelperUrl", "removeSessionHelperUrl", "uploadUserTraceUrl" };

    private ApiConnector      connector;
    private TBSessionData     sessionData;

    /**
     * The thread is a daemon so it does not keep the process alive, and the constructor returns
     * without waiting for the request.
     */
    public TaoUrlConfig(TBSessionData mData) {
        sessionData = mData;
        if (isLoadUrlFromTms(sessionData)) {
            connector = new ApiConnector(sessionData.getApplicationContext(), "anclient", new UrlConfigConnectorHelper(mData), null);
            thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Overwrites the cache entry for this ID, so a value stored by addUrl is replaced whenever
     * this runs.
     */
    private static String loadResourceUrl(TBSessionData mData, int urlResId) {
        String url = mData.getApplicationContext().getResources().getString(urlResId);
        urlCache.put(urlResId + "", url);
        return url;
    }

    /**
     * The name is resolved through TBResUtils, which throws NotFoundException for an unknown name;
     * with the flag on, later getUrl calls for that ID return this URL instead of the resource.
     */
    public static void addUrl(TBSessionData mData, String url_res_id, String url) {
        int urlResId = TBResUtils.getStringResId(mData.getApplicationContext(), url_res_id);
        urlCache.put(urlResId + "", url);
    }

    /**
     * An empty cached string counts as a miss, so getUrl falls back to the resource value.
     */
    private static String getCachedUrl(TBSessionData mData, int urlResId) {
        String serverUrl = (String) urlCache.get(urlResId + "");
        if (serverUrl != null && serverUrl.length() > 0) {
            TaoLog.Logv("ServerUrl", serverUrl);
            return serverUrl;
        } else {
            return null;
        }
    }

    public static void clearMap() {
        urlCache.clear();
    }

    public static String getUrl(TBSessionData mData, int urlResId) {
        // Only the first call's session data is kept; mData from later calls is not consulted.
        if (instance == null) {
            instance = new TaoUrlConfig(mData);
        }
        // 如果需要从TMS下载URL
        if (isLoadUrlFromTms(instance.sessionData)) {
            // 从缓存中读取
            String url = getCachedUrl(instance.sessionData, urlResId);
            // 如果缓存里没有
            if (url == null) {
                // 先读取本地配置
                url = loadResourceUrl(instance.sessionData, urlResId);
            }
            return url;

        } else {// 如果不需要从TMS下载URL
            // The cache is written here but not read back while the flag is off.
            return loadResourceUrl(instance.sessionData, urlResId);
        }
    }

    /*
     * 根据"LoadUrlFromTms"配置项的值,判断是否需要从TMS加载URL @return true 需要从URL从TMS下载,false 不需要
     * 从TMS下载URL,直接访问本地配置的资源文件
     */
    public static boolean isLoadUrlFromTms(TBSessionData mData) {
        // True unless the flag's string resource is exactly "0"; a missing resource throws from
        // TBResUtils.
        return ResourceFlags.isEnabled(mData.getApplicationContext(), "LoadUrlFromTms");
    }

    /**
     * instance is not reset, so a later getUrl reuses it and starts no new thread; the two ID
     * arrays are null afterwards.
     */
    public static void onDestroy() {
        urlCache.clear();
        urlServerRId = null;
        urlMarkRId = null;
    }

    public void run() {
        connector.syncConnect(null);
    }
}
