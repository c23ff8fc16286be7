/*
 * Resolves a video's download URL from the storage reference in Themes, then copies the file on a
 * background AsyncTask while a timer watches connectivity. Progress goes to the static progress
 * field and, while Player.isDownloading is set, to Player's bar. Completion or cancellation clears
 * the VIDEO_DOWNLOADER preference. After a normal finish, a one-second delay comes before playback
 * starts through Player, and the flags in AdapterForDirectory and ThemeAdapter are reset. The
 * running flag, cleared only on cancellation, stops both the copy loop and that delayed step.
 */
package color.flash.announcer.led.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import color.flash.announcer.led.activities.Player;
import color.flash.announcer.led.activities.Themes;
import color.flash.announcer.led.adapters.AdapterForDirectory;
import color.flash.announcer.led.adapters.ThemeAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Downloads a video into the CallPhone folder with an AsyncTask, feeds Player's progress bar and
 * cancels itself when the network drops. video_name is static, so all instances share the
 * current file name.
 */
public class DownloaderVideos {

    /**
     * Last percent published while Themes is alive; it is set only in onProgressUpdate.
     */
    public static int progress = 0;
    public static String video_name;
    public static boolean isCancelled = false;
    private File thumbnails_dir = new File(Environment.getExternalStorageDirectory(), "/CallPhoneThumbnails/");
    /**
     * Cleared by onCancelled; once it is false, the copy loop ends and the delayed completion step
     * does nothing.
     */
    boolean running = true;
    Activity activity;
    Timer timer;
    TimerTask task;
    /**
     * The most recently started task, which is the one cancelDownloading targets.
     */
    private DownloadVideos downloadVideos;

    public DownloaderVideos(Activity activity) {
        this.activity = activity;
    }


    public void download(String name) {
        String n;
        String[] na = name.split("\\.");

        // Exactly two dot-separated parts keep the name and anything else gets .mp4, so clip is
        // looked up as clip.mp4 while the local file keeps the name as given.
        if (na.length == 2)
            n = name;
        else
            n = name + ".mp4";


        Themes.storage_reference.child("Users").child(n).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                try {
                    Uri uri = task.getResult();
                    String url = String.valueOf(uri);
                    Log.d("url_url", url);
                    // Set before the task starts, because doInBackground and delete_recent_file
                    // build the file path from it.
                    video_name = name;
                    downloadVideos = new DownloadVideos();
                    downloadVideos.execute(url);


                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("error_url", String.valueOf(e));
                    // A failed lookup clears VIDEO_DOWNLOADER and Player.isDownloading without
                    // starting a task.
                    SharedPrefsUtility.getInstance(activity.getApplicationContext()).savePreference(Constants.VIDEO_DOWNLOADER, false);
                    Player.isDownloading = false;
                }
            }

        });


    }


    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Also polled every 100 ms by the timer while a copy runs.
        if (netInfo != null && netInfo.isConnected())
            return true;
        return false;
    }


    /**
     * Removes the file named by video_name from CallPhone. A missing file is ignored.
     */
    private void delete_recent_file() {
        try {
            File root = new File(activity.getFilesDir(), "/CallPhone/");
            File file = new File(root, video_name);
            if (file.exists()) {
                file.delete();
                Log.d("deleted_successfully", "deleted");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void cancelDownloading() {
        if (downloadVideos != null) {
            // Passing true interrupts the worker thread; if no task has started, the call does
            // nothing.
            downloadVideos.cancel(true);
        }
    }


    private class DownloadVideos extends AsyncTask<String,
            Integer, Integer> {


        @Override
        protected Integer doInBackground(String... strParams) {
            // Created on the worker thread and polled every 100 ms after a first 100 ms delay;
            // losing the network cancels the task, which ends the loop below.
            task = new TimerTask() {
                @Override
                public void run() {
                    // cancel the download once the connection is lost
                    if (!isOnline()) DownloadVideos.this.cancel(true);

                }
            };
            timer = new Timer();
            timer.schedule(task, 100, 100);
            try {


                {
                    URL url = new URL(strParams[0]);
                    Log.i("Constraints", "image download beginning: " + strParams[0]);
                    //create the new connection
                    URLConnection ucon = url.openConnection();
                    ucon.setReadTimeout(5000);
                    ucon.setConnectTimeout(30000);


                    // getContentLength opens the connection itself and returns -1 when the length
                    // is unknown.
                    int fileLength = ucon.getContentLength();

                    InputStream is = ucon.getInputStream();
                    BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);

                    File root = new File(activity.getFilesDir(), "/CallPhone/");
                    if (!root.exists()) {
                        root.mkdir();
                    }

                    File file = new File(root, video_name);


                    //this will be used to write the downloaded data into the file we created
                    FileOutputStream outStream = new FileOutputStream(file);
                    byte[] buff = new byte[5 * 1024];

                    //read bytes in the byte array
                    int len;
                    long total = 0;
                    // read runs before the flags are checked, so after cancellation one more chunk
                    // may be read but it is not written.
                    while ((len = inStream.read(buff)) != -1 && running && !isCancelled()) {

                        total += len;
                        // With a content length of 1000000 bytes, 250000 bytes read reports 25.
                        // Without a known length no percent is reported.
                        if (fileLength > 0)
                            publishProgress((int) ((total * 100) / fileLength));
                        outStream.write(buff, 0, len);
                    }

                    outStream.flush();
                    outStream.close();
                    inStream.close();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();


            } catch (IOException e) {

                e.printStackTrace();
                // A failed read or connection leaves no file to play: -1 tells onPostExecute.
                delete_recent_file();
                return -1;
            }
            // onPostExecute treats null as success; the MalformedURLException branch also falls
            // through to this return.
            return null;
        }

        @Override
        protected void onCancelled() {


            // AsyncTask calls this instead of onPostExecute once cancel has been requested, so the
            // partial file is removed and the timer is stopped here.
            delete_recent_file();
            running = false;
            Log.d(":Checking Network State", "network");
            if (task != null)
                task.cancel();
            if (timer != null)
                timer.cancel();
            // The bar is hidden only while Player.isDownloading is still set.
            if (Player.isDownloading)
                Player.pb.setVisibility(View.GONE);

            super.onCancelled();

            SharedPrefsUtility.getInstance(activity.getApplicationContext()).savePreference(Constants.VIDEO_DOWNLOADER, false);


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress is neither stored nor shown once the Themes activity is destroyed. The bar
            // only moves while Player.isDownloading is true.
            if (!Themes.activity.isDestroyed()) {


                progress = values[0];

                if (Player.isDownloading)
                    Player.pb.setProgress(values[0]);
            }
        }


        @Override
        protected void onPostExecute(Integer integer) {

            // Cleared before the delay, so the preference shows no active download even while
            // playback is still pending.
            SharedPrefsUtility.getInstance(activity.getApplicationContext()).savePreference(Constants.VIDEO_DOWNLOADER, false);
            // The Handler binds to the main thread's looper, since onPostExecute runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped if onCancelled ran during the one-second delay.
                    if (running) {
                        // A cancelled task is reported as no connection and its file is deleted.
                        // Otherwise, if the player is waiting, playback starts from the downloaded
                        // file, unless the download failed.
                        if (isCancelled()) {



                            delete_recent_file();

                            Player.pb.setVisibility(View.GONE);
                            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        } else if (Player.isDownloading) {
                            Player.isDownloading = false;
                            Player.pb.setVisibility(View.GONE);
                            Player.loading.setVisibility(View.GONE);

                            // Only a null result, which is the success path, starts playback; a -1
                            // from a failed copy just hides the indicators.
                            if (integer == null)
                                Player.PlayFromDownloader();
                        }
                        // The timer is stopped here after a normal finish; after cancellation,
                        // onCancelled stops it instead.
                        if (timer != null)
                            timer.cancel();
                    }

                }
            }, 1000);


            // Reset at once, without waiting for the delayed step.
            AdapterForDirectory.fromDirAdapter = false;
            ThemeAdapter.fromAdapter = false;


        }
    }
}
