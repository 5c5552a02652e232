/*
 * Decodes an image from a local path on a background thread. It opens the file through
 * FileCacheUtil and decodes it with the manager's decodeBitmapFromStream. onPostExecute hands the
 * result to checkImageViewAlive and drops the url from the in-flight task map.
 */
package com.taobao.baby.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.LogUtil;

import java.io.InputStream;

class LocalFileLoadTask extends AsyncTask<ImageLoadRequest, Integer, ImageLoadResult> {

    /**
     * 加载本地文件
     */
    @Override
    protected ImageLoadResult doInBackground(ImageLoadRequest... params) {
        LogUtil.debug(ImageManager.TAG, "AsyncLoadLocalFile.doInBackground's threadId = " + Thread.currentThread().getId());
        final String url = params[0].url;

        ImageLoadResult result = new ImageLoadResult(owner);
        result.view = params[0].view;
        result.url = url;

        InputStream input = FileCacheUtil.openLocalStream(url);
        // Unlike ImageAutoSizeTask, the request's width and height are not passed on, and no retry
        // is made when decoding fails.
        Bitmap bitmap = owner.decodeBitmapFromStream(url, input);

        result.bitmap = bitmap;
        return result;
    }

    @Override
    protected void onPostExecute(ImageLoadResult imageLoadResult) {
        LogUtil.debug(ImageManager.TAG, "AsyncLoadLocalFile.onPostExecute's threadId = " + Thread.currentThread().getId() + ",mImageViewUrlMap.size=" + owner.imageViewUrlMap.size());
        super.onPostExecute(imageLoadResult);
        owner.checkImageViewAlive("ImageAsyncDownloader", imageLoadResult);
        owner.urlAsyncTaskMap.remove(imageLoadResult.url);
    }

    final ImageManager owner;

    LocalFileLoadTask(ImageManager owner) {
        this.owner = owner;
    }
}
