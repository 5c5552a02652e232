/*
 * Carries one image load job from ImageManager to a load task: the source, the view to update, and
 * options for caching, on-disk thumbnails and scaling.
 */
package com.taobao.baby.image;

import android.widget.ImageView;

/**
 * 加载时传递的元素
 *
 */
class ImageLoadRequest {

    public ImageLoadRequest(ImageManager owner) {
        this.owner = owner;
    }

    public ImageLoadRequest(ImageManager owner, String url, ImageView view, boolean useCache) {
        this.owner = owner;
        this.url = url;
        this.view = view;
        this.useCache = useCache;
    }

    final ImageManager owner;

    /**
     * 资源完整地址或文件路径
     */
    String url;

    // 回调更新的View
    ImageView view;

    /**
     * Target size used by ImageAutoSizeTask. The four-argument constructor leaves both at 0 and
     * saveToDisk false.
     */
    int height;
    int width;

    // 是否使用缓存
    boolean useCache;

    // 是否保存到硬盘
    boolean saveToDisk;
}
