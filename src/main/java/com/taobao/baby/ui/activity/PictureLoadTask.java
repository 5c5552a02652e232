/*
 * Lists local photos and their cached thumbnail paths in the background, then fills the picker
 * grid or shows an empty-album state. onPreExecute shows the progress view, doInBackground sets
 * activity.photoFiles and fills thumbMap, and onPostExecute builds the adapter from both. thumbMap
 * belongs to this task and reaches the adapter only after the background pass ends.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.ui.adapter.MultiPickPictureAdapter;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.FileCacheUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PictureLoadTask extends AsyncTask<Void, Void, Void> {
  /**
   * Raw HashMap keyed by absolute photo path, holding whatever FileCacheUtil.findCachedPath
   * returned for that path.
   */
  private Map thumbMap = new HashMap();
  final MultiPickPictureActivity activity;

  PictureLoadTask(MultiPickPictureActivity aMultiPicActivity) {
      activity = aMultiPicActivity;
  }

  protected Void loadImages(Void... params) {
      activity.photoFiles = BitmapUtil.getLocalPhotoFiles();
      // With no file list, the map stays empty and the background pass ends at once.
      if (activity.photoFiles == null) {
          return null;
      }
      for (File file : (List<File>) activity.photoFiles) {
          String path = file.getAbsolutePath();
          Object data = FileCacheUtil.findCachedPath(path);
          thumbMap.put(path, data);
      }
      return null;
  }


  protected void showImages(Void params) {
      activity.progressView.setVisibility(View.GONE);
      // An empty list swaps the grid for the no-data view and hides OK. The refresh button is made
      // INVISIBLE, not GONE, so it still takes up its space in the layout.
      if (activity.photoFiles.size() == 0) {
          activity.noDataView.setVisibility(View.VISIBLE);
          ((TextView) activity.findViewById(R.id.no_data_desc))
                  .setText("亲，你的相册里面没有图片哦\n赶快用相机给宝宝拍照吧");
          activity.findViewById(R.id.btnRefresh).setVisibility(View.INVISIBLE);
          activity.picGrid.setVisibility(View.GONE);
          activity.titleText.setText("没有可选的照片");
          activity.findViewById(R.id.btnOk).setVisibility(View.GONE);
      } else {
          activity.picGrid.setVisibility(View.VISIBLE);
          activity.picAdapter = new MultiPickPictureAdapter(activity, 0, activity.photoFiles,
                  thumbMap);
          activity.picGrid.setAdapter(activity.picAdapter);
      }
  }

  @Override
  protected Void doInBackground(Void... params) {
      return loadImages(params);

  }

  @Override
  protected void onPostExecute(Void result) {
      showImages(result);
  }

  @Override
  protected void onPreExecute() {
      activity.noDataView.setVisibility(View.GONE);
      activity.progressView.setVisibility(View.VISIBLE);
  }

}
