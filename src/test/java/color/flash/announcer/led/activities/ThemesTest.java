/*
 * End-to-end tests of the Themes screen over both of its list sources. databaseList and diskList
 * build the two variants, onDisk, row and text reach into bound rows, and the tests cover applying
 * a theme, opening Player from a row, download marking across a trip to Player and back, drawer
 * switches and links, ads, and the exit prompt. openPlayerFrom pauses and stops Themes before
 * Player starts, so that restart().resume() later runs the screen's return path as on a device.
 */
package color.flash.announcer.led.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import color.flash.announcer.led.R;
import color.flash.announcer.led.TestSupport;
import color.flash.announcer.led.adapters.ThemeAdapter;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefsUtility prefs = SharedPrefsUtility.getInstance(app);

    @Before
    public void resetStatics() {
        // Tests set statics such as Player.isDownloading directly, so they are reset before each
        // test.
        TestSupport.resetScreenFlags();
    }

    /** Themes over the database list Aqua, Blaze, Coral (only Aqua's video on the server; Blaze's on the phone). */
    private ActivityController<Themes> databaseList() throws Exception {
        // The server list arrives asynchronously, so the helper returns only once all three rows
        // are in the adapter.
        TestSupport.serveThemes(new String[]{"Aqua", "Blaze", "Coral"}, "Aqua.mp4");
        TestSupport.video(new File(app.getFilesDir(), "CallPhone/Blaze.mp4"));
        final ActivityController<Themes> controller = Robolectric.buildActivity(Themes.class).setup();
        TestSupport.waitFor(() -> controller.get().adapter.getItemCount() == 3);
        return controller;
    }

    /** Themes over the disk list Aqua, Blaze, Coral (Blaze's video on the phone). */
    private ActivityController<Themes> diskList() throws Exception {
        TestSupport.serveThemes(new String[]{"Aqua"}, "Aqua.mp4");
        // IS_DOWNLOADED selects the disk list, whose rows are the three thumbnails; Aqua.mp4 is
        // still served so that a download started from Player can finish.
        prefs.savePreference(Constants.IS_DOWNLOADED, true);
        for (String name : new String[]{"Aqua", "Blaze", "Coral"}) {
            TestSupport.write(new File(app.getFilesDir(), "CallPhoneThumbnails/" + name + ".jpg"), 600);
        }
        TestSupport.video(new File(app.getFilesDir(), "CallPhone/Blaze.mp4"));
        return Robolectric.buildActivity(Themes.class).setup();
    }

    /** Where a name stands in the disk list, which comes in the folder's order. */
    private static int onDisk(Themes themes, String name) {
        // This is a linear search by object name; a missing name throws AssertionError, so the
        // test fails with the name shown.
        for (int i = 0; i < themes.adapterDirectory.arrayList.size(); i++) {
            if (themes.adapterDirectory.arrayList.get(i).getObjName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static View row(final RecyclerView recycler, final int position) throws Exception {
        // A view holder exists only after the row is laid out and bound, which can lag behind the
        // adapter's data, so the helper polls before reading it.
        TestSupport.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void applyOnARowSavesItAndMarksOnlyThatRow() throws Exception {
        TestSupport.video(new File(app.getFilesDir(), "CallPhone/Aqua.mp4"));
        prefs.savePreference(Constants.CURRENT_THEME, "Aqua.mp4");
        Themes themes = databaseList().get();
        // Aqua is the saved current theme, so its row hides the thumbnail.
        assertEquals(View.INVISIBLE, row(themes.recycler_themes, 0).findViewById(R.id.theme_thumbnail).getVisibility());
        // Applying Blaze saves its file name and leaves dirList holding exactly that row object
        // and nothing else.
        row(themes.recycler_themes, 1).findViewById(R.id.apply).performClick();
        assertEquals("Blaze.mp4", prefs.getStringValue(Constants.CURRENT_THEME));
        assertEquals(1, themes.adapter.dirList.size());
        assertSame(themes.adapter.arrayList.get(1), themes.adapter.dirList.get(0));
        // Rebinding runs on the main looper, so it is drained before checking that the previously
        // applied row shows its thumbnail again.
        shadowOf(Looper.getMainLooper()).idle();
        // The row applied before shows its thumbnail again.
        assertEquals(View.VISIBLE, row(themes.recycler_themes, 0).findViewById(R.id.theme_thumbnail).getVisibility());

        themes = diskList().get();
        // The preference is changed after the list was built, to show that apply replaces whatever
        // current entry the disk adapter holds with the single applied row.
        prefs.savePreference(Constants.CURRENT_THEME, "Coral.mp4");
        row(themes.recycler_themes, onDisk(themes, "Blaze")).findViewById(R.id.apply).performClick();
        assertEquals("Blaze.mp4", prefs.getStringValue(Constants.CURRENT_THEME));
        assertEquals(1, themes.adapterDirectory.current.size());
        assertEquals("Blaze", themes.adapterDirectory.current.get(0).getObjName());
    }

    @Test
    public void rowTapOpensPlayerWithTheRowAndShowsTheAd() throws Exception {
        // Building Splash creates Splash.interstitialAd; a row tap replaces it with a new one,
        // which assertNotSame checks.
        Robolectric.buildActivity(Splash.class).setup();
        Object ad = Splash.interstitialAd;
        Themes themes = databaseList().get();
        View row = row(themes.recycler_themes, 2);
        row.performClick();
        Intent intent = shadowOf(themes).getNextStartedActivity();
        assertEquals(Player.class.getName(), intent.getComponent().getClassName());
        // For a server-list row, file_name is the row name plus .mp4, index is the row position (2
        // here), and url points at the video under Users on the served address.
        assertEquals("Coral.mp4", intent.getStringExtra("file_name"));
        assertEquals(2, intent.getIntExtra("index", -1));
        assertEquals(text(row, R.id.name_pro), intent.getStringExtra("name"));
        assertEquals(text(row, R.id.nmbr_pro), intent.getStringExtra("nmbr"));
        assertEquals("http://127.0.0.1:9000/Users/Coral.mp4", intent.getStringExtra("url"));
        assertTrue(intent.hasExtra("img_id"));
        // The tap also sets the static ThemeAdapter.movedFromAdapter.
        assertTrue(ThemeAdapter.movedFromAdapter);
        assertNotSame(ad, Splash.interstitialAd);

        themes = diskList().get();
        row(themes.recycler_themes, onDisk(themes, "Aqua")).performClick();
        intent = shadowOf(themes).getNextStartedActivity();
        assertEquals("Aqua.mp4", intent.getStringExtra("file_name"));
        // For a disk row, url holds the absolute path of the row's local thumbnail instead of a
        // server address.
        assertEquals(new File(app.getFilesDir(), "CallPhoneThumbnails/Aqua.jpg").getAbsolutePath(), intent.getStringExtra("url"));
    }

    @Test
    public void rowTapIsRefusedWhileADownloadRuns() throws Exception {
        Themes themes = databaseList().get();
        // Setting the static flag directly stands for a download in progress, so the tap is
        // refused with a toast and no activity starts.
        Player.isDownloading = true;
        row(themes.recycler_themes, 0).performClick();
        assertEquals("Please Wait While Downloading", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(themes).getNextStartedActivity());
    }

    /**
     * A very tall screen lets all six rows bind at once without scrolling. Sample callers follow
     * the row position: position 4 shows the fifth caller and position 5 starts the cycle again.
     */
    @Config(qualifiers = "h2000dp")
    @Test
    public void sampleCallersCycleThroughAllFive() throws Exception {
        TestSupport.serveThemes(new String[]{"A", "B", "C", "D", "E", "F"});
        final Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        TestSupport.waitFor(() -> themes.adapter.getItemCount() == 6);
        assertEquals("Eli Mockup", text(row(themes.recycler_themes, 4), R.id.name_pro));
        assertEquals("555 01000 105", text(row(themes.recycler_themes, 4), R.id.nmbr_pro));
        assertEquals("Dan Demo", text(row(themes.recycler_themes, 5), R.id.name_pro));
    }

    private Player openPlayerFrom(ActivityController<Themes> controller, int position) throws Exception {
        row(controller.get().recycler_themes, position).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // Stopping Themes as Player covers it lets restart().resume() later run the screen's
        // return path.
        controller.pause().stop();
        return Robolectric.buildActivity(Player.class, intent).setup().get();
    }

    @Test
    public void playerApplyIsMarkedBackInTheList() throws Exception {
        ActivityController<Themes> controller = databaseList();
        Player player = openPlayerFrom(controller, 1);
        player.findViewById(R.id.apply_theme_button).performClick();
        assertTrue(player.isFinishing());
        assertEquals("Blaze.mp4", prefs.getStringValue(Constants.CURRENT_THEME));
        controller.restart().resume();
        assertEquals(1, controller.get().adapter.dirList.size());
        assertSame(controller.get().adapter.arrayList.get(1), controller.get().adapter.dirList.get(0));

        controller = diskList();
        player = openPlayerFrom(controller, onDisk(controller.get(), "Blaze"));
        player.findViewById(R.id.apply_theme_button).performClick();
        controller.restart().resume();
        assertEquals("Blaze", controller.get().adapterDirectory.current.get(0).getObjName());
    }

    /** Lets the rows' timers run for a few seconds and checks that the count no longer grows. */
    private static void assertStopsGrowing(Callable<Integer> count) throws Exception {
        final long settled = System.currentTimeMillis() + 2500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        int before = count.call();
        final long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(before, (int) count.call());
    }

    @Test
    public void downloadFromPlayerMarksRowDownloadingThenDownloaded() throws Exception {
        // Row 0 is Aqua, whose video is served but not on the phone, so opening Player from it
        // starts a download.
        final ActivityController<Themes> controller = databaseList();
        final ThemeAdapter adapter = controller.get().adapter;
        openPlayerFrom(controller, 0);
        assertTrue(Player.isDownloading);
        controller.restart().resume();
        // Back on Themes, the row is listed in inDownloading while the download runs, and moves to
        // downloaded_data once it ends.
        assertTrue(adapter.inDownloading.contains(adapter.arrayList.get(0)));
        // applying another theme while it downloads binds the row again
        row(controller.get().recycler_themes, 1).findViewById(R.id.apply).performClick();
        TestSupport.waitFor(() -> !adapter.inDownloading.contains(adapter.arrayList.get(0)));
        assertTrue(adapter.downloaded_data.contains(adapter.arrayList.get(0)));
        // each binding's poll stops once the download is over
        assertStopsGrowing(() -> adapter.downloaded_data.size());
    }

    @Test
    public void downloadFromPlayerMarksDiskRowDownloadingThenDownloaded() throws Exception {
        // The same flow on the disk list: the Aqua row is found by name, since disk rows come in
        // the folder's order.
        final ActivityController<Themes> disk = diskList();
        final int aqua = onDisk(disk.get(), "Aqua");
        openPlayerFrom(disk, aqua);
        disk.restart().resume();
        assertEquals("Aqua", disk.get().adapterDirectory.inDownloading.get(0).getObjName());
        // back once more while it downloads: the row is bound again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        disk.pause().resume();
        TestSupport.waitFor(() -> disk.get().adapterDirectory.inDownloading.isEmpty());
        assertTrue(disk.get().adapterDirectory.downloaded.contains(disk.get().adapterDirectory.arrayList.get(aqua)));
        assertStopsGrowing(() -> disk.get().adapterDirectory.downloaded.size());
    }

    @Test
    public void drawerSwitchesSaveAndShowTheirStateAndLinksStart() {
        // FLASH_LIGHT is saved on first, so its switch opens checked while the color-call switch
        // opens unchecked.
        prefs.savePreference(Constants.FLASH_LIGHT, true);
        Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        NavigationView drawer = themes.findViewById(R.id.main_drawer);
        SwitchCompat colorCall = (SwitchCompat) drawer.getMenu().findItem(R.id.color_call_enable).getActionView();
        SwitchCompat flash = (SwitchCompat) drawer.getMenu().findItem(R.id.flash_light).getActionView();
        assertFalse(colorCall.isChecked());
        assertTrue(flash.isChecked());

        // Each switch writes its preference as soon as it changes; turning color call on also
        // shows an "ON" toast.
        colorCall.setChecked(true);
        assertTrue(prefs.getBooleanValue(Constants.COLOR_CALl_ENABLED));
        assertEquals("ON", ShadowToast.getTextOfLatestToast());
        colorCall.setChecked(false);
        assertFalse(prefs.getBooleanValue(Constants.COLOR_CALl_ENABLED));
        flash.setChecked(false);
        assertFalse(prefs.getBooleanValue(Constants.FLASH_LIGHT));
        flash.setChecked(true);
        assertTrue(prefs.getBooleanValue(Constants.FLASH_LIGHT));

        // Drawer items start activities: rate opens the app's store page, more opens a view
        // intent, and share sends text ending with the store page path.
        drawer.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals("market://details?id=color.flash.announcer.led", shadowOf(themes).getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.more, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(themes).getNextStartedActivity().getAction());
        drawer.getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(themes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=color.flash.announcer.led"));
    }

    @Test
    public void adsRunOnlyWhenOnline() {
        // Splash is built first so that Splash.interstitialAd exists. Online, the banner is
        // visible and the showAd menu item replaces the interstitial.
        Robolectric.buildActivity(Splash.class).setup();
        Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        assertEquals(View.VISIBLE, themes.adView.getVisibility());
        Object ad = Splash.interstitialAd;
        shadowOf(themes).clickMenuItem(R.id.showAd);
        assertNotSame(ad, Splash.interstitialAd);

        // With no active network, the banner is hidden (GONE) and showAd leaves the interstitial
        // untouched.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        themes = Robolectric.buildActivity(Themes.class).setup().get();
        assertEquals(View.GONE, themes.adView.getVisibility());
        ad = Splash.interstitialAd;
        shadowOf(themes).clickMenuItem(R.id.showAd);
        assertSame(ad, Splash.interstitialAd);
    }

    @Test
    public void backAsksBeforeExitingAndClosingClearsTheFlags() {
        // Both flags are set first, so that clearing them can only come from closing Themes.
        prefs.savePreference(Constants.VIDEO_DOWNLOADER, true);
        prefs.savePreference(Constants.IS_RUNNING, true);
        ActivityController<Themes> controller = Robolectric.buildActivity(Themes.class).setup();
        // Back never exits at once: the negative button only dismisses the prompt, while the
        // positive one finishes the activity.
        controller.get().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());

        controller.get().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // The flags are cleared on destroy, not when the activity starts finishing, so they are
        // checked only after the controller has destroyed Themes.
        controller.pause().stop().destroy();
        assertFalse(prefs.getBooleanValue(Constants.VIDEO_DOWNLOADER));
        assertFalse(prefs.getBooleanValue(Constants.IS_RUNNING));
    }
}
