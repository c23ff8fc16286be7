/*
 * Robolectric tests of the incoming-call screen, driven by phone-state broadcasts. phoneState
 * sends ACTION_PHONE_STATE_CHANGED and runs the main looper two seconds ahead. ring also saves the
 * color-call flag first, checks that a CallBackground start was requested, and builds that
 * activity from the requested intent. Each test sets up preferences, FakeContacts rows, the
 * DataBase and files under the app's files directory. It then checks the video and contact details
 * shown, the flash blinking, the accept and reject buttons, and the connectivity receiver.
 */
package color.flash.announcer.led.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import color.flash.announcer.led.FakeContacts;
import color.flash.announcer.led.R;
import color.flash.announcer.led.TestSupport;
import color.flash.announcer.led.db.DataBase;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;
import color.flash.announcer.led.receiver.NetworkStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    /**
     * Preferences go through the same Application the broadcasts are sent on, so the receiver
     * reads what the test saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefsUtility prefs = SharedPrefsUtility.getInstance(app);

    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // the screen opens a second after ringing; an open screen's animation frames can hold the
        // broadcast back a few milliseconds, so idle past that second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Rings with that number and opens the screen the receiver starts. */
    private ActivityController<CallBackground> ring(String number) {
        // The flag has to be saved before the broadcast; without it, ringing starts nothing, as
        // the first test checks.
        prefs.savePreference(Constants.COLOR_CALl_ENABLED, true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        // getNextStartedActivity pops the latest start request, so each ring sees only its own
        // intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallBackground.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallBackground.class, intent).setup();
    }

    /**
     * A 4×4 PNG, so a photo width of 4 shows the contact's own picture was used rather than a
     * drawable.
     */
    private static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int photoWidth(CallBackground screen) {
        // Assumes the profile image holds a BitmapDrawable, which is true for both the contact
        // photo and the unknown drawable here.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.profile_photo)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void ringingOpensTheScreenOnlyWhenColorCallIsOn() {
        // Color call is still off here, so no start request appears; ring then turns it on and
        // expects one.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertNull(shadowOf(app).getNextStartedActivity());
        ring("5550101");
    }

    @Test
    public void idleOrOffhookClosesTheOpenScreen() {
        CallBackground screen = ring("5550101").get();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5550101");
        // IDLE finishes the screen and clears the static isAlive flag.
        assertTrue(screen.isFinishing());
        assertFalse(CallBackground.isAlive);

        // The second half saves IS_RUNNING as well and checks that OFFHOOK also finishes the
        // screen.
        prefs.savePreference(Constants.IS_RUNNING, true);
        screen = ring("5550101").get();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550101");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callersOwnThemeWinsAndTheContactShows() throws Exception {
        // Ann's number is mapped to Mine.mp4 in the DataBase, while CURRENT_THEME names
        // Current.mp4. Both files exist, so the choice between them decides which path is played.
        FakeContacts.install(new Object[]{"Ann Example", "5550101", photo()});
        TestSupport.write(new File(app.getFilesDir(), "CallPhone/Mine.mp4"), 100);
        TestSupport.write(new File(app.getFilesDir(), "CallPhone/Current.mp4"), 100);
        new DataBase(app).InsertIn("5550101", "Mine.mp4");
        prefs.savePreference(Constants.CURRENT_THEME, "Current.mp4");

        CallBackground screen = ring("5550101").get();
        assertEquals(new File(app.getFilesDir(), "CallPhone/Mine.mp4").toString(), shadowOf(screen.videoview).getVideoPath());
        assertEquals("5550101", ((TextView) screen.findViewById(R.id.nmbr)).getText().toString());
        assertEquals("Ann Example", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals(4, photoWidth(screen));

        // A number with no DataBase entry and no contact falls back to the current theme, the name
        // "Unknown" and the unknown drawable.
        screen = ring("5550199").get();
        assertEquals(new File(app.getFilesDir(), "CallPhone/Current.mp4").toString(), shadowOf(screen.videoview).getVideoPath());
        assertEquals("Unknown", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals(((BitmapDrawable) app.getDrawable(R.drawable.unknown)).getBitmap().getWidth(), photoWidth(screen));
    }

    @Test
    public void missingThemeFallsBackToTheBundledVideoAndThumbnail() throws Exception {
        FakeContacts.install();
        // CURRENT_THEME names a file that was never written, so the screen plays the bundled raw
        // "school" video by its resource URI.
        prefs.savePreference(Constants.CURRENT_THEME, "Gone.mp4");
        CallBackground screen = ring("5550101").get();
        assertEquals("android.resource://color.flash.announcer.led/" + R.raw.school, shadowOf(screen.videoview).getVideoURIString());
        final ImageView thumbnail = screen.findViewById(R.id.imageview);
        // The thumbnail is set after setup, so waitFor keeps the looper running until it appears.
        TestSupport.waitFor(() -> thumbnail.getDrawable() != null
                && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() == R.drawable.default_thumbnain);
    }

    @Test
    public void flashBlinksWhileRingingAndStopsOnClose() {
        prefs.savePreference(Constants.FLASH_LIGHT, true);
        ActivityController<CallBackground> controller = ring("5550101");
        CallBackground screen = controller.get();
        // Flash mode is read three times, 100 ms apart. The first two readings must be torch and
        // off in either order, and the third must equal the first.
        String first = screen.camera.getParameters().getFlashMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String second = screen.camera.getParameters().getFlashMode();
        assertEquals(new HashSet<>(Arrays.asList(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF)),
                new HashSet<>(Arrays.asList(first, second)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(first, screen.camera.getParameters().getFlashMode());

        Camera last = screen.camera;
        // Closing the activity must release the camera.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(last).isReleased());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Another 500 ms of looper time brings no new camera, so nothing reopens the flash after
        // close.
        assertSame(last, screen.camera);
        // the closed screen is no longer the live one
        assertFalse(CallBackground.isAlive);
        assertNull(CallBackground.cb);
    }

    @Test
    public void acceptAnswersAndRejectReachesTheTelephonyInterface() {
        CallBackground screen = ring("5550101").get();
        // The permission is granted before the click. Accept's last broadcast must be a
        // MEDIA_BUTTON intent carrying a HEADSETHOOK key event.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        screen.findViewById(R.id.accept_call).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent button = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_BUTTON, button.getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, ((KeyEvent) button.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());

        // ending a call needs a real phone: here the hidden interface is reached and the failure logged
        screen.findViewById(R.id.reject_call).performClick();
        // Reject leaves the screen open here. The check rests on the logged "could not connect to
        // telephony subsystem" message.
        assertFalse(screen.isFinishing());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // |= keeps the result true once any log entry matches.
            logged |= item.msg.contains("could not connect to telephony subsystem");
        }
        assertTrue(logged);
    }

    @Test
    public void networkReceiverIsRegisteredForConnectivityChanges() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(change);
        // Exactly one receiver matches CONNECTIVITY_ACTION, and it is a NetworkStateReceiver. The
        // broadcast and idle that follow only need to run its onReceive without throwing.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof NetworkStateReceiver);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
