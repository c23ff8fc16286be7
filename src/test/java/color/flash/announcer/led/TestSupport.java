package color.flash.announcer.led;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import color.flash.announcer.led.activities.Player;
import color.flash.announcer.led.adapters.ThemeAdapter;

import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.FirebaseServer;

/**
 * Helpers for the tests: a data folder for the stand-in Firebase server, and waiting for work that
 * ends on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Serves a new folder whose node Users holds one theme a name (name.jpg and name.mp4), with a
     * small thumbnail stored for each and a video stored for those in videos.
     */
    public static File serveThemes(String[] names, String... videos) throws Exception {
        File dir = Files.createTempDirectory("firebase").toFile();
        File users = new File(dir, "Users");
        users.mkdirs();
        JSONObject node = new JSONObject();
        for (int i = 0; i < names.length; i++) {
            String n = names[i];
            node.put("theme" + i, new JSONObject().put("name", n).put("imgName", n + ".jpg").put("vidName", n + ".mp4")
                    .put("imgPath", "http://127.0.0.1:9000/Users/" + n + ".jpg").put("vidPath", "http://127.0.0.1:9000/Users/" + n + ".mp4"));
            write(new File(users, n + ".jpg"), 600);
        }
        for (String v : videos) {
            write(new File(users, v), 40000);
        }
        write(new File(dir, "Users.json"), node.toString().getBytes("UTF-8"));
        serve(dir);
        return dir;
    }

    /**
     * Starts (or points) the stand-in server at dir and, as the system would, creates the Firebase
     * provider that reads the server's address; Robolectric does not create manifest providers.
     */
    public static void serve(File dir) throws Exception {
        FirebaseServer.start(dir);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    /**
     * Writes a file that the host's media retriever takes for a video, as it would a real one.
     */
    public static void video(File file) throws Exception {
        write(file, 2000);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
    }

    public static void write(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        write(file, bytes);
    }

    public static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    /**
     * Clears the static flags that screens hand each other, which outlive one test's app.
     */
    public static void resetScreenFlags() {
        Player.isDownloading = false;
        Player.isChanged = false;
        Player.isDownloaded = false;
        ThemeAdapter.movedFromAdapter = false;
    }

    /**
     * Runs the main looper, and delayed posts as they fall due, until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
