package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.webkit.WebSettings;

class WebLoadTask extends AsyncTask<String, Void, String[]> {
    
    final WebviewShareActivity activity;

    WebLoadTask(WebviewShareActivity paramWebviewShareActivity) {
        activity = paramWebviewShareActivity;
    }

    protected Void loadPage(String... paramVarArgs) {
        activity.webView.setWebViewClient(activity.webClient);

        WebSettings settings = activity.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadsImagesAutomatically(true);

        activity.webView.loadUrl(paramVarArgs[0]);
        return null;
    }

    protected String[] doInBackground(String... paramArrayOfObject) {
        return paramArrayOfObject;
    }

    protected void onPostExecute(String[] paramArrayOfObject) {
        loadPage(paramArrayOfObject);
    }
}
