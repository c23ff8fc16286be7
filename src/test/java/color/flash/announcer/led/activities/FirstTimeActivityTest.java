/*
 * Tests for the first-run screen's permission flow. tapButton builds FirstTimeActivity and clicks
 * settings. It checks the permission request code 666, the phone-state and contacts permissions,
 * and that the overlay-permission screen was opened. Each test then passes a granted or a denied
 * result to onRequestPermissionsResult. A grant must save the first-time and color-call flags,
 * copy the default theme video from the served folder, finish the screen and start Themes. A
 * denial must show a dialog whose positive button opens two settings screens and leaves FIRST_TIME
 * unset.
 */
package color.flash.announcer.led.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import color.flash.announcer.led.R;
import color.flash.announcer.led.TestSupport;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private FirstTimeActivity tapButton() {
        FirstTimeActivity activity = Robolectric.buildActivity(FirstTimeActivity.class).setup().get();
        activity.findViewById(R.id.settings).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(666, request.requestCode);
        // READ_PHONE_STATE must come first in the request; READ_CONTACTS may come anywhere.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        // startedActions drains every start request made so far, so later reads see only newer
        // ones.
        assertTrue(startedActions(activity).contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        return activity;
    }

    private static List<String> startedActions(FirstTimeActivity activity) {
        List<String> actions = new ArrayList<>();
        // Pops start requests until none are left, recording each action.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void grantedDownloadsDefaultThemeAndOpensThemes() throws Exception {
        // No themes are listed in Users, but a 30000-byte "Arrows Motion.mp4" is written into the
        // served Users folder.
        File data = TestSupport.serveThemes(new String[0]);
        TestSupport.write(new File(data, "Users/Arrows Motion.mp4"), 30000);
        final FirstTimeActivity activity = tapButton();

        // Only the phone-state result is passed in, and it is granted.
        activity.onRequestPermissionsResult(666, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        SharedPrefsUtility prefs = SharedPrefsUtility.getInstance(app);
        assertTrue(prefs.getBooleanValue(Constants.FIRST_TIME));
        assertTrue(prefs.getBooleanValue(Constants.COLOR_CALl_ENABLED));
        // waitFor keeps the looper running until the download ends and the screen finishes. A
        // length of 30000 then shows the whole file reached CallPhone.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(30000, new File(app.getFilesDir(), "CallPhone/Arrows Motion.mp4").length());
        // tapButton already drained the overlay request, so the next start request is Themes.
        assertEquals(Themes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedForGoodOffersTheSettingsScreens() {
        FirstTimeActivity activity = tapButton();
        activity.onRequestPermissionsResult(666, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read through appcompat's alertTitle view.
        assertEquals("Change Permissions in Settings", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the starts queued by the positive button run before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = startedActions(activity);
        // Exactly two screens are opened: app details and notification-channel settings.
        assertEquals(2, actions.size());
        // the app's settings screen, where the denied permission can be granted
        assertTrue(actions.containsAll(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)));
        // After a denial, FIRST_TIME stays at its unsaved default of false.
        assertEquals(false, SharedPrefsUtility.getInstance(app).getBooleanValue(Constants.FIRST_TIME));
    }
}
