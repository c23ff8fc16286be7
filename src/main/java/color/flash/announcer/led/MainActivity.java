/*
 * Acts as a pass-through launch screen. onCreate inflates the main layout and finds its views,
 * then takes the root Firebase database reference and stores false under the VIDEO_DOWNLOADER
 * preference. It then starts the Themes activity and finishes itself. The button listener is
 * attached after finish, which only marks the activity for removal, so the layout must already be
 * inflated by then.
 */
package color.flash.announcer.led;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import color.flash.announcer.led.activities.Themes;
import color.flash.announcer.led.data.models.DataTheme;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.StorageReference;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    Button btn;
    DataTheme data;
    FirebaseDatabase database;
    DatabaseReference reference,myRef;
    StorageReference storage_reference;

    int result;
    boolean isInserted;
    InterstitialAd interstitialAd;
    private RelativeLayout ad_container;
    private TextToSpeech tts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets the layout and assigns btn, which the listener below
        // dereferences.
        initialize_resources();

       database = FirebaseDatabase.getInstance();
       reference = database.getReference();
        SharedPrefsUtility.getInstance(getApplicationContext()).savePreference(Constants.VIDEO_DOWNLOADER,false);
        Intent in = new Intent(MainActivity.this,Themes.class);
        startActivity(in);
        // Removes this activity from the back stack, so leaving Themes does not return here.
        finish();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

    /**
     * Reads the ANDROID_ID secure setting; any exception leaves the empty string as the result.
     */
    private static String getDeviceId(Context context){
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){

        }

        return deviceId;
    }

    private void initialize_resources() {
        setContentView(color.flash.announcer.led.R.layout.activity_main);
        btn = findViewById(R.id.insert);
        ad_container = findViewById(R.id.ad_container);
    }

}
