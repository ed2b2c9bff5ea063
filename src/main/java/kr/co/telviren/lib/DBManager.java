/*
 * Keeps a list of sites (name, address, ports, credentials and a p2p type) in a SQLite table and
 * mirrors it into the DeviceList field as DeviceInfo objects. InitDB discards any previous list
 * and creates a fresh one. It must run before readDB or DeviceList_DeleteAll, which use DeviceList
 * without a null check. add, modify and delete each write through a short-lived writable database
 * and, on success, call readDB to rebuild the list in ascending _ID order. Databases created at
 * version 1 gain the webport and p2ptyep columns in onUpgrade.
 */
package kr.co.telviren.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

public class DBManager extends SQLiteOpenHelper {
	/**
	 * The field shares its type's name; inside this class, calls such as DeviceList.DeleteAll()
	 * act on this field, because a variable name takes precedence over a type name. It stays null
	 * until InitDB runs.
	 */
	public DeviceList DeviceList = null;
	public static final String DEBUG_TAG = "DBManager";
	/**
	 * When a database stored with a lower version is opened, SQLiteOpenHelper passes it to
	 * onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;  
	private static final String DATABASE_NAME = "mFMA.db";
	
	public static final class TableInfo implements BaseColumns{
    	private TableInfo(){}
    	public static final String TABLE_NAME = "table_siteinfo";
    	public static final String DEFAULT_SORT_ORDER="_ID ASC";
    	public static final String COLUMN_SITE_NAME = "name";
    	public static final String COLUMN_SITE_IP = "ip";
    	public static final String COLUMN_SITE_PORT = "port";
    	public static final String COLUMN_USER_ID = "id";
    	public static final String COLUMN_USER_PWD = "pw";
    	public static final String COLUMN_WEB_PORT = "webport";
    	public static final String COLUMN_P2P_TYPE = "p2ptyep";
	}
	
	public DBManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) { 
		// New databases get all eight columns at once, so onUpgrade does not run for them.
		db.execSQL("CREATE TABLE " +TableInfo.TABLE_NAME + " ("
		+ TableInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," 
		+ TableInfo.COLUMN_SITE_NAME + " TEXT ,"
		+ TableInfo.COLUMN_SITE_IP + " TEXT ,"
		+ TableInfo.COLUMN_SITE_PORT + " INTEGER ,"
		+ TableInfo.COLUMN_USER_ID + " TEXT ,"
		+ TableInfo.COLUMN_USER_PWD + " TEXT ,"
		+ TableInfo.COLUMN_WEB_PORT + " INTEGER ,"
		+ TableInfo.COLUMN_P2P_TYPE + " INTEGER " 
		+ ");");		
		Log.i(DEBUG_TAG, "onCreate DB");		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		  
		// Example: a version-1 database gets webport, defaulting to 80, and p2ptyep, defaulting to
		// 1, for its existing rows. A failing ALTER skips any remaining statement but is only
		// printed, so the upgrade is not aborted.
		if(oldVersion <= 1) {			
			try {
				db.execSQL("ALTER TABLE table_siteinfo ADD COLUMN webport INTEGER DEFAULT 80");
				db.execSQL("ALTER TABLE table_siteinfo ADD COLUMN p2ptyep INTEGER DEFAULT 1");
				
			} catch (SQLException e) {
				e.printStackTrace();
			} 		
			Log.i(DEBUG_TAG, "==========<OnUpgrade DB>==========");
		}
	}
	
	@Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.i(DEBUG_TAG, "onOpen DB");
    }
	
	public void InitDB() {
		// Releasing first means each InitDB starts from an empty list, and the null check below is
		// then always true.
		DBRelease();		
		if(DeviceList == null)
		{
			DeviceList = new DeviceList();				
		}
		DeviceList.Init();
	}
	
	public void DBRelease() {
		if(DeviceList != null)
		{
			DeviceList.DeleteAll();
			DeviceList = null;					   		
        }
	}
	
	public void readDB() {		
		DeviceList.DeleteAll();		
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();		
		queryBuilder.setTables(TableInfo.TABLE_NAME);		
		SQLiteDatabase db = this.getReadableDatabase();		    
        String[] projection = {
        		TableInfo.TABLE_NAME + "." + TableInfo._ID,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_SITE_NAME,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_SITE_IP,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_SITE_PORT,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_USER_ID,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_USER_PWD,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_WEB_PORT,
        		TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_P2P_TYPE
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
		// An empty table makes moveToFirst return false, which leaves DeviceList empty after the
		// clear above.
		if(c.moveToFirst())
		{			
			int cnt = c.getCount();
			if(cnt > 0)
			{
				for(int idx=0;idx<cnt;idx++)
				{
					Log.i(DEBUG_TAG, "Site : "+idx); 
					DeviceInfo item = new DeviceInfo();
					item.id = c.getInt(c.getColumnIndex(TableInfo._ID));
					item.siteName = c.getString(c.getColumnIndex(TableInfo.COLUMN_SITE_NAME));
					item.siteIP = c.getString(c.getColumnIndex(TableInfo.COLUMN_SITE_IP));
					item.sitePort = c.getInt(c.getColumnIndex(TableInfo.COLUMN_SITE_PORT));
					item.userID = c.getString(c.getColumnIndex(TableInfo.COLUMN_USER_ID));
					item.userPW = c.getString(c.getColumnIndex(TableInfo.COLUMN_USER_PWD));
					item.webPort = c.getInt(c.getColumnIndex(TableInfo.COLUMN_WEB_PORT));
					item.p2pType = c.getInt(c.getColumnIndex(TableInfo.COLUMN_P2P_TYPE));
					Log.i(DEBUG_TAG, "Site Info : "+item.id+", "+item.siteName); 
					DeviceList.Add(item);
					c.moveToNext();
				}
			}
		}else{
			Log.i(DEBUG_TAG, "There is no data");											
		}
		c.close();		
		db.close();
	}
	
	public void DeviceList_DeleteAll() {		
		SQLiteDatabase db = this.getWritableDatabase();		
		// Deletes every row; the in-memory list is cleared only when at least one row was removed.
		int ret = db.delete(TableInfo.TABLE_NAME, null, null);
		db.close();					
		if(ret > 0) {
			Log.i(DEBUG_TAG, "DeviceList and DBTable Delete All success"); 				
			DeviceList.DeleteAll();			   		
        }
        else {
           Log.i(DEBUG_TAG, "SiteDeleteAll Fail"); 
        }		
	}
	
	public void add(String siteName, String siteIP, int sitePort, String userID, String userPw, int webPort, int p2pType) {		
		ContentValues values = new ContentValues();	
		values.put(TableInfo.COLUMN_SITE_NAME, siteName);
		values.put(TableInfo.COLUMN_SITE_IP, siteIP);
		// Integers are put as strings; the INTEGER column affinity stores numeric text such as
		// "554" as an integer.
		values.put(TableInfo.COLUMN_SITE_PORT, Integer.toString(sitePort));
		values.put(TableInfo.COLUMN_USER_ID, userID);
		values.put(TableInfo.COLUMN_USER_PWD, userPw);
		values.put(TableInfo.COLUMN_WEB_PORT, Integer.toString(webPort));
		values.put(TableInfo.COLUMN_P2P_TYPE, Integer.toString(p2pType));
				
		SQLiteDatabase db = this.getWritableDatabase();		
		long iRowId = db.insert(TableInfo.TABLE_NAME, null, values);		
		db.close();					
		if (iRowId >= 0) {   
			Log.i(DEBUG_TAG, "Success_add"); 
			// The password is logged as **** while the other fields are logged as given.
			Log.i(DEBUG_TAG, "add site info : "+siteName+","+siteIP+","+sitePort+","+userID+","+"****"+","+webPort+","+p2pType); 
			readDB();					   		
        }     
        else {           
           Log.i(DEBUG_TAG, "Fail_add"); 
        } 		
	}
		
	/**
	 * Replaces every column of the row with this _id, so fields that should not change must be
	 * passed with their current values.
	 */
	public void modify(int _id, String siteName, String siteIP, int sitePort, String userID, String userPw, int webPort, int p2pType) {		
		ContentValues values = new ContentValues();		
		values.put(TableInfo.COLUMN_SITE_NAME, siteName);
		values.put(TableInfo.COLUMN_SITE_IP, siteIP);
		values.put(TableInfo.COLUMN_SITE_PORT, Integer.toString(sitePort));
		values.put(TableInfo.COLUMN_USER_ID, userID);
		values.put(TableInfo.COLUMN_USER_PWD, userPw);
		values.put(TableInfo.COLUMN_WEB_PORT, Integer.toString(webPort));
		values.put(TableInfo.COLUMN_P2P_TYPE, Integer.toString(p2pType));
		
		SQLiteDatabase db = this.getWritableDatabase();		
		int updCount = db.update(TableInfo.TABLE_NAME,
		values,
		TableInfo._ID + "=?",    
		new String[]{Integer.toString(_id)});		
		db.close();
		
		// updCount is 0 when no row has this _id, and the list is then left as it was.
		if (updCount > 0) {
  			Log.i(DEBUG_TAG, "Success_Mod"); 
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
		// delCount is 0 for an unknown _id, and the list is then not re-read.
		if (delCount > 0) {
  			Log.i(DEBUG_TAG, "Success_del"); 
  			readDB();					   		
        }     
        else {
           Log.i(DEBUG_TAG, "Fail_del"); 
        } 
	}
	
	
}
