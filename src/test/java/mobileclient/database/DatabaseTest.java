/*
 * Tests the shop database that app launch creates and the DatabaseFacade operations on its shops
 * table. Before each test the static DatabaseAdapter instance is cleared by reflection, so every
 * launch builds the adapter again. The facade test then adds, reads, updates, deletes and resets
 * rows, and after each step it counts rows through a helper that closes the cursor.
 */
package mobileclient.database;

import static mobileclient.client.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobileclient.events.DatabaseAdapter;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Before
	public void newProcess() throws Exception {
		// DatabaseAdapter keeps one instance per process; each test starts as a new process would.
		Field instance = DatabaseAdapter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so the target object is null, and setting it to null drops the
		// adapter left over from the previous test.
		instance.set(null, null);
	}

	private static ContentValues shop(String title, String adress) {
		ContentValues values = new ContentValues();
		values.put(DatabaseSchema.SHOPS_TITLE, title);
		values.put(DatabaseSchema.SHOPS_ADRESS, adress);
		return values;
	}

	/**
	 * Closes the cursor after counting, so each query in a test releases its cursor even though
	 * only the count is kept.
	 */
	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void startCreatesTheShopDatabaseWithTheSampleShop() {
		launch();
		assertTrue(Arrays.asList(app().databaseList()).contains("databasefortesting"));
		// Columns 0 and 1 are read without moving the cursor, so the test expects it to arrive
		// already on the single sample row.
		Cursor shop = DatabaseAdapter.getInstance().getGeoDataInfoFromDatabase();
		assertEquals("McDonald", shop.getString(0));
		assertEquals("Hauptplatz", shop.getString(1));
		assertEquals(1, shop.getCount());
	}

	@Test
	public void facadeAddsReadsUpdatesDeletesAndResetsRows() {
		Activity client = launch();
		DatabaseFacade facade = new DatabaseFacade(client);
		String[] columns = { DatabaseSchema.SHOPS_TITLE, DatabaseSchema.SHOPS_ADRESS };
		assertTrue(facade.addToTable(DatabaseSchema.TABLE_SHOPS, shop("Burger", "Ring 1")));
		assertTrue(facade.addToTable(DatabaseSchema.TABLE_SHOPS, shop("Pizza", "Ring 2")));
		// Three rows: the sample shop plus the two added above.
		assertEquals(3, count(facade.getDataFromTable(columns, DatabaseSchema.TABLE_SHOPS, null, null, null)));

		// For this read the selection value is given with SQL quotes, while updateTable and
		// deleteFromTable take it without them.
		Cursor burger = facade.getDataFromTable(columns, DatabaseSchema.TABLE_SHOPS, DatabaseSchema.SHOPS_TITLE, "'Burger'", null);
		assertTrue(burger.moveToFirst());
		assertEquals("Ring 1", burger.getString(1));
		assertEquals(1, count(burger));

		assertTrue(facade.updateTable(shop("Burger", "Ring 9"), DatabaseSchema.TABLE_SHOPS, DatabaseSchema.SHOPS_TITLE, "Burger"));
		// Updating a title that no row has returns false rather than inserting a row.
		assertFalse(facade.updateTable(shop("Kebab", "Ring 3"), DatabaseSchema.TABLE_SHOPS, DatabaseSchema.SHOPS_TITLE, "Kebab"));
		Cursor moved = facade.getDataFromTable(columns, DatabaseSchema.TABLE_SHOPS, DatabaseSchema.SHOPS_ADRESS, "'Ring 9'", null);
		assertEquals(1, count(moved));

		assertTrue(facade.deleteFromTable(DatabaseSchema.TABLE_SHOPS, DatabaseSchema.SHOPS_TITLE, "Pizza"));
		// A second delete of the same title finds no row and returns false.
		assertFalse(facade.deleteFromTable(DatabaseSchema.TABLE_SHOPS, DatabaseSchema.SHOPS_TITLE, "Pizza"));
		// Two rows remain: the sample shop and Burger, which now has the address "Ring 9".
		assertEquals(2, count(facade.getDataFromTable(columns, DatabaseSchema.TABLE_SHOPS, null, null, null)));

		assertTrue(facade.resetDatabase());
		// After the reset even the sample shop is gone, leaving zero rows.
		assertEquals(0, count(facade.getDataFromTable(columns, DatabaseSchema.TABLE_SHOPS, null, null, null)));
	}
}
