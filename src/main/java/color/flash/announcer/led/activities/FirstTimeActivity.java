/*
 * Runs first-launch setup. A button asks the system for a batch of runtime permissions and, on
 * Android M and later, sends the user to the overlay settings screen if drawing over other apps is
 * not yet allowed. The permission callback decides what happens next. If the first permission is
 * granted, a background task downloads a default video into app storage and both setup flags are
 * saved; when the task ends, the activity closes and opens Themes. If the first permission is
 * refused and the system will no longer show a rationale, a dialog points the user to the app's
 * settings.
 */
package color.flash.announcer.led.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import color.flash.announcer.led.R;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FirstTimeActivity extends AppCompatActivity {
    /**
     * Bound in initialize_resources and disabled by the download task as soon as it starts, so a
     * second tap cannot start another request during the transfer.
     */
    Button btn;
    /**
     * This code is shared by the launch of the overlay settings screen and of the app's settings
     * screen. onActivityResult only logs the overlay outcome.
     */
    public static final int REQUEST_CODE = 10101;
    /**
     * Created in the download task's onPreExecute and onPostExecute; they only fade the progress
     * holder in and out over 200 ms.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Overlay made visible while the download task runs and hidden again when it ends.
     */
    FrameLayout progressBarHolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_time);
        // Must run before the listener is attached, since btn stays null until it is found in the
        // layout.
        initialize_resources();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The request returns at once; the user's answers arrive later in
                    // onRequestPermissionsResult under the same code 666. Drawing over other apps
                    // is not granted through this dialog, which is why it is checked separately
                    // below.
                    ActivityCompat.requestPermissions(FirstTimeActivity.this,
                            new String[]{
                                    android.Manifest.permission.READ_PHONE_STATE,
                                    android.Manifest.permission.SYSTEM_ALERT_WINDOW,
                                    android.Manifest.permission.MODIFY_PHONE_STATE,
                                    android.Manifest.permission.ANSWER_PHONE_CALLS,
                                    "android.permission.CALL_PRIVILEGED",
                                    android.Manifest.permission.CALL_PHONE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.INTERNET,
                                    android.Manifest.permission.ACCESS_WIFI_STATE,
                                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                                    android.Manifest.permission.READ_CONTACTS,
                                    android.Manifest.permission.CAMERA
                            }
                            , 666);
                    // Runs straight after the request is posted, not after the user answers it.
                    // Below M, overlay drawing needs no runtime grant, so the check is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CheckOverlayPermission();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // canDrawOverlays is read fresh here, so the log shows the state at the moment the user
        // comes back from either settings screen.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Log.d("granted", "granted");
                } else {
                    Log.d("denied", "not granted");

                }
            }
        }
    }

    /**
     * Must run after setContentView, or findViewById finds no views and both fields stay null.
     */
    private void initialize_resources() {
        btn = findViewById(R.id.settings);
        progressBarHolder = findViewById(R.id.progressBarHolder);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void CheckOverlayPermission() {
        try {
            // When overlay drawing is already allowed, repeated taps only log and never reopen the
            // settings screen.
            if (!Settings.canDrawOverlays(this)) {
                // The package URI opens the overlay toggle for this app rather than the list of
                // all apps.
                Uri uri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                startActivityForResult(intent, REQUEST_CODE);
                Log.d("Succeeded", "good");
            } else {
                Log.d("check_permission", "granted already");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("exception_at_main", e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 666:
                try {
                    // Only the first entry, READ_PHONE_STATE, decides success; the results for the
                    // other twelve requested permissions are not read. An empty result array takes
                    // the denied branch, and the outer catch absorbs any exception raised there.
                    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        // The flags are saved as soon as the task starts, not when it finishes.
                        // Splash therefore skips this screen on the next launch even if the
                        // download fails.
                        new download().execute();
                        SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.FIRST_TIME, true);
                        SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.COLOR_CALl_ENABLED, true);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // After a denial, a false result means the system will not ask again
                            // for this permission, so the app's settings screen is the only route
                            // left.
                            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                                // The dialog cannot be cancelled, so the SETTINGS button is its
                                // only way out.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                                // set title
                                alertDialogBuilder.setTitle("Change Permissions in Settings");
                                // set dialog message
                                alertDialogBuilder
                                        .setMessage("\nClick SETTINGS to Manually Set\nPermissions to use Database Storage")
                                        .setCancelable(false)
                                        .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                Uri uri = Uri.parse("package:" + getPackageName());
                                                // The app's settings screen is where a permission denied for
                                                // good can be granted.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                                startActivityForResult(intent, REQUEST_CODE);
                                                try {
                                                    // Opened straight after the app details screen. If
                                                    // no activity handles the channel settings action,
                                                    // the exception is caught and a toast is shown
                                                    // instead.
                                                    Intent notificationIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                                                    notificationIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "ChannelID");
                                                    notificationIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                                    startActivity(notificationIntent);
                                                } catch (ActivityNotFoundException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(FirstTimeActivity.this, "Failed to load settings", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it;
     * only those two touch views.
     */
    private class download extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn.setEnabled(false);
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                URL url = new URL(getString(R.string.default_theme_url));
                Log.i("Constraints", "image download beginning: ");
                URLConnection ucon = url.openConnection();
                // A single read that blocks for 5 s, or a connect that takes 30 s, raises an
                // IOException that ends the copy early.
                ucon.setReadTimeout(5000);
                ucon.setConnectTimeout(30000);
                InputStream is = ucon.getInputStream();
                BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                // This is the directory Player looks in for videos. mkdir creates only this one
                // level, which is enough because getFilesDir returns an existing directory.
                File root = new File(getFilesDir(), "/CallPhone/");
                if (!root.exists()) {
                    root.mkdir();
                }
                // Replaces any earlier file of the same name.
                FileOutputStream outStream = new FileOutputStream(new File(root, "Arrows Motion.mp4"));
                byte[] buff = new byte[5 * 1024];
                int len = 0;
                // Copies in 5 KB chunks until read returns -1 at the end of the stream. A
                // cancelled task stops early, and the partial file is still flushed and closed.
                while ((len = inStream.read(buff)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    outStream.write(buff, 0, len);
                }
                outStream.flush();
                outStream.close();
                inStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is always null, so onPostExecute cannot tell success from failure and
            // always moves on to Themes.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // Finishing before starting Themes keeps this screen out of the back stack.
            finish();
            Intent i = new Intent(FirstTimeActivity.this, Themes.class);
            startActivity(i);
        }
    }

}
