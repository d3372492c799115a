/*
 * Opens the app's SQLite database and builds or drops its tables from the names in Config.listA.
 * onCreate makes one table per name, using the image-table form for the last name only, and
 * onUpgrade drops every listed table. Both then null the list, so it must be filled again before
 * the helper next creates or upgrades.
 */
package com.dorvevia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorvevia.utilities.Config;

public class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already hold an
   * older file.
   */
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "BiaknaLate.sqlite";
  private static final String TAG = "DatabaseWrapper";
  
  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  
  @Override
  public void onCreate(SQLiteDatabase database) {
    Log.i(TAG, "Creating database [" + DATABASE_NAME + " v." + DATABASE_VERSION + "]...");
    if(Config.listA != null)
    {
    	// With three names a, b and c, tables a and b get SQL_CREATE_TABLE and c gets
    	// SQL_CREATE_TABLE_IMAGE.
    	for (int t=0; t < Config.listA.size(); t++){
    		// The last entry is the image table
    		if (t < Config.listA.size()-1)
    			database.execSQL(ObjectRelationalMapping.SQL_CREATE_TABLE(Config.listA.get(t)));
    		else
				database.execSQL(ObjectRelationalMapping.SQL_CREATE_TABLE_IMAGE(Config.listA.get(t)));
    	}	
    	Config.listA = null;
    	Config.listB = null;
    }
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    Log.i(TAG, "Upgrading database [" + DATABASE_NAME + " v." + oldVersion + "] to [" + DATABASE_NAME + " v." + newVersion + "]...");
    for (int t=0; t < Config.listA.size(); t++){
    	database.execSQL(ObjectRelationalMapping.SQL_DROP_TABLE(Config.listA.get(t)));
	}
    Config.listA = null;
  }

  @Override
  public synchronized void close() {
    if(getWritableDatabase() != null) {
      getWritableDatabase().close();
    }
    super.close();
  }
}
