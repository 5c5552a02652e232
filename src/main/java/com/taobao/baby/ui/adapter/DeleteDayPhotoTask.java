/*
 * Deletes one day photo off the UI thread. onPreExecute shows a loading dialog. doInBackground
 * asks ShareManager to delete the photo's share by its id and wraps the outcome in a ShareResult.
 * onPostExecute closes the dialog and, on success, removes the photo from both the big and
 * thumbnail adapters and refreshes them.
 */
package com.taobao.baby.ui.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.taobao.baby.R;
import com.taobao.baby.image.EverydayManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.DayPhoto;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class DeleteDayPhotoTask extends AsyncTask<DayPhoto, Integer, ShareResult> {

    final EverydayBigArrayAdapter adapter;
    ProgressDialog progressDialog;

    DeleteDayPhotoTask(EverydayBigArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected ShareResult doInBackground(DayPhoto... params) {
        boolean result = false;
        ShareResult shareResult = new ShareResult();
        result = ShareManager.getInstance().deleteShareInfo(params[0].id);
        if (result) {
            // 重置一拍更新时间
            EverydayManager.getInstance().resetUpdateTime();
        }

        // Code 0 means success and -1 means failure. The message is set in both cases, but
        // showDeleteResult only shows it when the code is non-zero.
        shareResult.code = result ? 0 : -1;
        shareResult.message = "删除失败";
        // The photo travels in data so the UI-thread step knows which entry to remove from both
        // lists.
        shareResult.data = params[0];
        return shareResult;
    }

    @Override
    protected void onPostExecute(ShareResult result) {
        showDeleteResult(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ViewUtil.createLoadingDialog(adapter.activity, R.string.day_photo_deleting);
        progressDialog.show();
    }

    protected void showDeleteResult(ShareResult result) {
        // onPreExecute runs before doInBackground, so the dialog it created is present here.
        progressDialog.dismiss();
        if (result.code == 0) {
            // 相应的照片删除
            adapter.removePhoto((DayPhoto) result.data);
            // 大图删除后也要在缩略图内删除
            adapter.smallAdapter.removePhoto((DayPhoto) result.data);
            adapter.notifyDataSetChanged();
            // 大图删除后也要在缩略图内删除
            adapter.smallAdapter.notifyDataSetChanged();

            ViewUtil.showToastRes(adapter.activity, R.string.day_photo_delete_success);
        } else {
            String desc = result.message;
            // An empty message produces no toast at all.
            if (!StringUtil.isEmpty(desc)) {
                ViewUtil.showToast(adapter.activity, desc);
            }

        }
    }
}
