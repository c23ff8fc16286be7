/*
 * Checks that DataBase maps a phone number to a video file name. check returns an empty string for
 * an unknown number, and InsertIn on a known number replaces its path instead of adding a row; a
 * raw query on the contact table confirms one row per number.
 */
package color.flash.announcer.led.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void insertReplacesThePathOfAKnownNumberAndCheckFindsIt() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        assertEquals("", db.check("5550101"));
        db.InsertIn("5550101", "Aqua.mp4");
        db.InsertIn("5550102", "Blaze.mp4");
        db.InsertIn("5550101", "Coral.mp4");
        assertEquals("Coral.mp4", db.check("5550101"));
        assertEquals("Blaze.mp4", db.check("5550102"));
        // The raw query counts rows directly, because check alone could not tell a replaced row
        // from a duplicate.
        Cursor rows = db.getReadableDatabase().rawQuery("SELECT * FROM contact WHERE NUMBER = ?", new String[]{"5550101"});
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
