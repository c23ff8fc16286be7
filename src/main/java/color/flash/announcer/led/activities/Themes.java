/*
 * Shows a two-column grid of call-screen video themes together with a navigation drawer holding
 * rate, more, share and two preference switches. While the IS_DOWNLOADED preference is false, it
 * listens to the "Users" node in Firebase Realtime Database, rebuilds the theme lists on each
 * change, and starts a DownloaderThumbnail for the image names. Otherwise it builds entries from
 * files in the app's CallPhoneThumbnails folder and shows them through AdapterForDirectory. On
 * each resume it reads static flags left by Player and ThemeAdapter.movedFromAdapter, and uses
 * them to update the matching adapter's downloading, downloaded or current lists.
 */
package color.flash.announcer.led.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import color.flash.announcer.led.Analytics;
import color.flash.announcer.led.R;
import color.flash.announcer.led.adapters.AdapterForDirectory;
import color.flash.announcer.led.adapters.ThemeAdapter;
import color.flash.announcer.led.data.models.DataTheme;
import color.flash.announcer.led.data.models.DirectoryDataTheme;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.DownloaderThumbnail;
import color.flash.announcer.led.helpers.DownloaderVideos;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;

/**
 * Suppresses deprecation warnings from calls in this class, such as setDrawerListener.
 */
@SuppressWarnings("deprecation")
public class Themes extends AppCompatActivity {

    DownloaderVideos downloaderVideos;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen.
     */
    public static Activity activity;
    public static File dir;
    AdView adView;
    RecyclerView recycler_themes;
    ThemeAdapter adapter;
    AdapterForDirectory adapterDirectory;
    /**
     * Holds the network theme whose video name equals the CURRENT_THEME preference; it is handed
     * to ThemeAdapter, whose own dirList Applied replaces.
     */
    ArrayList<DataTheme> dirList;
    /**
     * Handed to AdapterForDirectory as the list of directory entries shown as downloading.
     */
    ArrayList<DirectoryDataTheme> inDownloading;
    DrawerLayout drawer;
    NavigationView navigationView;
    Toolbar toolbar;
    File[] list_thumbnails;
    int[] img_ids;
    //FireBase Database Initialization
    public static FirebaseDatabase database;
    private FirebaseAnalytics mFirebaseAnalytics;
    public static DatabaseReference myRef;
    /**
     * Kept so onDestroy can detach it; it stays null in directory mode.
     */
    private ValueEventListener usersListener;
    private ArrayList<DataTheme> list_data;
    private ArrayList<DataTheme> downloading;
    //FireBase Storage Initialization
    public static FirebaseStorage storage;
    public static StorageReference storage_reference;
    /**
     * Network themes whose video file already exists under files/CallPhone.
     */
    private ArrayList<DataTheme> downloaded_data;
    /**
     * One entry per file found in the thumbnail folder, in listFiles order.
     */
    private ArrayList<DirectoryDataTheme> thumbnail_names;
    /**
     * Directory entries whose .mp4 exists and passes DownloaderThumbnail.checkValidity.
     */
    private ArrayList<DirectoryDataTheme> vid_name;
    /**
     * Image names, in the same order as list_data, passed to DownloaderThumbnail.
     */
    private ArrayList<String> names;
    /**
     * Directory entry matching the CURRENT_THEME preference, if any.
     */
    private ArrayList<DirectoryDataTheme> current_theme;
    private DownloaderThumbnail downloaderThumbnail;
    private Tracker tracker;
    boolean isInserted;
    DataTheme dataTheme;
    public static final int REQUEST_CODE = 10101;
    public static File extStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run first: it calls setContentView and looks up toolbar and the other views, which
        // would otherwise still be null when setSupportActionBar uses them.
        initialize_resources();
        setSupportActionBar(toolbar);
        activity = this;

        list_data = new ArrayList<>();
        downloaded_data = new ArrayList<>();
        thumbnail_names = new ArrayList<>();
        vid_name = new ArrayList<>();
        names = new ArrayList<>();
        current_theme = new ArrayList<>();
        dirList = new ArrayList<>();
        inDownloading = new ArrayList<>();
        downloading = new ArrayList<>();

        downloaderVideos = new DownloaderVideos(this);
        database = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();
        Analytics application = (Analytics) getApplication();
        tracker = application.getDefaultTracker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Themes.this);
        MobileAds.initialize(Themes.this, "YOUR_ADMOB_APP_ID");
        myRef = database.getReference();

        storage_reference = storage.getReference();

        extStore = Environment.getExternalStorageDirectory();


        // This flag picks the data source, and it is read again below to pick which adapter the
        // grid shows, so both reads decide the same mode.
        if (!SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.IS_DOWNLOADED)) {
            // Firebase delivers this callback later on the main thread, after onCreate has created
            // adapter below, so the notifyDataSetChanged inside can use it.
            myRef.child("Users").addValueEventListener(usersListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Each call brings the whole node, so the lists are built anew.
                    list_data.clear();
                    downloaded_data.clear();
                    dirList.clear();
                    names.clear();

                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        // Maps the child's fields onto a DataTheme object.
                        DataTheme data_theme = ds.getValue(DataTheme.class);

                        // A theme counts as downloaded when its video name exists as a file; for
                        // example a video name "wave.mp4" is looked for at
                        // files/CallPhone/wave.mp4.
                        File myFile = new File(getFilesDir() + "/CallPhone/" + data_theme.getVidName());
                        if (myFile.exists()) {
                            downloaded_data.add(data_theme);
                        }
                        // The stored current theme is compared with the full video name, extension
                        // included, matching the name plus ".mp4" check in fromDirectory.
                        if (SharedPrefsUtility.getInstance(getApplicationContext()).getStringValue(Constants.CURRENT_THEME).equals(data_theme.getVidName())) {
                            dirList.add(data_theme);
                        }
                        list_data.add(data_theme);
                        names.add(data_theme.getImgName());

                    }
                    // The adapter was given these same list objects at construction, so a refresh
                    // shows the rebuilt contents.
                    adapter.notifyDataSetChanged();

                    // A new thumbnail downloader is created on every data change, with the full
                    // current list of image names.
                    downloaderThumbnail = new DownloaderThumbnail(names, Themes.this);
                    downloaderThumbnail.SendUrls();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        } else {
            // Only fills adapterDirectory when the thumbnail folder exists and reading it raises
            // no exception.
            fromDirectory();
        }

        adapter = new ThemeAdapter(list_data, this, downloaded_data, dirList, downloading);
        // Two columns per row.
        GridLayoutManager layout = new GridLayoutManager(this, 2);
        recycler_themes.setLayoutManager(layout);
        if (!SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.IS_DOWNLOADED)) {
            recycler_themes.setAdapter(adapter);
        } else {
            recycler_themes.setAdapter(adapterDirectory);
        }


        // A null tint keeps the drawer icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                item.setChecked(true);
                drawer.closeDrawers();
                int id = item.getItemId();
                switch (id) {
                    case R.id.rate:
                        try {
                            // Opens the store page through a market URI; if no app handles it, the
                            // exception is printed and the screen stays as it is.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;

                    case R.id.more: {
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                    case R.id.share: {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                        break;
                    }
                    default:
                        // Any other item, including the two switch rows, is reported as not
                        // handled.
                        return false;
                }
                return true;
            }
        });

        drawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        ActionBarDrawerToggle mDrawerToggle =
                new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(mDrawerToggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        mDrawerToggle.syncState();

        // A switch is attached as the row's action view and read back on the next line, so its
        // state can be set and observed.
        navigationView.getMenu().findItem(R.id.color_call_enable).setActionView(new SwitchCompat(this));

        final SwitchCompat drawerSwitch = (SwitchCompat) navigationView.getMenu().findItem(R.id.color_call_enable).getActionView();
        // The saved state is applied before the listener is attached, so restoring it does not
        // write the preference again.
        drawerSwitch.setChecked(SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.COLOR_CALl_ENABLED));

        drawerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Enabling saves true and shows a short toast; disabling only saves false.
                    SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.COLOR_CALl_ENABLED, true);
                    Toast.makeText(Themes.this, "ON", Toast.LENGTH_SHORT).show();

                } else {
                    SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.COLOR_CALl_ENABLED, false);

                }
            }
        });

        navigationView.getMenu().findItem(R.id.flash_light).setActionView(new SwitchCompat(this));

        final SwitchCompat flash_switch = (SwitchCompat) navigationView.getMenu().findItem(R.id.flash_light).getActionView();
        flash_switch.setChecked(SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.FLASH_LIGHT));

        flash_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean flashCheck) {
                if (flashCheck) {
                    SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.FLASH_LIGHT, true);
                } else {
                    SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.FLASH_LIGHT, false);
                }
            }
        });

        // The banner is requested only when Splash.isOnline reports a connection; otherwise adView
        // keeps the visibility set by the layout.
        if (Splash.isOnline(Themes.this)) {
            this.showBannerAd();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_theme, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.showAd:
                // The full-screen ad is shown only when online; every menu item, handled or not,
                // returns true below.
                if (Splash.isOnline(Themes.this)) {
                    Splash.showAdsFull(Themes.this);
                }
                break;

        }
        return true;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // movedFromAdapter selects the grid the last Player visit came from: true means the
        // Firebase grid, false means the directory grid indexed by Player.ind.
        if (Player.isDownloading) {
            try {

                if (ThemeAdapter.movedFromAdapter) {
                    Downloading();
                } else {
                    Downloading(Player.ind);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        if (Player.isChanged) {

            // Cleared before the update, so one theme change is applied on a single resume only.
            Player.isChanged = false;

            if (ThemeAdapter.movedFromAdapter) {
                Applied(Player.ind);
            } else {
                changeCurrentTheme(Player.ind);
            }

        }

        if (Player.isDownloaded) {

            try {
                // Cleared first, so the downloaded entry is moved only once even if the update
                // below throws.
                Player.isDownloaded = false;
                if (ThemeAdapter.movedFromAdapter) {
                    callForAdapter(Player.ind);
                } else {
                    callForDirAdapter(Player.ind);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Reset so the next resume targets the directory grid unless ThemeAdapter sets the flag
        // again.
        ThemeAdapter.movedFromAdapter = false;

        // A screen-view hit is sent on every resume, not only on the first creation.
        tracker.setScreenName("Color Call : Themes Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



    private void initialize_resources() {
        setContentView(R.layout.layout_themes);
        recycler_themes = findViewById(R.id.themes);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.main_drawer);
        toolbar = findViewById(R.id.toolbar);
        adView = findViewById(R.id.ad_View);
    }


    /**
     * Builds directory-mode entries from the saved thumbnails; any exception is logged and leaves
     * adapterDirectory unassigned.
     */
    private void fromDirectory() {
        try {
            File file = new File(getFilesDir(), "/CallPhoneThumbnails/");
            if (file.isDirectory()) {

                list_thumbnails = file.listFiles();

                for (int i = 0; i < list_thumbnails.length; i++) {

                    String path = list_thumbnails[i].getAbsolutePath();
                    DirectoryDataTheme dt = new DirectoryDataTheme();
                    dt.setObjPath(path);
                    // Takes the file name and keeps the part before the first dot; for example
                    // ".../CallPhoneThumbnails/sunset.jpg" gives "sunset.jpg" and then "sunset".
                    String[] nameParts = path.substring(path.lastIndexOf("/") + 1).split("\\.");
                    dt.setObjName(nameParts[0]);

                    thumbnail_names.add(dt);

                    // The matching video is expected at files/CallPhone/<name>.mp4, for example
                    // files/CallPhone/sunset.mp4.
                    File myFile = new File(getFilesDir() + "/CallPhone/" + nameParts[0] + ".mp4");
                    if (myFile.exists()) {
                        // An existing file is listed as downloaded only when checkValidity accepts
                        // it.
                        if (DownloaderThumbnail.checkValidity(Themes.this, myFile)) {
                            vid_name.add(dt);
                        }
                    }

                    if (SharedPrefsUtility.getInstance(getApplicationContext()).getStringValue(Constants.CURRENT_THEME).equals(nameParts[0] + ".mp4")) {
                        current_theme.add(dt);
                    }
                }
                // Created after the loop, so it receives fully filled lists.
                adapterDirectory = new AdapterForDirectory(thumbnail_names, vid_name, current_theme, this, inDownloading);
            }
        } catch (Exception ex) {
            Log.d("themes", String.valueOf(ex));
            ex.printStackTrace();
        }

    }

    // True when the thumbnail directory holds at least 31 files
    private boolean checkingDirectory() {
        File directory;

        boolean checkFor = false;
        // Looks in the same thumbnail folder that fromDirectory reads; a missing folder leaves the
        // result false.
        directory = new File(getFilesDir() + "/CallPhoneThumbnails/");
        if (directory.isDirectory()) {
            File[] list_thumbnails1 = directory.listFiles();

            if (list_thumbnails1.length >= 31) {
                checkFor = true;
            }
        }

        return checkFor;
    }


    public void changeCurrentTheme(final int position) {

        // Posted to the UI thread because it changes adapter data and refreshes the grid.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh one-item list replaces current, so exactly one directory entry is
                    // marked; from then on the adapter's list is no longer this activity's
                    // current_theme list, and a bad position throws inside the try and is only
                    // printed.
                    adapterDirectory.current = new ArrayList<>();
                    adapterDirectory.current.add(adapterDirectory.arrayList.get(position));
                    adapterDirectory.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }


    public void callForDirAdapter(final int position) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removal matches by object, so it moves the same DirectoryDataTheme from the
                    // downloading list to the downloaded list.
                    adapterDirectory.inDownloading.remove(adapterDirectory.arrayList.get(position));
                    adapterDirectory.downloaded.add(adapterDirectory.arrayList.get(position));
                    adapterDirectory.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void callForAdapter(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same move for the Firebase grid: the theme at position leaves inDownloading
                    // and joins downloaded_data.
                    adapter.inDownloading.remove(adapter.arrayList.get(position));
                    adapter.downloaded_data.add(adapter.arrayList.get(position));
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs directly, not through runOnUiThread; its caller onResume is already on the main thread.
     * Clearing before adding keeps a single applied theme.
     */
    public void Applied(int pos) {
        adapter.dirList.clear();
        adapter.dirList.add(adapter.arrayList.get(pos));
        adapter.notifyDataSetChanged();
    }

    public void Downloading(int pos) {
        // Marks the directory entry at pos as downloading; calling it twice adds the same entry
        // twice.
        adapterDirectory.inDownloading.add(adapterDirectory.arrayList.get(pos));
        adapterDirectory.notifyDataSetChanged();
    }

    public void Downloading() {
        // Uses Player.ind directly rather than taking a position argument.
        adapter.inDownloading.add(adapter.arrayList.get(Player.ind));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        if (SharedPrefsUtility.getInstance(getApplicationContext()).getBooleanValue(Constants.VIDEO_DOWNLOADER)) {

        }
        // Back never closes the screen directly; it always asks through the exit dialog.
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the Firebase listener so it no longer calls back into this destroyed activity;
        // in directory mode none was added.
        if (usersListener != null) {
            myRef.child("Users").removeEventListener(usersListener);
        }
        // Both flags are cleared whenever this screen is destroyed.
        SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.VIDEO_DOWNLOADER, false);
        SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.IS_RUNNING, false);
    }

    private void showBannerAd() {
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void exit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Themes.this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes closes this activity; No only dismisses the dialog.
                        finish();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
