/*
 * Decodes one image file on a background thread into a thumbnail bounded by the picker's
 * thumbSize, then shows it in the target view.
 */
package com.taobao.baby.ui.audio;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.taobao.baby.util.BitmapUtil;

import java.io.File;

class ThumbnailLoadTask extends AsyncTask<Void, Integer, Bitmap> {
    private ImageView imageView;
    private String path;
    final ImagePicker owner;

    public ThumbnailLoadTask(ImagePicker owner, ImageView imageView, String path) {
        super();
        this.owner = owner;
        this.imageView = imageView;
        this.path = path;
        // The constructor resets the view's matrix and registers the path-to-view pair in
        // imageViews, so getImageMatrices sees the view before decoding finishes.
        this.imageView.setImageMatrix(new Matrix());
        owner.imageViews.put(this.path, this.imageView);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return BitmapUtil.readBitmapAutoSize(new File(path), owner.thumbSize, owner.thumbSize);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // A null decode result leaves the view's current image in place.
        if (result != null) {
            imageView.setImageBitmap(result);
        }
    }

}
