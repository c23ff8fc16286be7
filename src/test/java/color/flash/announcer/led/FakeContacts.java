/*
 * A content provider registered under the contacts authority that answers from rows filled by
 * install, each holding name, number and photo. A "data" path lists every row's name and number. A
 * "phone_lookup" path returns the rows whose number equals the last path segment once spaces are
 * dropped. Any other path is read as contacts/<id>/photo. The lookup reports a row's list index as
 * its _ID, and the photo query reads that same index back. Writes and types are unsupported and
 * return null or 0.
 */
package color.flash.announcer.led;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book for the tests, standing where the host's contacts provider would: all
 * phone rows, the lookup of one number, and a contact's photo.
 */
public class FakeContacts extends ContentProvider {

    /**
     * Static, so the provider instance that Robolectric creates reads the rows set by the most
     * recent install.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Installs the provider with these contacts: name, number, photo bytes or null. */
    public static void install(Object[]... contacts) {
        rows.clear();
        for (Object[] contact : contacts) {
            rows.add(contact);
        }
        // Registered only after the rows are in place, so the first query already sees them.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("data")) {
            // The columns are fixed whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (Object[] row : rows) {
                cursor.addRow(new Object[]{row[0], row[1]});
            }
            return cursor;
        }
        if (path.get(0).equals("phone_lookup")) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 0; id < rows.size(); id++) {
                // Spaces are dropped on both sides, so a stored "555 0102" matches a lookup for
                // "5550102".
                if (((String) rows.get(id)[1]).replace(" ", "").equals(path.get(1).replace(" ", ""))) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // The _ID column gets the row's index as a string; every other requested
                        // column gets the name.
                        values[c] = projection[c].equals(ContactsContract.Data._ID) ? String.valueOf(id) : rows.get(id)[0];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }
        // contacts/<id>/photo
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
        // The id is the list index. A row with a null photo gives an empty cursor, and an id past
        // the end throws.
        Object photo = rows.get(Integer.parseInt(path.get(1)))[2];
        if (photo != null) {
            cursor.addRow(new Object[]{photo});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
