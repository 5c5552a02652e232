/*
 * Scans local photos off the main thread for SinglePickPictureActivity and builds its picture
 * grid. doInBackground stores the list in activity.photoFiles and maps each file's absolute path
 * to the cached path FileCacheUtil finds for it. onPostExecute then either shows the empty-album
 * message and title, or attaches a SinglePickPictureAdapter built from the list and that map.
 * onPreExecute swaps the no-data view for the progress view.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.ui.adapter.SinglePickPictureAdapter;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.FileCacheUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PhotoLoadTask extends AsyncTask<Void, Void, Object> {
    
    final SinglePickPictureActivity activity;
    
    /**
     * Keyed by absolute photo path, with values whatever findCachedPath returns. It is filled on
     * the background thread and handed to the adapter only in onPostExecute.
     */
    private Map thumbMap = new HashMap();

    PhotoLoadTask(SinglePickPictureActivity activity) {
        this.activity = activity;
    }

    protected Void loadImageFiles(Void... params) {
        activity.photoFiles = BitmapUtil.getLocalPhotoFiles();

        if (activity.photoFiles != null) {
            for (File file : (List<File>) activity.photoFiles) {
                String path = file.getAbsolutePath();
                thumbMap.put(path, FileCacheUtil.findCachedPath(path));
            }
        }
        return null;
    }

    protected void showPhotos(Void result) {
        activity.progressView.setVisibility(View.GONE);
        // An empty list switches to the empty state: the grid is hidden and the message and title
        // are set.
        if (activity.photoFiles.size() == 0) {
            activity.noDataView.setVisibility(View.VISIBLE);
            TextView noDataDesc = (TextView) activity
                    .findViewById(R.id.no_data_desc);
            noDataDesc.setText("亲，你的相册里面没有图片哦\n赶快用相机给宝宝拍照吧");
            activity.picGrid.setVisibility(View.GONE);
            activity.titleView.setText("没有可选的照片");
        } else {
            activity.picGrid.setVisibility(View.VISIBLE);
            activity.picAdapter = new SinglePickPictureAdapter(activity, 0,
                    activity.photoFiles, thumbMap);
            activity.picGrid.setAdapter(activity.picAdapter);
        }
    }

    protected Object doInBackground(Void... params) {
        return loadImageFiles(params);
    }

    protected void onPostExecute(Object result) {
        showPhotos((Void) result);
    }

    protected void onPreExecute() {
        activity.noDataView.setVisibility(View.GONE);
        activity.progressView.setVisibility(View.VISIBLE);
    }
}
