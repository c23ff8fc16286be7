/*
 * Plays one theme video full screen with a sample caller name, number and picture taken from the
 * launching intent. The user can apply the video as the current theme or open contacts with it. On
 * the first resume, it plays the local copy under the CallPhone files directory if
 * DownloaderThumbnail judges it valid. Otherwise it starts a download through DownloaderVideos,
 * guarded by the VIDEO_DOWNLOADER preference, and shows a stored thumbnail in the meantime.
 * PlayFromDownloader is public and static and uses only static fields, including the views and
 * handler, so it can switch the screen to playback without an instance, provided onCreate has
 * already run.
 */
package color.flash.announcer.led.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import color.flash.announcer.led.Analytics;
import color.flash.announcer.led.R;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.Downloader;
import color.flash.announcer.led.helpers.DownloaderThumbnail;
import color.flash.announcer.led.helpers.DownloaderVideos;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class Player extends AppCompatActivity {
    /**
     * Built in onCreate from the file_name extra; both PlayVideo and PlayFromDownloader play this
     * file.
     */
    static File file_vid;
    private File file_dir;
    private File file_img_dir;
    static ImageView img;
    public static SeekBar pb;
    /**
     * Null when the intent has no file_name extra; the file path, the contacts extra and the
     * thumbnail name then all use the text "null".
     */
    static String file_name;
    static int id;
    static String n, nm;
    public static RelativeLayout co, atb,rel;
    public static TextView loading;
    /**
     * Created anew in each onCreate. It is static so PlayFromDownloader can post to it, and it is
     * cleared in onDestroy.
     */
    static Handler handler;
    static VideoView vid;
    /**
     * Last path given to the video view; the completion listener replays it so playback loops.
     */
    static String path;
    /**
     * Kept per instance, so tracking and playback start only on the first onResume of each Player,
     * not after returning from ContactsActivity.
     */
    boolean isFirstTime = true;
    static CircleImageView image;
    static TextView name, nmbr;
    String url;
    Downloader downloader;
    DownloaderVideos downloaderVideos;
    File file_img;
    public static ArrayList<String> file_name_list;
    public static Activity p;
    /**
     * isChanged is set when a theme is applied, isDownloading when a download starts and
     * isDownloaded when PlayFromDownloader runs; this class never resets any of them.
     */
    public static boolean isDownloading = false, isChanged = false, isDownloaded = false;
    public static int ind;
    private Tracker tracker;
    DisplayMetrics metrics;
    public static boolean isFromPlayer = false;
    ImageButton img_ani;
    Animation mAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize_resources();
        // Set before DownloadFile can run, because its toasts use p as their context.
        p = this;
        handler = new Handler();
        metrics = new DisplayMetrics();
        // Screen size in pixels, used later to stretch the video view over the whole display.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        file_name_list = new ArrayList<>();
        Analytics application = (Analytics) getApplication();
        tracker = application.getDefaultTracker();
        downloaderVideos = new DownloaderVideos(this);
        downloader = new Downloader(this);
        file_dir = Environment.getExternalStorageDirectory();
        file_img_dir = new File(getFilesDir() + "/CallPhoneThumbnails/");
        file_name = getIntent().getStringExtra("file_name");
        ind = getIntent().getIntExtra("index", 0);
        n = getIntent().getStringExtra("name");
        nm = getIntent().getStringExtra("nmbr");
        // Falls back to the dp2 drawable when the intent carries no picture id.
        id = getIntent().getIntExtra("img_id", R.drawable.dp2);
        url = getIntent().getStringExtra("url");
        file_vid = new File(getFilesDir() + "/CallPhone/" + file_name);
        // Restarting from path on completion makes the video loop; path is always set before the
        // first playback starts.
        vid.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    vid.setVideoPath(path);
                    vid.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        co.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Player.this, ContactsActivity.class);
                    i.putExtra("file", String.valueOf(Player.file_name));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        atb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the file name as the current theme before closing, and isChanged records
                // that a new theme was picked.
                SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.CURRENT_THEME, file_name);
                isChanged = true;
                finish();
            }
        });
        Animate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isFirstTime) {
                isFirstTime = false;
                tracker.setScreenName("Color Call :Video Player");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                PlayVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void PlayVideo() {
        // Covers three cases. A missing file starts a download. A file that passes checkValidity
        // plays at once. A file that fails the check is downloaded again.
        if (file_vid.exists() == false) {
            DownloadFile();
        } else if (DownloaderThumbnail.checkValidity(Player.this, file_vid)) {
            vid.setVisibility(View.VISIBLE);
            path = String.valueOf(file_vid);
            vid.setVideoPath(path);
            // Sizes the view to the full display measured in onCreate.
            vid.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
            vid.start();
            image.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            nmbr.setVisibility(View.VISIBLE);
            name.setText(n);
            nmbr.setText(nm);
            image.setImageResource(id);
        } else {
            DownloadFile();
        }
    }

    private void DownloadFile() {
        // The button container stays hidden until PlayFromDownloader shows it again, so a theme
        // cannot be applied before its video exists.
        rel.setVisibility(View.GONE);
        // VIDEO_DOWNLOADER works as a busy flag. Splash clears it at startup, and it is set here
        // before a download starts, so a request made while it is true only shows a toast.
        if (SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.VIDEO_DOWNLOADER) == false) {
            // When offline, no flag is set and nothing is downloaded, so a later call can try
            // again.
            if (DownloaderThumbnail.isOnline(this)) {
                loading.setVisibility(View.VISIBLE);
                SharedPrefsUtility.getInstance(this).savePreference(Constants.VIDEO_DOWNLOADER, true);
                isDownloading = true;
        downloaderVideos.download(file_name);
                pb.setVisibility(View.VISIBLE);
                // The bar starts at zero; pb is public and static, so it can be updated without a
                // Player reference.
                pb.setProgress(0);
            }
            else
                Toast.makeText(p,"No Internet Connection",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(p,"Loading Please Wait",Toast.LENGTH_SHORT).show();
            if (file_name_list.contains(file_name) == false)
                    {}
        }
        // The thumbnail name keeps only the text before the first dot. For example, "Arrows
        // Motion.mp4" gives "Arrows Motion.jpg" and "a.b.mp4" gives "a.jpg".
        String[] nameParts = String.valueOf(file_name).split("\\.");
        String new_img = nameParts[0] + ".jpg";
        file_img = new File(file_img_dir, new_img);
        // The thumbnail is shown only if it is already on disk; when it is missing, the image view
        // keeps its layout content.
        if (file_img.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file_img.getAbsolutePath());
            img.setImageBitmap(myBitmap);
        }
    }

    public static void PlayFromDownloader() {
        try {
            isDownloaded = true;
            // The one-second delay is posted on the handler made in onCreate. If onCreate has not
            // run, handler is null, the exception is caught and nothing plays.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Swaps the thumbnail for the video and brings back the button container
                    // hidden by DownloadFile. path is updated so the completion listener loops the
                    // new file.
                    img.setVisibility(View.GONE);
                    vid.setVisibility(View.VISIBLE);

                    String path_vid = String.valueOf(file_vid);
                    vid.setVideoPath(path_vid);
                    vid.start();
                    path = path_vid;
                    rel.setVisibility(View.VISIBLE);
                    image.setVisibility(View.VISIBLE);
                    name.setVisibility(View.VISIBLE);
                    nmbr.setVisibility(View.VISIBLE);
                    image.setImageResource(id);
                    name.setText(n);
                    nmbr.setText(nm);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize_resources() {
        setContentView(R.layout.full_video_view);
        vid = findViewById(R.id.vid_thm);
        img = findViewById(R.id.img_thm);
        pb = findViewById(R.id.downloading_progress);
        co = findViewById(R.id.open_contacts);
        rel = findViewById(R.id.btn_container);
        atb = findViewById(R.id.apply_theme_button);
        loading = findViewById(R.id.loading_text);
        img_ani = findViewById(R.id.btn_ani);
        name = findViewById(R.id.name);
        nmbr = findViewById(R.id.nmbr);
        image = findViewById(R.id.profile_image);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the delayed finish 500 ms later is what closes the screen on
        // back; the list is emptied first.
        file_name_list.clear();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending PlayFromDownloader run so it cannot touch views after the activity is
        // gone. The delayed finish from onBackPressed uses its own Handler and is not removed
        // here.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void Animate() {
        // Bobs the button at constant speed, from 2% of the parent height below its place to 2%
        // above, 200 ms each way, reversing without end.
        mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, +0.02f,
                TranslateAnimation.RELATIVE_TO_PARENT, -0.02f);
        mAnimation.setDuration(200);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        img_ani.setAnimation(mAnimation);
    }
}
