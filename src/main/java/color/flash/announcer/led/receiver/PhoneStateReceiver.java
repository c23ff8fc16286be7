/*
 * Opens CallBackground while a call rings and closes it when the call state changes. On ringing,
 * if the COLOR_CALl_ENABLED preference is on, a start of the activity is posted to the shared
 * main-thread handler to run 1000 ms later. Any other state clears that handler's pending work
 * and, if CallBackground.isAlive is set, finishes the activity through its static cb reference. So
 * if offhook arrives 400 ms after ringing, the start is dropped and the activity never opens.
 */
package color.flash.announcer.led.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import color.flash.announcer.led.activities.CallBackground;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

public class PhoneStateReceiver extends BroadcastReceiver{

    public static final String ACTION_IN = "android.intent.action.PHONE_STATE";
    public static final String ACTION_OUT = "android.intent.action.NEW_OUTGOING_CALL";
    /**
     * Static, so every PHONE_STATE broadcast overwrites it, and it becomes null when the broadcast
     * carries no number extra.
     */
    public static String INCOMING_NUMBER = "incoming_number";
    RelativeLayout ly;
    WindowManager wm=null;
    boolean screen_state=true;
    /**
     * Receivers run on the main thread, so the delayed start runs there. One handler for all
     * broadcasts, so that a later state can cancel the start that ringing left pending.
     */
    private static final Handler callActionHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // A null action throws here and the outer catch swallows it, so such broadcasts are
            // ignored.
            if (intent.getAction().equals(ACTION_IN)) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    screen_state = false;
                }
                // A missing state extra leaves this null, and the equals call at the ringing check
                // then throws into the outer catch.
                String phonestate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                INCOMING_NUMBER = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                Runnable runRingingActivity = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not
                            // an activity; CLEAR_TOP with SINGLE_TOP reuses a running
                            // CallBackground instead of stacking a second one.
                            Intent i = new Intent(context.getApplicationContext(), CallBackground.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.d("startactivityexception", e.toString());
                        }
                    }
                };
                // Only ringing schedules a start, and the one-second delay lets a following state
                // change cancel it before it runs.
                if (phonestate.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    if(SharedPrefsUtility.getInstance(context.getApplicationContext()).getBooleanValue(Constants.COLOR_CALl_ENABLED))
                        callActionHandler.postDelayed(runRingingActivity,1000);
                } else {
                    // Idle and every other non-ringing state, such as offhook, cancel a start still
                    // pending and close the activity the same way.
                    callActionHandler.removeCallbacksAndMessages(null);
                    if (phonestate.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        if (CallBackground.isAlive) {
                            // With IS_RUNNING off, API 21 and above also drop the task from
                            // recents via finishAndRemoveTask; with it on, or on older versions, a
                            // plain finish is used.
                            if(!SharedPrefsUtility.getInstance(context.getApplicationContext()).getBooleanValue(Constants.IS_RUNNING))
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    CallBackground.cb.finishAndRemoveTask();
                                }else{
                                    CallBackground.cb.finish();
                                }
                            else
                                CallBackground.cb.finish();
                            // Clearing the flag keeps a later broadcast from finishing the same
                            // activity again.
                            CallBackground.isAlive = false;
                        }
                    } else {
                        if (CallBackground.isAlive) {
                            if(!SharedPrefsUtility.getInstance(context.getApplicationContext()).getBooleanValue(Constants.IS_RUNNING))
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    CallBackground.cb.finishAndRemoveTask();
                                }else{
                                    CallBackground.cb.finish();
                                }
                            else
                                CallBackground.cb.finish();
                            CallBackground.isAlive = false;
                        }
                    }
                }

            }
        }catch (Exception e){
            // Any failure, including the null cases above, is only printed, so onReceive always
            // returns normally.
            e.printStackTrace();
        }

    }
}
