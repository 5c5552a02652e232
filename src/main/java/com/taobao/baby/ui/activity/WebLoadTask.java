/*
 * Sets up the WebView and loads the first URL. doInBackground passes the URLs through unchanged.
 * onPostExecute, on the UI thread, installs activity.webClient, enables JavaScript, zoom controls,
 * script-opened windows, multiple windows and automatic image loading, then loads urls[0].
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.webkit.WebSettings;

class WebLoadTask extends AsyncTask<String, Void, String[]> {
    
    final WebviewShareActivity activity;

    WebLoadTask(WebviewShareActivity activity) {
        this.activity = activity;
    }

    protected Void loadPage(String... urls) {
        // The client is set before loadUrl so events from the first page reach ShareWebViewClient.
        activity.webView.setWebViewClient(activity.webClient);

        WebSettings settings = activity.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadsImagesAutomatically(true);

        activity.webView.loadUrl(urls[0]);
        return null;
    }

    protected String[] doInBackground(String... urls) {
        return urls;
    }

    protected void onPostExecute(String[] urls) {
        loadPage(urls);
    }
}
