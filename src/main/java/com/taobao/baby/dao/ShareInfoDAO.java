/*
 * Keeps share drafts in the SQLite table t_baby_share_info, scoped to the user and baby from
 * BabyApplication.getBabyInfo(). A draft is added with insertShareInfo and listed by the draft
 * queries, which skip rows whose send_complete is 1. A failed send bumps send_count through
 * markingSendCount, and a successful one sets send_complete through markingSendComplete; those
 * rows can then be listed and deleted. Each public method takes the static lock, opens a fresh
 * ShareInfoDbHelper, runs one statement, then closes everything in closeResources and unlocks in
 * finally. Failures are logged and reported as -1, false, null or an empty list instead of being
 * thrown.
 */
package com.taobao.baby.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.db.ShareInfoDbHelper;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 共享信息
 */
public class ShareInfoDAO {

    /**
     * 锁
     */
    public static final ReentrantLock lock = new ReentrantLock();
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ShareInfoDAO instance;

    /**
     * 单例模式
     * 
     * @return ShareInfoDAO
     */
    public static ShareInfoDAO getInstance() {
        if (instance == null) {
            instance = new ShareInfoDAO();
        }
        return instance;
    }

    /**
     * 插入草稿数据
     * 
     * @param shareInfo 发布草稿信息
     * @return long
     */
    public long insertShareInfo(final ShareInfo shareInfo) {
        // -1 is also what SQLiteDatabase.insert returns on failure, so callers see one failure
        // value for null input, no current baby, or a failed insert.
        long insertLineNum = -1;

        if (shareInfo == null) {
            return insertLineNum;
        }

        // The user_id column is taken from the current baby info, not from shareInfo, while
        // baby_id comes from shareInfo; with no current baby nothing is written.
        BabyInfo curBabyInfo = BabyApplication.getBabyInfo();

        if (curBabyInfo == null) {
            return insertLineNum;
        }

        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;

        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getWritableDatabase();
            // Only this method opens a transaction; it commits only if the
            // setTransactionSuccessful line below is reached, because closeResources ends it
            // either way.
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("user_id", curBabyInfo.userId);
            values.put("baby_id", shareInfo.babyId);
            values.put("content", shareInfo.content);
            values.put("pic_url", shareInfo.picUrl);
            values.put("audio_url", shareInfo.audioUrl);
            values.put("audio_length", shareInfo.audioLength);
            values.put("private_set", shareInfo.privateSet);
            values.put("share_out_site", shareInfo.shareOutSite);
            values.put("category", shareInfo.category);
            values.put("gmt_create", shareInfo.gmtCreate);
            values.put("gmt_modified", shareInfo.gmtModified);

            // Returns the new row id, or -1 if SQLite rejects the row; that value is what the
            // method returns.
            insertLineNum = database.insert("t_baby_share_info", null, values);
            database.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call insertShareInfo(List<ShareInfo> shareInfos) failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, null);
            lock.unlock();
        }

        return insertLineNum;
    }
    /**
     * 查询草稿数据,不限制发送次数
     * @param pageNo 页码
     * @param pageSize 每页大小
     * @return list
     */
    public List queryDraftShareInfos(final int pageNo, final int pageSize) {
        // -1 turns off the send-count filter, because the three-argument version adds that clause
        // only when sendCount is greater than 0.
        return queryDraftShareInfos(pageNo, pageSize, -1);
    }
    
    /**
     * 查询草稿数据
     * 
     * @param pageNo 页码
     * @param pageSize 每页大小
     * @param sendCount 只查询发送次数小于sendCount的草稿,小于等于0时不限制
     * @return List<ShareInfo>
     */
    public List queryDraftShareInfos(final int pageNo, final int pageSize, final int sendCount) {
        List shareInfoList = new ArrayList();
        Cursor cursor = null;
        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;

        BabyInfo curBabyInfo = BabyApplication.getBabyInfo();
        if (curBabyInfo == null) {
            return shareInfoList;
        }

        String extra = "";
        // For sendCount 3 the clause is " and  send_count < 3 ", so drafts that have already
        // failed three or more times are left out until clearSendCount resets them.
        if (sendCount > 0) {
            extra = " and  send_count < " + sendCount + " ";
        }

        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getReadableDatabase();
            // SQLite reads "limit a,b" as offset a and count b, so pageNo is the number of rows
            // skipped; pageNo 20 with pageSize 10 returns the 21st to 30th newest drafts by
            // gmt_create.
            String sql = "select * from t_baby_share_info where send_complete !=1" + extra + " and user_id = '"
                + curBabyInfo.userId
                + "'  order by gmt_create desc " + " limit " + pageNo + "," + pageSize + " ";
            LogUtil.info("ShareInfoDAO", "queryDraftShareInfos(int pageNo, int pageSize,int sendCount)" + sql);
            cursor = database.rawQuery(sql, null);

            ShareInfo shareInfo = null;
            // Each row becomes a new ShareInfo with every stored column copied; if an error stops
            // the loop, the rows read so far are still returned.
            while (cursor.moveToNext()) {
                shareInfo = new ShareInfo();
                shareInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
                shareInfo.babyId = cursor.getLong(cursor.getColumnIndex("baby_id"));
                shareInfo.content = cursor.getString(cursor.getColumnIndex("content"));
                shareInfo.picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));

                shareInfo.audioUrl = cursor.getString(cursor.getColumnIndex("audio_url"));
                shareInfo.audioLength = cursor.getInt(cursor.getColumnIndex("audio_length"));
                shareInfo.privateSet = cursor.getInt(cursor.getColumnIndex("private_set"));
                shareInfo.shareOutSite = cursor.getString(cursor.getColumnIndex("share_out_site"));
                shareInfo.category = cursor.getInt(cursor.getColumnIndex("category"));
                shareInfo.sendCount = cursor.getInt(cursor.getColumnIndex("send_count"));
                shareInfo.errorMessage = cursor.getString(cursor.getColumnIndex("error_msg"));
                shareInfo.gmtCreate = cursor.getLong(cursor.getColumnIndex("gmt_create"));
                shareInfo.gmtModified = cursor.getLong(cursor.getColumnIndex("gmt_modified"));

                // 状态为草稿
                shareInfo.status = 2;
                shareInfoList.add(shareInfo);
            }
        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call  queryDraftShareInfos(int pageNo, int pageSize) " + "异常信息" + e);
        } finally {
            // The cursor is passed so it is closed along with the helper, on success or failure.
            closeResources(dbHelper, database, cursor);
            lock.unlock();
        }
        return shareInfoList;
    }

    /**
     * 删除草稿
     * 
     * @param shareInfoId 草稿Id
     * @return bool
     */
    public boolean deleteDraftShareInfo(final long shareInfoId) {
        // An id of 0 is treated as already deleted and reports success without opening the
        // database.
        if (shareInfoId == 0) {
            return true;
        }

        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;
        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getWritableDatabase();

            // Returns true once the statement runs, even if no row had that id, because the count
            // returned by delete is not checked.
            database.delete("t_baby_share_info", "id = ? ", new String[] { String.valueOf(shareInfoId) });
            return true;
        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call deleteDraftShareInfos is failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, null);
            lock.unlock();
        }
        return false;
    }

    /**
     * 刷新下发布图片的url
     * 
     * @param draftId 草稿Id
     * @param picUrl 图片Url
     * @return bool
     */
    public boolean updatePicUrl(final long draftId, final String picUrl) {
        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;

        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getWritableDatabase();
            // Both values are bound as arguments; true means only that the statement ran, not that
            // a row with draftId existed.
            database.execSQL("update t_baby_share_info set pic_url = ? where  id = ?",
                    new Object[] { picUrl, draftId });
            return true;
        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call clearSendCount failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, null);
            lock.unlock();
        }
        return false;
    }

    /**
     * 查询当天创建、未发布完成且category为2的草稿
     * 
     * @return ShareInfo,没有查到或没有当前宝宝信息时为null
     */
    public ShareInfo queryDraftTodayPhoto() {
        ShareInfo shareInfo = null;
        BabyInfo curBabyInfo = BabyApplication.getBabyInfo();
        if (curBabyInfo == null) {
            return shareInfo;
        }

        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getReadableDatabase();
            // Only drafts with gmt_create at or after the time that DateUtil.todayDate() returns
            // are matched, so gmt_create must hold epoch milliseconds for this comparison to work.
            long todayMillis = DateUtil.todayDate().getTime();

            // All five arguments are bound as strings: current user, current baby, category 2, the
            // time bound, and send_complete not equal to 1.
            cursor = database.rawQuery("select * from t_baby_share_info where user_id=? and baby_id = ? and category = ? "
                + "and gmt_create >= ? and send_complete != ?", new String[] { curBabyInfo.userId, curBabyInfo.babyId, String.valueOf(2),
                String.valueOf(todayMillis), String.valueOf(1) });

            // Only the first matching row is read; with no order by clause, which row that is when
            // several match is not fixed.
            if (cursor.moveToNext()) {
                shareInfo = new ShareInfo();
                shareInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
                shareInfo.babyId = cursor.getLong(cursor.getColumnIndex("baby_id"));
                shareInfo.content = cursor.getString(cursor.getColumnIndex("content"));
                shareInfo.picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
                shareInfo.audioUrl = cursor.getString(cursor.getColumnIndex("audio_url"));
                shareInfo.audioLength = cursor.getInt(cursor.getColumnIndex("audio_length"));
                shareInfo.privateSet = cursor.getInt(cursor.getColumnIndex("private_set"));
                shareInfo.shareOutSite = cursor.getString(cursor.getColumnIndex("share_out_site"));
                shareInfo.category = cursor.getInt(cursor.getColumnIndex("category"));
                shareInfo.sendCount = cursor.getInt(cursor.getColumnIndex("send_count"));
                shareInfo.errorMessage = cursor.getString(cursor.getColumnIndex("error_msg"));
                shareInfo.gmtCreate = cursor.getLong(cursor.getColumnIndex("gmt_create"));
                shareInfo.gmtModified = cursor.getLong(cursor.getColumnIndex("gmt_modified"));

                // 状态为草稿
                shareInfo.status = 2;
            }
        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call queryDraftTodayPhoto is failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, cursor);
            lock.unlock();
        }
        return shareInfo;
    }

    /**
     * 删除发布成功的shareInfo
     * 
     * @param id 共享信息Id
     */
    public void deleteSendCompleteShareInfo(final long id) {
        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;

        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getReadableDatabase();
            // The id is a long joined into the text, so the statement deletes the one row with
            // that id or nothing; any failure is only logged, and the caller gets no result.
            database.execSQL("delete  from t_baby_share_info where id = " + id);
        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call deleteSendCompleteShareInfo(long id) failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, null);
            lock.unlock();
        }
    }

    /**
     * 发布失败标记
     * 
     * @param shareInfo 共享信息
     * @return bool
     */
    public boolean markingSendCount(final ShareInfo shareInfo) {
        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;
        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getWritableDatabase();

            // The prefix ++ raises shareInfo.sendCount in memory before binding, so a draft at 2
            // is written as 3, and the object keeps the raised count even if the update then
            // fails. The current errorMessage is stored alongside it.
            database.execSQL("update t_baby_share_info set send_count = ? , error_msg = ? where id = ? ",
                    new Object[] { ++shareInfo.sendCount, shareInfo.errorMessage, shareInfo.id });
            return true;

        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call markingSendCount(ShareInfo shareInfo) failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, null);
            lock.unlock();
        }
        return false;
    }

    /**
     * 获取发布成功的草稿信息
     * 
     * @return list
     */
    public List querySendCompleteShareInfos() {
        List shareInfoList = new ArrayList();
        Cursor cursor = null;
        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;
        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getReadableDatabase();
            // No user or baby filter is applied, so completed rows of every user are returned,
            // each carrying only id, pic_url and audio_url.
            cursor = database.rawQuery("select * from t_baby_share_info where send_complete = 1", null);
            while (cursor.moveToNext()) {
                ShareInfo curShareinfoInfo = new ShareInfo();
                curShareinfoInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
                curShareinfoInfo.picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
                curShareinfoInfo.audioUrl = cursor.getString(cursor.getColumnIndex("audio_url"));
                shareInfoList.add(curShareinfoInfo);
            }
        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call querySendCompleteShareInfos failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, cursor);
            lock.unlock();
        }
        return shareInfoList;
    }

    /**
     * 发布成功标记
     * 
     * @param id shareInfoId
     * @return bool
     */
    public boolean markingSendComplete(final long id) {
        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;
        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getWritableDatabase();

            // Setting send_complete to 1 removes the row from both draft queries, which require
            // send_complete != 1, and makes it show up in querySendCompleteShareInfos.
            database.execSQL("update t_baby_share_info set send_complete=? where id=?", new Object[] { 1, id });
            return true;

        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call markingSendComplete(ShareInfo shareInfo) failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, null);
            lock.unlock();
        }
        return false;
    }

    /**
     * 将当前用户草稿的sendCount清零
     * 
     * @return bool
     */
    public boolean clearSendCount() {
        // Stays false when there is no current baby; a successful update returns true directly
        // from the try block.
        boolean result = false;
        BabyInfo curBabyInfo = BabyApplication.getBabyInfo();

        if (curBabyInfo == null) {
            return result;
        }

        ShareInfoDbHelper dbHelper = null;
        SQLiteDatabase database = null;

        try {
            lock.lock();
            dbHelper = new ShareInfoDbHelper();
            database = dbHelper.getWritableDatabase();

            // Only the current user's rows with a positive count are reset to 0, so drafts hidden
            // by the sendCount filter of queryDraftShareInfos are listed again.
            database.execSQL("update t_baby_share_info set send_count = 0 where send_count > 0 and user_id = '"
                    + curBabyInfo.userId + "'");
            return true;
        } catch (Exception e) {
            LogUtil.error("ShareInfoDAO", "call clearSendCount failed" + "异常信息" + e);
        } finally {
            closeResources(dbHelper, database, null);
            lock.unlock();
        }
        return result;
    }

    /**
     * 关闭资源
     * 
     * @param dbHelper sqlite helper
     * @param database 数据库,事务未结束时结束事务
     * @param cursor 游标,可为null
     */
    private void closeResources(final ShareInfoDbHelper dbHelper, final SQLiteDatabase database, final Cursor cursor) {
        // endTransaction commits if setTransactionSuccessful was called and rolls back otherwise;
        // methods that never began a transaction skip this step.
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }

        // Each method built its own helper, so closing it here closes the connection that method
        // opened.
        if (dbHelper != null) {
            dbHelper.close();
        }

        // The cursor may be null, both for methods that run no query and when rawQuery failed
        // before it was assigned.
        if (cursor != null) {
            cursor.close();
        }
    }
}
