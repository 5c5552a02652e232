/*
 * Loads the url extra into a WebView under a title chosen by the partnerId extra; WebLoadTask
 * performs the loading.
 */
package com.taobao.baby.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.ui.media.ClickBinder;

public class WebviewShareActivity extends BaseActivity {
    WebView webView;

    Bundle extras;

    boolean firstPage = true;

    View loadingView;
    
    WebViewClient webClient = new ShareWebViewClient(this);

    private int getTitleRes() {
    	// getInt returns 0 for a missing key, and 0, like any id other than 4, 6 or 7, falls to
    	// the default title.
    	int partnerId = this.extras.getInt("partnerId");

    	int resId;
    	switch(partnerId) {
    		case 4 :
    			resId = R.string.bound_sina;
        		break;
    		case 6 :
    			resId = R.string.bound_qweibo;
        		break;
    		case 7 :
    			resId = R.string.bound_qzone;
        		break;
    		default:
    			resId = R.string.bound_renren;
    	}
    	return resId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_share);

        extras = this.getIntent().getExtras();

        TextView titleView = (TextView) findViewById(R.id.tvTitle);

		titleView.setText(this.getTitleRes());

        webView = (WebView) findViewById(R.id.web_view);

        new WebLoadTask(this).execute(extras.getString("url"));

        // Assigned after the task starts: onPreExecute runs inside execute before this line, while
        // onPostExecute runs only after onCreate returns.
        loadingView = findViewById(R.id.page_loading);

        ClickBinder.bindClick(this, R.id.btnReturn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null only if onCreate did not reach the lookup; the view is then hidden, its
        // memory freed and the view destroyed, after which it must not be used.
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.freeMemory();
            webView.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            // A NullPointerException from the superclass is caught and ignored, so it never leaves
            // this method.
            super.onWindowFocusChanged(hasFocus);
        } catch (NullPointerException npe) {
        }
    }
}
