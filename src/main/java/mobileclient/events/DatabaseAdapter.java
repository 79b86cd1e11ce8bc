/*
 * Gives one shared adapter over the database facade, created on the first getInstance call.
 * Construction opens the database through the activity held in DisplayViewsHandler and adds a
 * sample shop only when the Shops table has no rows. The getter then queries shop titles and
 * addresses.
 */
package mobileclient.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import mobileclient.database.DatabaseFacade;
import mobileclient.database.DatabaseSchema;
import mobileclient.userinterface.DisplayViewsHandler;

public class DatabaseAdapter {
	
	private static DatabaseAdapter instance = null;
	/**
	 * A field initializer runs before the constructor body, so the database is already open when
	 * the table is checked.
	 */
	private DatabaseFacade mDbAdapter = new DatabaseFacade(DisplayViewsHandler.Customerclient);
	
	
	/**
	 * Inserts the sample row when the Shops table is empty, so later process starts add no copy.
	 */
	private DatabaseAdapter(){
		ContentValues initialValues = new ContentValues();
		initialValues.put(DatabaseSchema.SHOPS_TITLE, "McDonald");
		initialValues.put(DatabaseSchema.SHOPS_ADRESS, "Hauptplatz");
		Cursor shops = mDbAdapter.getDataFromTable(null, DatabaseSchema.TABLE_SHOPS, null, null, null);
		if (shops.getCount() == 0) {
			mDbAdapter.addToTable(DatabaseSchema.TABLE_SHOPS, initialValues);
		}
		shops.close();
		
	}

	public static DatabaseAdapter getInstance(){
		if(instance == null)
			instance = new DatabaseAdapter();
		return instance;
	}
	
	
	/** 
	    * getGeoDataInfoFromDatabase() - Get shop title and address from database
	    * 
	    * @param - None
	    * @return Cursor
	*/
	
	public Cursor getGeoDataInfoFromDatabase(){

		String[] columns_temp = {DatabaseSchema.SHOPS_TITLE, DatabaseSchema.SHOPS_ADRESS};
		Cursor mDbCursor = mDbAdapter.getDataFromTable(columns_temp, DatabaseSchema.TABLE_SHOPS, null, null, null);
		
		// Moves onto the first row so that column 0 can be logged; callers receive the cursor
		// already on that row.
		mDbCursor.moveToNext();
		
		Log.d("Our Shopname is: ", "" + mDbCursor.getString(0));
		
		return mDbCursor;
	}
	
	
	
}
