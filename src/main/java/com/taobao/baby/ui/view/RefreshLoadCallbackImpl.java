/*
 * Implements ListLoadCallback for the home list of a HomeHeaderController. loadNextPage and
 * reloadData fetch 30 shares for the baby at the owner's pageIndex. onNextPageLoaded and
 * onReloaded push the ShareResult into homeAdapter and toast any error message themselves, then
 * return null. showLoading and hideLoading switch babyCache's fling status, and hideLoading also
 * calls reloadBitmapOnFlingEnd.
 */
package com.taobao.baby.ui.view;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.image.CacheCleaner;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.util.List;

class RefreshLoadCallbackImpl implements ListLoadCallback {

    final HomeHeaderController owner;

    RefreshLoadCallbackImpl(HomeHeaderController controller) {
        owner = controller;
    }

    @Override
    public Object loadNextPage() {
        // Advances pageIndex before fetching. A failed load does not step it back, so the next
        // call asks for the following page.
        owner.pageIndex++;
        return ShareManager.getInstance().getShareInfoList(owner.babyInfo.babyId, 30, owner.pageIndex);
    }

    @Override
    public String onNextPageLoaded(Object data) {
        ShareResult sr = (ShareResult) data;
        // A code of 0 means success. Otherwise the result's message is toasted if it is not empty.
        if (sr.code == 0) {
            owner.homeAdapter.setItems((List) sr.data, false);
            owner.homeAdapter.notifyDataSetChanged();
            if (!sr.hasMore) {
                owner.pullListView.setFooterViewVisibility(View.INVISIBLE);
            }
        } else {
            String s = sr.message;
            if (!StringUtil.isEmpty(s)) {
                ViewUtil.showToast(owner.activity, s);
            }
        }

        return null;
    }

    @Override
    public Object reloadData() {
        // Restarting at page 1 makes later loadNextPage calls continue from page 2.
        owner.pageIndex = 1;
        return ShareManager.getInstance().getShareInfoList(owner.babyInfo.babyId, 30, owner.pageIndex);
    }

    @Override
    public String onReloaded(Object data) {
        ShareResult sr = (ShareResult) data;
        if (sr.code == 0) {
            owner.homeAdapter.setItems((List) sr.data, true);
            owner.homeAdapter.notifyDataSetChanged();
            owner.pullListView.setSelection(1);
            // After a successful reload, the header is refreshed too: the large head picture, the
            // age in days since birthday, and the total share count.
            owner.babyCache.downloadBabyPicBig(owner.babyInfo.babyHeadPic, owner.babyPicView);
            owner.ageView.setText(owner.activity.getString(R.string.home_howold, DateUtil.daysSince(owner.babyInfo.birthday)));
            owner.shareCountTextView.setText(owner.activity.getString(R.string.home_share_cnt, sr.totalCount));
            if (!sr.hasMore) {
                owner.pullListView.setFooterViewVisibility(View.INVISIBLE);
            }

            if (!owner.isBabyInfoStale()) {
                // 宝宝信息没有过期，则在刷新分享历史后重置缓存
                CacheCleaner.getInstance().clearCache();
            }
            // Runs whether or not the cache was cleared.
            owner.refreshBabyName();
        } else {
            String s = sr.message;
            if (!StringUtil.isEmpty(s)) {
                ViewUtil.showToast(owner.activity, s);
            }
        }
        return null;
    }

    @Override
    public void showLoading() {
        owner.babyCache.updateFlingStatus(true);
    }

    @Override
    public void hideLoading() {
        owner.babyCache.updateFlingStatus(false);
        owner.babyCache.reloadBitmapOnFlingEnd();
    }
}
