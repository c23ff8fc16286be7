/*
 * Holds preference key strings, plus the name in PREFS_NAME, so that code writing and code reading
 * a setting use the same string. The fields are public and not final, so any code can reassign
 * them.
 */
package color.flash.announcer.led.helpers;

public class Constants {

    public static String PREFS_NAME = "app_prefs";
    public static String CURRENT_THEME = "current_theme";
    public static String IS_RUNNING = "is_running";
    public static String FILE_PATH = "file_path";
    public static String IS_DOWNLOADED = "is_downloaded";
    public static String DOWNLOADING_STATE = "downloading_state";
    public static String COLOR_CALl_ENABLED = "color_call_enabled";
    public static String FLASH_LIGHT = "flash_light";
    public static String VIDEO_DOWNLOADER = "video_downloader";
    public static String DATA_RECORDS = "data_records";
    public static String FIRST_TIME = "is_first_time";


}
