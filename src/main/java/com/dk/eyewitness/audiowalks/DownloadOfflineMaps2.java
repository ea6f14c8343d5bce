/*
 * Downloads the Mapbox offline tiles for one of two destinations, shows progress, and saves the
 * result in the local database before returning to DownloadOfflineMaps. onCreate loads the
 * destination list and, after a 3-second delay, runs downloadOfflineMap. That method picks index 0
 * or 1 from the selected barcode, checks scan state and connectivity, and then opens
 * WalkListActivity, shows a warning popup or calls downloadData. downloadData creates an offline
 * region whose observer feeds setPercentage while tiles arrive, and endProgress once the download
 * completes or fails with a connection error. The fields mSelectedIndex, mIsDownloading,
 * mTotalPackets, mNetworkException and isEndNotified carry state between these asynchronous
 * callbacks, the popup button listeners and the cancel action.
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
 * Implements OnMapReadyCallback only to receive the map from getMapAsync; the MapView is kept in
 * step with the activity by the lifecycle overrides near the end.
 */
public class DownloadOfflineMaps2 extends AppCompatActivity implements OnMapReadyCallback {

    private Toolbar mToolBar;
    private TextView mTitleTextView;
    private ImageView mBookCoverImage;
    /**
     * Destinations loaded from the database in onCreate. Index 0 is used for the London barcode
     * and index 1 for any other, and every progress and status change is written into these
     * objects.
     */
    ArrayList<DestinationDetail> mDestinationDetail = new ArrayList<>();
    private Connectivity mConnectivity;
    /**
     * Delay in milliseconds between onCreate and the first downloadOfflineMap call.
     */
    private static int SPLASH_TIME_OUT=3000;
    private MapboxMap mapboxMap;
    MapView mapView;
    Button mBtnClosePopupCenter, mBtnClosePopupCenterNoInternetConnection, mBtnClosePopupCenterWiFiMessage, mDownloadLaterButton;
    private Button mBtnClosePopupCenterRetry;
    private PopupWindow mPopupWindowDownloadLaterPopup, mMenuPopupWindowDownloadMap, mMenuPopupWindowWiFiMessage, mMenuPopupWindowNoIntenetConnectMessage, mMenuPopupInternetConnection, mMenuPopupInternetConnectionRetry;

    /**
     * Set by downloadData and cleared when endProgress succeeds or fails, or when the user
     * cancels; while it is true, downloadOfflineMap does nothing.
     */
    Boolean mIsDownloading = false;
    /**
     * A non-null value marks the running download as failed, so endProgress takes its failure
     * branch. It holds the error reason or message and is cleared there and on cancel.
     */
    private String mNetworkException = null;
    /**
     * Selects which bounding box downloadData uses: 0 is the whole city and 1 to 5 are smaller
     * areas. downloadData sets it to 5, and endProgress resets it to 0.
     */
    private int mTotalPackets = 0;
    // JSON encoding/decoding
    public static final String JSON_CHARSET = "UTF-8";
    /**
     * Key of the single JSON field stored as region metadata; deleteOfflineRegion matches on the
     * value saved under it.
     */
    public static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";
    /**
     * Shared OfflineManager used to create, list and delete offline regions.
     */
    OfflineManager offlineManager;
    /**
     * Index into mDestinationDetail of the destination being downloaded; the progress, completion,
     * analytics and cancel code all read it.
     */
    int mSelectedIndex;
    /**
     * Created and started by addLoadingView.
     */
    public LoadingIndicatorView loadingIndicator;
    private TextView mProgressLabel;
    private ProgressBar mProgressBar;
    private TextView mPacketSize;
    /**
     * Guards endProgress so it acts once per download. startProgress clears it when a region is
     * created; the failure, success and cancel paths set it.
     */
    private boolean isEndNotified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The Mapbox instance must be set up with the access token before setContentView inflates
        // the MapView.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));

        setContentView(R.layout.activity_download_offline_maps2);

        //PREPARE THE DATABASE
        DBHandler dbHandler=new DBHandler(DownloadOfflineMaps2.this);

        mConnectivity=new Connectivity();

        offlineManager = OfflineManager.getInstance(this);

        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs every lifecycle call forwarded, starting here with the saved state; the
        // overrides below forward the rest.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // The cast throws ClassCastException if DBHandler returns another List type. Later code
        // reads indexes 0 and 1, so the table needs at least two rows.
        mDestinationDetail=(ArrayList<DestinationDetail>)dbHandler.getAllDestinations();

        mToolBar=(Toolbar)findViewById(R.id.custom_toolbar_2);
        mTitleTextView=(TextView)mToolBar.findViewById(R.id.title_text);

        mBookCoverImage=(ImageView)findViewById(R.id.cover_img_barcode);

        mProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
        mProgressLabel = (TextView) findViewById(R.id.detect_progress_label);
        mDownloadLaterButton=(Button)findViewById(R.id.download_later_button);

        //APPLY STYLES
        applyFontStyles();

        //APPLY COVER IMAGE
        applyCoverImage();

        // Only registers the click listener; the cancel confirmation appears when the button is
        // pressed.
        downloadLaterButtonPressed();

        // The download starts 3 seconds after creation, on the main thread, once the layout, fonts
        // and cover image are in place.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        downloadOfflineMap();
                    }
                }, SPLASH_TIME_OUT);
    }



    /**
     * Shows the stored progress of the selected destination in both the bar and the label. After a
     * failure or a cancel the value is -1, so the label reads "-1 %".
     */
    private void updateProgressBar () {
        DestinationDetail destinationDetail = mDestinationDetail.get(mSelectedIndex);
        mProgressBar.setProgress(destinationDetail.getProgress());
        mProgressLabel.setText(String.valueOf(destinationDetail.getProgress()) + " %");
    }

    //DOWNLOAD BUTTON ACTION
    private void downloadLaterButtonPressed()
    {
        // Tapping the button asks for confirmation first; the cancel itself happens in
        // yes_button_click_listener_center.
        mDownloadLaterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                initiatePopupWindowDownloadLaterPopup();
            }
        });
    }

    /**
     * Chooses the destination from the selected barcode, then opens the walk list, warns the user
     * or starts the download. Does nothing while mIsDownloading is true. Example: a scanned London
     * destination not yet downloaded goes straight to downloadData on Wi-Fi, but on mobile data
     * the roaming warning popup appears first.
     */
    public void downloadOfflineMap() {
        int passedIndex = 0;

        // Only this literal barcode keeps index 0; applyCoverImage pairs it with the London cover.
        // Any other barcode, including an unrecognised one, uses index 1.
        if(!ApplicationManager.getInstance().getSelectedDownloadBarcode().equals("9780241209547")) {

            passedIndex = 1;
        }

        if(!mIsDownloading){
            mSelectedIndex = passedIndex;
            DestinationDetail destinationDetail = mDestinationDetail.get(passedIndex);
            // These are three separate checks, as reported by Connectivity. If the device is
            // connected but neither Wi-Fi nor mobile is reported, none of the branches below does
            // anything.
            boolean isConnected = Connectivity.isConnected(DownloadOfflineMaps2.this);
            boolean isConnectedWifi = Connectivity.isConnectedWifi(DownloadOfflineMaps2.this);
            boolean isConnectedMobile = Connectivity.isConnectedMobile(DownloadOfflineMaps2.this);


            Log.d("Scanned Status", String.valueOf(ApplicationManager.getInstance().getIsInputtedCode(DownloadOfflineMaps2.this)));



            // A scanned or code-entered destination that is already downloaded goes directly to
            // the walk list.
            if (destinationDetail.getIsScanned()==1 || ApplicationManager.getInstance().getIsInputtedCode(DownloadOfflineMaps2.this) ) {

                if (destinationDetail.getIsMapDownloaded() == 0) {
                    if (!isConnected) {
                        initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \nfailed", "Please ensure your device \nis connected to the \ninternet and try again.");
                    } else {
                        // On Wi-Fi the download starts without asking. On mobile data the roaming
                        // warning is shown first, and its OK button starts the download.
                        if (isConnectedWifi) {
                            // Only asks the runtime for a garbage collection before the large
                            // download; the runtime may ignore it.
                            System.gc();
                            downloadData(destinationDetail.getDid());
                        } else if (isConnectedMobile) {
                            initiatePopupWindowWiFiMessage(passedIndex);
                        }
                    }
                } else {
                    mSelectedIndex = passedIndex;
                    Intent intent = new Intent(DownloadOfflineMaps2.this, WalkListActivity.class);
                    ApplicationManager.getInstance().setSelectedDestination(destinationDetail);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // NEW_TASK together with CLEAR_TASK replaces the whole task, so this screen is
                    // removed and Back from the walk list does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }else if (ApplicationManager.getInstance().getIsModeNoScan(DownloadOfflineMaps2.this)){
                if (destinationDetail.getIsMapDownloaded() == 0) {
                    if (!isConnected) {
                        initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \nfailed", "Please ensure your device \nis connected to the \ninternet and try again.");
                    } else {
                        if (isConnectedWifi) {
                            System.gc();
                            downloadData(destinationDetail.getDid());
                        } else if (isConnectedMobile) {
                            initiatePopupWindowWiFiMessage(passedIndex);
                        }
                    }
                } else {
                    mSelectedIndex = passedIndex;
                    Intent intent = new Intent(DownloadOfflineMaps2.this, WalkListActivity.class);
                    ApplicationManager.getInstance().setSelectedDestination(destinationDetail);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
            else {
                // When the destination is neither scanned nor in no-scan mode, a missing map is
                // still downloaded, but an already downloaded map leaves the user on this screen.
                mSelectedIndex = passedIndex;
                if (destinationDetail.getIsMapDownloaded() == 0) {
                    if (!isConnected) {
                        initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \nfailed", "Please ensure your device \nis connected to the \ninternet and try again.");
                    } else {
                        if (isConnectedWifi) {
                            System.gc();
                            downloadData(destinationDetail.getDid());
                        } else if (isConnectedMobile) {
                            initiatePopupWindowWiFiMessage(passedIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns to DownloadOfflineMaps in a fresh task, which clears this activity from the stack.
     */
    public void backToOriginalActivity()
    {
        Intent intent = new Intent(DownloadOfflineMaps2.this, DownloadOfflineMaps.class);
        ApplicationManager.getInstance();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Applies the bundled Roboto fonts. The asset paths must exist, or createFromAsset throws, and
     * nothing here catches that during onCreate.
     */
    private void applyFontStyles()
    {
        String path="Roboto/Roboto-Light.ttf";
        Typeface typeface=Typeface.createFromAsset(getAssets(),path);
        mTitleTextView.setTypeface(typeface);
        mTitleTextView.setText("EYEWITNESS TRAVEL");

        String pathBold="Roboto/Roboto-Bold.ttf";
        Typeface typefaceBold=Typeface.createFromAsset(getAssets(),pathBold);

        mTitleTextView.setTypeface(typeface);
        TextView barcodeInstructions=(TextView)findViewById(R.id.barcode__bottom_message_2);
        barcodeInstructions.setTypeface(typefaceBold);


        TextView titleText=(TextView)findViewById(R.id.title_book_found);
        titleText.setTypeface(typefaceBold);

        mDownloadLaterButton.setTypeface(typefaceBold);
        mProgressLabel.setTypeface(typefaceBold);
    }

    /**
     * Picks the cover image and logs the scan analytics event from the selected barcode. A barcode
     * matching neither literal keeps the layout's image and logs nothing.
     */
    private void applyCoverImage()
    {
        if(ApplicationManager.getInstance().getSelectedDownloadBarcode().equals("9780241209547"))
        {
            mBookCoverImage.setImageDrawable(getResources().getDrawable(R.drawable.london));
            sendEventWithEvent(true);
        }
        else if(ApplicationManager.getInstance().getSelectedDownloadBarcode().equals("9781465445537"))
        {
            mBookCoverImage.setImageDrawable(getResources().getDrawable(R.drawable.newyork));
            sendEventWithEvent(false);
        }

        mBookCoverImage.requestLayout();

    }

    /**
     * Decodes a bitmap from the assets folder. If open fails, the stack trace is printed and a
     * null stream is passed on to decodeStream.
     */
    private Bitmap getBitmapFromAsset(String strName)
    {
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
     * Adds an animated LoadingIndicatorView, centred at the top of the bottom bar with a top
     * margin of the dp8 dimension. Its box is twice its radius, so a radius of 22 px gives 44 x 44
     * px.
     */
    private void addLoadingView()
    {
        loadingIndicator = new LoadingIndicatorView(this, (int) getResources().getDimension(R.dimen.dp22));
        loadingIndicator.setAlpha(1);

        RelativeLayout parentView = (RelativeLayout)findViewById(R.id.linear_bottom_bar_barcode);
        // Fresh ids are generated for both views so RelativeLayout rules can refer to them. The
        // parent loses its XML id, so on a second call
        // findViewById(R.id.linear_bottom_bar_barcode) returns null.
        int parentViewUniqueId = View.generateViewId();
        parentView.setId(parentViewUniqueId);

        int loadingViewUniqueID = View.generateViewId();
        loadingIndicator.setId(loadingViewUniqueID);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(loadingIndicator.radius * 2), (int)(loadingIndicator.radius * 2));

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        int leftMargin = 0;
        int topMargin = (int)getResources().getDimension(R.dimen.dp8);
        int rightMargin = 0;
        int bottomMargin = 0;

        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        loadingIndicator.setLayoutParams(layoutParams);
        parentView.addView(loadingIndicator);

        loadingIndicator.startAnimating();
    }

    /**
     * Returns a new DisplayMetrics on each call, filled with the default display's size in pixels;
     * each popup calls it twice, once for width and once for height.
     */
    private DisplayMetrics getScreenDimensions()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    /**
     * Logs the same event name for both books and tells them apart only by the book_name value.
     */
    private void sendEventWithEvent(Boolean isLondon)
    {
        if(isLondon)
        {
            Bundle bundle = new Bundle();
            bundle.putString("book_name", "user_scanned_ldn_book");
            FirebaseAnalytics.getInstance(DownloadOfflineMaps2.this).logEvent("what_barcode_was_scanned", bundle);
        }
        else
        {
            Bundle bundle = new Bundle();
            bundle.putString("book_name", "user_scanned_nyc_book");
            FirebaseAnalytics.getInstance(DownloadOfflineMaps2.this).logEvent("what_barcode_was_scanned", bundle);
        }
    }

    // POP UP WINDOW TO CONFIRM DOWNLOAD

    private void initiatePopupWindowDownloadMap(final int index) {
        // Builds the offer to download the map or continue without it. The popup is stored in
        // mMenuPopupWindowWiFiMessage, the same field the Wi-Fi warning uses, so the listeners
        // dismiss whichever of the two was shown last.
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.download_map_popup,
                    (ViewGroup) findViewById(R.id.popup_element));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;

            // Size and position are fractions of the screen. On a 1080 x 1920 px display the popup
            // is 756 x 672 px, placed at x 162, y 480 from the top left.
            mMenuPopupWindowWiFiMessage = new PopupWindow(
                    layout,(int)(width*0.7),(int)(height*0.35),true);

            // Displaying the popup at the specific location
            mMenuPopupWindowWiFiMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int)(width * 0.15), (int)(height * 0.25));

            // The close button is hidden, so the two buttons below are how the user leaves this
            // popup.
            mBtnClosePopupCenterWiFiMessage = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterWiFiMessage.setVisibility(View.GONE);
            mBtnClosePopupCenterWiFiMessage.setOnClickListener(cancel_download_button_click_listener_center);
            TextView titleTextView = (TextView) layout.findViewById(R.id.title_main_title);
            TextView subTitleTextView = (TextView) layout.findViewById(R.id.subTitleText_textview);
            titleTextView.setText("Download map to use in offline mode");
            subTitleTextView.setText("Using this application offline \nwill avoid incurring data \nroaming charges.");

            Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancelButton.setText("Download");
            // The destination index travels in the button tag and is read back with an Integer
            // cast in the listener.
            cancelButton.setTag(index);
            cancelButton.setOnClickListener(download_map_button_click_listener_center);

            Button deleteButton = (Button) layout.findViewById(R.id.btn_delete_delete);
            deleteButton.setText("Continue");
            deleteButton.setTag(index);
            deleteButton.setOnClickListener(continue__map_button_click_listener_center);

            cancelButton.setTypeface(getRobotoMedium());
            deleteButton.setTypeface(getRobotoMedium());
            titleTextView.setTypeface(getRobotoMedium());
            subTitleTextView.setTypeface(getRobotoRegular());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Warns about mobile-data charges before a download. Cancel leaves for DownloadOfflineMaps,
     * and OK starts downloadData for the tagged index.
     */
    private void initiatePopupWindowWiFiMessage(final int index) {
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.download_wifi_popup,
                    (ViewGroup) findViewById(R.id.popup_element));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;

            // Width is 72% of the screen and height is the fixed dp180 dimension; for example, a
            // 1080 px wide screen gives a width of 777 px after truncation.
            mMenuPopupWindowWiFiMessage = new PopupWindow(
                    layout,(int)(width*0.72),(int)getResources().getDimension(R.dimen.dp180),true);

            // Displaying the popup at the specific location
            mMenuPopupWindowWiFiMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int)(width * 0.15), (int)(height * 0.25));

            mBtnClosePopupCenterWiFiMessage = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterWiFiMessage.setVisibility(View.GONE);
            mBtnClosePopupCenterWiFiMessage.setOnClickListener(cancelD_button_click_listener_center);
            TextView titleTextView = (TextView) layout.findViewById(R.id.title_main_title);
            TextView subTitleTextView = (TextView) layout.findViewById(R.id.subTitleText_textview);
            titleTextView.setText("Downloading over a \nmobile network?");
            subTitleTextView.setText("You may incur roaming charges\nby your network provider.");

            Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancelButton.setText("Cancel");
            cancelButton.setTag(index);
            cancelButton.setOnClickListener(cancel_delete_button_click_listener_center);

            Button deleteButton = (Button) layout.findViewById(R.id.btn_delete_delete);
            deleteButton.setText("OK");
            deleteButton.setTag(index);
            deleteButton.setOnClickListener(ok_delete_button_click_listener_center);

            cancelButton.setTypeface(getRobotoMedium());
            deleteButton.setTypeface(getRobotoMedium());
            titleTextView.setTypeface(getRobotoMedium());
            subTitleTextView.setTypeface(getRobotoRegular());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the hidden close button of the download offer, so it only fires if that button is
     * made visible.
     */
    private View.OnClickListener cancel_download_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowWiFiMessage.dismiss();

        }
    };

    /**
     * Continue without downloading opens the walk list for the tagged destination. No task flags
     * are added, so this activity stays on the stack.
     */
    private View.OnClickListener continue__map_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowWiFiMessage.dismiss();

            int key = (Integer)view.getTag();
            Intent toWalkList = new Intent(DownloadOfflineMaps2.this, WalkListActivity.class);
            ApplicationManager.getInstance().setSelectedDestination(mDestinationDetail.get(key));
            toWalkList.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(toWalkList);



        }
    };

    /**
     * Download from the offer popup repeats the connectivity check. On mobile data it replaces the
     * offer with the Wi-Fi warning for the same index, in the same shared field.
     */
    private View.OnClickListener download_map_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int key = (Integer)view.getTag();
            mMenuPopupWindowWiFiMessage.dismiss();
            DestinationDetail destinationDetail = mDestinationDetail.get(key);
            mSelectedIndex = key;
            boolean isConnected = Connectivity.isConnected(DownloadOfflineMaps2.this);
            boolean isConnectedWifi = Connectivity.isConnectedWifi(DownloadOfflineMaps2.this);
            boolean isConnectedMobile = Connectivity.isConnectedMobile(DownloadOfflineMaps2.this);
            if (!isConnected) {
                initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \nfailed", "Please ensure your device \nis connected to the \ninternet and try again.");
            } else {
                if (isConnectedWifi) {
                    System.gc();
                    downloadData(destinationDetail.getDid());
                } else if (isConnectedMobile) {
                    initiatePopupWindowWiFiMessage(key);
                }
            }
        }
    };

    /**
     * Bound to the Wi-Fi warning's hidden close button and only closes that popup.
     */
    private View.OnClickListener cancelD_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowWiFiMessage.dismiss();

        }
    };

    /**
     * Cancel on the mobile-data warning abandons the download and returns to DownloadOfflineMaps.
     */
    private View.OnClickListener cancel_delete_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowWiFiMessage.dismiss();
            backToOriginalActivity();
        }
    };

    /**
     * OK on the mobile-data warning starts the download at once, without checking the connection
     * again.
     */
    private View.OnClickListener ok_delete_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int key = (Integer)view.getTag();
            mMenuPopupWindowWiFiMessage.dismiss();
            mSelectedIndex = key;
            DestinationDetail destinationDetail = mDestinationDetail.get(key);
            System.gc();
            downloadData(destinationDetail.getDid());
            // downloadData has already set this flag at its start.
            mIsDownloading = true;
        }
    };

    /**
     * Both buttons of the connection popup only dismiss it.
     */
    private View.OnClickListener cancel_Internet_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupInternetConnection.dismiss();

        }
    };

    private View.OnClickListener ok_Internet_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupInternetConnection.dismiss();
        }
    };

    /**
     * Closes the no-connection popup; it is bound to that popup's hidden close button, and the OK
     * listener below does the same.
     */
    private View.OnClickListener cancelXY_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();

        }
    };

    private View.OnClickListener OK_Connection_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
        }
    };

    /**
     * Cancel on the retry popup only closes it. The failed destination stays at progress -1 and
     * marked as not downloaded.
     */
    private View.OnClickListener cancel_retry_pop_up_Internet_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupInternetConnectionRetry.dismiss();
        }
    };

    /**
     * Retry checks the network again and restarts the download of mSelectedIndex, the destination
     * that just failed, or shows the matching popup instead. In every case the retry popup is
     * dismissed last.
     */
    private View.OnClickListener ok_retry_pop_up_Internet_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isConnected = Connectivity.isConnected(DownloadOfflineMaps2.this);
            boolean isConnectedWifi = Connectivity.isConnectedWifi(DownloadOfflineMaps2.this);
            boolean isConnectedMobile = Connectivity.isConnectedMobile(DownloadOfflineMaps2.this);
            if (!isConnected) {
                initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \nfailed", "Please ensure your device \nis connected to the \ninternet and try again.");
            } else {
                if (isConnectedWifi) {
                    System.gc();
                    DestinationDetail destinationDetail = mDestinationDetail.get(mSelectedIndex);
                    downloadData(destinationDetail.getDid());
                    mIsDownloading = true;
                } else if (isConnectedMobile) {
                    initiatePopupWindowWiFiMessage(mSelectedIndex);
                }
            }
            mMenuPopupInternetConnectionRetry.dismiss();
        }
    };


    /**
     * Called when a region is created, so the next completion or error is passed on to
     * endProgress.
     */
    private void startProgress() {
        isEndNotified = false;
    }

    /**
     * Stores the percentage and the completed/required label on the selected destination, then
     * refreshes the bar. updateProgressBar shows only the percentage.
     */
    private void setPercentage(int percentage, String packetLabel) {
        DestinationDetail destinationDetail = mDestinationDetail.get(mSelectedIndex);
        destinationDetail.setProgress(percentage);
        destinationDetail.setDataPacketLabel(packetLabel);

        updateProgressBar();
    }

    //Get OfflineRegion Name

    private String getRegionName(OfflineRegion offlineRegion) {
        // Reads the region name back from the UTF-8 JSON metadata written by downloadData. Null
        // metadata, bad JSON or a missing key all fall back to "Region " plus the region id, which
        // never matches LONDON or NEW_YORK.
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
     * Lists the stored regions asynchronously and deletes the first one in the returned array; an
     * empty or null list shows a toast instead.
     */
    private void deleteAllOfflineRegion(String offlinePackName) {

        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                if (offlineRegions == null || offlineRegions.length == 0) {
                    Toast.makeText(DownloadOfflineMaps2.this, "You have no regions yet.", Toast.LENGTH_SHORT).show();
                } else {

                    ArrayList<String> offlineRegionsNames = new ArrayList<>();

                    for (OfflineRegion offlineRegion : offlineRegions) {
                        offlineRegionsNames.add(getRegionName(offlineRegion));
                    }

                    offlineRegions[0].delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                        @Override
                        public void onDelete() {
                            Toast.makeText(DownloadOfflineMaps2.this, "Region deleted", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("Delete Error", "Error: " + error);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                Log.e("Error in", "Error: " + error);
            }
        });

    }

    /**
     * Deletes the stored region whose metadata name equals regionName. The listing is
     * asynchronous, so the deletion happens after this method returns. An empty or null list, or
     * no match, deletes nothing.
     */
    private void deleteOfflineRegion(String regionName) {

        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                if (offlineRegions != null && offlineRegions.length != 0) {

                    ArrayList<String> offlineRegionsNames = new ArrayList<>();

                    // Only a region carrying the name is deleted
                    int matchIndex = -1;
                    int offlineRegionsIndex = 0;
                    // matchIndex is overwritten on each match, so with duplicate names the last
                    // one in the array is deleted; only one region is removed per call.
                    for (OfflineRegion offlineRegion : offlineRegions) {
                        offlineRegionsNames.add(getRegionName(offlineRegion));
                        if (getRegionName(offlineRegion).equals(regionName)) {
                            matchIndex = offlineRegionsIndex;
                        }
                        offlineRegionsIndex++;
                    }
                    if (matchIndex == -1) {
                        return;
                    }

                    offlineRegions[matchIndex].delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                        @Override
                        public void onDelete() {
                            Toast.makeText(DownloadOfflineMaps2.this, "Region deleted", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("Delete Error", "Error: " + error);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                Log.e("Error in", "Error: " + error);
            }
        });

    }

    /**
     * Logs the download event with the destination name for index 0 or 1; any other index logs the
     * event with an empty bundle.
     */
    private void updateAnalyticsForDownloadStatus()
    {
        Bundle bundle = new Bundle();
        switch (mSelectedIndex)
        {
            case 0:
                bundle.putString("destination_name", "Downloaded Map for London");
                break;
            case 1:
                bundle.putString("destination_name", "Downloaded Map for New York");
                break;
            case 2:
                break;
        }

        FirebaseAnalytics.getInstance(DownloadOfflineMaps2.this).logEvent("user_downloaded_offline_map", bundle);
    }

    /**
     * Finishes a download. With no error recorded and mTotalPackets at 5 or more, it marks the
     * destination downloaded, saves it and returns to DownloadOfflineMaps; below 5 it counts up
     * and requests the next area. With an error recorded, it resets progress, shows the retry
     * popup and deletes the partial city region.
     */
    private void endProgress(final String message)
    {

        // Status updates can keep arriving after completion or after a cancel; this early return
        // ignores them until startProgress clears the flag.
        if (isEndNotified) {
           return;
        }

        if (mNetworkException == null) {
            DestinationDetail destinationDetail = mDestinationDetail.get(mSelectedIndex);

            // downloadData sets mTotalPackets to 5 before creating the region, so a completion
            // reported for that region reaches this branch unless the counter was reset in
            // between.
            if (mTotalPackets >= 5) {
                isEndNotified = true;
                mIsDownloading = false;


                destinationDetail.setProgress(100);

                destinationDetail.setIsMapDownloaded(1);

                updateAnalyticsForDownloadStatus();

                DBHandler dbHandler=new DBHandler(DownloadOfflineMaps2.this);
                // Saves downloaded = 1, so the next visit opens the walk list instead of
                // downloading again.
                dbHandler.updateDestination(destinationDetail);
                // startActivity returns immediately, so the bar refresh and counter reset below
                // still run on this activity.
                backToOriginalActivity();
                updateProgressBar();

                mTotalPackets = 0;

                System.gc();

            } else {
                // The flag is set before downloadData, and the region created next clears it again
                // through startProgress.
                isEndNotified = true;
                System.gc();

                // Moves to the next sub-area; counter 1 selects the first smaller bounding box in
                // downloadData.
                mTotalPackets++;

                downloadData(destinationDetail.getDid());


            }
        }
        else
        {
            // On failure the error marker and counter are reset, so a retry starts again from the
            // whole-city box.
            mNetworkException = null;
            mTotalPackets = 0;

            DestinationDetail destinationDetail = mDestinationDetail.get(mSelectedIndex);
            destinationDetail.setProgress(-1);

            destinationDetail.setIsMapDownloaded(0);

            isEndNotified = true;
            mIsDownloading = false;

            updateProgressBar();

            initiateInternetConnectionRetry("Download failed");

            // Only the whole-city region is deleted by name: index 0 maps to LONDON and index 1 to
            // NEW_YORK, the names downloadData gives at counter 0.
            if(mSelectedIndex == 0)
            {
                deleteOfflineRegion("LONDON");
            }
            else if(mSelectedIndex == 1)
            {
                deleteOfflineRegion("NEW_YORK");
            }

        }
    }

    /**
     * Marks every destination as not downloaded, both in memory and in the database, then deletes
     * both city regions; each deletion runs after its own asynchronous listing.
     */
    public void resetDownloadStatus() {
        DestinationDetail destinationDetail;

        DBHandler dbHandler=new DBHandler(DownloadOfflineMaps2.this);

        for(int index =0; index < mDestinationDetail.size(); index++){
            destinationDetail = mDestinationDetail.get(index);
            destinationDetail.setIsMapDownloaded(0);
            dbHandler.updateDestination(destinationDetail);
        }

        updateProgressBar();

        deleteOfflineRegion("LONDON");
        deleteOfflineRegion("NEW_YORK");

    }

    /**
     * Creates and starts one Mapbox offline region for destination id 1 or 2, choosing bounds and
     * zoom from mTotalPackets. Counter 0 is the whole city at zoom 0 to 17, and counters 1 to 5
     * are smaller areas at zoom 0 to 16. Any other id, or a counter above 5, leaves bounds null
     * and the region name empty.
     */
    private void downloadData(int destinationId) {
        // Set first, so downloadOfflineMap ignores repeat calls while the region is being created.
        mIsDownloading = true;
        // Define offline region parameters, including bounds, min/max zoom, and metadata
        LatLngBounds bounds = null;
        double minZoom = 0.0d;
        double maxZoom = 17.0d;
        String styleUrl = "mapbox://styles/sample-walks/ciu3zuvez00my2iqirnu51ulj";
        String regionNameString = "";

        // Id 1 gets the London boxes and id 2 the New York boxes; the names saved in metadata are
        // what deleteOfflineRegion later matches.
        if(destinationId == 1) {
            maxZoom = 16.0d;
            // create a bounding box for the offline region

            switch (mTotalPackets) {
                // Counter 0 is the only case that keeps zoom 17; the 16 set above applies to every
                // other case.
                case 0 :
                    maxZoom = 17.0d;
                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(51.527452, -0.054506)) // Northeast
                            .include(new LatLng(51.486334, -0.197902)) // Southwest
                            .build();
                            regionNameString = "LONDON";
                    break;
                case 1:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(51.5113066, -0.0845861)) // Northeast
                            .include(new LatLng(51.5007821, -0.1227808)) // Southwest
                            .build();
                            regionNameString = "LONDON_SOUTH_BANK";
                    break;
                case 2:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(51.5169818, -0.1146483)) // Northeast
                            .include(new LatLng(51.5102382, -0.1352692)) // Southwest
                            .build();
                            regionNameString = "LONDON_THEATRELAND";
                    break;
                case 3:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(51.510492, -0.1222229)) // Northeast
                            .include(new LatLng(51.4980571, -0.1448393)) // Southwest
                            .build();
                    regionNameString = "LONDON_ROYAL_LONDON";
                    break;
                case 4:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(51.5168083, -0.0720763)) // Northeast
                            .include(new LatLng(51.5040278, -0.1010013)) // Southwest
                            .build();
                    regionNameString = "LONDON_CITY_OF_LONDON";
                    break;
                 case 5:

                     bounds = new LatLngBounds.Builder()
                            .include(new LatLng(51.513096, -0.1689148)) // Northeast
                            .include(new LatLng(51.4943834, -0.1954794)) // Southwest
                            .build();

                    regionNameString = "LONDON_MUSEUM_QUATER";
                     break;

                 // Counters above 5 leave bounds null.
                 default:
             }

        }

        else if(destinationId == 2)
        {
            maxZoom = 16.0d;
            // create a bounding box for the offline region
            switch (mTotalPackets) {
                case 0 :
                    maxZoom = 17.0d;
                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(40.79578, -73.9388)) // Northeast
                            .include(new LatLng(40.68422, -74.02602)) // Southwest
                            .build();
                    regionNameString = "NEW_YORK";
                    break;
                case 1:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(40.7249822, -73.9842939)) // Northeast
                            .include(new LatLng(40.7136793, -74.0009022)) // Southwest
                            .build();
                            regionNameString = "NEW_YORK_LOWER_EAST_SIDE";
                    break;
                case 2:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(40.7377139, -73.9940894)) // Northeast
                            .include(new LatLng(40.7199246, -74.0075326)) // Southwest
                            .build();
                            regionNameString = "NEW_YORK_GREENWICH_VILLAGE";
                    break;
                case 3:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(40.7144438, -74.0013313)) // Northeast
                            .include(new LatLng(40.70161, -74.0199351)) // Southwest
                            .build();

                    regionNameString = "NEW_YORK_WATERFRONT";
                    break;
                case 4:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(40.714252, -73.986048)) // Northeast
                            .include(new LatLng(40.689007, -74.00708)) // Southwest
                            .build();

                    regionNameString = "NEW_YORK_BROKLYN";
                    break;
                case 5:

                    bounds = new LatLngBounds.Builder()
                            .include(new LatLng(40.7860981, -73.9476871)) // Northeast
                            .include(new LatLng(40.7673467, -73.9711833)) // Southwest
                            .build();

                    regionNameString = "NEW_YORK_UPPER_EAST_SIDE";
                    break;

                default:
            }

        }
        else
        {
            maxZoom = 16.0d;
        }

        // Create offline region definition
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                styleUrl, bounds, minZoom, maxZoom, getResources().getDisplayMetrics().density);

        // Set the metadata
        byte[] metadata = null;
        // Metadata is {"FIELD_REGION_NAME": name} encoded as UTF-8 bytes. If encoding fails,
        // metadata stays null and getRegionName falls back to the id-based name.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_FIELD_REGION_NAME, regionNameString);
            Log.d("Package name" , regionNameString);

            String json = jsonObject.toString();
            metadata = json.getBytes(JSON_CHARSET);

        } catch (Exception exception) {
            Log.e("TAG", "Failed to encode metadata: " + exception.getMessage());

        }

        // Set before the region exists, so that on completion endProgress takes its finishing
        // branch rather than requesting another area.
        mTotalPackets = 5;

        // Create offline region
         offlineManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {
            @Override
            public void onCreate(OfflineRegion offlineRegion) {
                // Creation is asynchronous, and the region only starts downloading once its state
                // is set to active here.
                offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
                // Display the download progress bar

               startProgress();

                // Makes the cancel button available once a download is running.
                mDownloadLaterButton.setVisibility(View.VISIBLE);

                // Monitor the download progress using setObserver
                offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
                    // The percentage uses double arithmetic: 250 completed of 1000 required gives
                    // 25.0, shown as 25 with the label "250/1000". Updates are shown only while
                    // the required count is precise.
                    @Override
                    public void onStatusChanged(OfflineRegionStatus status) {
                        // Calculate the download percentage
                        double percentage = status.getRequiredResourceCount() >= 0
                                ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                                0.0;

                        // Completion goes to endProgress even if the required count was never
                        // precise.
                        if (status.isComplete()) {
                            // Download complete
                            endProgress("Region downloaded successfully.");
                        } else if (status.isRequiredResourceCountPrecise()) {
                            // Update the progress bar
                            setPercentage((int) Math.round(percentage), status.getCompletedResourceCount() + "/" + status.getRequiredResourceCount());
                        }
                    }

                    // Only an error whose reason is a connection failure ends the download as a
                    // failure; other errors are only logged and the observer stays attached.
                    @Override
                    public void onError(OfflineRegionError error) {
                        // If an error occurs, print to logcat
                        if(error.getReason().equals("REASON_CONNECTION"))
                        {
                            mNetworkException = error.getReason();
                            endProgress("Error Downloading.");
                            Log.d("IN BLOCK", "IN");
                        }
                        Log.e("TAG", "onError reason: " + error.getReason());
                        Log.e("TAG", "onError message: " + error.getMessage());

                    }

                    // Exceeding the tile limit is only logged; no progress or failure state
                    // changes.
                    @Override
                    public void mapboxTileCountLimitExceeded(long limit) {
                        // Notify if offline region exceeds maximum tile count
                        Log.e("TAG", "Mapbox tile count limit exceeded: " + limit);
                    }
                });
            }

            // If region creation fails, the error text becomes mNetworkException, so endProgress
            // runs its failure branch and offers a retry.
            @Override
            public void onError(String error) {
                Log.e("TAG", "Error: " + error);
                mNetworkException = error;
                endProgress("Error Downloading.");

            }
        });

    }

    /**
     * Builds a two-button popup from the delete layout with the given title, and both buttons just
     * dismiss it. Height is 18% of the screen and the top edge sits at 42.5%, so on a 1920 px tall
     * screen it is 345 px tall at y 816.
     */
    private void initiatePopupWindowInternetConnection(String title) {
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walklist_delete_popup,
                    (ViewGroup) findViewById(R.id.popup_element));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;

            mMenuPopupInternetConnection = new PopupWindow(
                    layout,(int)(width*0.7),(int)(height*0.18),true);

            // Displaying the popup at the specific location
            mMenuPopupInternetConnection.showAtLocation(layout, Gravity.NO_GRAVITY, (int)(width * 0.15), (int)(height * 0.425));

            mBtnClosePopupCenter = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setVisibility(View.GONE);
            TextView titleTextView = (TextView) layout.findViewById(R.id.title_main_title);

            Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancelButton.setOnClickListener(cancel_Internet_button_click_listener_center);

            Button deleteButton = (Button) layout.findViewById(R.id.btn_delete_delete);
            deleteButton.setOnClickListener(ok_Internet_button_click_listener_center);

            cancelButton.setTypeface(getRobotoMedium());
            deleteButton.setTypeface(getRobotoMedium());
            titleTextView.setTypeface(getRobotoMedium());

            titleTextView.setText(title);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Internet Connection popup View

    private void initiateMenuPopupWindowNoIntenetConnectMessage(String title, String subTitle) {
        // Shows a popup with a single OK button, the given title and the given subtitle. It is 70%
        // of the screen wide and 28% tall, so on a 1080 x 1920 display it is 756 x 537 px at x
        // 162, y 480.
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.no_internet_connection_popup,
                    (ViewGroup) findViewById(R.id.popup_element));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;

            mMenuPopupWindowNoIntenetConnectMessage = new PopupWindow(
                    layout,(int)(width*0.7),(int)(height*0.28),true);

            // Displaying the popup at the specific location
            mMenuPopupWindowNoIntenetConnectMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int)(width * 0.15), (int)(height * 0.25));

            mBtnClosePopupCenterNoInternetConnection = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterNoInternetConnection.setVisibility(View.GONE);
            mBtnClosePopupCenterNoInternetConnection.setOnClickListener(cancelXY_button_click_listener_center);
            TextView titleTextView = (TextView) layout.findViewById(R.id.title_main_title);
            TextView subTitleTextView = (TextView) layout.findViewById(R.id.subTitleText_textview);
            titleTextView.setText(title);
            subTitleTextView.setText(subTitle);



            Button deleteButton = (Button) layout.findViewById(R.id.btn_delete_delete);
            deleteButton.setText("OK");
            deleteButton.setOnClickListener(OK_Connection_button_click_listener_center);
            deleteButton.setTypeface(getRobotoMedium());
            titleTextView.setTypeface(getRobotoMedium());
            subTitleTextView.setTypeface(getRobotoRegular());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Connection retry popup view
    private void initiateInternetConnectionRetry(String title) {
        // Shows the failure popup with Cancel and Retry. It has its own field so the retry
        // listener can dismiss it after possibly opening another popup. An x of 11% centres the
        // 78% width: 11 + 78 + 11 = 100.
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walklist_delete_popup,
                    (ViewGroup) findViewById(R.id.popup_element));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;

            mMenuPopupInternetConnectionRetry = new PopupWindow(
                    layout,(int)(width*0.78),(int)getResources().getDimension(R.dimen.dp95), true);

            // Displaying the popup at the specific location
            mMenuPopupInternetConnectionRetry.showAtLocation(layout, Gravity.NO_GRAVITY, (int)(width * 0.11), (int)(height * 0.425));

            mBtnClosePopupCenterRetry = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterRetry.setVisibility(View.GONE);
            TextView titleTextView = (TextView) layout.findViewById(R.id.title_main_title);

            Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancelButton.setOnClickListener(cancel_retry_pop_up_Internet_button_click_listener_center);

            Button retryButton = (Button) layout.findViewById(R.id.btn_delete_delete);
            retryButton.setOnClickListener(ok_retry_pop_up_Internet_button_click_listener_center);
            retryButton.setText("Retry");

            cancelButton.setTypeface(getRobotoMedium());
            retryButton.setTypeface(getRobotoMedium());
            titleTextView.setTypeface(getRobotoMedium());

            titleTextView.setText(title);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each getter loads the font from assets again on every call, so each popup creates new
     * Typeface objects whenever it opens.
     */
    private Typeface getRobotoRegular() {
        String path="Roboto/Roboto-Regular.ttf";
        return Typeface.createFromAsset(getAssets(), path);
    }
    private Typeface getRobotoMedium() {
        String path="Roboto/Roboto-Medium.ttf";
        return Typeface.createFromAsset(getAssets(), path);
    }
    private Typeface getRobotoBlack() {
        String path="Roboto/Roboto-Black.ttf";
        return Typeface.createFromAsset(getAssets(), path);
    }
    private Typeface getRobotoBold() {
        String path="Roboto/Roboto-Bold.ttf";
        return Typeface.createFromAsset(getAssets(), path);
    }
    private Typeface getRobotoLight() {
        String path="Roboto/Roboto-Light.ttf";
        return Typeface.createFromAsset(getAssets(), path);
    }

    /**
     * Keeps the map once it is ready; the offline download does not wait for this.
     */
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    /**
     * Each lifecycle override calls super first and then the matching MapView method.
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

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    // POP UP WINDOW TO CONFIRM CANCEL DOWNLOAD

    private void initiatePopupWindowDownloadLaterPopup() {
        // Asks whether to cancel the running download: Yes runs the cancel listener, and No only
        // closes the popup. An x of 18% with a 70% width places it slightly right of centre.
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.cancel_download_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;



            mPopupWindowDownloadLaterPopup = new PopupWindow(
                    layout,(int)(width*0.7),(int)getResources().getDimension(R.dimen.dp100), true);

            // Displaying the popup at the specific location
            mPopupWindowDownloadLaterPopup.showAtLocation(layout, Gravity.NO_GRAVITY, (int)(width * 0.18), (int)(height * 0.425));


            mBtnClosePopupCenter = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setVisibility(View.GONE);


            TextView titleTextView = (TextView) layout.findViewById(R.id.title_main_title);

            Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancelButton.setText("Yes");

            cancelButton.setOnClickListener(yes_button_click_listener_center);

            Button deleteButton = (Button) layout.findViewById(R.id.btn_delete_delete);
            deleteButton.setText("No");

            titleTextView.setText("Cancel the download?");



            deleteButton.setOnClickListener(no_button_click_listener_center);

            cancelButton.setTypeface(getRobotoMedium());
            deleteButton.setTypeface(getRobotoMedium());
            titleTextView.setTypeface(getRobotoMedium());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Cancels the download: marks the destination not downloaded with progress -1, and sets
     * isEndNotified so later status callbacks are ignored. It then deletes the whole-city region
     * by name and opens DownloadOfflineMaps without clearing the task.
     */
    private View.OnClickListener yes_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPopupWindowDownloadLaterPopup.dismiss();

            mNetworkException = null;

            DestinationDetail destinationDetail = mDestinationDetail.get(mSelectedIndex);
            destinationDetail.setProgress(-1);

            destinationDetail.setIsMapDownloaded(0);

            isEndNotified = true;
            mIsDownloading = false;

            updateProgressBar();

            if(mSelectedIndex == 0)
            {
                deleteOfflineRegion("LONDON");
            }
            else if(mSelectedIndex == 1)
            {
                deleteOfflineRegion("NEW_YORK");
            }

            Intent intent = new Intent(DownloadOfflineMaps2.this, DownloadOfflineMaps.class);
            // Stores the cancelled destination as the selected one for the next screen.
            ApplicationManager.getInstance().setSelectedDestination(mDestinationDetail.get(mSelectedIndex));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    };
    /**
     * No keeps the download running and only closes the popup.
     */
    private View.OnClickListener no_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPopupWindowDownloadLaterPopup.dismiss();

        }
    };


}
