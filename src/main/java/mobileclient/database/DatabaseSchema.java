/*
 * Names the Shops table and its columns, shared by the table-creation SQL and the queries.
 */
package mobileclient.database;

public class DatabaseSchema {

	public static final String TABLE_SHOPS = "Shops";
	public static final String SHOPS_TITLE = "title";
	public static final String SHOPS_ADRESS = "adress";
	public static final String SHOPS_LAT = "lat";
	public static final String SHOPS_LON = "lon";

}
