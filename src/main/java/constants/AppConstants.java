/*
 * Holds app-wide constants: storage folder names and paths, preference key names, URL templates,
 * intent action and extra keys, screen names and numeric action codes. All members are static
 * apart from an empty public constructor, so nothing here depends on creating an instance.
 */
package constants;

import android.os.Environment;

import java.io.File;

public class AppConstants {

    public static final String APP_TEMP_FOLDER_NEW = ".dkapp";
    public static final String APP_TEMP_FOLDER = "";

    /**
     * These are not final and are not set here, so they stay null until some code assigns them at
     * runtime.
     */
    public static String APP_TEMP_DIRECTORY_SHORTPATH;
    public static String APP_TEMP_DIRECTORY;

    /**
     * Built once at class initialization from the external storage root and the ".dkapp" folder
     * name, joined by the platform separator.
     */
    public static final String APP_TEMP_DIRECTORY_SD = Environment.getExternalStorageDirectory() + File.separator + APP_TEMP_FOLDER_NEW;
    public static final String PREF_DB_VERSION = "pref_db_version";

    public static final String PREF_SORT_LANG = "dk_sort_lang";

    public static final String PREF_SESSION_NUMBER = "session_number";

    public static final int MAX_RATE_SESSION = 3;

    public static final String PREF_LAST_SNAP = "dk_last_snap";
    public static final String PREF_LIB_DIALOG = "pref_lib_dlg";
    public static final String PREF_FIRST_SCAN_DONE = "pref_first_scandone";
    public static final String PREF_LASTBOOK = "last_book_open";

    public static final String PREF_SYNCIING = "scanner_syncing";
    public static final String PREF_SYNCED = "scanner_synced";
    public static final String PREF_CURRENT_DOWNLOAD_INDEX = "current_download_index";
    /**
     * Both URL templates carry one %s placeholder, to be filled, for example with String.format,
     * before use.
     */
    public static final String TEMP_URL = "https://192.168.1.51/bvdapp/%s.zip";
    public static final String AUDIO_PACK_URL = "https://audio-service.example/bvdapp/bvdapi/sound.php?id=%s";

    public static final String APP_BASE_URL = "https://audio-service.example/bvdapp/bvdapi/";

    /**
     * DatabaseProvider sets this type on each item read from a table while nothing from that table
     * has been added yet, which is normally just the first item added.
     */
    public static final String WORD_TYPE_HEAD ="head";



    public static final String INTENT_ACTION_ZIP = "action_extract_zip";
    public static final String EXTRA_ZIP_INDEX = "dk_zip_index";
    public static final String EXTRA_ZIP_STATUS = "dk_zip_status";

    public static final String ZIP_EXTACTED = "dk_zip_extracted";
    public static final String ZIP_EXTACTING = "dk_zip_extracting";
    public static final String EXTRA_MODEL_DB_UPDATE = "modeldbupdate";

    public static final String[] DEFAULT_DICTIONARIES = {"English German", "German", "Italian German"};

    /**
     * Six distinct codes, 0x01 to 0x06, counting ACTION_PROCESSING_AUDIOFILES below.
     */
    public static final int ACTION_LIBRARY = 0x01;
    public static final int ACTION_BARCODE = 0x02;
    public static final int ACTION_USEAPP = 0x03;
    public static final int ACTION_ABOUT = 0x04;
    public static final int ACTION_DOWNLOAD = 0x05;

    public static final int ACTION_PROCESSING_AUDIOFILES = 0x06;
    /**
     * DatabaseProvider.getDataforPage compares the requested page with this value and, on this
     * page only, drops items that have no translation.
     */
    public static final int VERB_PAGE = 324;

    public static final String EXTRA_BOOK_MODEL = "book_model";

    public static final String EXTRA_COME_FROM_BARSCANNER = "viabarscanner";
    public static final String EXTRA_BOOK_NAME = "book_name";
    public static final String EXTRA_UPDATE_DB_ALL =  "updatedball";

    public static final String BARCODE_SCREEN = "BarcodeScreen";
    public static final String CROUSEL_SCREEN = "CrouselScreen";

    public AppConstants() {
    }
}
