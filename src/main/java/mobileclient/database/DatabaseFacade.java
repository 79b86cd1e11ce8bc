package mobileclient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin wrapper over the single SQLiteDatabase handed out by DatabaseCreator during construction.
 */
public class DatabaseFacade implements DatabaseInterface {

	private DatabaseCreator mDbCreator;
	private SQLiteDatabase mDb;

	/**
	 * DatabaseFacade() - used to easily access the db -Class
	 * 
	 * @param -Context
	 *            ctx
	 * 
	 */
	public DatabaseFacade(Context ctx) {
		// The creator receives this before mDb is assigned, so nothing it calls back may use mDb
		// yet.
		mDbCreator = new DatabaseCreator(ctx, this);
		mDb = mDbCreator.getDatabase();
	}
	
	/**
	 * addToTable() - Add a new set of values to the database.
	 * 
	 * @param -String
	 *            tableName
	 * @param -ContentValues
	 *            initialValues
	 * @return always true
	 * 
	 */
	@Override
	public boolean addToTable(String tableName, ContentValues initialValues) {
		mDb.insert(tableName, null, initialValues);
		return true;
	}

	/**
	 * deleteFromTable() - Delete the index-entry from the database.
	 * 
	 * @param -String
	 *            tableName
	 * @param -String
	 *            columName
	 * @param -Object
	 *            initValue
	 * @return true if deleted, false otherwise
	 */
	@Override
	public boolean deleteFromTable(String tableName, String columName,
			Object initValue) {
		// initValue is bound as a string argument, so null becomes "null". Returns true only if at
		// least one row was removed, e.g. ("Shops", "_id", 3) deletes where _id = '3'.
		return mDb.delete(tableName, (columName) + "=?",
				new String[] { String.valueOf(initValue) }) > 0;
	}

	/**
	 * getDataFromTable() - Return a Cursor over the list of all entries in the
	 * table matching the given parameters
	 * 
	 * @param -String[]
	 *            columns
	 * @param -String
	 *            tableName
	 * @param -String
	 *            columToEdit
	 * @param -Object
	 *            initValue
	 * @param -String
	 *            orderedBy
	 * @return Cursor over all entries matching
	 */
	@Override
	public Cursor getDataFromTable(String[] columns, String tableName,
			String columToEdit, Object initValue, String orderedBy) {
		// With no column every row is returned. Otherwise initValue is pasted into the selection
		// unbound, so text values must already carry quotes, e.g. ("title", "'Shop'") gives
		// title='Shop'.
		if (columToEdit == null) {
			return mDb.query(tableName, columns, null, null, null, null, orderedBy);
		} else {
			return mDb.query(tableName, columns, columToEdit + "="
					+ initValue, null, null, null, orderedBy);
		}
	}

	/**
	 * updateTable() - Update the table with the given parameters
	 * 
	 * @param -ContentValues
	 *            contentValues
	 * @param -String
	 *            tableName
	 * @param -String
	 *            columName
	 * @param -Object
	 *            initValue
	 * @return true if successful, false otherwise
	 */
	@Override
	public boolean updateTable(ContentValues contentValues, String tableName,
			String columName, Object initValue) {
		// Binds initValue as a string like deleteFromTable; true only if at least one row changed.
		return mDb.update(tableName, contentValues, (columName)
				+ "=?", new String[] { String.valueOf(initValue) }) > 0;
	}
	
	/**
	 * resetDatabase() - Delete every row of the Shops table.
	 * 
	 * @return always true
	 */
	@Override
	public boolean resetDatabase(){
		mDb.delete(DatabaseSchema.TABLE_SHOPS, null, null);
		return true;
	}
		
	/**
	 * Closes the shared handle; later calls on this facade cannot use it.
	 */
	public void closeDatabase(){
		mDb.close();
	}
	
	@Override
	protected void finalize() {
		mDb.close();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
			}
		}

}
