/*
 * Decodes a local image file scaled to a requested width and height on a background thread and
 * hands it back to the owning ImageManager. The result is keyed by a cache key built from path and
 * size, so one file can be loaded at several sizes. On request the scaled bitmap is also written
 * as a JPEG to the thumbnail directory. onPostExecute lets the manager check the target view, then
 * removes the task's entry from the in-flight task map.
 */
package com.taobao.baby.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.EncryptUtil;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageAutoSizeTask extends AsyncTask<ImageLoadRequest, Integer, ImageLoadResult> {

    /**
     * 按指定尺寸加载本地文件
     */
    @Override
    protected ImageLoadResult doInBackground(ImageLoadRequest... params) {
        ImageLoadResult result = new ImageLoadResult(owner);
        result.view = params[0].view;
        // The key includes width and height, so the same file at 100x100 and at 200x200 gets two
        // distinct keys.
        result.url = owner.buildCacheKey(params[0].url, params[0].width, params[0].height);

        Bitmap mBitmap = null;
        try {
            mBitmap = BitmapUtil.readBitmapAutoSize(new File(params[0].url), params[0].width,
                    params[0].height);
            if (mBitmap != null) {
                if (params[0].saveToDisk) {
                    // The thumbnail file name is the MD5 of the source path, not of the sized
                    // cache key, so saves at different sizes overwrite the same file.
                    String hashingKey = EncryptUtil.md5Hex(params[0].url);
                    File saveFile = new File(FileCacheUtil.getThumbnailDir(),
                            hashingKey);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(saveFile);
                        // Saved as a quality-90 JPEG. Write errors are ignored and do not affect
                        // the returned bitmap.
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            LogUtil.error(ImageManager.TAG, "PhotoUtil.readBitmapAutoSize " + e.getMessage() + " by url = " + result.url);

            // On out-of-memory the manager is asked to free unused bitmaps. Only if that succeeds
            // is the decode tried once more, outside the try, so a second failure is not caught
            // here.
            boolean isSuccess = owner.recycleNotUsedBitmaps("OOM-AsyncLoadFileForAutoSize");
            if (isSuccess) {
                //回收内存成功，继续重试
                mBitmap = BitmapUtil.readBitmapAutoSize(new File(params[0].url), params[0].width,
                        params[0].height);
            }
        }

        result.bitmap = mBitmap;
        return result;
    }

    @Override
    protected void onPostExecute(ImageLoadResult imageLoadResult) {
        owner.checkImageViewAlive("AsyncLoadFileForAutoSize", imageLoadResult);
        // Removes by the sized key that doInBackground placed in result.url.
        owner.urlAsyncTaskMap.remove(imageLoadResult.url);
    }

    final ImageManager owner;

    ImageAutoSizeTask(ImageManager owner) {
        this.owner = owner;
    }
}
