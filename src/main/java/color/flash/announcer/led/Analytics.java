package color.flash.announcer.led;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application object. Screens cast getApplication() to it to reach the one Tracker they send
 * their screen views through.
 */
public class Analytics extends Application {

    private Tracker tracker;

    /**
     * Made on first use and kept for the life of the process.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
