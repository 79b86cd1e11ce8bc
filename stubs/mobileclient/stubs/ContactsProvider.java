package mobileclient.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which belongs to
 * the device and is not rebuilt here. It holds only the rows its caller inserts: contacts
 * (Contacts.CONTENT_URI, with DISPLAY_NAME), phone numbers (Phone.CONTENT_URI, with CONTACT_ID and
 * NUMBER) and email addresses (Email.CONTENT_URI, with CONTACT_ID and DATA). It answers the queries
 * the app makes: a contact by its URI with _ID, DISPLAY_NAME and HAS_PHONE_NUMBER, and the numbers
 * or addresses of a contact by CONTACT_ID = ?.
 */
public class ContactsProvider extends ContentProvider {

	private final List<ContentValues> contacts = new ArrayList<>();
	private final List<ContentValues> phones = new ArrayList<>();
	private final List<ContentValues> emails = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			long id = contacts.size() + 1;
			ContentValues row = new ContentValues(values);
			row.put(Contacts._ID, id);
			contacts.add(row);
			return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
		}
		dataRows(uri).add(new ContentValues(values));
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPathSegments().get(0).equals("contacts")) {
			String id = String.valueOf(ContentUris.parseId(uri));
			MatrixCursor cursor = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
			for (ContentValues row : contacts) {
				if (row.getAsString(Contacts._ID).equals(id)) {
					int hasPhone = rowsOf(phones, id).isEmpty() ? 0 : 1;
					cursor.addRow(new Object[] { id, row.getAsString(Contacts.DISPLAY_NAME), hasPhone });
				}
			}
			return cursor;
		}
		// Phone.NUMBER and Email.DATA are both the data1 column.
		MatrixCursor cursor = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.NUMBER });
		for (ContentValues row : rowsOf(dataRows(uri), selectionArgs[0])) {
			cursor.addRow(new Object[] { row.getAsString(Phone.CONTACT_ID), row.getAsString(Phone.NUMBER) });
		}
		return cursor;
	}

	private List<ContentValues> dataRows(Uri uri) {
		if (uri.equals(Phone.CONTENT_URI)) {
			return phones;
		}
		if (uri.equals(Email.CONTENT_URI)) {
			return emails;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	private static List<ContentValues> rowsOf(List<ContentValues> rows, String contactId) {
		List<ContentValues> found = new ArrayList<>();
		for (ContentValues row : rows) {
			if (row.getAsString(Phone.CONTACT_ID).equals(contactId)) {
				found.add(row);
			}
		}
		return found;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
