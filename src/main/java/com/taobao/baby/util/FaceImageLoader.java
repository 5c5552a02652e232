/*
 * Loads face bitmaps from the app's assets once per file name and caches them for the life of the
 * process. The method is synchronized, so concurrent callers share the cache and each name is
 * decoded once. Cache entries are never evicted.
 */
package com.taobao.baby.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.baby.BabyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FaceImageLoader {

    private static final Map<String, Bitmap> faces = new HashMap<String, Bitmap>();

    // the face image of ChatFaceImage's file name, from the assets; a blank one where the art is missing
    public static synchronized Bitmap loadFaceBitmap(String fileName) {
        Bitmap bitmap = faces.get(fileName);
        if (bitmap == null) {
            InputStream in = null;
            try {
                in = BabyApplication.getInstance().getAssets().open(fileName);
                // decodeStream returns null for data that is not an image, a case the placeholder
                // step below also covers.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                LogUtil.warn("FaceImageLoader", "no face image " + fileName);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (bitmap == null) {
                // The blank 24x24 bitmap is cached too, so a missing asset is not looked up again.
                bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            }
            faces.put(fileName, bitmap);
        }
        return bitmap;
    }
}
