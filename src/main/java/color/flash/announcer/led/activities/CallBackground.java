/*
 * Shows a full-screen incoming-call screen that plays a theme video over the lock screen. onCreate
 * takes the video from the caller's assigned theme or the current theme in the app's files
 * directory, falling back to a bundled raw video. It then fills in the caller's number, contact
 * name and photo, and may start a torch blink chain. The accept button answers through
 * TelecomManager and a headset-hook broadcast; the reject button ends the call through reflection.
 * The static cb and isAlive expose the live instance; onDestroy clears them, cancels blinking and
 * unregisters the call-state listener.
 */
package color.flash.announcer.led.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import color.flash.announcer.led.Analytics;
import color.flash.announcer.led.R;
import color.flash.announcer.led.db.DataBase;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;
import color.flash.announcer.led.receiver.PhoneStateReceiver;

import com.android.internal.telephony.ITelephony;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class CallBackground extends AppCompatActivity {

    VideoView videoview;
    ImageButton acc,rej;
    TextToSpeech tts;
    CircleImageView img_pro;
    WindowManager wm = null;
    ImageView imageView;
    int result;
    /**
     * Last created instance; onDestroy clears it only while it still points to that instance, so a
     * newer screen's reference survives an older screen's teardown.
     */
    public static Activity cb;
    Camera camera;
    Handler handler;
    DisplayMetrics metrics ;
    boolean onCall = true;
    private TextView  txt_name, txt_nmbr;
    boolean isPicked = false;
    private Animation mAnimation;
    /**
     * Set true in onCreate and false when the live instance is destroyed; while false, a finished
     * video is not restarted.
     */
    public static boolean isAlive = false;
    private Tracker tracker;
    /**
     * True when the theme video file exists in the files directory; selects the file path or the
     * bundled video when looping, and skips the thumbnail load.
     */
    private boolean isDir;
    boolean isRinging = true;
    /**
     * The blink step posted last; since each step posts the next, this is the only one pending,
     * which lets onDestroy cancel the chain.
     */
    Runnable runnable;
    File extStore;
    /**
     * Absolute path of the theme video, set only when isDir is true.
     */
    String path;
    /**
     * Blink phase for turnOn: true means the next step switches the torch on, false means off.
     */
    boolean flash = true;
    PhoneStateListener phoneStateListener;
    /**
     * Camera preview needs a target surface; this unattached texture serves as one so the torch
     * can run with no visible preview.
     */
    SurfaceTexture previewTexture;

    @Override
    protected void onResume() {

        super.onResume();
        // Lets the window show over the keyguard, turns the screen on and keeps it on while this
        // screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starts or resumes playback of the video source chosen in onCreate each time the screen
        // comes to the front.
        videoview.start();
        tracker.setScreenName("Color Call : Incoming Call Screen");
        // Sends one screen-view hit per resume, not per call.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in setup is logged and leaves the screen with whatever was already set,
        // such as a video without caller details.
        try {
            // Set before the completion listener can fire, since that listener restarts the video
            // only while this is true.
            isAlive = true;
            setContentView(R.layout.call_background);
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Analytics application = (Analytics) getApplication();
            tracker = application.getDefaultTracker();
            initialize_resources();
            DataBase dataBase = new DataBase(this);
            // Number captured by PhoneStateReceiver; used for the theme lookup, the number text
            // and the contact name and photo queries.
            String nmbr = PhoneStateReceiver.INCOMING_NUMBER;

            cb = this;
            extStore = Environment.getExternalStorageDirectory();
            // a theme assigned to this caller wins over the current theme
            String name = dataBase.check(nmbr);
            if (!name.equals("")){

            } else {
                name = SharedPrefsUtility.getInstance(getApplicationContext()).getStringValue(Constants.CURRENT_THEME);
            }

            if (!name.equals("")){

                // The theme name is a file name, so "wave.mp4" resolves to CallPhone/wave.mp4
                // under the app's files directory.
                File file = new File(getFilesDir()+ "/CallPhone/"+name);
                if (file.exists()) {
                    path = String.valueOf(file);
                    videoview.setVideoPath(path);
                    isDir = true;
                } else {
                    isDir = false;
                    Log.d("file_developer_mistake",name);
                    // A named theme whose file is missing falls back to the bundled video and
                    // default image, like the no-theme case below.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.school);
                    videoview.setVideoURI(uri);
                    imageView.setImageResource(R.drawable.default_thumbnain);
                }

            } else {
                isDir = false;
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.school);
                videoview.setVideoURI(uri);
                imageView.setImageResource(R.drawable.default_thumbnain);
            }

            // Sizes the video view to the full display in pixels, taken from the metrics read at
            // the start of onCreate.
            videoview.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
            // With no theme name at all the split gives one empty part, so the lookup is
            // CallPhoneThumbnails/.jpg and the placeholder stays.
            if (!isDir) {
                // Thumbnail name is the part before the first dot, e.g. "wave.mp4" gives "wave"
                // and loads CallPhoneThumbnails/wave.jpg over the default image, which Glide keeps
                // as its placeholder while loading and when there is no such thumbnail.
                String[] nameParts = name.split("\\.");
                Glide.with(this).load(getFilesDir() + "/CallPhoneThumbnails/" + nameParts[0] + ".jpg").placeholder(R.drawable.default_thumbnain).into(imageView);
            }

            // This local hides the field flash, which turnOn keeps as the blink phase.
            Boolean flash = SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.FLASH_LIGHT);
            if (flash){
                // Starts the blink chain, which keeps rescheduling itself until onDestroy removes
                // the pending step or a camera call fails.
                turnOn();
            }
            // Starts the endless shake of the accept button.
            animate();
            acc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {

                    // On SDK 26 and above, the headset-hook broadcast is sent only after
                    // answerCall reports a granted permission and has called acceptRingingCall,
                    // which SDK 26 added. Below 26, the broadcast is the only way used to answer.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Without either phone permission answerCall returns false and the tap
                        // does nothing.
                        if (answerCall(CallBackground.this)) {
                            Intent headSetUnPluggedintent = new Intent(android.content.Intent.ACTION_MEDIA_BUTTON);
                            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_HEADSETHOOK);
                            headSetUnPluggedintent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                            // Ordered broadcast delivered only to receivers holding
                            // CALL_PRIVILEGED.
                            sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
                        }
                    } else {
                        // simulates a headset button release to pick up the call
                        Intent headSetUnPluggedintent = new Intent(android.content.Intent.ACTION_MEDIA_BUTTON);
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_HEADSETHOOK);
                        headSetUnPluggedintent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                        sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
                    }
                }
            });
            rej.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passing true makes reject call endCall after the lookup.
                    reject(true);
                }

            });
            // Only passes events to the base class; it is registered below for call-state changes
            // and removed in onDestroy with LISTEN_NONE.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                }
            };
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            }

            // loop the theme video while the screen is alive
            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (isAlive) {

                        // VideoView has finished its source, so the same file or bundled video is
                        // set again before restarting.
                        if (isDir) {
                            videoview.setVideoPath(path);
                            videoview.start();
                        } else {
                            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.school);
                            videoview.setVideoURI(uri);
                            videoview.start();
                        }
                    }
                }
            });

            txt_nmbr.setText(nmbr);

            // Shows "Unknown" when the number has no contact, or an empty text when the lookup
            // fails.
            txt_name.setText(getContactName(nmbr));

            // Falls back to the bundled unknown image when no contact or photo is found.
            img_pro.setImageBitmap(retrieveContactPhoto(this, nmbr));

        }
        catch (Exception ex){
            ex.printStackTrace();
            Log.d("call_background_error",ex.toString());
        }
    }

    private void animate() {
        // Moves the button vertically from 10% of its own height below its place to 10% above; a
        // 200 px tall button swings between +20 and -20 px.
        mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.1f);

        mAnimation.setDuration(100);
        // 100 ms per sweep, reversed and repeated forever at constant speed, so one full
        // down-and-up takes 200 ms.
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        acc.setAnimation(mAnimation);
    }

    private void initialize_resources() {
        videoview = findViewById(R.id.call_back);
        acc = findViewById(R.id.accept_call);
        rej = findViewById(R.id.reject_call);
        txt_name = findViewById(R.id.name);
        txt_nmbr = findViewById(R.id.nmbr);
        imageView = findViewById(R.id.imageview);
        img_pro = findViewById(R.id.profile_photo);
    }

    /**
     * Either ANSWER_PHONE_CALLS or MODIFY_PHONE_STATE is enough; returns true only after
     * acceptRingingCall has been called.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean answerCall(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            tm.acceptRingingCall();
            return true;
        }
        return false;
    }

    /**
     * getITelephony is a non-public TelephonyManager method reached by reflection. Any failure
     * (missing method, including endCall on phones whose ITelephony lacks it, security) is logged,
     * and the call keeps ringing. With getv false, only the lookup runs.
     */
    private void reject(boolean getv) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {

            // ends the call through the hidden ITelephony interface
            Class c = Class.forName(telephonyManager.getClass().getName());
            // getDeclaredMethod finds only methods declared by the runtime class itself, not
            // inherited ones.
            Method m = c.getDeclaredMethod("getITelephony");

            // Needed to invoke the method without an IllegalAccessException.
            m.setAccessible(true);
            com.android.internal.telephony.ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);

            if (getv) {
                telephonyService.endCall();
            }


        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
            Log.e("", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("", "Exception object: " + e);
        }
    }

    private void SpeakerInitialize() {
        // Initialisation is asynchronous; result is set only once onInit reports success, and
        // Speak reads it.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {

                if (i == TextToSpeech.SUCCESS) {
                    result = tts.setLanguage(Locale.US);

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // This screen is no longer the live one, so the receiver does not finish it again and the
        // video loop stops.
        if (cb == this) {
            isAlive = false;
            cb = null;
        }
        // handler is null when the flash was never started.
        if (handler != null) handler.removeCallbacks(runnable);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // turnOff runs only when the flash preference is on, the same condition under which
        // onCreate started the torch.
        Boolean flash = SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.FLASH_LIGHT);
        if (flash){
            turnOff();
        }
        super.onDestroy();
    }

    private void Speak() {
        // Speaks only when the language set in SpeakerInitialize has its data and is supported;
        // tts must already exist.
        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {

            tts.speak("who is calling", TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private String getContactName(String number) {
        String name = "";
        try {
            // PhoneLookup matches the encoded number against contact phone numbers; only the first
            // match's display name is used.
            Uri person = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME};

            Cursor cursor = getContentResolver().query(person, projection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                } else {
                    name = "Unknown";
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Result is "Unknown" with no matching row, and stays empty when the cursor is null or the
        // query throws.
        return name;
    }

    // toggles the torch and reschedules itself every 100 ms to blink
    private void turnOn() {
        // Camera.open fails while this process still holds the camera, so the previous step's
        // camera and texture are freed first.
        releaseCameraAndPreview();
        try {
            camera = Camera.open();
            Camera.Parameters param;
            param = camera.getParameters();

            // Trace: the first call sees flash true, lights the torch and sets flash false; 100 ms
            // later the camera is reopened, set to OFF and flash flips back to true, so the torch
            // is lit every other step.
            if (flash) {

                param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(param);
                camera.setPreviewTexture(previewTexture = new SurfaceTexture(0));
                camera.startPreview();
                flash = false;
            } else {
                param = camera.getParameters();
                param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(param);
                flash = true;
            }
            // The next step is posted only after the camera work succeeded, so any exception ends
            // the chain; a new Handler is made each step and stored for onDestroy.
            handler = new Handler();
            handler.postDelayed(runnable = new Runnable() {
                public void run() {
                    turnOn();
                }
            }, 100);

        } catch (Exception cpe) {
            Log.e("flash_light", "torch failed, blinking stops: " + cpe);
        }

    }

    private void releaseCameraAndPreview() {
        // Both resources are nulled after release, so a repeated call does nothing.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    public static Bitmap retrieveContactPhoto(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data._ID};

        Cursor cursor =
                contentResolver.query(
                        uri,
                        projection,
                        null,
                        null,
                        null);

        if (cursor != null) {
            // Keeps the _ID of the last matching row when several contacts share the number.
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
            }
            cursor.close();
        }
        // The unknown image is decoded first and returned when no contact matches or the contact
        // has no photo stream.
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.unknown);
        if (contactId == null) {
            return photo;
        }
        try {
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photo;
    }

    @Override
    protected void onPause() {

        // Any exception from the base onPause is logged here rather than thrown.
        try {
            super.onPause();
            Log.d("no_exception:", "exp");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("at_exception:", e.toString());
        }


    }
    /**
     * Does nothing when no camera was opened; otherwise stops the preview and frees the camera.
     */
    private void turnOff(){
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
        } catch (Exception e) {
            camera.stopPreview();
            camera.release();

        }
    }
    /**
     * Prefers torch, then on, then auto, and throws when the camera supports none of them.
     */
    private String getFlashOnParameter() {
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();

        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return Camera.Parameters.FLASH_MODE_TORCH;
        }

        if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            return Camera.Parameters.FLASH_MODE_ON;
        }

        if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            return Camera.Parameters.FLASH_MODE_AUTO;
        }

        throw new RuntimeException();
    }

    private void blink() {

        releaseCameraAndPreview();
        camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        boolean enabled = false;

        while (isAlive) {
            if (enabled) {

                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                enabled = true;
            } else {

                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                enabled = true;
            }
        }

    }

}
