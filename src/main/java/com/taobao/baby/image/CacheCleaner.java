/*
 * Singleton entry point for cleanup. It cancels a pending notification by its fixed id, then
 * starts a CacheCleanTask to delete the files and rows of shares that finished sending.
 */
package com.taobao.baby.image;

import android.app.NotificationManager;
import android.content.Context;

import com.taobao.baby.BabyApplication;

/**
 * 清理已发送完成的分享缓存
 */
public class CacheCleaner {

    private static CacheCleaner instance;

    private CacheCleaner() {}

    public static CacheCleaner getInstance() {
        if (instance == null) {
            instance = new CacheCleaner();
        }
        return instance;
    }

    /**
     * Returns at once, because the deletion runs asynchronously in the task.
     */
    public void clearCache() {
        NotificationManager notificationManager = (NotificationManager) BabyApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(5898);

        // clear send
        new CacheCleanTask(this).execute(new Void[0]);

    }

}
