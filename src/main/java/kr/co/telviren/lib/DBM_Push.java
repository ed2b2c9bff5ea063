/*
 * Stores push notification records in a SQLite table and mirrors them into an in-memory
 * PushNotiList held in mList. InitDB must run before readDB or DeleteAll, because both use mList
 * without a null check. Each write method (add, setReadFlag, setImportantItem, delete) opens the
 * writable database and closes it again. On success it calls readDB, which clears mList and
 * refills it from all rows, newest first. DBRelease empties the list and drops it.
 */
package kr.co.telviren.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

public class DBM_Push extends SQLiteOpenHelper {
	/**
	 * In-memory copy of the table rows; readDB replaces its contents wholesale and DBRelease sets
	 * it to null.
	 */
	public PushNotiList mList = null;
	public static final String DEBUG_TAG = "[DBM_Push]";
	/**
	 * onUpgrade only logs, so raising this version would leave the existing table unchanged.
	 */
	private static final int DATABASE_VERSION = 1;  
	private static final String DATABASE_NAME = "mDBM_PUSH.db";
	
	public static final class TableInfo implements BaseColumns{
    	private TableInfo(){}
    	public static final String TABLE_NAME = "table_push_list";
    	/**
    	 * Descending _ID puts the most recently inserted notification first in mList.
    	 */
    	public static final String DEFAULT_SORT_ORDER="_ID DESC";
    	public static final String COLUMN_P_DATE = "date";
    	public static final String COLUMN_P_TIME = "time";
    	public static final String COLUMN_P_CH = "channel";
    	public static final String COLUMN_P_TYPE = "e_type";
    	public static final String COLUMN_P_ADDR = "adderss";
    	public static final String COLUMN_P_MSG = "msg";
    	public static final String COLUMN_P_IMP = "important";
    	public static final String COLUMN_P_READ_FLAG = "read_flag";
	}
	
	public DBM_Push(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) { 
		// Runs only when the database file does not yet exist; with AUTOINCREMENT, SQLite does not
		// reuse the ids of deleted rows.
		db.execSQL("CREATE TABLE " +TableInfo.TABLE_NAME + " ("
		+ TableInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," 
		+ TableInfo.COLUMN_P_DATE + " INTEGER ,"
		+ TableInfo.COLUMN_P_TIME + " INTEGER ,"
		+ TableInfo.COLUMN_P_CH + " INTEGER ,"
		+ TableInfo.COLUMN_P_TYPE + " INTEGER ,"
		+ TableInfo.COLUMN_P_ADDR + " TEXT ,"
		+ TableInfo.COLUMN_P_MSG + " TEXT ,"
		+ TableInfo.COLUMN_P_IMP + " INTEGER ,"
		+ TableInfo.COLUMN_P_READ_FLAG + " INTEGER "
		+ ");");
		Log.i(DEBUG_TAG, "onCreate PUSH_DB");		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		  	
		Log.i(DEBUG_TAG, "onUpgrade PUSH_DB");
	}
	
	@Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.i(DEBUG_TAG, "onOpen PUSH_DB");
    }
	
	public void InitDB() {
		mList = new PushNotiList();
		mList.Init();
	}
	public void DBRelease() {
		if(mList != null)
		{
			mList.DeleteAll();
			mList = null;					   		
        }
	}
	
	public void readDB() {		
		mList.DeleteAll();		
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();		
		queryBuilder.setTables(TableInfo.TABLE_NAME);		
		SQLiteDatabase db = this.getReadableDatabase();		    
        String[] projection = {
        		TableInfo.TABLE_NAME + "." + TableInfo._ID,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P_DATE,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P_TIME,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P_CH,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P_TYPE,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P_ADDR,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P_MSG,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P_IMP,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P_READ_FLAG
        };		
        Cursor c = queryBuilder.query(            
        db,            
        projection,			// Columns to return            
        null,				// Columns for the "where" clause						
        null,				// Values for the "where" clause            
        null, 				// don't group the rows            
        null, 				// don't filter by row groups            
        TableInfo.DEFAULT_SORT_ORDER // The sort order        	
        );				
		// moveToFirst returns false for an empty table, so nothing is added and mList stays empty
		// after the clear above.
		if(c.moveToFirst())
		{			
			int cnt = c.getCount();
			if(cnt > 0)
			{
				// Iterates exactly getCount rows and advances the cursor at the end of each pass.
				for(int idx=0;idx<cnt;idx++)
				{									
					PushNotiItem item = new PushNotiItem();
					item.m_id = c.getInt(c.getColumnIndex(TableInfo._ID));
					item.m_date = c.getInt(c.getColumnIndex(TableInfo.COLUMN_P_DATE));
					item.m_time = c.getInt(c.getColumnIndex(TableInfo.COLUMN_P_TIME));
					item.m_ch = c.getInt(c.getColumnIndex(TableInfo.COLUMN_P_CH));
					item.e_type = c.getInt(c.getColumnIndex(TableInfo.COLUMN_P_TYPE));
					item.p_address = c.getString(c.getColumnIndex(TableInfo.COLUMN_P_ADDR));
					item.p_msg = c.getString(c.getColumnIndex(TableInfo.COLUMN_P_MSG));
					item.p_important = c.getInt(c.getColumnIndex(TableInfo.COLUMN_P_IMP));
					item.p_read = c.getInt(c.getColumnIndex(TableInfo.COLUMN_P_READ_FLAG));					
					mList.Add(item);
					c.moveToNext();
				}
			}
		}else{
			Log.i(DEBUG_TAG, "There is no data");											
		}
		// Closing the database here means each call opens it again through the helper.
		c.close();		
		db.close();
	}
	
	public void DeleteAll() {		
		SQLiteDatabase db = this.getWritableDatabase();		
		int ret = db.delete(TableInfo.TABLE_NAME, null, null);
		db.execSQL("DELETE FROM "+TableInfo.TABLE_NAME);		
		db.close();					
		// mList is cleared only when rows were actually deleted; on a table that is already empty,
		// the list is left as it is.
		if(ret > 0) {
			Log.i(DEBUG_TAG, "DeviceList and DBTable Delete All success"); 				
			mList.DeleteAll();			   		
        }
        else {
           Log.i(DEBUG_TAG, "SiteDeleteAll Fail"); 
        }		
	}
	
	public void add(int date, int time, int ch, int e_type, String address, String msg) {		
		ContentValues values = new ContentValues();	
		values.put(TableInfo.COLUMN_P_DATE, date);
		values.put(TableInfo.COLUMN_P_TIME, time);
		values.put(TableInfo.COLUMN_P_CH, ch);
		values.put(TableInfo.COLUMN_P_TYPE, e_type);
		values.put(TableInfo.COLUMN_P_ADDR, address);
		values.put(TableInfo.COLUMN_P_MSG, msg);
		// New notifications always start unread and not important.
		values.put(TableInfo.COLUMN_P_READ_FLAG, 0);
		values.put(TableInfo.COLUMN_P_IMP, 0);
				
		SQLiteDatabase db = this.getWritableDatabase();		
		long iRowId = db.insert(TableInfo.TABLE_NAME, null, values);		
		db.close();		
		// insert returns -1 on failure, so the list is refreshed only after a successful insert.
		if (iRowId >= 0) {  									
			readDB();					   		
        }     
	}	
	
	public void setReadFlag(long _id, boolean bFlag) {
		int flag = 0;
		if(bFlag)
		{
			flag = 1;
		}else{
			flag = 0;
		}
		ContentValues values = new ContentValues();
		values.put(TableInfo.COLUMN_P_READ_FLAG, flag);
		SQLiteDatabase db = this.getWritableDatabase();

		int updCount = 0;
		// this id means "all items": mark every unread item as read
		if(_id == 999999999L)
		{
			String query="UPDATE table_push_list SET read_flag=1 WHERE read_flag=0";
			db.execSQL(query);
			// execSQL returns no row count, so updCount is set to 1 to force the refresh below.
			updCount = 1;
		}else{
			updCount = db.update(TableInfo.TABLE_NAME,
				values,
				TableInfo._ID + "=?",    
				new String[]{Long.toString(_id)});			
		}
		
		db.close();
		if (updCount > 0) {
  			Log.i(DEBUG_TAG, "Success_Chanege Flag["+flag+"]"); 
  			readDB();					   		
        }     
        else {
           Log.i(DEBUG_TAG, "Fail_Mod"); 
        }
	}
	
	public void setImportantItem(long _id, int m_imp) {		
		int flag = 0;
		ContentValues values = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		// Toggles importance: m_imp is the item's current value, so 1 becomes 0 and any other
		// value, such as 0, becomes 1.
		if(m_imp == 1)
		{
			flag = 0;
		}else{
			flag = 1;
		}
		
		values.put(TableInfo.COLUMN_P_IMP, flag);
		int updCount = db.update(TableInfo.TABLE_NAME,
			values,
			TableInfo._ID + "=?",    
			new String[]{Long.toString(_id)});
		db.close();
		// updCount is 0 when no row has this _id, and the list is then not re-read.
		if (updCount > 0) {
  			Log.i(DEBUG_TAG, "Success_Chanege important item["+m_imp+"]"); 
  			readDB();					   		
        }     
        else {
           Log.i(DEBUG_TAG, "Fail_Mod"); 
        }	
	}	
	
	public void delete(int _id) {		
		SQLiteDatabase db = this.getWritableDatabase();		
		int delCount = db.delete(TableInfo.TABLE_NAME,
		TableInfo._ID + "=?", 
		new String[]{Integer.toString(_id)});
		db.close();  
		// The list is rebuilt only when a row with this _id existed and was removed.
		if (delCount > 0) {
  			Log.i(DEBUG_TAG, "Success_del"); 
  			readDB();					   		
        }     
        else {
           Log.i(DEBUG_TAG, "Fail_del"); 
        } 
	}
}
