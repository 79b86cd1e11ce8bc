package mobileclient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import mobileclient.userinterface.DisplayViewsHandler;

/**
 * Opens the shop database and creates the Shops table only when no database named DBNAME exists
 * yet.
 */
public class DatabaseCreator {
	protected static final String DBNAME = "databasefortesting";
	private DatabaseFacade mdbAdapter;
	private Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseInitializer mDbInit;

	final private static String CREATE_TABLE_SHOPS = "create table "
			+ DatabaseSchema.TABLE_SHOPS
			+ " (_id integer primary key autoincrement, "
			+ DatabaseSchema.SHOPS_TITLE + " text not null,"
			+ DatabaseSchema.SHOPS_ADRESS + " text not null,"
			+ DatabaseSchema.SHOPS_LAT + " text null,"
			+ DatabaseSchema.SHOPS_LON + " text null" + ");";

	/**
	 * DatabaseCreator() opens the existing database or creates a new one
	 * 
	 * @param -Context
	 *            ctx
	 * 
	 */
	public DatabaseCreator(Context ctx, DatabaseFacade dbAdapter) {
		mdbAdapter = dbAdapter;
		this.mCtx = ctx;
		try {
			// Get saved DB list of Android
			String[] databases = DisplayViewsHandler.Customerclient
					.databaseList();
			boolean found = false;
			// Determine if there is already a local DB
			for (int i = 0; i < databases.length; i++) {
				if (databases[i].equals(DBNAME)) {
					// We have found our DB
					found = true;
				}
			}
			// Creation runs only on first start; an existing database is reopened as is, so later
			// changes to CREATE_TABLE_SHOPS never reach it.
			if (found == false) {
				// Create a new DB
				mDb = mCtx.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,
						null);
				mDb.execSQL(CREATE_TABLE_SHOPS);
				// DatabaseInitializer is built only when the database was newly created.
				mDbInit = new DatabaseInitializer(mDb, mdbAdapter);
			} else {
				// Use the old existing one
				mDb = mCtx.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,
						null);
			}

		} catch (Exception e) {
			// Any failure is only logged; mDb can then remain null and getDatabase returns null.
			Log.e("DatabaseCreator", "Error creating DB", e);
		}

	}
	
	public SQLiteDatabase getDatabase(){
		return mDb;
		
	}

}
