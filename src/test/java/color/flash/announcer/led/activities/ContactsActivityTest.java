/*
 * One Robolectric test that walks from Player to ContactsActivity and into the DataBase. Six
 * contacts are installed, Themes is built with IS_DOWNLOADED saved, and an Aqua.mp4 video is
 * written. Player is then opened for that file, and its open_contacts button must start
 * ContactsActivity. The test then checks search filtering, toggling a selection, the five-contact
 * limit, and which numbers the set button stores for the theme.
 */
package color.flash.announcer.led.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import color.flash.announcer.led.FakeContacts;
import color.flash.announcer.led.R;
import color.flash.announcer.led.TestSupport;
import color.flash.announcer.led.db.DataBase;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The tall screen lets all six rows be laid out at once, so findViewHolderForAdapterPosition
 * returns a holder for each one instead of null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContactsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a down and an up 50 ms apart at the row's centre straight to the RecyclerView, so the
     * event passes through its item touch listeners as a real tap would. The looper is then idled
     * so posted work runs.
     */
    private static void tap(RecyclerView recycler, int position) {
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksUpToFiveContactsAndStoresTheirNumbersForTheTheme() throws Exception {
        FakeContacts.install(
                new Object[]{"Ann Example", "0300 123 4567", null},
                new Object[]{"Bob Sample", "555 0102", null},
                new Object[]{"Cara Test", "1 2 3 4", null},
                new Object[]{"Dan Demo", "5550104", null},
                new Object[]{"Eve Mock", "5550105", null},
                new Object[]{"Fay Extra", "5550106", null});
        // Saved before Themes is built, so Themes starts from the downloaded state.
        SharedPrefsUtility.getInstance(app).savePreference(Constants.IS_DOWNLOADED, true);
        Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        TestSupport.video(new File(app.getFilesDir(), "CallPhone/Aqua.mp4"));
        Player player = Robolectric.buildActivity(Player.class, new Intent(themes, Player.class).putExtra("file_name", "Aqua.mp4")).setup().get();
        player.findViewById(R.id.open_contacts).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());

        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        RecyclerView list = contacts.findViewById(R.id.contacts);
        Button set = contacts.findViewById(R.id.set_theme);
        EditText search = contacts.findViewById(R.id.search_able);
        assertEquals(6, list.getAdapter().getItemCount());
        // With nothing selected, the set button starts out disabled.
        assertFalse(set.isEnabled());

        // "ANN" finds "Ann Example", so name matching ignores case.
        search.setText("ANN");
        assertEquals(1, list.getAdapter().getItemCount());
        // "555 01" matches only "555 0102", because the other numbers starting 55501 have no
        // space. Numbers are therefore matched as stored, spaces included.
        search.setText("555 01");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(6, list.getAdapter().getItemCount());
        // Clearing the search re-lists all six rows. Idling lays them out before the taps.
        shadowOf(Looper.getMainLooper()).idle();

        tap(list, 0);
        assertTrue(set.isEnabled());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.state).getVisibility());
        // A second tap on the same row deselects it, and with no row selected the button is
        // disabled again.
        tap(list, 0);
        assertFalse(set.isEnabled());
        // Taps all six rows: the first five are selected and the sixth is refused with a toast, so
        // its state mark stays INVISIBLE.
        for (int i = 0; i < 6; i++) {
            tap(list, i);
        }
        assertEquals("Maximum limit for each theme is 5 contacts", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.state).getVisibility());

        set.performClick();
        // Pressing set stores the selection and closes the screen.
        assertTrue(contacts.isFinishing());
        DataBase db = new DataBase(app);
        // up to three parts lose their spaces; more parts keep them
        assertEquals("Aqua.mp4", db.check("03001234567"));
        // "555 0102" is stored as "5550102", and "0300 123 4567" as "03001234567".
        assertEquals("Aqua.mp4", db.check("5550102"));
        assertEquals("Aqua.mp4", db.check("1 2 3 4"));
        assertEquals("Aqua.mp4", db.check("5550105"));
        // Fay was never selected, so check returns "" for her number.
        assertEquals("", db.check("5550106"));
    }
}
