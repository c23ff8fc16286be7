/*
 * Handles each broadcast it is registered for by checking DownloaderThumbnail.isOnline and, when
 * that reports a connection, reading the VIDEO_DOWNLOADER flag from shared preferences through the
 * application context.
 */
package color.flash.announcer.led.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.DownloaderThumbnail;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

public class NetworkStateReceiver extends BroadcastReceiver {
    public NetworkStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(DownloaderThumbnail.isOnline(context)) {
            if(SharedPrefsUtility.getInstance(context.getApplicationContext()).getBooleanValue(Constants.VIDEO_DOWNLOADER)) {
            }
        }
    }
}
