/*
 * Runs on a background thread to remove local media left by shares that finished sending. It asks
 * the share DAO for every send-complete record, deletes the picture and audio files each record
 * points to, then deletes the record itself, so files go before their row.
 */
package com.taobao.baby.image;

import android.os.AsyncTask;

import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.StringUtil;

import java.io.File;
import java.util.List;

class CacheCleanTask extends AsyncTask<Void, Void, Void> {

    final CacheCleaner owner;

    CacheCleanTask(CacheCleaner owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<ShareInfo> infoList = ShareInfoDAO.getInstance()
                .querySendCompleteShareInfos();
        for (ShareInfo info : infoList) {
            // picUrl may hold several paths separated by commas, and each one is deleted on its
            // own.
            if (!StringUtil.isEmpty(info.picUrl)) {
                // 有分享信息，并且处于发送完成状态，需要删除
                String[] urls = info.picUrl.split(",");
                if (urls != null) {
                    for (String url : urls) {
                        if (url != null && url.trim() != "") {
                            // 编码过的路径数据，取出其中的文件路径
                            if (BitmapUtil.isHttpUrl(url)) {
                                // An http-style entry packs several fields joined by ';', and the
                                // fourth field (index 3) is taken as the local file path to
                                // delete.
                                String[] mArray = url.split(";");
                                url = mArray[3];
                            }
                            FileCacheUtil.deleteRecursively(new File(url));
                        }
                    }
                }
            }

            if (!StringUtil.isEmpty(info.audioUrl)) {
                if (info.audioUrl.trim() == "") {
                    continue;
                }
                FileCacheUtil.deleteRecursively(new File(info.audioUrl));
            }

            // 需要删除数据库中的保存记录
            ShareInfoDAO.getInstance().deleteSendCompleteShareInfo(info.id);
        }

        return null;

    }


}
