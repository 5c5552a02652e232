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

    ShareWebViewClient(WebviewShareActivity paramWebviewShareActivity) {
        activity = paramWebviewShareActivity;
    }

    public void onPageFinished(WebView paramWebView, String paramString) {
        activity.loadingView.setVisibility(View.GONE);
    }

    public void onPageStarted(WebView paramWebView, String paramString,
            Bitmap paramBitmap) {
        LogUtil.info("url_onPageStarted", paramString);
        if (paramString.contains("error")) {
            activity.firstPage = false;
        } else {
            activity.loadingView.setVisibility(View.VISIBLE);
            Uri localUri = Uri.parse(paramString);
            LogUtil.info("before_url", paramString);
            LogUtil.info("host", localUri.getHost());
            String str = localUri.getHost();
            if ((AppConfig.microblogHost.equals(str))
                    || (AppConfig.snsHost.equals(str))) {
                paramWebView.stopLoading();
                activity.firstPage = false;
                AuthorizeTask au = new AuthorizeTask(this.activity);

                try {
                    paramString = UrlGenerate.cooperateAuthorizeUrl(
                            URLEncoder.encode(localUri.toString(), "utf-8"),
                            activity.extras.getInt("partnerId"));
                    au.execute(new String[]{paramString});
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean shouldOverrideUrlLoading(WebView paramWebView,
            String paramString) {
        if (activity.firstPage) {
            LogUtil.info("url_client_tt", paramString);
            paramWebView.loadUrl(paramString);
        }
        activity.firstPage = true;
        return true;
    }
}
