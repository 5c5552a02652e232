/*
 * Checks a partner-site access token off the main thread for WebviewShareActivity and acts on the
 * answer on the UI thread. doInBackground hands the first URL to ShareManager.checkAccessToken,
 * and onPostExecute passes the Integer it gets back to onAuthorized. On success the activity
 * returns RESULT_OK with the bind flag and finishes. On failure it reloads the starting page and
 * stays open.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.baby.image.ShareManager;
import com.taobao.baby.ui.audio.ShareSitesComponent;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

class AuthorizeTask extends AsyncTask {
    
    final WebviewShareActivity activity;

    AuthorizeTask(WebviewShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Only urls[0] is read, so the task must be executed with at least one URL or the index
     * throws.
     */
    protected Integer authorize(String... urls) {
        LogUtil.info("CooperateAuthorize", urls[0]);
        return ShareManager.getInstance().checkAccessToken(urls[0]);
    }

    protected void onAuthorized(Integer result) {
        super.onPostExecute(result);
        // A code of 0 counts as success; any other value takes the failure branch.
        if (0 == result) {
            ViewUtil.showToast(this.activity, "连接成功");
            Intent intent = new Intent();
            intent.putExtra(ShareSitesComponent.IS_BIND_KEY, true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ViewUtil.showToast(this.activity, "连接失败");
            // The page is reloaded from the "url" extra so the user can try again, and
            // RESULT_CANCELED is set without finishing the activity.
            activity.webView.loadUrl(this.activity.extras.getString("url"));
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }

    protected Object doInBackground(Object[] params) {
        // The raw Object[] is cast to String[]; ShareWebViewClient executes this task with a
        // String array.
        return authorize((String[]) params);
    }

    protected void onPostExecute(Object result) {
        onAuthorized((Integer) result);
    }
}
