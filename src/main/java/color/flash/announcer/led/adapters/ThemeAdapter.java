/*
 * Lists themes with a thumbnail, a name and a caller picture, name and number, taken in turn from
 * five-entry arrays. Lists owned by the caller set a row's state: downloaded_data shows the apply
 * button, and inDownloading shows a progress bar polled by a Timer. dirList marks the applied
 * theme, which plays its saved video full-screen in a loop. Tapping a row opens Player with what
 * the row shows, unless a download is running, and sets movedFromAdapter first. Tapping apply
 * stores the theme's video name under Constants.CURRENT_THEME and calls Themes.Applied.
 */
package color.flash.announcer.led.adapters;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import color.flash.announcer.led.data.models.DataTheme;
import color.flash.announcer.led.helpers.Constants;
import color.flash.announcer.led.helpers.DownloaderVideos;
import color.flash.announcer.led.helpers.SharedPrefsUtility;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {
    private static final String TAG = "ThemeAdapter";
    public ArrayList<DataTheme> arrayList = new ArrayList<>();
    public ArrayList<DataTheme> downloaded_data = new ArrayList<>();
    public ArrayList<DataTheme> dirList = new ArrayList<>();
    public ArrayList<DataTheme> inDownloading = new ArrayList<>();
    DownloaderVideos downloaderVideos;
    /**
     * Overwritten on every bind. Later in the same bind, the dirList branch reads it to build the
     * video path.
     */
    DataTheme dataTheme = null;
    TimerTask task;
    /**
     * Shared by all binds of this adapter, and onBindViewHolder keeps it in 0..4.
     */
    int index=0;
    private Activity activity;
    private static String file_name;
    int[] img_ids = {R.drawable.profile, R.drawable.dp2, R.drawable.dp3, R.drawable.dp4, R.drawable.dp5};
    /**
     * Paired by index: entry i of img_ids, names and nmbrs form one caller. All three hold five
     * entries, which the wrap at 5 in onBindViewHolder relies on.
     */
    String[] nmbrs = {"555 01000 101","555 01000 102", "555 01000 103", "555 01000 104","555 01000 105"};
    String[] names = {"Dan Demo", "Ann Example", "Bea Sample", "Cal Tester","Eli Mockup"};
    /**
     * Set to true in moveToVideo just before Player starts, and never reset in this class.
     */
    public  static boolean movedFromAdapter=false;
    public static boolean fromAdapter;

    public ThemeAdapter(ArrayList<DataTheme> arrayList, Activity activity, ArrayList<DataTheme> downloaded_data, ArrayList<DataTheme>dirList, ArrayList<DataTheme>inDownloading) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.downloaded_data = downloaded_data;
        // Stable ids here are just positions, through getItemId.
        setHasStableIds(true);
        downloaderVideos = new DownloaderVideos(this.activity);
        this.dirList=dirList;
        this.inDownloading=inDownloading;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating Layout & Converting it to View View
        View inflate_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_themes, parent, false);
        return new MyViewHolder(inflate_view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Read outside the try, so an invalid position is not caught here.
        dataTheme = arrayList.get(position);
        // If anything in this block throws before index++, index is not advanced, and the next
        // bind reuses the same caller.
        try {
            Glide.with(activity).load(dataTheme.getImgPath()).into(holder.img);
            holder.txt_name.setText(dataTheme.getName());
            // index advances once per bind in bind order, not by position. It cycles 0,1,2,3,4,0…
            // over the five entries of each array.
            holder.pro_img.setImageResource(getRandom(img_ids,index));
            holder.pro_name.setText(getRandom(names,index));
            holder.pro_nmbr.setText(getRandomNmbr(nmbrs,index));
            index++;
            // Wrapping at 5 keeps index below the length of the five-entry arrays.
            if(index>=5){
                index=0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        holder.apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the row to its applied look at once, before Themes reacts to the change.
                holder.apply.setVisibility(View.INVISIBLE);
                holder.img_active.setVisibility(View.VISIBLE);
                int p = holder.getAdapterPosition();
                setTheme(p);
            }
        });

        // These checks run in order, so a row also in dirList ends with the applied layout. A row
        // in none of the lists keeps its views' last visibility.
        if(downloaded_data.contains(arrayList.get(position))){
            holder.pb.setVisibility(View.GONE);
            holder.apply.setVisibility(View.VISIBLE);
            holder.img_active.setVisibility(View.GONE);
            holder.vid.setVisibility(View.INVISIBLE);
            holder.img.setVisibility(View.VISIBLE);
        }
        // After a 1 s delay, this polls every second while Player.isDownloading is true. When it
        // turns false, it stops its own timer and asks Themes to refresh this position.
        if(inDownloading.contains(arrayList.get(position))){
            // Each bind of a downloading row starts its own Timer.
            holder.pb.setVisibility(View.VISIBLE);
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
                            ((Themes) activity).callForAdapter(p);
                        }
                    }
                }
            };
            t.schedule(task, 1000, 1000);
        }
        // This is the applied theme. Its video is read from filesDir/CallPhone/<name>.mp4, the
        // same name+".mp4" that moveToVideo hands to Player.
        if(dirList.contains(arrayList.get(position))){
            holder.pb.setVisibility(View.GONE);
            holder.apply.setVisibility(View.GONE);
            holder.img_active.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.INVISIBLE);
            holder.vid.setVisibility(View.VISIBLE);
            holder.vid.setVideoPath(activity.getFilesDir()+"/CallPhone/"+dataTheme.getName()+".mp4");
            // Fills in the default display's size in pixels. The VideoView is then sized to
            // exactly that, for example 1080 by 1920 on such a screen.
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            holder.vid.setLayoutParams(params);
            // Created on the main thread during binding, so playback starts there two seconds
            // after the bind.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.vid.start();
                }
            },2000);
            // Restarting on completion makes the applied theme's video loop.
            holder.vid.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    holder.vid.start();
                }
            });
        }

        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While Player.isDownloading is true, opening a preview is refused. The position is
                // read at click time because the row may have moved.
                if (!(Player.isDownloading)) {
                    int p = holder.getAdapterPosition();
                    String na = holder.pro_name.getText().toString();
                    String nm = holder.pro_nmbr.getText().toString();
                    moveToVideo(p, na, nm);
                } else {
                    Toast.makeText(activity, "Please Wait While Downloading", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Starts Player with the theme's file name, index, the row's caller name and number, the
     * matching picture and the video URL. It then tries to show a full-screen ad when online.
     */
    private void moveToVideo(int pos,String n,String nm)
    {
        DataTheme theme = arrayList.get(pos);
        String name = theme.getName();
        String url=theme.getVidPath();
        Intent intent = new Intent(activity, Player.class);
        intent.putExtra("file_name", name+".mp4");
        intent.putExtra("index", pos);
        intent.putExtra("name", n);
        intent.putExtra("nmbr", nm);
        // The picture is the one the row shows: it was picked with the same index as its name.
        intent.putExtra("img_id", getRandom(img_ids,Arrays.asList(names).indexOf(n)));
        intent.putExtra("url", url);
        // Set before startActivity, so the flag is already true when Player starts.
        movedFromAdapter=true;
        activity.startActivity(intent);
       // Any exception from the ad calls is printed and ignored; Player has already been started
       // by then.
       try {
           if(Splash.isOnline(activity)) {
               Splash.showAdsFull(activity);
           }
       }catch (Exception ex)
       {
           ex.printStackTrace();
       }
    }
    /**
     * Despite the name, this returns arr[ind] directly, so ind must be in 0..length-1. The same
     * holds for the two methods below.
     */
    private int getRandom(int[] arr,int ind) {
        return arr[ind];
    }

    private String getRandom(String[] arr,int ind) {
        return arr[ind];
    }
    private String getRandomNmbr(String[] arr,int ind) {
        return arr[ind];
    }

    /**
     * Stores getVidName as it is, with no ".mp4" added, then asks Themes to mark pos as applied.
     * If the host is not Themes, only the preference changes.
     */
    private void setTheme(int pos)
    {
        DataTheme data = arrayList.get(pos);
        String name = data.getVidName();
        SharedPrefsUtility.getInstance(activity.getApplicationContext()).savePreference(Constants.CURRENT_THEME,name);
        if(activity instanceof Themes)
        {
            ((Themes)activity).Applied(pos);
        }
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

    /**
     * Public, and pb is public, unlike the other views it holds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img,img_active;
        TextView txt_name;
        public ProgressBar pb;
        RelativeLayout rel;
        Button apply;
        VideoView vid;
        CircleImageView pro_img;
        TextView pro_name,pro_nmbr;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.theme_thumbnail);
            txt_name = itemView.findViewById(R.id.theme_name);
            pb = itemView.findViewById(R.id.downloading_progress);
            rel = itemView.findViewById(R.id.rel_item_container);
            apply = itemView.findViewById(R.id.apply);
            img_active=itemView.findViewById(R.id.applied);
            vid=itemView.findViewById(R.id.vid_thm);
            pro_img=itemView.findViewById(R.id.pro_img);
            pro_name=itemView.findViewById(R.id.name_pro);
            pro_nmbr=itemView.findViewById(R.id.nmbr_pro);
        }
    }
}
