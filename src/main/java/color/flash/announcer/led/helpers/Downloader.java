/*
 * Starts a video download through the Fetch library and forwards its progress to Player's progress
 * bar. download first resolves a download URL from the storage reference held by Themes. It then
 * enqueues a Fetch request that writes to the CallPhone folder under the app's files directory.
 * The request id is kept in the id field, and the shared listener updates the bar only for events
 * whose id matches, so a later download call redirects progress to the newer request.
 */
package color.flash.announcer.led.helpers;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import color.flash.announcer.led.activities.Player;
import color.flash.announcer.led.activities.Themes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import java.io.File;

public class Downloader {

    /**
     * Registered in the constructor; onCompleted only defers to the base class.
     */
    FetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            super.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond);
            if (id == download.getId()) {

                Player.pb.setProgress(download.getProgress());

            }
        }

        @Override
        public void onCompleted(@NonNull Download download) {
            super.onCompleted(download);


        }
    };
    Fetch fetch;
    FetchConfiguration fetchConfiguration;
    int id;
    Activity activity;
    String video_name;

    public Downloader(Activity activity) {
        this.activity = activity;
        // Up to three downloads may run at once under this configuration.
        fetchConfiguration = new FetchConfiguration.Builder(activity)
                .setDownloadConcurrentLimit(3)
                .build();

        fetch = Fetch.Impl.getInstance(fetchConfiguration);
        fetch.addListener(fetchListener);
    }


    public void download(String name) {
        String n;
        String[] na = name.split("\\.");

        // A name that splits into exactly two parts on dots is used as is; any other name gets
        // .mp4 appended, so clip becomes clip.mp4, clip.mp4 stays unchanged and a.b.mp4 becomes
        // a.b.mp4.mp4.
        if (na.length == 2)
            n = name;
        else
            n = name + ".mp4";


        Themes.storage_reference.child("Users").child(n).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {

                String url = null;
                try {
                    Uri uri = task.getResult();
                    url = String.valueOf(uri);
                    // The local file keeps the caller's name, not the suffixed lookup name. If
                    // getResult throws, nothing is downloaded.
                    video_name = name;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                File root = new File(activity.getFilesDir(), "/CallPhone/");
                File file = new File(root, video_name);
                String actual = String.valueOf(file);


                final Request request = new Request(url, actual);
                request.setPriority(Priority.HIGH);
                request.setNetworkType(NetworkType.ALL);
                // Stored before enqueueing, so progress events for this request already match.
                id = request.getId();


                fetch.enqueue(request, updatedRequest -> {
                    fetch.addListener(fetchListener);

                }, error -> {
                    // A rejected enqueue only shows a short toast; no retry follows.
                    Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();

                });


            }
        });

    }
}
