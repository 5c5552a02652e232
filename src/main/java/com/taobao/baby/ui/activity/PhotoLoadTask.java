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
    
    private Map pathSizes = new HashMap();

    PhotoLoadTask(SinglePickPictureActivity paramSinglePickPictureActivity) {
        activity = paramSinglePickPictureActivity;
    }

    protected Void loadImageFiles(Void... paramVarArgs) {
        activity.selectedPaths = BitmapUtil.getLocalPhotoFiles();

        if (activity.selectedPaths != null) {
            for (File file : (List<File>) activity.selectedPaths) {
                String str = file.getAbsolutePath();
                pathSizes.put(str, FileCacheUtil.findCachedPath(str));
            }
        }
        return null;
    }

    protected void showPhotos(Void paramVoid) {
        activity.progressView.setVisibility(View.GONE);
        if (activity.selectedPaths.size() == 0) {
            activity.noDataView.setVisibility(View.VISIBLE);
            TextView localTextView = (TextView) activity
                    .findViewById(R.id.no_data_desc);
            localTextView.setText("亲，你的相册里面没有图片哦\n赶快用相机给宝宝拍照吧");
            activity.picGrid.setVisibility(View.GONE);
            activity.titleView.setText("没有可选的照片");
        } else {
            activity.picGrid.setVisibility(View.VISIBLE);
            activity.picAdapter = new SinglePickPictureAdapter(activity, 0,
                    activity.selectedPaths, pathSizes);
            activity.picGrid.setAdapter(activity.picAdapter);
        }
    }

    protected Object doInBackground(Void... paramArrayOfObject) {
        return loadImageFiles(paramArrayOfObject);
    }

    protected void onPostExecute(Object paramObject) {
        showPhotos((Void) paramObject);
    }

    protected void onPreExecute() {
        activity.noDataView.setVisibility(View.GONE);
        activity.progressView.setVisibility(View.VISIBLE);
    }
}
