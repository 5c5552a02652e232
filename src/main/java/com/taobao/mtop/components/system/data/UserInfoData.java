package com.taobao.mtop.components.system.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.domain.UserInfoDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户登录信息保存
 */
public class UserInfoData{

	public static final String DATABASE_TABLE = "userinfo";
    private MyDbHelper dbHelper;
    private SQLiteDatabase database;
    
    public UserInfoData(TBSessionData sessionData){
       
        // The version argument is ignored by getInstance. The schema version is set in
        // DbOpenHelper.
        dbHelper = MyDbHelper.getInstance(sessionData,MyDbHelper.DATABASE_VERSION+1,false);
    }
    
  
    public long addUserInfo(UserInfoDO uido){
    
        long rowId = 0;
        database = dbHelper.getDb();
        if(database!=null){
		    		
        		Cursor cr = null;
			try{
				 // Keeps the table near 50 rows. At 50 or more, the single row with the earliest
				 // last_load_time is deleted before this insert.
				 cr = database.rawQuery("select count(*) NUM from " + DATABASE_TABLE, null);
	    		if (cr != null) {
	    			cr.moveToFirst();
	    			int count =cr.getInt(cr.getColumnIndex("NUM"));
					if (count>= 50) {
					
						// Text order equals time order only because the stored format has
						// fixed-width, zero-padded fields from year down to second.
						cr = database.rawQuery("select _id from " + DATABASE_TABLE
								+ " order by last_load_time limit 1", null);
						if (cr != null) {
							cr.moveToFirst();
							int oldestId = cr.getInt(cr.getColumnIndex("_id"));
							database.delete(DATABASE_TABLE, "_id=" + oldestId, null);
						}
	    			}
	    		
	    		}
			}catch(Exception e){
				
			}finally{
				if(cr!=null){
					cr.close();
					cr=null;
				}
				
			}
    		
			Date date = new Date();
        	// Uses the device's default time zone and overwrites the caller's lastLoadTime field.
        	uido.lastLoadTime= new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date);
        	ContentValues initialValues = new ContentValues();
            initialValues.put("username", uido.userName);
            initialValues.put("last_load_time", uido.lastLoadTime);
            // Returns -1 if the insert fails, and 0 if no database could be opened.
            rowId = database.insert(DATABASE_TABLE, "_id", initialValues);
            
        }
        return rowId;
    }

   
    public boolean deleteUserInfo(int id){
     
        boolean ret = false;
        database = dbHelper.getDb();
        if(database!=null){
        	int rows = database.delete(DATABASE_TABLE, "_id="+id, null);
            ret = rows > 0;
        }
        return ret;
    }
   
    /**
     * Newest first. Returns an empty list, never null, when the database is unavailable or the
     * query fails.
     */
    public List getAll(){
      
    	Cursor cr = null;
    	List lst= new ArrayList();
    	 database = dbHelper.getDb();
        if(database!=null){
        
        	try{
        		 cr = database.rawQuery("select * from " +DATABASE_TABLE + " order by last_load_time desc", null);
             	 if((cr != null) && (cr.moveToFirst())){
             		

             		UserInfoDO uido=null;
                 	do{
                 		uido=new UserInfoDO();
                 		uido.userName=cr.getString(cr.getColumnIndex("username"));
                 		uido.lastLoadTime=cr.getString(cr.getColumnIndex("last_load_time"));
                 		uido.id= cr.getInt(cr.getColumnIndex("_id"));
                 		lst.add(uido);
                 	}while (cr.moveToNext());
                 	 
                 	 
                  }   
        	}catch (Exception e){
         		
        	}finally{
        		if(cr!=null){
        	     cr.close();
        	     cr=null;
        		}
        		
        	}
        }
        return lst;
    }
    
    


    /**
     * Touches every row with this username and inserts nothing when none match.
     */
    public void updateLoadTime(String username) {
        database = dbHelper.getDb();
        if(database!=null){
		    		
        		ContentValues args = new ContentValues();
        		Date date = new Date();
        	
        		args.put("last_load_time", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date));
        		database.update(DATABASE_TABLE, args, "username=?",
        				new String[]{String.valueOf(username)});
        }
       
    }
 

    

}
