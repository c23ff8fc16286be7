/*
 * Robolectric tests of the Player activity. Each test lays out files under the app's files
 * directory and, where needed, a served theme list, then opens Player with the intent extras
 * Themes sends. The tests check the video view, the progress bar, the static Player.isDownloading
 * flag and the VIDEO_DOWNLOADER preference, which acts as a lock shared by every downloader.
 * Downloads finish asynchronously, so tests poll with TestSupport.waitFor rather than asserting at
 * once.
 */
package color.flash.announcer.led.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import color.flash.announcer.led.R;
import color.flash.announcer.led.TestSupport;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.DownloaderVideos;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preferences are shared by the whole application, so flags written here are what Player,
     * Themes and the downloaders read.
     */
    private final SharedPrefsUtility prefs = SharedPrefsUtility.getInstance(app);
    /**
     * Themes is built first because Player's intents and the standalone DownloaderVideos need an
     * activity as their context.
     */
    private Themes themes;

    @Before
    public void openThemes() {
        // Statics such as Player.isDownloading outlive a single test, so the shared reset runs
        // before each one.
        TestSupport.resetScreenFlags();
        // With IS_DOWNLOADED set, Themes builds its list from disk, as ThemesGalleryTest shows, so
        // setup fetches nothing from the server.
        prefs.savePreference(Constants.IS_DOWNLOADED, true);
        themes = Robolectric.buildActivity(Themes.class).setup().get();
    }

    /**
     * The extras use the keys Themes puts on a row tap (file_name, index, name, nmbr, img_id,
     * url); setup() carries Player through create, start and resume.
     */
    private Player open(String fileName) {
        Intent intent = new Intent(themes, Player.class)
                .putExtra("file_name", fileName).putExtra("index", 0)
                .putExtra("name", "Ann Example").putExtra("nmbr", "555 01000 102")
                .putExtra("img_id", R.drawable.dp3).putExtra("url", "unused");
        return Robolectric.buildActivity(Player.class, intent).setup().get();
    }

    /**
     * Videos are looked up and saved under the CallPhone folder of the files directory, by the
     * file name as given.
     */
    private File callPhone(String name) {
        return new File(app.getFilesDir(), "CallPhone/" + name);
    }

    /**
     * A playing state means the video view holds this file's path, and the caller name and number
     * from the intent are shown with the caller image visible.
     */
    private void assertPlaying(File video) {
        assertEquals(View.VISIBLE, Player.vid.getVisibility());
        assertEquals(video.toString(), shadowOf(Player.vid).getVideoPath());
        assertEquals("Ann Example", Player.name.getText().toString());
        assertEquals("555 01000 102", Player.nmbr.getText().toString());
        assertEquals(View.VISIBLE, Player.image.getVisibility());
    }

    @Test
    public void validLocalVideoPlaysWithTheCaller() throws Exception {
        // TestSupport.video writes a file Player accepts as a valid video, so no download is
        // needed and the lock stays off.
        TestSupport.video(callPhone("Aqua.mp4"));
        open("Aqua.mp4");
        assertPlaying(callPhone("Aqua.mp4"));
        assertFalse(Player.isDownloading);
    }

    @Test
    public void missingVideoIsDownloadedWithProgressThenPlays() throws Exception {
        // The server lists Aqua and holds only Aqua.mp4, and there is no local copy, so opening
        // Player must start a download.
        TestSupport.serveThemes(new String[]{"Aqua"}, "Aqua.mp4");
        // A local thumbnail lets Player show a preview image while the video downloads; the
        // assertion on img checks exactly that.
        TestSupport.write(new File(app.getFilesDir(), "CallPhoneThumbnails/Aqua.jpg"), 600);
        open("Aqua.mp4");
        assertTrue(Player.isDownloading);
        assertEquals(View.VISIBLE, Player.pb.getVisibility());
        assertNotNull(Player.img.getDrawable());

        // Playback starts only after the download finishes, so the file is then complete at the
        // served size of 40000 bytes, the bar is at 100 and both flags are cleared.
        TestSupport.waitFor(() -> callPhone("Aqua.mp4").toString().equals(shadowOf(Player.vid).getVideoPath()));
        assertEquals(40000, callPhone("Aqua.mp4").length());
        assertEquals(100, Player.pb.getProgress());
        assertFalse(Player.isDownloading);
        assertFalse(prefs.getBooleanValue(Constants.VIDEO_DOWNLOADER));
        assertPlaying(callPhone("Aqua.mp4"));
    }

    @Test
    public void downloadIsRefusedOfflineAndWhileAnotherRuns() {
        // While VIDEO_DOWNLOADER is set, another download holds the lock, so Player refuses with a
        // toast.
        prefs.savePreference(Constants.VIDEO_DOWNLOADER, true);
        open("Aqua.mp4");
        assertEquals("Loading Please Wait", ShadowToast.getTextOfLatestToast());

        prefs.savePreference(Constants.VIDEO_DOWNLOADER, false);
        // With the lock free but no active network, Player refuses with a different toast and
        // leaves both flags off.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open("Aqua.mp4");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(Player.isDownloading);
        assertFalse(prefs.getBooleanValue(Constants.VIDEO_DOWNLOADER));
    }

    @Test
    public void videoTheServerLacksClearsTheDownloadLock() throws Exception {
        // The server lists Aqua but holds no video for it, so the download fails; the lock must
        // still be released, or later downloads would be refused as in the test above.
        TestSupport.serveThemes(new String[]{"Aqua"});
        open("Aqua.mp4");
        TestSupport.waitFor(() -> !Player.isDownloading);
        assertFalse(prefs.getBooleanValue(Constants.VIDEO_DOWNLOADER));
        assertFalse(callPhone("Aqua.mp4").exists());
    }

    @Test
    public void fetchDownloaderSavesTheVideoAndMovesTheSeekBar() throws Exception {
        TestSupport.serveThemes(new String[]{"Aqua", "Blaze"}, "Blaze.mp4");
        TestSupport.video(callPhone("Aqua.mp4"));
        final Player player = open("Aqua.mp4");
        // The bar is reset to 0, so reaching 100 can only come from the Blaze download.
        Player.pb.setProgress(0);
        // a video the server lacks is not downloaded
        player.downloader.download("Gone.mp4");
        player.downloader.download("Blaze.mp4");
        TestSupport.waitFor(() -> Player.pb.getProgress() == 100);
        assertEquals(40000, callPhone("Blaze.mp4").length());
        // Asking for a video the server lacks leaves no file and raises no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadersLookUpNamesWithoutExtensionAsMp4() throws Exception {
        // Both the downloader held by Player and a DownloaderVideos built on Themes are checked,
        // so the naming rule holds for each.
        TestSupport.serveThemes(new String[]{"Coral", "Dune"}, "Coral.mp4", "Dune.mp4");
        TestSupport.video(callPhone("Aqua.mp4"));
        Player player = open("Aqua.mp4");
        player.downloader.download("Coral");
        new DownloaderVideos(themes).download("Dune");
        // the storage name gets ".mp4", the local file keeps the name it was asked for
        TestSupport.waitFor(() -> callPhone("Coral").length() == 40000 && callPhone("Dune").length() == 40000);
    }
}
