/*
 * Shows the screen reached once a book barcode is accepted: it picks one of two destinations from
 * the barcode, shows that destination's cover, and after a fixed delay either opens the walk list
 * or offers to download the destination's offline map. Downloads use the Mapbox OfflineManager:
 * downloadData builds a bounding box and JSON metadata, the region observer feeds setPercentage
 * while tiles arrive, and endProgress settles success or failure once, guarded by isEndNotified.
 * Destination state lives in mDestinationDetail, loaded from DBHandler and addressed through
 * mSelectedIndex, which progress, completion, cancel and retry all read. Popup windows collect the
 * user's choices, and their click listeners are fields that read the destination index from the
 * button tag or from mSelectedIndex.
 */
package com.dk.eyewitness.audiowalks;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import models.ApplicationManager;
import models.DestinationDetail;

import org.json.JSONObject;

import utils.Connectivity;
import utils.DBHandler;
import utils.LoadingIndicatorView;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate can hand the map back to
 * onMapReady. Back navigation is swallowed, so the user leaves this screen only through the
 * delayed navigation or the popup buttons.
 */
public class BarcodeDetectedActivity extends AppCompatActivity implements OnMapReadyCallback {

    // JSON encoding/decoding
    public static final String JSON_CHARSET = "UTF-8";
    /**
     * Key under which each offline region's name is stored in its metadata JSON. downloadData
     * writes it and getRegionName reads it, so both must use the same key for deleteOfflineRegion
     * to find a region by name.
     */
    public static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";

    /**
     * Delay in milliseconds before downloadOfflineMap runs: 5000 ms is 5 seconds on this screen.
     */
    private static int SPLASH_TIME_OUT = 5000;

    /**
     * Index into mDestinationDetail of the destination being downloaded or opened. Analytics and
     * region deletion treat 0 as London and 1 as New York. It stays 0 until downloadOfflineMap or
     * the download listener sets it.
     */
    int mSelectedIndex;
    /**
     * Popup that asks whether to cancel a running download; created by
     * initiatePopupWindowDownloadLaterPopup and dismissed by its Yes and No listeners.
     */
    private PopupWindow mPopupWindowDownloadLaterPopup;
    /**
     * True once endProgress has handled the end of the current region download, so repeated
     * completion or error callbacks are ignored. startProgress sets it back to false when a new
     * region is created.
     */
    private boolean isEndNotified;

    // Offline objects
    OfflineManager offlineManager;

    MapView mapView;
    /**
     * Map delivered by onMapReady; this screen downloads regions through offlineManager rather
     * than through the displayed map.
     */
    private MapboxMap mapboxMap;
    /**
     * Button shown once a region download starts; pressing it opens the cancel-download
     * confirmation.
     */
    private Button mDownloadLaterButton;

    private Toolbar mToolBar;
    private TextView mTitleTextView;
    private ImageView mBookCoverImage;

    /**
     * Spinner built and attached by addLoadingView.
     */
    public LoadingIndicatorView loadingIndicator;
    private TextView mBookFound;
    /**
     * Popup built by initiatePopupWindowInternetConnection; both of its buttons only dismiss it.
     */
    private PopupWindow mMenuPopupInternetConnection;
    /**
     * Warning shown before a download over mobile data; its buttons carry the destination index as
     * a tag.
     */
    private PopupWindow mMenuPopupWindowWiFiMessage;
    /**
     * Message popup shown when no connection is found; its single OK button dismisses it.
     */
    private PopupWindow mMenuPopupWindowNoIntenetConnectMessage;
    /**
     * Popup shown by endProgress after a failed download; its Retry button starts the download
     * again for mSelectedIndex.
     */
    private PopupWindow mMenuPopupInternetConnectionRetry;
    // Progress bar
    private ProgressBar mProgressBar;
    /**
     * Shows the selected destination's progress as a number followed by " %".
     */
    private TextView mProgressLabel;
    Button mBtnClosePopupCenter;
    Button mBtnClosePopupCenterWiFiMessage;
    Button mBtnClosePopupCenterNoInternetConnection;
    private Button mBtnClosePopupCenterRetry;

    private PopupWindow mMenuPopupWindowDownloadMap;

    /**
     * Set true by downloadData and by the mobile-data and retry listeners, and back to false on
     * success, failure or cancel. downloadOfflineMap does nothing while it is true.
     */
    Boolean mIsDownloading = false;
    /**
     * A non-null value marks the running download as failed. It is set by the region error
     * callbacks, read by endProgress to choose the failure branch, and reset to null there and on
     * cancel.
     */
    private String mNetworkException = null;
    /**
     * Chooses which bounding box downloadData builds (0 for the whole city, 1 to 5 for sub-areas).
     * In endProgress, a value of 5 or more means the download is finished; a lower value means
     * another pass is needed.
     */
    private int mTotalPackets = 0;
    private Connectivity mConnectivity;
    /**
     * Destinations read from the database in onCreate. Indexes 0 and 1 are read directly, so the
     * list must hold at least two entries or get throws IndexOutOfBoundsException.
     */
    ArrayList<DestinationDetail> mDestinationDetail = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The access token is set before setContentView because the inflated layout contains a
        // MapView, which needs Mapbox initialised first.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        setContentView(R.layout.activity_barcode_detected);

        final DBHandler dbHandler = new DBHandler(this);
        mConnectivity = new Connectivity();

        // Initialize the offline manager
        offlineManager = OfflineManager.getInstance(this);

        // Set up the MapView for UI purposes only, don't bother loading a map
        mapView = findViewById(R.id.mapView);
        // MapView must receive onCreate with the saved state; the lifecycle overrides below
        // forward the remaining callbacks.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        // Destinations are loaded once here. Later changes are written back with
        // updateDestination, but this list is not reloaded, so the in-memory objects are the ones
        // kept current.
        mDestinationDetail = (ArrayList<DestinationDetail>) dbHandler.getAllDestinations();

        // Set up the toolbar title
        mToolBar = findViewById(R.id.custom_toolbar_2);
        // The title view is looked up inside the toolbar, not the whole layout.
        mTitleTextView = mToolBar.findViewById(R.id.title_text);

        mBookCoverImage = findViewById(R.id.cover_img_barcode);
        mProgressBar = findViewById(R.id.downloadProgressBar);
        mProgressLabel = findViewById(R.id.detect_progress_label);
        mDownloadLaterButton  = findViewById(R.id.download_later_button);
        // Must run after mTitleTextView, mProgressLabel and mDownloadLaterButton are found,
        // because it sets their typefaces.
        applyFontStyles();

        // other button actions
        downloadLaterButtonPressed();
        // Reads the selected barcode from ApplicationManager, so that barcode must be set before
        // this activity starts.
        applyCoverImage();

        // After a delay, offer the offline map download if it is missing,
        // otherwise open the walk list.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs once on the main thread 5 seconds after onCreate. It decides between the
                // download popup and the walk list.
                downloadOfflineMap();
            }
        }, SPLASH_TIME_OUT);

    }

    /**
     * Only attaches the click listener; the confirmation popup appears when the button is pressed.
     */
    private void downloadLaterButtonPressed() {
        mDownloadLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiatePopupWindowDownloadLaterPopup();
            }
        });
    }

    /**
     * Shows the download progress of the selected destination.
     */
    private void updateProgressBar(){

        // Reads the progress stored on the destination by setPercentage or endProgress. For
        // example, progress 42 sets the bar to 42 and the label to "42 %". After a failure or a
        // cancel, -1 is stored and shown.
        DestinationDetail destination = mDestinationDetail.get(mSelectedIndex);
        mProgressBar.setProgress(destination.getProgress());
        mProgressLabel.setText(String.valueOf(destination.getProgress()) + " %");
    }
    /**
     * Chooses the destination from the barcode. If that destination may be used, it either offers
     * the map download (map missing) or goes straight to the walk list (map present). Nothing
     * happens while a download is running or when the destination is neither unlocked nor in
     * no-scan mode.
     */
    public void downloadOfflineMap() {
        int lSelectedIndex;
        // Barcode "9780241209547" selects index 0, the same barcode for which applyCoverImage
        // shows the London cover. Any other barcode selects index 1.
        if(!ApplicationManager.getInstance().getmSelectedBarcode().equals("9780241209547")) { // code new York
           lSelectedIndex = 1;
        }
        else{
            lSelectedIndex = 0;
        }

        // Stops a second download from starting while one is in progress.
        if(!mIsDownloading){

            DestinationDetail destination = mDestinationDetail.get(lSelectedIndex);
            boolean hasInternet = Connectivity.isConnected(this);
            boolean isWifi = Connectivity.isConnectedWifi(this);
            boolean isMobile = Connectivity.isConnectedMobile(this);
            
            Log.d("Scanned Status",String.valueOf(ApplicationManager.getInstance().getIsInputtedCode(this)));

            // The destination may be used if it is marked as scanned (1) or if ApplicationManager
            // reports that the code was typed in.
            if(destination.getIsScanned() == 1 ||  ApplicationManager.getInstance().getIsInputtedCode(this)){
                // A value of 0 means no offline map is stored. mSelectedIndex is not set here; the
                // download listener sets it from the button tag.
                if(destination.getIsMapDownloaded() == 0) {
                    initiatePopupWindowDownloadMap(lSelectedIndex);
                }
                else{
                    mSelectedIndex = lSelectedIndex;
                    Intent walkListActivityIntent = new Intent(this, WalkListActivity.class);
                    ApplicationManager.getInstance().setSelectedDestination(destination);
                    walkListActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // NEW_TASK with CLEAR_TASK starts the walk list in a fresh task and removes
                    // this activity, so Back cannot return here.
                    walkListActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(walkListActivityIntent);
                }

            }
            else{
                // A destination that is not unlocked is still opened in no-scan mode; otherwise
                // the screen stays as it is.
                if(ApplicationManager.getInstance().getIsModeNoScan(this)){
                    if(destination.getIsMapDownloaded() == 0){
                        initiatePopupWindowDownloadMap(lSelectedIndex);
                    }else{
                        mSelectedIndex = lSelectedIndex;
                        Intent walkListActivityIntent = new Intent(this, WalkListActivity.class);
                        ApplicationManager.getInstance().setSelectedDestination(destination);
                        walkListActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        walkListActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(walkListActivityIntent);
                    }
                }
            }
        }

    }

    /**
     * Opens the walk list for mSelectedIndex and clears the task. endProgress calls it after a
     * successful download.
     */
    public void startWalkListActivity() {
        DestinationDetail destination = mDestinationDetail.get(mSelectedIndex);
        Intent walkListActivityIntent = new Intent(this, WalkListActivity.class);
        ApplicationManager.getInstance().setSelectedDestination(destination);
        walkListActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        walkListActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(walkListActivityIntent);
    }

    /**
     * Loads the Light and Bold typefaces from assets and applies them to the toolbar title, the
     * headings, the Download Later button and the progress label. It also sets the toolbar title
     * text and the "book unlocked" heading text.
     */
    private void applyFontStyles() {

        // set typeface for the title text.
        Typeface RobotoLightTypeface = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf");

        mTitleTextView.setTypeface(RobotoLightTypeface);
        mTitleTextView.setText("EYEWITNESS TRAVEL");

        Typeface RobotoBoldTypeface = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");
        // Reassigns the Light typeface to the title; the Bold typeface is used only by the views
        // below.
        mTitleTextView.setTypeface(RobotoLightTypeface);

        TextView messageHeading = findViewById(R.id.barcode__bottom_message_2);
        messageHeading.setTypeface(RobotoBoldTypeface);
        mBookFound = findViewById(R.id.title_book_found);
        // Starts with the "book unlocked" text; the download listener later replaces it with the
        // "book found" text.
        mBookFound.setText(getResources().getString(R.string.title_book_unlocked));
        mBookFound.setTypeface(RobotoBoldTypeface);
        mDownloadLaterButton.setTypeface(RobotoBoldTypeface);
        mProgressLabel.setTypeface(RobotoBoldTypeface);
    }

    /**
     * Maps each known barcode to its cover drawable and logs which book was scanned. A barcode
     * matching neither branch leaves the image unchanged and logs no event.
     */
    private void applyCoverImage() {

        // Same barcode that downloadOfflineMap maps to index 0, so the London cover and
        // destination 0 go together.
        if(ApplicationManager.getInstance().getmSelectedBarcode().equals("9780241209547")) {
            mBookCoverImage.setImageDrawable(getResources().getDrawable(R.drawable.london));
            sendEventWithEvent(true);

        }else if(ApplicationManager.getInstance().getmSelectedBarcode().equals("9781465445537")) {
            mBookCoverImage.setImageDrawable(getResources().getDrawable(R.drawable.newyork));
            sendEventWithEvent(false);
        }
        // Requests a new layout so the view is measured again for the new drawable's size.
        mBookCoverImage.requestLayout();
    }
    /**
     * Decodes an image from the app assets by path. If opening fails, the exception is printed and
     * the stream passed to decodeStream stays null.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(istr);
    }

    /**
     * Builds a spinner whose diameter is twice its radius, centres it at the top of the bottom bar
     * with an 8dp top margin, and starts its animation.
     */
    private void addLoadingView(){
        loadingIndicator = new LoadingIndicatorView(this,(int)getResources().getDimension(R.dimen.dp22));
        loadingIndicator.setAlpha(1f);
        RelativeLayout relativeLayout = findViewById(R.id.linear_bottom_bar_barcode);
        // Gives the bar and the spinner fresh generated ids so that RelativeLayout rules can tell
        // the views apart.
        relativeLayout.setId(View.generateViewId());

        // Create it
        loadingIndicator.setId(View.generateViewId());
        // The width and height both equal the diameter. For example, a radius of 33 px gives a 66
        // px square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(loadingIndicator.radius * 2), (int)(loadingIndicator.radius * 2));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0,(int)getResources().getDimension(R.dimen.dp8),0,0);
        loadingIndicator.setLayoutParams(params);
        relativeLayout.addView(loadingIndicator);
        loadingIndicator.startAnimating();
    }
    /**
     * Returns the default display's metrics. The popup methods read widthPixels and heightPixels
     * from it to size and place themselves.
     */
    private DisplayMetrics getScreenDimensions() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Logs one "what_barcode_was_scanned" event whose book_name tells London (true) from New York
     * (false).
     */
    private void sendEventWithEvent(Boolean isLondon){
        if(isLondon){
            Bundle bundle = new Bundle();
            bundle.putString("book_name", "user_scanned_ldn_book");
            FirebaseAnalytics.getInstance(this).logEvent("what_barcode_was_scanned", bundle);
        }
        else{
            Bundle bundle = new Bundle();
            bundle.putString("book_name", "user_scanned_nyc_book");
            FirebaseAnalytics.getInstance(this).logEvent("what_barcode_was_scanned", bundle);
        }
    }

    /**
     * Shows the offer to download the destination's map. "Download" starts the connection checks
     * and "Later" opens the walk list without a map. Both buttons carry lSelectedIndex as their
     * tag.
     */
    private void initiatePopupWindowDownloadMap(final int lSelectedIndex) {
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.download_map_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int screenWidth = getScreenDimensions().widthPixels;
            int screenHeight = getScreenDimensions().heightPixels;
            // The width is 72% of the screen and the x offset is 14%, which centres the popup. For
            // example, on a 1080 px screen it is 777 px wide at x=151, leaving about 152 px on
            // each side.
            int popupWidth = (int) (screenWidth * 0.72);
            int popupHeight = (int) getResources().getDimension(R.dimen.dp242);

            // Creating the PopupWindow
            mMenuPopupWindowDownloadMap = new PopupWindow(layout, popupWidth, popupHeight, true);
            mMenuPopupWindowDownloadMap.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (screenWidth * 0.14), (int) (screenHeight * 0.30));


            // initializing and getting the references of the items from the layout
            mBtnClosePopupCenterWiFiMessage = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterWiFiMessage.setVisibility(View.GONE);
            mBtnClosePopupCenterWiFiMessage.setOnClickListener(cancel_download_button_click_listener_center);

            TextView title = layout.findViewById(R.id.title_main_title);
            TextView subTitle = layout.findViewById(R.id.subTitleText_textview);

            title.setText("Download map to use in\noffline mode");
            subTitle.setText("Using this application offline will\navoid incurring data roaming\ncharges.\nYou can also download later from\nthe offline maps option in the\nmenu.");

            // The layout's button ids are reused and relabelled: btn_cancel_delete becomes
            // "Download" and btn_delete_delete becomes "Later".
            Button cancel_wifi_message = layout.findViewById(R.id.btn_cancel_delete);
            cancel_wifi_message.setText("Download");
            // The listener reads this tag back with an Integer cast, so the tag must stay a boxed
            // int.
            cancel_wifi_message.setTag(lSelectedIndex);
            cancel_wifi_message.setOnClickListener(download_map_button_click_listener_center);

            Button ok_wifi_message = layout.findViewById(R.id.btn_delete_delete);
            ok_wifi_message.setText("Later");
            ok_wifi_message.setTag(lSelectedIndex);
            ok_wifi_message.setOnClickListener(continue__map_button_click_listener_center);

            cancel_wifi_message.setTypeface(getRobotoMedium());
            ok_wifi_message.setTypeface(getRobotoMedium());
            title.setTypeface(getRobotoMedium());
            subTitle.setTypeface(getRobotoRegular());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the download offer without any other effect.
     */
    private View.OnClickListener cancel_download_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowDownloadMap.dismiss();
            return;
        }
    };

    /**
     * "Later": opens the walk list for the tagged destination without a map. Only NO_ANIMATION is
     * set here, so this activity stays in the back stack.
     */
    private View.OnClickListener continue__map_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowDownloadMap.dismiss();
            int index = (Integer)v.getTag();
            Intent intent = null;
            intent = new Intent(BarcodeDetectedActivity.this, WalkListActivity.class);
            ApplicationManager.getInstance().setSelectedDestination(mDestinationDetail.get(index));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            return;

        }
    };

    /**
     * "Download": stores the tagged index in mSelectedIndex, then goes by connection type. With no
     * connection it shows a message; on Wi-Fi it downloads at once; on mobile data it asks first.
     * If none of these cases applies, only the dismissal happens.
     */
    private View.OnClickListener download_map_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            final int lSelectedIndex = (Integer)v.getTag();
            mMenuPopupWindowDownloadMap.dismiss();
            mBookFound.setText(getResources().getString(R.string.title_book_found));
            DestinationDetail destination = mDestinationDetail.get(lSelectedIndex);
            // Must be set before downloadData, because the progress and completion callbacks read
            // the destination through mSelectedIndex.
            mSelectedIndex = lSelectedIndex;
            boolean hasInternet = Connectivity.isConnected(BarcodeDetectedActivity.this);
            boolean isWifi = Connectivity.isConnectedWifi(BarcodeDetectedActivity.this);
            boolean isMobile = Connectivity.isConnectedMobile(BarcodeDetectedActivity.this);
            if(!hasInternet){
                initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \nfailed","Please ensure your device \nis connected to the \ninternet and try again.");
                //internet not enabled
            }else if(isWifi) {
                System.gc();
                // downloadData sets mIsDownloading itself, so this Wi-Fi path needs no separate
                // flag update.
                downloadData(destination.getDid());
            }else if(isMobile){
                initiatePopupWindowWiFiMessage(lSelectedIndex);
            }
            return;

        }
    };

    /**
     * Closes the mobile-data warning.
     */
    private View.OnClickListener cancelD_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowWiFiMessage.dismiss();
            return;
        }
    };

    /**
     * "Cancel" on the mobile-data warning skips the download and opens the walk list for the
     * tagged destination, keeping this activity in the back stack.
     */
    private View.OnClickListener cancel_delete_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowWiFiMessage.dismiss();
            int index = (Integer)v.getTag();
            Intent intent = null;
            intent = new Intent(BarcodeDetectedActivity.this, WalkListActivity.class);
            ApplicationManager.getInstance().setSelectedDestination(mDestinationDetail.get(index));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            return;
        }
    };

    /**
     * "OK" on the mobile-data warning downloads the tagged destination's map over mobile data.
     * mSelectedIndex was already set by the download listener before this popup was shown.
     */
    private View.OnClickListener ok_delete_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            int index = (Integer)v.getTag();
            mMenuPopupWindowWiFiMessage.dismiss();
            DestinationDetail destination = mDestinationDetail.get(index);
            System.gc();
            downloadData(destination.getDid());
            mIsDownloading = true;
            return;
        }
    };

    /**
     * Both buttons of the internet-connection popup only dismiss it.
     */
    private View.OnClickListener cancel_Internet_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupInternetConnection.dismiss();
            return;
        }
    };

    private View.OnClickListener ok_Internet_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupInternetConnection.dismiss();
            return;
        }
    };

    /**
     * Close and OK on the no-connection message only dismiss it.
     */
    private View.OnClickListener cancelXY_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
            return;
        }
    };

    private View.OnClickListener OK_Connection_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
            return;
        }
    };

    /**
     * Closes the retry popup, leaving the destination marked as not downloaded.
     */
    private View.OnClickListener cancel_retry_pop_up_Internet_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupInternetConnectionRetry.dismiss();
            return;
        }
    };

    /**
     * "Retry" checks the connection again and restarts the download for mSelectedIndex, either at
     * once on Wi-Fi or through the mobile-data warning. The retry popup is dismissed whichever
     * branch runs.
     */
    private View.OnClickListener ok_retry_pop_up_Internet_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            boolean hasInternet = Connectivity.isConnected(BarcodeDetectedActivity.this);
            boolean isWifi = Connectivity.isConnectedWifi(BarcodeDetectedActivity.this);
            boolean isMobile = Connectivity.isConnectedMobile(BarcodeDetectedActivity.this);
            if(!hasInternet){
                initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \nfailed","Please ensure your device \nis connected to the \ninternet and try again.");
                //internet not enabled
            }else if(isWifi) {
                System.gc();
                DestinationDetail destination = mDestinationDetail.get(mSelectedIndex);
                downloadData(destination.getDid());
                mIsDownloading = true;
            }else if(isMobile){
                initiatePopupWindowWiFiMessage(mSelectedIndex);
            }
            mMenuPopupInternetConnectionRetry.dismiss();
            return;
        }
    };

    /**
     * Called when a new offline region is created, so the end of that region's download is handled
     * by endProgress.
     */
    private void startProgress() {

        // Allow the next end of download to be handled
        isEndNotified = false;


    }
    /**
     * Receives the rounded percentage and a "completed/required" label such as "250/1000", stores
     * both on the selected destination, and refreshes the bar.
     */
    private void setPercentage(final int percentage, final String packet) {
        DestinationDetail destination = mDestinationDetail.get(mSelectedIndex);
        destination.setProgress(percentage);
        destination.setDataPacketLabel(packet);
        updateProgressBar();
    }

    /**
     * Decodes the metadata bytes as UTF-8 JSON and returns the value stored under
     * JSON_FIELD_REGION_NAME. Missing metadata, bad JSON or a missing key fall back to "Region
     * <id>", for example "Region 7", which never matches the names deleteOfflineRegion looks for.
     */
    private String getRegionName(OfflineRegion offlineRegion) {
        // Get the region name from the offline region metadata
        String regionName;

        try {
            byte[] metadata = offlineRegion.getMetadata();
            String json = new String(metadata, JSON_CHARSET);
            JSONObject jsonObject = new JSONObject(json);
            regionName = jsonObject.getString(JSON_FIELD_REGION_NAME);
        } catch (Exception exception) {
            Log.e("Region Issue:", "Failed to decode metadata: " + exception.getMessage());
            regionName = "Region " + offlineRegion.getID();
        }
        return regionName;
    }

    /**
     * Lists the stored offline regions and shows a toast when there are none. Otherwise it deletes
     * only the first region in the returned array.
     */
    private void deleteAllOfflineRegion(final String city){

        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {

                // Check result. If no regions have been
                // downloaded yet, notify user and return
                if (offlineRegions == null || offlineRegions.length == 0) {
                    Toast.makeText(BarcodeDetectedActivity.this,
                            "You have no regions yet.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Build a list for offlineRegion names.
                ArrayList<String> offlineRegionsNames = new ArrayList<>();
                for (OfflineRegion offlineRegion : offlineRegions) {
                    offlineRegionsNames.add(getRegionName(offlineRegion));

                }


                // Index 0 is taken without checking its name, so which region goes depends on the
                // order OfflineManager returns.
                OfflineRegion offlineRegion = offlineRegions[0];
                        offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                            }
                            @Override
                            public void onError(String error) {
                                Log.e("Delete Error", "Error: " +error);
                            }
                        });



            }

            @Override
            public void onError(String error) {
                Log.e("Error in", "Error: " +error);
            }
        });    }

    /**
     * Lists the stored regions and deletes the one whose metadata name equals name. If nothing is
     * stored or no name matches, it returns without any message.
     */
    private void deleteOfflineRegion(final String name){

        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {

                // Check result. If no regions have been
                // downloaded yet, return
                if (offlineRegions == null || offlineRegions.length == 0) {
                    return;
                }

                // Build a list for offlineRegion names.
                ArrayList<String> offlineRegionsNames = new ArrayList<>();
                int itemPosition = -1;
                int i = 0;
                for (OfflineRegion offlineRegion : offlineRegions) {
                    offlineRegionsNames.add(getRegionName(offlineRegion));
                    // A later match overwrites itemPosition, so the last match wins. For example,
                    // regions named LONDON, NEW_YORK, LONDON give position 2.
                    if (getRegionName(offlineRegion).equals(name)) itemPosition = i;
                    i = i + 1;

                }
                if (itemPosition == -1) {
                    return;
                }
                final OfflineRegion offlineRegion = offlineRegions[itemPosition];
                // Deletion is asynchronous; a failure is only logged, and the destination's
                // database state is not touched here.
                offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                    @Override
                    public void onDelete() {
                    }

                    @Override
                    public void onError(String error) {
                        Log.e("Delete Error", "Error: " +error);
                    }
                });


            }

            @Override
            public void onError(String error) {
                Log.e("Error in", "Error: " +error);
            }
        });

    }

    /**
     * Logs "user_downloaded_offline_map" with a name for index 0 (London) or 1 (New York). Any
     * other index logs the event with an empty bundle.
     */
    private void updateAnalyticsForDownloadStatus(){
        Bundle bundle = new Bundle();
        switch (mSelectedIndex){
            case 0 :
                bundle.putString("destination_name","Downloaded Map for London");
                break;
            case 1:
                bundle.putString("destination_name","Downloaded Map for New York");
                break;
        }
        FirebaseAnalytics.getInstance(this).logEvent("user_downloaded_offline_map", bundle);

    }
    /**
     * Settles the end of a region download exactly once per region. On success it marks the
     * destination downloaded, saves it and opens the walk list. Below 5 passes it starts the next
     * pass. After an error it resets the destination, shows Retry and deletes the partial region.
     */
    private void endProgress(final String message) {



        // Don't notify if this method has already been called.
        if (isEndNotified) {
            // The observer can report completion more than once, and errors can follow completion;
            // this guard keeps the side effects below from running twice.
            return;
        }

        if(mNetworkException == null) {
            final DestinationDetail destination = mDestinationDetail.get(mSelectedIndex);

            // downloadData sets mTotalPackets to 5 before it creates a region, so a completed
            // region normally arrives here and finishes the download.
            if(mTotalPackets >= 5) {
                isEndNotified = true;
                mIsDownloading = false;
                destination.setProgress(100);
                destination.setIsMapDownloaded(1);
                updateAnalyticsForDownloadStatus();
                DBHandler Dbhandler = new DBHandler(this);
                // Saves the downloaded flag to the database; the next downloadOfflineMap sees it
                // and goes straight to the walk list.
                Dbhandler.updateDestination(destination);
                startWalkListActivity();
                updateProgressBar();
                // Reset so that the next download starts again with the whole-city box.
                mTotalPackets = 0;
                System.gc();
            }
            else{
                // Sets the guard before starting the next pass; startProgress clears it again when
                // the new region is created.
                isEndNotified = true;
                System.gc();
                mTotalPackets = mTotalPackets + 1;
                downloadData(destination.getDid());
            }
        }
        else{
            // Failure path: clears the error so the next attempt starts clean, and resets the pass
            // counter to the whole-city box.
            mNetworkException = null;
            mTotalPackets = 0;
            final DestinationDetail destination = mDestinationDetail.get(mSelectedIndex);
            // -1 marks a failed download, and updateProgressBar shows it on the bar and label.
            destination.setProgress(-1);
            destination.setIsMapDownloaded(0);
            isEndNotified = true;
            mIsDownloading = false;
            updateProgressBar();
            initiateInternetConnectionRetry("Download failed");
            // These names match the cityName that downloadData stores for the whole-city box, so
            // the partial city region is removed.
            if(mSelectedIndex == 0) {
               deleteOfflineRegion("LONDON");
           }
           else if(mSelectedIndex == 1) {
              deleteOfflineRegion("NEW_YORK");
           }
        }
    }

    // destroy current regions and reset the status of each destination detail in the db
    public void resetDownloadStatus(){
        DBHandler dbHandler = new DBHandler(this);
        for(int i = 0; i < mDestinationDetail.size(); i++){
            final DestinationDetail destination = mDestinationDetail.get(i);
            destination.setIsMapDownloaded(0);
            dbHandler.updateDestination(destination);
        }
        updateProgressBar();
        deleteOfflineRegion("LONDON");
        deleteOfflineRegion("NEW_YORK");

    }

    // destinationId 1 is London, 2 is New York
    private void downloadData(final int destinationId) {

        // Set first so that downloadOfflineMap refuses a second download while this one runs.
        mIsDownloading = true;

        LatLngBounds latLngBounds = null;
        // Zoom 17 is kept only for the whole-city boxes (pass 0); every other branch lowers it to
        // 16.
        double zoomMax = 17;
        String cityName = "";
        byte[] metadata = null;

        // destinationId 2 with pass 0 gives the whole "NEW_YORK" box. Passes 1 to 5 give smaller
        // named sub-areas. Each box is built from its north-east and south-west corners.
        if(destinationId == 2 ){

            if(mTotalPackets == 0){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(40.79578, -73.9388)) // Northeast
                        .include(new LatLng(40.68422, -74.02602)) // Southwest
                        .build();
                cityName = "NEW_YORK";
            }
            else if(mTotalPackets == 1){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(40.7249822, -73.9842939)) // Northeast
                        .include(new LatLng(40.7136793, -74.0009022)) // Southwest
                        .build();
                cityName = "NEW_YORK_LOWER_EAST_SIDE";
                zoomMax = 16;
            }
            else if(mTotalPackets == 2){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(40.7377139, -73.9940894)) // Northeast
                        .include(new LatLng(40.7199246, -74.0075326)) // Southwest
                        .build();
                cityName = "NEW_YORK_GREENWICH_VILLAGE";
                zoomMax = 16;
            }
            else if(mTotalPackets == 3){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(40.7144438, -74.0013313)) // Northeast
                        .include(new LatLng(40.70161, -74.0199351)) // Southwest
                        .build();
                cityName = "NEW_YORK_WATERFRONT";
                zoomMax = 16;
            }
            else if(mTotalPackets == 4){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(40.714252, -73.986048)) // Northeast
                        .include(new LatLng(40.689007, -74.00708)) // Southwest
                        .build();
                cityName = "NEW_YORK_BROKLYN";
                zoomMax = 16;

            }
            else if(mTotalPackets == 5){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(40.7860981, -73.9476871)) // Northeast
                        .include(new LatLng(40.7673467, -73.9711833)) // Southwest
                        .build();
                cityName = "NEW_YORK_UPPER_EAST_SIDE";
                zoomMax = 16;
            }
            else{
                zoomMax = 16;
            }

        }
        else if(destinationId == 1){


            // Same pattern for London: pass 0 is the whole "LONDON" box at zoom 17, and passes 1
            // to 5 are named sub-areas at zoom 16.
            if(mTotalPackets == 0){

                // Create a bounding box for the offline region
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(51.527452, -0.054506)) // Northeast
                        .include(new LatLng(51.486334, -0.197902)) // Southwest
                        .build();
                cityName = "LONDON";
            }
            else if(mTotalPackets == 1){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(51.5113066, -0.0845861)) // Northeast
                        .include(new LatLng(51.5007821, -0.1227808)) // Southwest
                        .build();
                cityName = "LONDON_SOUTH_BANK";
                zoomMax = 16;
            }
            else if(mTotalPackets == 2){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(51.5169818, -0.1146483)) // Northeast
                        .include(new LatLng(51.5102382, -0.1352692)) // Southwest
                        .build();
                cityName = "LONDON_THEATRELAND";
                zoomMax = 16;
            }
            else if(mTotalPackets == 3){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(51.510492, -0.1222229)) // Northeast
                        .include(new LatLng(51.4980571, -0.1448393)) // Southwest
                        .build();
                cityName = "LONDON_ROYAL_LONDON";
                zoomMax = 16;
            }
            else if(mTotalPackets == 4){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(51.5168083, -0.0720763)) // Northeast
                        .include(new LatLng(51.5040278, -0.1010013)) // Southwest
                        .build();
                cityName = "LONDON_CITY_OF_LONDON";
                zoomMax = 16;

            }
            else if(mTotalPackets == 5){
                latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(51.513096, -0.1689148)) // Northeast
                        .include(new LatLng(51.4943834, -0.1954794)) // Southwest
                        .build();
                cityName = "LONDON_MUSEUM_QUATER";
                zoomMax = 16;
            }
            else{
                zoomMax = 16;
            }

        }
        else{
            zoomMax = 16;
        }

        // Covers zoom 0 up to zoomMax inside latLngBounds, at the device's pixel density, so tiles
        // match the screen's resolution.
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                "mapbox://styles/dkaudioapp/ciu3zuvez00my2iqirnu51ulj", latLngBounds, 0, zoomMax, getResources().getDisplayMetrics().density);


// Store the region name as JSON metadata; it is passed to createOfflineRegion()
// and used later to find the region again.

        try {
            JSONObject jsonObject = new JSONObject();
            // The stored name is what getRegionName returns later, so
            // deleteOfflineRegion("LONDON") finds the region created on pass 0 for London.
            jsonObject.put(JSON_FIELD_REGION_NAME, cityName);
            Log.d("Package name",cityName);
            String json = jsonObject.toString();
            metadata = json.getBytes(JSON_CHARSET);
        } catch (Exception exception) {
            // If encoding fails, metadata stays null and the region is created without a name.
            Log.e("TAG", "Failed to encode metadata: " + exception.getMessage());
        }

        // The box was chosen above from the old value. Setting 5 now makes endProgress treat this
        // region's completion as the end of the download. For example, entry with 0 builds
        // "LONDON", then completion meets the >=5 test and resets the counter to 0.
        mTotalPackets = 5;
        // Create offline region and launch download
        // process, passing is the definition and metadata

        offlineManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {
            @Override
            public void onCreate(OfflineRegion offlineRegion) {

                // A new region does not download until its state is set to active.
                offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);

                // Clears isEndNotified so that the completion of this region is handled.
                startProgress();
                // Shows the button that lets the user cancel the running download.
                mDownloadLaterButton.setVisibility(View.VISIBLE);

                // Monitor the download progress using setObserver
                offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
                    @Override
                    public void onStatusChanged(OfflineRegionStatus status) {

                        // Compute a percentage

                        double percentage = status.getRequiredResourceCount() >= 0
                                ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                                0.0;

                        // The percentage is completed divided by required times 100; for example,
                        // 250 of 1000 gives 25. A complete status goes to endProgress. The bar is
                        // updated only once the required count is precise, so an estimated total
                        // does not move it.
                        if (status.isComplete()) {
                            // Download complete
                            endProgress("Region downloaded successfully.");

                        } else if (status.isRequiredResourceCountPrecise()) {
                            // Switch to determinate state
                            setPercentage((int) Math.round(percentage),status.getCompletedResourceCount() + "/" + status.getRequiredResourceCount());
                        }
                    }

                    @Override
                    public void onError(OfflineRegionError error) {
                        // Only a connection error ends the download, through mNetworkException.
                        // Other reasons are logged and the download is left running.
                        if(error.getReason().equals("REASON_CONNECTION")) {
                            mNetworkException = error.getReason();
                            endProgress("Error Downloading.");
                            Log.d("IN BLOCK","IN");
                        }
                        Log.e("TAG", "onError reason: " + error.getReason());
                        Log.e("TAG", "onError message: " + error.getMessage());

                    }

                    @Override
                    public void mapboxTileCountLimitExceeded(long limit) {
                        // Reaching the tile limit is only logged; no popup or state change
                        // follows.
                        Log.e("TAG", "Mapbox tile count limit exceeded: " + limit);
                    }
                });
            }
            @Override
            public void onError(String error) {
                Log.e("TAG", "Error: " + error);
                // Storing the error makes endProgress take the failure branch, resetting the
                // destination and offering Retry.
                mNetworkException = error;
                endProgress("Error Downloading.");

            }
        });


    }

    /**
     * Shows a two-button popup with the given title; both buttons only dismiss it. The height is
     * 18% of the screen and it is placed 42.5% down.
     */
    private void initiatePopupWindowInternetConnection(String title) {
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walklist_delete_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int screenWidth = getScreenDimensions().widthPixels;
            int screenHeight = getScreenDimensions().heightPixels;
            int popupWidth = (int) (screenWidth * 0.70);
            int popupHeight = (int) (screenHeight * 0.18);

            // Creating the PopupWindow
            mMenuPopupInternetConnection = new PopupWindow(layout, popupWidth, popupHeight, true);
            // The width is 70% and the x offset is 15%, which centres it. For example, on 1080 px
            // it is 756 px wide at x=162.
            mMenuPopupInternetConnection.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (screenWidth * 0.15), (int) (screenHeight * 0.425));


            // initializing and getting the references of the items from the layout
            mBtnClosePopupCenter = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setVisibility(View.GONE);

            TextView title_individual = (TextView) layout.findViewById(R.id.title_main_title);

            Button cancel = layout.findViewById(R.id.btn_cancel_delete);
            cancel.setOnClickListener(cancel_Internet_button_click_listener_center);

            Button ok = layout.findViewById(R.id.btn_delete_delete);
            ok.setOnClickListener(ok_Internet_button_click_listener_center);

            cancel.setTypeface(getRobotoMedium());
            ok.setTypeface(getRobotoMedium());
            title_individual.setTypeface(getRobotoMedium());

            title_individual.setText(title);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Warns before downloading over mobile data. "Cancel" opens the walk list without a map and
     * "OK" downloads. Both carry lSelectedIndex as their tag for the listeners.
     */
    private void initiatePopupWindowWiFiMessage(final int lSelectedIndex) {
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.download_wifi_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int screenWidth = getScreenDimensions().widthPixels;
            int screenHeight = getScreenDimensions().heightPixels;
            int popupWidth = (int) (screenWidth * 0.72);
            int popupHeight = (int) getResources().getDimension(R.dimen.dp180);

            // Creating the PopupWindow
            mMenuPopupWindowWiFiMessage = new PopupWindow(layout, popupWidth, popupHeight, true);
            mMenuPopupWindowWiFiMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (screenWidth * 0.15), (int) (screenHeight * 0.25));


            // initializing and getting the references of the items from the layout
            mBtnClosePopupCenterWiFiMessage = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterWiFiMessage.setVisibility(View.GONE);
            // The close button is hidden right after, so this listener is reached only if the
            // layout shows it again.
            mBtnClosePopupCenterWiFiMessage.setOnClickListener(cancelD_button_click_listener_center);

            TextView title = layout.findViewById(R.id.title_main_title);
            TextView subTitle = layout.findViewById(R.id.subTitleText_textview);

            title.setText("Downloading over a \nmobile network?");
            subTitle.setText("You may incur roaming charges\nby your network provider.");

            Button cancel_wifi_message = layout.findViewById(R.id.btn_cancel_delete);
            cancel_wifi_message.setText("Cancel");
            cancel_wifi_message.setTag(lSelectedIndex);
            cancel_wifi_message.setOnClickListener(cancel_delete_button_click_listener_center);

            Button ok_wifi_message = layout.findViewById(R.id.btn_delete_delete);
            ok_wifi_message.setText("OK");
            ok_wifi_message.setTag(lSelectedIndex);
            ok_wifi_message.setOnClickListener(ok_delete_button_click_listener_center);

            cancel_wifi_message.setTypeface(getRobotoMedium());
            ok_wifi_message.setTypeface(getRobotoMedium());
            title.setTypeface(getRobotoMedium());
            subTitle.setTypeface(getRobotoRegular());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a title and message with a single OK button that dismisses it. It is used when no
     * connection is found before a download or a retry.
     */
    private void initiateMenuPopupWindowNoIntenetConnectMessage(String title,String message) {
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.no_internet_connection_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int screenWidth = getScreenDimensions().widthPixels;
            int screenHeight = getScreenDimensions().heightPixels;
            int popupWidth = (int) (screenWidth * 0.70);
            int popupHeight = (int) (screenHeight * 0.28);

            // Creating the PopupWindow
            mMenuPopupWindowNoIntenetConnectMessage = new PopupWindow(layout, popupWidth, popupHeight, true);
            mMenuPopupWindowNoIntenetConnectMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (screenWidth * 0.15), (int) (screenHeight * 0.25));


            // initializing and getting the references of the items from the layout
            mBtnClosePopupCenterNoInternetConnection = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterNoInternetConnection.setVisibility(View.GONE);
            mBtnClosePopupCenterNoInternetConnection.setOnClickListener(cancelXY_button_click_listener_center);

            TextView title_individual = (TextView) layout.findViewById(R.id.title_main_title);
            TextView sub_title = (TextView) layout.findViewById(R.id.subTitleText_textview);

            title_individual.setText(title);
            sub_title.setText(message);

            Button ok = layout.findViewById(R.id.btn_delete_delete);
            ok.setText("OK");
            ok.setOnClickListener(OK_Connection_button_click_listener_center);

            ok.setTypeface(getRobotoMedium());
            title_individual.setTypeface(getRobotoMedium());
            sub_title.setTypeface(getRobotoRegular());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown by endProgress after a failed download, with the given title. "Retry" reruns the
     * connection checks for mSelectedIndex; the other button dismisses it.
     */
    private void initiateInternetConnectionRetry(String title) {
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walklist_delete_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int screenWidth = getScreenDimensions().widthPixels;
            int screenHeight = getScreenDimensions().heightPixels;
            // The width is 78% and the x offset is 11%, which centres it. For example, on 1080 px
            // it is 842 px wide at x=118.
            int popupWidth = (int) (screenWidth * 0.78);
            int popupHeight = (int) getResources().getDimension(R.dimen.dp95);

            // Creating the PopupWindow
            mMenuPopupInternetConnectionRetry = new PopupWindow(layout, popupWidth, popupHeight, true);
            mMenuPopupInternetConnectionRetry.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (screenWidth * 0.11), (int) (screenHeight * 0.425));


            // initializing and getting the references of the items from the layout
            mBtnClosePopupCenterRetry = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterRetry.setVisibility(View.GONE);

            TextView title_individual = (TextView) layout.findViewById(R.id.title_main_title);

            Button cancel = layout.findViewById(R.id.btn_cancel_delete);
            cancel.setOnClickListener(cancel_retry_pop_up_Internet_button_click_listener_center);

            Button ok = layout.findViewById(R.id.btn_delete_delete);
            ok.setOnClickListener(ok_retry_pop_up_Internet_button_click_listener_center);
            // Only the Retry label is set; the other button keeps the layout's own text.
            ok.setText("Retry");
            cancel.setTypeface(getRobotoMedium());
            ok.setTypeface(getRobotoMedium());
            title_individual.setTypeface(getRobotoMedium());

            title_individual.setText(title);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each typeface helper loads its font file from assets on every call, so each popup creates
     * new Typeface objects.
     */
    private Typeface getRobotoRegular() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Regular.ttf");
    }

    private Typeface getRobotoMedium() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Medium.ttf");
    }

    private Typeface getRobotoBlack() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Black.ttf");
    }

    private Typeface getRobotoBold() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");

    }

    private Typeface getRobotoLight() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf");

    }

    /**
     * Receives the map requested by getMapAsync in onCreate and stores it in mapboxMap.
     */
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    /**
     * Each lifecycle override forwards to mapView after the superclass call, as MapView requires
     * its host's lifecycle.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Empty on purpose in effect: Back does nothing, so the user cannot leave this screen during
     * the delay or while a download runs.
     */
    @Override
    public void onBackPressed(){

    }

    /**
     * Asks "Cancel the download?". "Yes" stops tracking the download, deletes the region and opens
     * the walk list; "No" only closes the popup.
     */
    private void initiatePopupWindowDownloadLaterPopup() {
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.cancel_download_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int screenWidth = getScreenDimensions().widthPixels;
            int screenHeight = getScreenDimensions().heightPixels;
            int popupWidth = (int) (screenWidth * 0.70);
            int popupHeight = (int) getResources().getDimension(R.dimen.dp100);

            // Creating the PopupWindow
            mPopupWindowDownloadLaterPopup = new PopupWindow(layout, popupWidth, popupHeight, true);
            // The width is 70% of the screen and the x offset is 18%, so the popup sits slightly
            // right of centre.
            mPopupWindowDownloadLaterPopup.showAtLocation(layout, android.view.Gravity.NO_GRAVITY, (int) (screenWidth * 0.18), (int) (screenHeight * 0.425));


            // initializing and getting the references of the items from the layout
            mBtnClosePopupCenter = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setVisibility(View.GONE);

            TextView title_individual = (TextView) layout.findViewById(R.id.title_main_title);

            Button yes = layout.findViewById(R.id.btn_cancel_delete);
            yes.setText("Yes");
            yes.setOnClickListener(yes_button_click_listener_center);

            Button no = layout.findViewById(R.id.btn_delete_delete);
            no.setText("No");

            title_individual.setText("Cancel the download?");
            no.setOnClickListener(no_button_click_listener_center);

            yes.setTypeface(getRobotoMedium());
            no.setTypeface(getRobotoMedium());
            title_individual.setTypeface(getRobotoMedium());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "Yes": resets the selected destination to not downloaded with progress -1, deletes its
     * whole-city region, and opens the walk list while keeping this activity in the back stack.
     */
    private View.OnClickListener yes_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mPopupWindowDownloadLaterPopup.dismiss();
            mNetworkException = null;

            final DestinationDetail destination = mDestinationDetail.get(mSelectedIndex);
            destination.setProgress(-1);
            destination.setIsMapDownloaded(0);
            // Setting the guard makes endProgress ignore any later completion or error callbacks
            // from the cancelled region.
            isEndNotified = true;
            mIsDownloading = false;
            updateProgressBar();
            // The names follow the 0 London, 1 New York mapping used in endProgress.
            if(mSelectedIndex == 0) {
                deleteOfflineRegion("LONDON");
            }
            else if(mSelectedIndex == 1) {
                deleteOfflineRegion("NEW_YORK");
            }

            Intent intent = null;
            intent = new Intent(BarcodeDetectedActivity.this, WalkListActivity.class);
            ApplicationManager.getInstance().setSelectedDestination(mDestinationDetail.get(mSelectedIndex));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            return;
        }
    };

    /**
     * "No": closes the popup and leaves the download running.
     */
    private View.OnClickListener no_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            mPopupWindowDownloadLaterPopup.dismiss();
            return;

        }
    };



}
