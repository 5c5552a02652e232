/*
 * WebViewClient for the partner sign-in page in WebviewShareActivity. onPageStarted shows the
 * loading view. When the host is AppConfig.microblogHost or snsHost, it stops the load and starts
 * AuthorizeTask with a cooperate-authorize URL built from the encoded address and the "partnerId"
 * extra. URLs containing "error" skip this. shouldOverrideUrlLoading and onPageStarted share the
 * firstPage flag, which decides whether a navigation is loaded in the view.
 */
package com.taobao.baby.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.util.AppConfig;
import com.taobao.baby.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ShareWebViewClient extends WebViewClient {

    final WebviewShareActivity activity;

    ShareWebViewClient(WebviewShareActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        activity.loadingView.setVisibility(View.GONE);
    }

    public void onPageStarted(WebView view, String url,
            Bitmap favicon) {
        LogUtil.info("url_onPageStarted", url);
        // A URL with "error" anywhere in it, including the query, skips the host check and leaves
        // the loading view as it is.
        if (url.contains("error")) {
            activity.firstPage = false;
        } else {
            activity.loadingView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(url);
            LogUtil.info("before_url", url);
            LogUtil.info("host", uri.getHost());
            String host = uri.getHost();
            if ((AppConfig.microblogHost.equals(host))
                    || (AppConfig.snsHost.equals(host))) {
                // Loading stops so the page at that host is not shown; its full URL is UTF-8
                // encoded and passed on.
                view.stopLoading();
                activity.firstPage = false;
                AuthorizeTask authorizeTask = new AuthorizeTask(this.activity);

                try {
                    url = UrlGenerate.cooperateAuthorizeUrl(
                            URLEncoder.encode(uri.toString(), "utf-8"),
                            activity.extras.getInt("partnerId"));
                    authorizeTask.execute(new String[]{url});
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view,
            String url) {
        // The method returns true for every URL, so the WebView never loads on its own. A URL is
        // loaded here only while firstPage is true, and the flag is then set back to true.
        // onPageStarted clears it for matched and error pages, so the next navigation after one of
        // those is dropped.
        if (activity.firstPage) {
            LogUtil.info("url_client_tt", url);
            view.loadUrl(url);
        }
        activity.firstPage = true;
        return true;
    }
}
