package models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import constants.AppConstants;

// The app's one shared state: the selected destination, walk and POI, the scanned barcodes,
// the flags kept across runs (in SharedPreferences) and the walk files on storage.
//
// A downloaded walk lives in mDirectoryPath + <destination barcode> + "/" + <wid> + "/" and holds
// walkdatageo.geojson (read by the map), each POI's <audio>.m4a and <image>.png, and the walk's
// data file walkdata.xml, which setSelectedWalkDetail reads into walkDescription():
//
//   <walk>
//       <walk_id>2</walk_id>
//       <starting_point>Westminster</starting_point>
//       <closest_station>Westminster (Jubilee, District, Circle lines)</closest_station>
//       <walk_length>2.5 km</walk_length>
//       <file_size>24 MB</file_size>
//       <audio_duration>45 mins</audio_duration>
//       <title_image>LDN_03_Royal_London_walk_detail_info</title_image>   (asset name without ".png")
//       <poi>                                                            (in order; POI 0 is the "at a glance" intro,
//           <name>Royal London at a Glance</name>                         POI k+1 is the GeoJSON's point k)
//           <audio>poi_00</audio>                                        (file name without ".m4a")
//           <image>poi_00</image>                                        (file name without ".png")
//           <description><![CDATA[<p>Some <b>HTML</b></p>]]></description>
//       </poi>
//       ...
//   </walk>
//
// The descriptions are either all whole HTML documents (they contain "<body": getmIsNewXML() is 0)
// or all HTML fragments (getmIsNewXML() is 1).
public class ApplicationManager {
    private static final String TAG = "ApplicationManager";
    private static final String WALK_DATA_FILE = "walkdata.xml";

    private static final String PREFS_NAME = "dk_audiowalks";
    private static final String PREF_ACCESS_CODE = "access_code_status";
    private static final String PREF_MODE_NO_SCAN = "mode_no_scan";
    private static final String PREF_PATCH_STATUS = "patch_status";
    private static final String PREF_LAST_DID = "last_visited_did";
    private static final String PREF_LAST_WID = "last_visited_wid";

    private static ApplicationManager sInstance;

    // Storage root of the downloaded walks, ending in "/"
    public String mDirectoryPath = AppConstants.APP_TEMP_DIRECTORY_SD + "/";

    // Walk server base URL, without a trailing "/"
    public String mMainWebURL = "https://walks.example";

    // CSS for HTML fragments, put inside <style>; the fonts are the app's assets (base file:///android_asset/)
    public String mCustomFontHTMLStyles =
            "@font-face { font-family: 'Roboto'; src: url('Roboto/Roboto-Regular.ttf'); }"
            + "@font-face { font-family: 'Roboto'; font-weight: bold; src: url('Roboto/Roboto-Bold.ttf'); }"
            + "body { font-family: 'Roboto'; font-size: 15px; color: #000000; margin: 0; }";

    // CSS for the body of whole HTML documents: their own fonts give way to the asset fonts
    public String mCustomFontHTMLStylesTemp = mCustomFontHTMLStyles
            + "* { font-family: 'Roboto' !important; }";

    private DestinationDetail mSelectedDestination;
    private WalkDetail mWalkDetail;
    private WalkDescription mWalkDescription;
    private String mSelectedBarcode;
    private String mSelectedDownloadBarcode;
    private int mSelectedPOIIndex = -1;
    private int mIsNewXML = 1;

    private ApplicationManager() {
        // The storage root is created here (callers create sub-folders with mkdir)
        new File(mDirectoryPath).mkdirs();
    }

    public static synchronized ApplicationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApplicationManager();
        }
        return sInstance;
    }

    // Selected destination

    public void setSelectedDestination(DestinationDetail destinationDetail) {
        mSelectedDestination = destinationDetail;
    }

    public DestinationDetail destinationDetail() {
        return mSelectedDestination;
    }

    // Selected walk: stores it and reads its data file from its downloaded folder.
    // When the file is missing or unreadable, walkDescription() is null.
    public void setSelectedWalkDetail(AssetManager assetManager, WalkDetail walkDetail) {
        mWalkDetail = walkDetail;
        mWalkDescription = null;

        File dataFile = new File(getWalkFolder(String.valueOf(walkDetail.getWid())), WALK_DATA_FILE);
        try {
            Element walk = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getDocumentElement();

            ArrayList<MapCustomMarker> pois = new ArrayList<MapCustomMarker>();
            int isNewXML = 1;
            NodeList poiNodes = walk.getElementsByTagName("poi");
            for (int i = 0; i < poiNodes.getLength(); i++) {
                Element poiElement = (Element) poiNodes.item(i);
                MapCustomMarker poi = new MapCustomMarker();
                poi.setTitle(getText(poiElement, "name"));
                poi.setAudioFilename(getText(poiElement, "audio"));
                poi.setImageFilename(getText(poiElement, "image"));
                poi.setDescription(getText(poiElement, "description"));
                if (poi.getDescription().contains("<body")) {
                    isNewXML = 0;
                }
                pois.add(poi);
            }

            mWalkDescription = new WalkDescription(getText(walk, "starting_point"), getText(walk, "closest_station"),
                    getText(walk, "walk_length"), getText(walk, "file_size"), getText(walk, "audio_duration"),
                    getText(walk, "title_image"), getText(walk, "walk_id"), pois);
            mIsNewXML = isNewXML;
        } catch (Exception e) {
            Log.e(TAG, "Cannot read " + dataFile + ": " + e);
        }
    }

    public WalkDetail walkDetail() {
        return mWalkDetail;
    }

    public WalkDescription walkDescription() {
        return mWalkDescription;
    }

    // 0: the walk's POI descriptions are whole HTML documents; 1: HTML fragments
    public int getmIsNewXML() {
        return mIsNewXML;
    }

    // Text of the first element of that name inside parent
    private static String getText(Element parent, String tagName) {
        return parent.getElementsByTagName(tagName).item(0).getTextContent().trim();
    }

    // Barcodes and POI

    public void setSelectedBarcode(String barcode) {
        mSelectedBarcode = barcode;
    }

    public String getmSelectedBarcode() {
        return mSelectedBarcode;
    }

    public void setSelectedDownloadBarcode(String barcode) {
        mSelectedDownloadBarcode = barcode;
    }

    public String getSelectedDownloadBarcode() {
        return mSelectedDownloadBarcode;
    }

    // -1 is the walk's "at a glance" intro (POI 0)
    public void setmSelectedPOIIndex(int index) {
        mSelectedPOIIndex = index;
    }

    public int getmSelectedPOIIndex() {
        return mSelectedPOIIndex;
    }

    // Flags kept across runs

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setAccessCodeStatus(Context context, boolean status) {
        getPreferences(context).edit().putBoolean(PREF_ACCESS_CODE, status).apply();
    }

    public boolean getIsInputtedCode(Context context) {
        return getPreferences(context).getBoolean(PREF_ACCESS_CODE, false);
    }

    public void setmIsModeNoScan(Context context, boolean modeNoScan) {
        getPreferences(context).edit().putBoolean(PREF_MODE_NO_SCAN, modeNoScan).apply();
    }

    public boolean getIsModeNoScan(Context context) {
        return getPreferences(context).getBoolean(PREF_MODE_NO_SCAN, false);
    }

    public void setPatchStatus(Context context, boolean status) {
        getPreferences(context).edit().putBoolean(PREF_PATCH_STATUS, status).apply();
    }

    public boolean getPatchStatus(Context context) {
        return getPreferences(context).getBoolean(PREF_PATCH_STATUS, false);
    }

    public void setLastVisitedWalk(Context context, int did, int wid) {
        getPreferences(context).edit().putInt(PREF_LAST_DID, did).putInt(PREF_LAST_WID, wid).apply();
    }

    // -1 when no walk was visited
    public int getLastVisitedDestinationID(Context context) {
        return getPreferences(context).getInt(PREF_LAST_DID, -1);
    }

    // -1 when no walk was visited
    public int getLastVisitedWalkID(Context context) {
        return getPreferences(context).getInt(PREF_LAST_WID, -1);
    }

    // Forgets the last visited walk when it is the deleted one
    public void checkLastVisitedForDeletedWalk(Context context, int wid, int did) {
        if (getLastVisitedDestinationID(context) == did && getLastVisitedWalkID(context) == wid) {
            getPreferences(context).edit().remove(PREF_LAST_DID).remove(PREF_LAST_WID).apply();
        }
    }

    // Files

    // Folder of a walk of the selected destination, as WalkListActivity unzips it
    private String getWalkFolder(String wid) {
        return mDirectoryPath + mSelectedDestination.getBarcode() + "/" + wid + "/";
    }

    public void deleteZipFile(String path) {
        new File(path).delete();
    }

    public void deleteWalkDataFor(String wid) {
        deleteRecursively(new File(getWalkFolder(wid)));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // The inside of the <body> tag of an HTML document, or the text itself when it has no <body>
    public String getBodyTagFromHTML(String html) {
        int bodyStart = html.indexOf("<body");
        if (bodyStart == -1) {
            return html;
        }
        int contentStart = html.indexOf(">", bodyStart) + 1;
        int contentEnd = html.indexOf("</body>", contentStart);
        if (contentEnd == -1) {
            contentEnd = html.length();
        }
        return html.substring(contentStart, contentEnd);
    }
}
