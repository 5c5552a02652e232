package com.taobao.mtop.components.system.data;

import android.database.sqlite.SQLiteDatabase;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.security.TBSessionData;

/**
 * Process-wide holder of the single database connection used by UserInfoData.
 */
public class MyDbHelper {
    private static MyDbHelper instance;
    
	public static int DATABASE_VERSION = 11;
    private DbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;

    
	private MyDbHelper(TBSessionData sessionData,int ver){
		dbOpenHelper = new DbOpenHelper(this, sessionData.getContext());
	}
	
	/**
	 * Only the first call's sessionData is used, and ver and ckeckDB are ignored. Later calls
	 * return the same instance until destory clears it.
	 */
	public static synchronized MyDbHelper getInstance(TBSessionData sessionData,int ver, boolean ckeckDB)
	{
       
        if(instance == null)
        {
            instance = new MyDbHelper(sessionData, ver);
        }
        return instance;
	}
	public static synchronized void  destory(){
		if(instance!=null){
			instance.close();
			instance = null;
		}
	}

    
    
    /**
     * Called from DbOpenHelper.onCreate. DbOpenHelper.onUpgrade repeats this schema, so keep both
     * in step.
     */
    final void createTable(SQLiteDatabase db){
    	// 创建用户信息表 userinfo
        db.execSQL("create table "+ UserInfoData.DATABASE_TABLE +
        				" (_id integer primary key autoincrement, " +
        				"username text not null,last_load_time text not null);"
        		);
       
    }
    
    
    public boolean clearDb(){
    	boolean flag = false;
    	flag = clearUserInfo();
    	return flag;
    }
    
    
	/**
	 * 清除表数据
	 */
	private boolean clearUserInfo() {
    	boolean flag = false;
    	if(database == null){
    		return false;
    	}
    	try {
	     	int rows = database.delete(UserInfoData.DATABASE_TABLE, null, null);
			if(rows > 0){
				flag = true;
			}
    	} catch (Exception e) {
    		flag = false;
    	}
    	return flag;

    }
    
    /**
     * After this, dbOpenHelper is null, so getDb on this instance fails and returns null. Use
     * destory so getInstance builds a fresh one.
     */
    public void close () {
        if (null != database) {
            database.close();
            database = null;
        }
       if(null!=dbOpenHelper){
    	   dbOpenHelper.close();
    	   dbOpenHelper=null;
       }
        
    }

    /**
     * Opens or reopens the database lazily. Returns null on any failure, so callers must check.
     */
    public SQLiteDatabase getDb(){
    	SQLiteDatabase db = null;
    	try{
	        if(database==null||(database!=null&&!database.isOpen())){
	        	database = dbOpenHelper.getWritableDatabase();
	    	}
	        db = database;
    	}catch (IllegalStateException e) {
		} catch (Exception e) {
			TaoLog.Loge("create sqldatabase exception:", e.getMessage());
		}
		return db;

    }

    
}
