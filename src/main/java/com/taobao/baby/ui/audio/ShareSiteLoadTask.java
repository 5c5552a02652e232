/*
 * Loads share-site state for ShareSitesComponent off the UI thread, then sets up its four site
 * checkboxes. The background step fills selectedSites from site codes saved per user in
 * preferences. Online, savedSites comes from the server's cooperate-auth list; offline, it is the
 * local selection. onPostExecute then calls setupSiteBox with each box's numeric site code.
 */
package com.taobao.baby.ui.audio;

import android.content.Context;
import android.os.AsyncTask;
import android.taobao.tutil.NetWork;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

// 由于这个数据访问要包括network access，所以放到异步线程里
class ShareSiteLoadTask extends AsyncTask<Void, Integer, Set<Integer>> {

    final ShareSitesComponent owner;

    ShareSiteLoadTask(ShareSitesComponent owner) {
        super();
        this.owner = owner;

    }

    @Override
    protected Set<Integer> doInBackground(Void... params) {
        // Preferences keep a comma-separated code list under the user's id; for example, "4,7,x"
        // gives {4, 7}, because non-digit entries are dropped.
        String siteCodeStr = BabyApplication.getContext().getSharedPreferences("share_out_site_memory", Context.MODE_PRIVATE)
                .getString(BabyApplication.getBabyInfo().userId, null);
        owner.selectedSites = new HashSet<Integer>();
        if (!StringUtil.isEmpty(siteCodeStr)) {
            String[] siteCodeArray = siteCodeStr.split(",");
            for (String siteCode : siteCodeArray) {
                if (StringUtil.isDigits(siteCode)) {
                    owner.selectedSites.add(Integer.parseInt(siteCode));
                }
            }
        }
        if (NetWork.isNetworkAvailable(BabyApplication.getContext())) {
            ShareResult resp = ShareManager.getInstance().getCooperateAuthList();
            if (resp.code == 0) {
                owner.savedSites = (Set<Integer>) resp.data;
            }
            else {
                owner.savedSites = (Set<Integer>) resp.data;
            }
        }
        else {
            // Offline, the saved and selected sets become the same object.
            owner.savedSites = owner.selectedSites;
        }
        return owner.savedSites;
    }

    @Override
    protected void onPostExecute(Set<Integer> result) {
        super.onPostExecute(result);
        // The boxes are set up only when the component's context is the application context
        // itself.
        if (BabyApplication.getContext() == owner.context) {
            owner.setupSiteBox(owner.sinaBox, 4);
            owner.setupSiteBox(owner.qweiboBox, 6);
            owner.setupSiteBox(owner.qzoneBox, 7);
            owner.setupSiteBox(owner.renrenBox, 3);
        }
    }
}
