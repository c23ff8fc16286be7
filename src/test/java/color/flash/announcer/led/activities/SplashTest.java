/*
 * Tests of start-up routing. Splash marks IS_RUNNING, clears a leftover VIDEO_DOWNLOADER lock, and
 * after a delay finishes and starts FirstTimeActivity, or Themes once FIRST_TIME is saved.
 * MainActivity, the second way in, clears the lock as well and goes straight to Themes.
 */
package color.flash.announcer.led.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import color.flash.announcer.led.MainActivity;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The hand-off from Splash is posted with a delay and runs only once the main looper's clock
     * is advanced; one second is enough for it here, after which Splash is finishing and its
     * started intent can be read.
     */
    private Intent launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        SharedPrefsUtility prefs = SharedPrefsUtility.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBooleanValue(Constants.IS_RUNNING));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensFirstTimeThenThemesOnceSaved() {
        SharedPrefsUtility prefs = SharedPrefsUtility.getInstance(RuntimeEnvironment.getApplication());
        // A lock left set before start must be cleared by Splash, otherwise no download could ever
        // start in this run.
        prefs.savePreference(Constants.VIDEO_DOWNLOADER, true);
        assertEquals(FirstTimeActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(false, prefs.getBooleanValue(Constants.VIDEO_DOWNLOADER));

        // Once FIRST_TIME is saved, the same launch skips the first-time screen and opens Themes.
        prefs.savePreference(Constants.FIRST_TIME, true);
        assertEquals(Themes.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void secondEntryClearsTheLockAndOpensThemes() {
        SharedPrefsUtility prefs = SharedPrefsUtility.getInstance(RuntimeEnvironment.getApplication());
        // The lock is set first to show that MainActivity clears it on its own, before it finishes
        // and hands over to Themes.
        prefs.savePreference(Constants.VIDEO_DOWNLOADER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(prefs.getBooleanValue(Constants.VIDEO_DOWNLOADER));
        assertTrue(main.isFinishing());
        assertEquals(Themes.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
