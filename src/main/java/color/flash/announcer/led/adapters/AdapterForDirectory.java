/*
 * Shows directory themes, each with a thumbnail, its name and a randomly drawn caller picture,
 * name and number. Four lists owned by the caller set a row's state: downloaded rows show an apply
 * button, rows in inDownloading show a progress bar fed by a Timer, and the current theme plays
 * its saved video in a loop. Tapping a row opens Player with the caller details the row shows,
 * unless Player.isDownloading is set. Tapping apply stores the theme's file name under
 * Constants.CURRENT_THEME and notifies the Themes activity. The adapter only reads its lists, so
 * changes to them come from outside.
 */
package color.flash.announcer.led.adapters;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import color.flash.announcer.led.R;
import color.flash.announcer.led.activities.Player;
import color.flash.announcer.led.activities.Splash;
import color.flash.announcer.led.activities.Themes;
import color.flash.announcer.led.data.models.DirectoryDataTheme;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.DownloaderVideos;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdapterForDirectory extends RecyclerView.Adapter<AdapterForDirectory.MyViewHolder> {
    /**
     * Holds every row, and a position indexes into it. The other three lists are checked with
     * contains against its entries.
     */
    public ArrayList<DirectoryDataTheme> arrayList = new ArrayList<>();
    public ArrayList<DirectoryDataTheme> downloaded = new ArrayList<>();
    public ArrayList<DirectoryDataTheme> current = new ArrayList<>();
    public ArrayList<DirectoryDataTheme> inDownloading = new ArrayList<>();
    /**
     * Overwritten on every bind. The click handlers read the position from the holder instead of
     * using this field.
     */
    DirectoryDataTheme dirDataTheme;
    /**
     * Holds only the task from the latest downloading bind. Earlier tasks run on their own Timer
     * until they cancel themselves.
     */
    TimerTask task;
    int index=0;
    private Activity activity;
    /**
     * Pools for the caller shown on each row. Each bind draws from them independently, so a row
     * that is bound again may show a different combination.
     */
    int[] img_ids = {R.drawable.profile, R.drawable.dp2, R.drawable.dp3, R.drawable.dp4, R.drawable.dp5};
    String[] names = {"Ann Example", "Bea Sample", "Cal Tester", "Dan Demo","Eli Mockup","Fay Example","Gil Sample","Hugo"};
    String[] nmbrs = {"555 01000 101","555 01000 102", "555 01000 103", "555 01000 104","555 01000 105","555 01000 106","555 01000 107"};
    public static boolean fromDirAdapter;
    public AdapterForDirectory(ArrayList<DirectoryDataTheme> arrayList, ArrayList<DirectoryDataTheme>downloaded, ArrayList<DirectoryDataTheme>current,
                               Activity activity, ArrayList<DirectoryDataTheme> inDownloading) {
        this.arrayList = arrayList;
        this.downloaded = downloaded;
        this.current=current;
        this.activity = activity;
        this.inDownloading=inDownloading;
        // Together with getItemId returning the position, each row's id is simply its index.
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating Layout & Converting it to View View
        View inflater_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_themes, parent, false);
        return new MyViewHolder(inflater_view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Any exception during binding is printed, and the rest of that bind is skipped.
        try {
            dirDataTheme = arrayList.get(position);
            Glide.with(activity).load(dirDataTheme.getObjPath()).into(holder.img);
            holder.txt_name.setText(dirDataTheme.getObjName());
            holder.pro_img.setImageResource(getRandom(img_ids));
            holder.pro_name.setText(getRandom(names));
            holder.pro_nmbr.setText(getRandomNmbr(nmbrs));
            holder.item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While Player.isDownloading is true, opening a preview is refused.
                    if (!(Player.isDownloading)) {
                        // Read at click time, so Player receives the row's current index in
                        // arrayList.
                        int p = holder.getAdapterPosition();
                        // The name and number passed on are the ones the row is displaying.
                        String na = holder.pro_name.getText().toString();
                        String nm = holder.pro_nmbr.getText().toString();
                        Log.d("iddd", String.valueOf(""));
                            moveToVideo(p, na, nm);
                    } else {
                        Toast.makeText(activity, "Please Wait While Downloading", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos=holder.getAdapterPosition();
                    setTheme(pos);

                }
            });
            // The three state checks run in order, so a row also in current ends up with the
            // current layout. A row in none of the lists keeps whatever visibility its views last
            // had.
            if(downloaded.contains(arrayList.get(position))){
                holder.pb.setVisibility(View.GONE);
                holder.apply.setVisibility(View.VISIBLE);
                holder.img_active.setVisibility(View.GONE);
                holder.vid.setVisibility(View.GONE);
                holder.img.setVisibility(View.VISIBLE);
            }
            if(inDownloading.contains(arrayList.get(position))){
                // Each bind of a downloading row starts a fresh Timer with its own task.
                holder.pb.setVisibility(View.VISIBLE);
                // After a 1 s delay, this polls once a second on the Timer's thread and copies
                // DownloaderVideos.progress while Player.isDownloading stays true. Once it turns
                // false, it stops its own timer and asks Themes to refresh this position.
                final Timer t = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (Player.isDownloading) {
                            holder.pb.setProgress(DownloaderVideos.progress);
                        } else {
                            t.cancel();
                            if (activity instanceof Themes) {
                                int p = holder.getAdapterPosition();
                                ((Themes) activity).callForDirAdapter(p);
                            }
                        }
                    }
                };
                t.schedule(task, 1000, 1000);
            }
            if(current.contains(arrayList.get(position))){
                holder.pb.setVisibility(View.GONE);
                holder.apply.setVisibility(View.GONE);
                holder.img_active.setVisibility(View.VISIBLE);
                holder.vid.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.GONE);
                // Builds the path filesDir/CallPhone/<name>.mp4. This is the same name+".mp4" that
                // setTheme stores and moveToVideo passes to Player.
                File root=new File(activity.getFilesDir(),"/CallPhone/");
                DirectoryDataTheme thm=arrayList.get(position);
                String path=root+"/"+thm.getObjName()+".mp4";
                holder.vid.setVideoPath(path);
                // The Handler is created during binding on the main thread, so playback starts on
                // that thread one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.vid.start();
                    }
                },1000);
            }
            // Restarting on completion makes the video loop. The listener is set on every row but
            // only matters where a video path was set.
            holder.vid.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    holder.vid.start();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Saves the theme's name with ".mp4" appended as the current theme, then lets Themes update
     * for position p. If the host is not Themes, only the preference changes.
     */
    private void setTheme(int p)
    {
        DirectoryDataTheme theme=arrayList.get(p);
        String name=theme.getObjName();
        SharedPrefsUtility.getInstance(activity.getApplicationContext()).savePreference(Constants.CURRENT_THEME,name+".mp4");
        if(activity instanceof Themes)
        {
            ((Themes)activity).changeCurrentTheme(p);
        }

    }

    /**
     * Starts Player with the file name, index, caller name, number, a picture id and the theme's
     * URL. Then, if Splash reports the device online, it shows a full-screen ad. The picture id is
     * drawn afresh here, independent of the picture the row shows.
     */
    private void moveToVideo(int pos,String n,String nm)
    {
        DirectoryDataTheme theme = arrayList.get(pos);
        String name = theme.getObjName();
        String url=theme.getObjPath();
        Intent intent = new Intent(activity, Player.class);
        intent.putExtra("file_name", name+".mp4");
        intent.putExtra("index", pos);
        intent.putExtra("name", n);
        intent.putExtra("nmbr", nm);
        intent.putExtra("img_id", getRandom(img_ids));
        intent.putExtra("url", url);
        activity.startActivity(intent);
        if(Splash.isOnline(activity)) {
            Splash.showAdsFull(activity);
        }
    }
    /**
     * Picks uniformly with a new Random each call. An empty array makes nextInt throw.
     */
    private int getRandom(int[] arr) {
        Random rgenerator = new Random();
        int rnd = rgenerator.nextInt(arr.length);
        return arr[rnd];
    }

    private String getRandom(String[] arr) {
        Random rgenerator = new Random();
        int rnd = rgenerator.nextInt(arr.length);
        return arr[rnd];
    }
    /**
     * Same pick as getRandom(String[]) under another name.
     */
    private String getRandomNmbr(String[] arr) {
        Random rgenerator = new Random();
        int rnd = rgenerator.nextInt(arr.length);
        return arr[rnd];
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_name;
        ProgressBar pb;
        RelativeLayout item_container;
        Button apply;
        ImageView img_active;
        VideoView vid;
        CircleImageView pro_img;
        TextView pro_name, pro_nmbr;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.theme_thumbnail);
            txt_name = itemView.findViewById(R.id.theme_name);
            pb = itemView.findViewById(R.id.downloading_progress);
            item_container = itemView.findViewById(R.id.rel_item_container);
            apply = itemView.findViewById(R.id.apply);
            img_active = itemView.findViewById(R.id.applied);
            vid = itemView.findViewById(R.id.vid_thm);
            pro_img = itemView.findViewById(R.id.pro_img);
            pro_name = itemView.findViewById(R.id.name_pro);
            pro_nmbr = itemView.findViewById(R.id.nmbr_pro);
        }
    }
}
