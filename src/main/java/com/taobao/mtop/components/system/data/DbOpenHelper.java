package com.taobao.mtop.components.system.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.taobao.util.TaoLog;

/**
 * Opens the local database holding the userinfo table
 * 
 */
class DbOpenHelper extends SQLiteOpenHelper {
	  
	
	final MyDbHelper helper ;
	
	 DbOpenHelper(MyDbHelper helper,Context context) {
	    	// The version is DATABASE_VERSION+1, which is 12 with the current value. Raising it
	    	// makes existing installs run onUpgrade.
	    	super(context, "data", null,
	    			MyDbHelper.DATABASE_VERSION+1);
	    	this.helper=helper;
	    	
	    }
    
    /**
     * initialize database table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        
    	this.helper.createTable(db);
    }

    /**
     * upgrade:delete old data and create new table
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, 
    int oldVersion, int newVersion) {
        // An upgrade drops userinfo, so all saved login entries are lost. The create statement
        // must stay in step with MyDbHelper.createTable. Failures are only logged.
        try{
			// delete old table
			db.execSQL("DROP TABLE IF EXISTS userinfo");
            // create new userinfo
            db.execSQL("create table "+ UserInfoData.DATABASE_TABLE +
				" (_id integer primary key autoincrement, " +
				"username text not null,last_load_time text not null);"
				);
			
		}catch(Exception e){
			TaoLog.Logi("MyDbHelper upgrade exception:",e.getMessage());
		}
    }
}
