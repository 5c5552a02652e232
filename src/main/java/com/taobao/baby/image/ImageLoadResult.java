/*
 * Carries a finished load back to ImageManager: the view to update, its url or sized cache key,
 * and the decoded bitmap, which may be null.
 */
package com.taobao.baby.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 加载之后回调
 *
 */
class ImageLoadResult {

    ImageLoadResult(ImageManager owner) {
        this.owner = owner;
    }

    final ImageManager owner;

    // 要求更新的view
    ImageView view;

    String url;

    /**
     * 读取后的bitmap
     */
    Bitmap bitmap;
}
