/*
 * Downloads a list of thumbnail files one at a time into the CallPhoneThumbnails folder under the
 * app's files directory, then records in preferences that the set is complete. SendUrls takes the
 * entry at counter. Each outcome (the file already exists, the URL lookup fails or the background
 * copy finishes) increments counter and calls SendUrls again, so the list is walked strictly in
 * order. Once counter reaches the list size, IS_DOWNLOADED is saved as true. Two static helpers
 * check the network and whether a file holds video.
 */
package color.flash.announcer.led.helpers;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import color.flash.announcer.led.activities.Themes;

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
import java.util.ArrayList;

public class DownloaderThumbnail {
    public static int progress = 0;
    static Activity activity;
    DownloaderThumbnail downloaderThumbnail;
    private String thumbnail_name;
    private File thumbnails_dir = new File(Environment.getExternalStorageDirectory(), "/.CallPhoneThumbnails/");
    /**
     * Defaults to an empty list, so an instance built with the one-argument constructor finishes
     * at its first SendUrls call.
     */
    ArrayList<String> urls = new ArrayList<>();

    /**
     * Index of the next entry to fetch; it is only ever increased.
     */
    int counter = 0;

    public DownloaderThumbnail(Activity activity) {
        this.activity = activity;

    }

    public DownloaderThumbnail(ArrayList<String> urls, Activity activity) {
        this.urls = urls;
        this.activity = activity;

    }


    public void SendUrls() {

        // With an empty list, or once every entry has been handled, this marks the thumbnails as
        // downloaded without any network request.
        if (counter < urls.size()) {
            download(urls.get(counter), "");
        } else
            SharedPrefsUtility.getInstance(activity.getApplicationContext()).savePreference(Constants.IS_DOWNLOADED, true);


    }


    public void download(String name, String ind_name) {
        try {
            // Same path that DownloadAllThumbnails writes to, so a file saved on an earlier run is
            // skipped.
            File file = new File(activity.getFilesDir() + "/CallPhoneThumbnails/", name);

            if (!file.exists()) {
                Themes.storage_reference.child("Users").child(name).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        try {
                            Uri uri = task.getResult();
                            String url = String.valueOf(uri);

                            // Kept in a field because the background task reads the file name from
                            // the instance; the chain starts the next task only from
                            // onPostExecute, so one task uses it at a time.
                            thumbnail_name = name;
                            new DownloadAllThumbnails().execute(url);


                        } catch (Exception e) {

                            // A failed URL lookup skips this entry, as a failed download does, and
                            // the chain moves on to the next.
                            e.printStackTrace();
                            counter++;
                            SendUrls();


                        }


                    }
                });


            } else {
                counter++;
                SendUrls();

            }


        } catch (Exception e) {
            new RuntimeException("exception is" + e.toString());
        }

    }

    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected.
        if (netInfo != null && netInfo.isConnected())
            return true;
        return false;
    }


    public static boolean checkValidity(Context con, File file) {
        boolean check = false;
        try {
            // True only when the retriever reports a video track as yes; an unreadable or
            // non-video file either throws or yields another value, and the result is false.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(con, Uri.fromFile(file));
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            retriever.release();


            if ("yes".equals(hasVideo)) {
                check = true;
            }


        } catch (Exception ee) {
            // File is not video
            ee.printStackTrace();
        }
        return check;

    }


    private class DownloadAllThumbnails extends AsyncTask<String,
            Integer, Integer> {


        @Override
        protected Integer doInBackground(String... strParams) {
            try {


                {
                    URL url = new URL(strParams[0]);
                    Log.i("Constraints", "image download beginning: " + strParams[0]);
                    //create the new connection
                    URLConnection ucon = url.openConnection();
                    // A read that stalls for 5 seconds or a connect that takes 30 seconds ends in
                    // an IOException.
                    ucon.setReadTimeout(5000);
                    ucon.setConnectTimeout(30000);
                    InputStream is = ucon.getInputStream();
                    // Length in bytes as reported by the server, or -1 when none is given.
                    int fileLength = ucon.getContentLength();

                    BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);

                    File root = new File(activity.getFilesDir(), "/CallPhoneThumbnails/");
                    if (!root.exists()) {
                        // mkdir creates only this last folder; the files directory above it is
                        // supplied by the platform.
                        root.mkdir();
                    }

                    File file = new File(root, thumbnail_name);


                    FileOutputStream outStream = new FileOutputStream(file);
                    byte[] buff = new byte[5 * 1024];

                    //read bytes in the byte array
                    int len;
                    long total = 0;
                    while ((len = inStream.read(buff)) != -1) {
                        total += len;
                        // Percent of the reported content length. For example, 2560 of 10240 bytes
                        // gives 25. Without a known length no percent is reported.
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
                // A partial thumbnail would be taken as present on later runs, so it is removed.
                new File(new File(activity.getFilesDir(), "/CallPhoneThumbnails/"), thumbnail_name).delete();
            }


            // Every path returns null; onPostExecute does not look at the result and moves the
            // chain on whether or not the copy succeeded.
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }


        @Override
        protected void onPostExecute(Integer integer) {
            try {


                // Runs on the main thread after each copy, successful or not, to start the next
                // entry.
                counter++;
                SendUrls();


            } catch (Exception d) {

                new RuntimeException("download completion error is " + d.toString());

            }
        }
    }
}
