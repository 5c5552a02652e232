/*
 * Loads a remote image on a background thread for the owning ImageManager. It first tries the
 * manager's file cache, and only on a miss downloads the stream, saves it into the download cache
 * and decodes from there. onPostExecute passes the result back through checkImageViewAlive and
 * removes the url from the in-flight task map.
 */
package com.taobao.baby.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.LogUtil;

import java.io.InputStream;

class ImageDownloadTask extends AsyncTask<ImageLoadRequest, Integer, ImageLoadResult> {

    /**
     * 下载图片，保存到文件
     */
    @Override
    protected ImageLoadResult doInBackground(ImageLoadRequest... params) {
        LogUtil.debug(ImageManager.TAG, "ImageAsyncDownloader.doInBackground's threadId = " + Thread.currentThread().getId());
        final String url = params[0].url;

        ImageLoadResult result = new ImageLoadResult(owner);
        result.view = params[0].view;
        result.url = url;
        //先去本地文件系统读取
        Bitmap mBitmap = owner.getBitmapFromFileCache(url);
        if (mBitmap == null) {
            InputStream is = HttpDownloader.requestStreamByUrl(url);
            if (is != null) {
                FileCacheUtil.saveToDownload(url, is);
                // Decoding goes through the file cache again, so downloaded images use the same
                // decode path as cached ones. If the request returns no stream, the bitmap stays
                // null.
                mBitmap = owner.getBitmapFromFileCache(url);
            }
        }

        result.bitmap = mBitmap;
        return result;
    }

    @Override
    protected void onPostExecute(ImageLoadResult imageLoadResult) {
        LogUtil.debug(ImageManager.TAG, "ImageAsyncDownloader.onPostExecute's threadId = " + Thread.currentThread().getId() + ",mImageViewUrlMap.size=" + owner.imageViewUrlMap.size());
        super.onPostExecute(imageLoadResult);
        owner.checkImageViewAlive("ImageAsyncDownloader", imageLoadResult);
        // Removal happens after delivery whether or not a bitmap was obtained, so a later request
        // for the same url can start a new task.
        owner.urlAsyncTaskMap.remove(imageLoadResult.url);
    }

    final ImageManager owner;

    ImageDownloadTask(ImageManager owner) {
        this.owner = owner;
    }
}
