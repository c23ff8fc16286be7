/*
 * Shows a looping bundled video as a splash screen while an interstitial ad loads. It also resets
 * the VIDEO_DOWNLOADER flag and sets IS_RUNNING. After one second it opens FirstTimeActivity or
 * Themes, depending on the FIRST_TIME preference, and closes itself. Two static helpers are
 * offered: one shows the loaded ad and queues the next, the other reports network connectivity.
 */
package color.flash.announcer.led.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import color.flash.announcer.led.R;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Splash extends AppCompatActivity {
   VideoView videoview;
    /**
     * Static so showAdsFull can reach the ad loaded here; it is null until onCreate has run, and
     * showAdsFull then only logs the caught exception.
     */
    static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        videoview = findViewById(R.id.vid);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.pipixia);
        videoview.setVideoURI(uri);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        videoview.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
        // Clears any busy flag left over from an earlier run, so Player can start a download
        // again.
        SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.VIDEO_DOWNLOADER, false);
        SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.IS_RUNNING, true);
        videoview.start();
        // Whether the file exists is only logged; the result does not change what happens next.
        File pipixiaFile = new File(getExternalCacheDir(), "Flicker Particles.mp4");
        if (pipixiaFile.exists()) {
            Log.d("splash", "true");
        } else {
            Log.d("splash", "false");
        }

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoview.start();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // FirstTimeActivity saves FIRST_TIME as true once its first permission is granted;
                // after that, launches go straight to Themes.
                if (SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.FIRST_TIME) == false) {
                    Intent ii = new Intent(Splash.this, FirstTimeActivity.class);
                    startActivity(ii);
                } else {
                    try {
                        Intent i = new Intent(Splash.this, Themes.class);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs in both branches, so the splash never stays in the back stack.
                finish();
            }
        }, 1000);
    }

    public static void showAdsFull(Context p) {
        try {
            // An ad that is not loaded yet is skipped rather than waited for. In either case a new
            // ad is requested, so a later call can have one ready.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            interstitialAd = new InterstitialAd(p.getApplicationContext());
            interstitialAd.setAdUnitId(p.getApplicationContext().getString(R.string.interstitial_ad));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isOnline(Context p) {
        try {
            // Returns true only when an active network exists and is connected or connecting. No
            // active network, or any exception such as one from a null context, gives false.
            ConnectivityManager cm = (ConnectivityManager) p.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
