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

    AuthorizeTask(WebviewShareActivity paramWebviewShareActivity) {
        activity = paramWebviewShareActivity;
    }

    protected Integer authorize(String... paramVarArgs) {
        LogUtil.info("CooperateAuthorize", paramVarArgs[0]);
        return ShareManager.getInstance().checkAccessToken(paramVarArgs[0]);
    }

    protected void onAuthorized(Integer paramInteger) {
        super.onPostExecute(paramInteger);
        if (0 == paramInteger) {
            ViewUtil.showToast(this.activity, "连接成功");
            Intent intent = new Intent();
            intent.putExtra(ShareSitesComponent.IS_BIND_KEY, true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ViewUtil.showToast(this.activity, "连接失败");
            activity.webView.loadUrl(this.activity.extras.getString("url"));
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }

    protected Object doInBackground(Object[] paramArrayOfObject) {
        return authorize((String[]) paramArrayOfObject);
    }

    protected void onPostExecute(Object paramObject) {
        onAuthorized((Integer) paramObject);
    }
}
