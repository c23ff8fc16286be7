/*
 * Tests of how Themes fills its grid. With IS_DOWNLOADED unset, rows come from the served theme
 * list: those whose video file exists go into downloaded_data, the saved current theme into
 * dirList, and thumbnails are fetched one after another into CallPhoneThumbnails, after which
 * IS_DOWNLOADED is set. With IS_DOWNLOADED set, rows come from the thumbnails on disk through
 * adapterDirectory, and only files that are valid videos count as downloaded.
 */
package color.flash.announcer.led.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.GridLayoutManager;

import color.flash.announcer.led.TestSupport;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThemesGalleryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefsUtility prefs = SharedPrefsUtility.getInstance(app);

    @Test
    public void galleryFromDatabaseMarksRowsAndDownloadsThumbnails() throws Exception {
        // serveThemes returns the served folder; thumbnails sit in its Users subfolder, so
        // deleting one there makes the server lack it.
        File server = TestSupport.serveThemes(new String[]{"Aqua", "Blaze", "Coral", "Dune"});
        // a thumbnail the server lacks is skipped, and the chain moves on to the next
        new File(server, "Users/Coral.jpg").delete();
        // Blaze's local file is only 10 bytes, yet the server-list path still counts it as
        // downloaded; this path checks that the file exists, unlike the disk path below.
        TestSupport.write(new File(app.getFilesDir(), "CallPhone/Blaze.mp4"), 10);
        // a thumbnail already there is kept, and the chain moves on to the next
        TestSupport.write(new File(app.getFilesDir(), "CallPhoneThumbnails/Aqua.jpg"), 5);
        // CURRENT_THEME holds the file name with its extension, while rows are matched by the bare
        // name Coral.
        prefs.savePreference(Constants.CURRENT_THEME, "Coral.mp4");

        final Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        // The list arrives asynchronously, so the test waits until all four rows are in the
        // adapter.
        TestSupport.waitFor(() -> themes.adapter.getItemCount() == 4);
        assertEquals(2, ((GridLayoutManager) themes.recycler_themes.getLayoutManager()).getSpanCount());
        assertEquals("Blaze", themes.adapter.downloaded_data.get(0).getName());
        assertEquals(1, themes.adapter.downloaded_data.size());
        assertEquals("Coral", themes.adapter.dirList.get(0).getName());
        assertEquals(1, themes.adapter.dirList.size());

        // IS_DOWNLOADED is set only when the thumbnail chain ends, so this wait also waits for
        // every thumbnail. Aqua keeps its own 5 bytes, Blaze and Dune get the served 600 bytes,
        // and Coral is missing because the server lacked it.
        TestSupport.waitFor(() -> prefs.getBooleanValue(Constants.IS_DOWNLOADED));
        String[] thumbnails = new File(app.getFilesDir(), "CallPhoneThumbnails").list();
        Arrays.sort(thumbnails);
        assertEquals(Arrays.asList("Aqua.jpg", "Blaze.jpg", "Dune.jpg"), Arrays.asList(thumbnails));
        assertEquals(5, new File(app.getFilesDir(), "CallPhoneThumbnails/Aqua.jpg").length());
        assertEquals(600, new File(app.getFilesDir(), "CallPhoneThumbnails/Blaze.jpg").length());
        assertEquals(600, new File(app.getFilesDir(), "CallPhoneThumbnails/Dune.jpg").length());
    }

    @Test
    public void serverWithoutTheNodeLeavesTheGalleryEmpty() throws Exception {
        // A served folder without the theme node yields no rows, yet the chain still ends by
        // setting IS_DOWNLOADED and the activity stays open.
        TestSupport.serve(Files.createTempDirectory("empty").toFile());
        final Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        TestSupport.waitFor(() -> prefs.getBooleanValue(Constants.IS_DOWNLOADED));
        assertEquals(0, themes.adapter.getItemCount());
        assertFalse(themes.isFinishing());
    }

    @Test
    public void galleryFromDiskMarksValidVideosAndCurrentTheme() throws Exception {
        // With IS_DOWNLOADED set, rows are the three thumbnails on disk; the disk list is ready
        // right after setup, so nothing is awaited.
        prefs.savePreference(Constants.IS_DOWNLOADED, true);
        prefs.savePreference(Constants.CURRENT_THEME, "Coral.mp4");
        for (String name : new String[]{"Aqua", "Blaze", "Coral"}) {
            TestSupport.write(new File(app.getFilesDir(), "CallPhoneThumbnails/" + name + ".jpg"), 600);
        }
        // Aqua's file is there but is no video; Blaze's is one
        TestSupport.write(new File(app.getFilesDir(), "CallPhone/Aqua.mp4"), 10);
        TestSupport.video(new File(app.getFilesDir(), "CallPhone/Blaze.mp4"));

        Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        // On this path the grid uses adapterDirectory instead of the server-list adapter.
        assertSame(themes.adapterDirectory, themes.recycler_themes.getAdapter());
        assertEquals(3, themes.adapterDirectory.getItemCount());
        assertEquals(1, themes.adapterDirectory.downloaded.size());
        assertEquals("Blaze", themes.adapterDirectory.downloaded.get(0).getObjName());
        assertEquals(1, themes.adapterDirectory.current.size());
        assertEquals("Coral", themes.adapterDirectory.current.get(0).getObjName());
    }
}
