/*
 * Keeps the database handle and facade handed over when the Shops table is first created.
 */
package mobileclient.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseInitializer {
	
	protected DatabaseInitializer(SQLiteDatabase db, DatabaseFacade dbAdapter){
		mDb = db;
		mDbAdapter = dbAdapter;
	}

	private SQLiteDatabase mDb;
	private DatabaseFacade mDbAdapter;

}
