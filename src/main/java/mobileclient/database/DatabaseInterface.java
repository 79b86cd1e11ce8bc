/*
 * Declares the table operations DatabaseFacade implements: inserting, deleting, querying and
 * updating rows, and resetting the database.
 */
package mobileclient.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseInterface {
	/**
	 * Interface fields are implicitly static and final, so this is a constant that is always null.
	 */
	public DatabaseSchema mDbSchema = null;
	
	boolean addToTable(String tableName, ContentValues initialValues);
	
	boolean deleteFromTable(String tableName, String columName, Object initValue);
	
	Cursor getDataFromTable(String[] columns, String tableName, String columnToEdit, Object initValue, String orderedBy);

	boolean updateTable(ContentValues contentValues, String tableName, String columName, Object initValue);
	
	boolean resetDatabase();
	
	
}
