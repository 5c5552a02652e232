/*
 * Opens the app's local SQLite database "shareinfo.db" at schema version 1. On first creation it
 * builds the table t_baby_share_info, which holds share records with their text, media paths,
 * privacy flag, send state and timestamps. The helper takes its context from the application
 * singleton, so it can be constructed anywhere without passing one.
 */
package com.taobao.baby.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.baby.BabyApplication;

public class ShareInfoDbHelper extends SQLiteOpenHelper {

    public ShareInfoDbHelper() {
        super(BabyApplication.getInstance(), "shareinfo.db",
                null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column list is built by concatenation. user_id, baby_id, private_set, gmt_create and
        // gmt_modified are NOT NULL, so inserts must supply them, while send_complete and
        // send_count default to 0 for new rows.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ")
        .append("t_baby_share_info").append("(id INTEGER PRIMARY KEY, ")
        .append("user_id").append("  INTEGER not null,")
        .append("baby_id").append("  INTEGER not null , ")
        .append("content").append("  TEXT null , ")
        .append("pic_url").append("  TEXT null , ")
        .append("audio_url").append("  TEXT null , ")
        .append("audio_length").append("  INTEGER null , ")
        .append("video_url").append("  TEXT null , ")
        .append("video_length").append("  INTEGER null , ")
        .append("position").append("  TEXT null , ")
        .append("private_set").append("  INTEGER not null , ")
        .append("share_out_site").append("  TEXT null , ")
        .append("category").append("  INTEGER null ,")
        .append("send_complete").append(" INTEGER ")
        .append(" default 0,").append("send_count").append(" INTEGER default 0,")
        .append("error_msg").append(" TEXT null, ")
        .append("gmt_create").append("  INTEGER  not null , ")
        .append("gmt_modified").append("  INTEGER  not null").append(");");
        db.execSQL(sqlBuilder.toString());

    }

    /**
     * Left empty, so a schema change needs both a higher version in the constructor and migration
     * steps here; onCreate runs only when the database file is first made.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
