/*
 * Lists the destinations stored by DBHandler, lets the user select one from the list or from two
 * image tiles, and then download or delete that destination's offline map. A download is handed to
 * DownloadOfflineMaps2 through a barcode stored on ApplicationManager. A delete removes the
 * matching Mapbox offline region, found by the name in its metadata, and clears the map-downloaded
 * flag in the database. mSelectedDestination, currentSelectedView, mIsTitleSelected and
 * mButtonOneState are shared by the list click handler, the tile handlers and the two action
 * buttons, and they must stay in step. A MapView is created here and is passed every lifecycle
 * call.
 */
package com.dk.eyewitness.audiowalks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import java.util.ArrayList;
import java.util.List;

import models.ApplicationManager;
import models.DestinationDetail;

import org.json.JSONObject;

import utils.Connectivity;
import utils.DBHandler;

public class DownloadOfflineMaps extends AppCompatActivity implements OnMapReadyCallback {
    ListView mDestinationListView;
    private DestinationListAdaptor mDestinationListAdaptor;
    public ImageButton mMenuButton;
    private PopupWindow mMenuPopupWindow, mMenuPopupWindowDelete;
    /**
     * putData replaces this list before the adapter is built, and the adapter keeps that same
     * instance. Later set calls on it are therefore seen by the adapter after
     * notifyDataSetChanged. The tile handlers and the delete handler use positions 0 and 1
     * directly.
     */
    ArrayList<DestinationDetail> mDestinationDetail = new ArrayList<DestinationDetail>();
    /**
     * The row view that is currently highlighted, or null when no row is selected. The item click
     * handler compares it by identity to tell a repeat click on the same row from a click on a new
     * row.
     */
    private View currentSelectedView;
    private Button mBtnClosePopupCenter;
    private MapboxMap mapboxMap;
    private ImageView mFirstImageView;
    private ImageView mSecondImageView;
    /**
     * Set to true while a destination's front view is shown. The tile handlers use it to choose
     * between selecting a destination and going back to the default view.
     */
    private Boolean mIsTitleSelected = false;
    /**
     * Stays null until the first selection. setupButtons and button two check for null, but
     * unhighlightCurrentRow and the view-switching methods read it directly, so they need a
     * selection to have been made first.
     */
    private DestinationDetail mSelectedDestination;
    // Button Variables
    private Button mButtonTwo;
    private Button mButtonOne;
    /**
     * setupButtons only tests the values 1 and 2. The first setupButtons call in onCreate runs
     * before this field is set to 1, so at that point it still holds the default 0.
     */
    private int mButtonOneState;
    // Layout Variables
    private LinearLayout mSecondLayout1;
    private LinearLayout mSecondLayout2;
    MapView mapView;
    OfflineManager offlineManager;
    private Connectivity mConnectivity;
    /**
     * While this is true the menu button does nothing, and getView may show the progress panel on
     * the row at mSelectedIndex.
     */
    private boolean mIsDownloading;
    /**
     * getRegionName uses these two constants to decode an offline region's metadata as JSON. A
     * region matches by name only if it was saved with metadata in this charset and under this
     * key.
     */
    public static final String JSON_CHARSET = "UTF-8";
    public static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";
    private String mNetworkException = null;
    private int mTotalPackets = 0;
    /**
     * getView shows the progress panel only on the row whose position equals this index. The int
     * default is 0.
     */
    private int mSelectedIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox has to be initialised with the access token before setContentView inflates the
        // layout that contains the MapView.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        setContentView(R.layout.activity_download_offline_maps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar_1);
        TextView mtitle_text = (TextView) toolbar.findViewById(R.id.title_text);
        mtitle_text.setTypeface(Typeface.createFromAsset(DownloadOfflineMaps.this.getAssets(),
                "Roboto/Roboto-Light.ttf"));
        mtitle_text.setText("EYEWITNESS TRAVEL");
        mIsDownloading = false;
        mMenuButton = (ImageButton) toolbar.findViewById(R.id.imageButton);


        // This must run before the adapter is created, because the adapter keeps the list
        // reference it receives at construction.
        putData();
        mDestinationListView = (ListView) findViewById(R.id.destination_list_id);
        mDestinationListAdaptor = new DestinationListAdaptor(this, mDestinationDetail);
        mDestinationListView.setAdapter(mDestinationListAdaptor);
        mConnectivity = new Connectivity();
        // Kept for deleteOfflineRegion, which asks this manager for the stored regions.
        offlineManager = OfflineManager.getInstance(DownloadOfflineMaps.this);



        applyOnItemClickListener();

        mapView = (MapView) findViewById(R.id.mapView);
        // The saved state is passed on to the MapView. getMapAsync later calls onMapReady on this
        // activity.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!mIsDownloading) {
                    // The popup is placed using the menu button's left and top coordinates, which
                    // are relative to the button's parent.
                    initiatePopupWindow(mMenuButton.getLeft(), mMenuButton.getTop());
                }
            }
        });
        mFirstImageView = (ImageView)  findViewById(R.id.first_layout_img);
        mSecondImageView = (ImageView)  findViewById(R.id.second_layout_img);
        mSecondLayout1 = (LinearLayout)findViewById(R.id.second_layout1);
        mSecondLayout2 =(LinearLayout) findViewById(R.id.second_layout2);
        mButtonOne = (Button) findViewById(R.id.des_button1);
        mButtonTwo =(Button) findViewById(R.id.des_button2);
        // On this first call mSelectedDestination is null and mButtonOneState is 0, so only the
        // click listeners are attached and no labels change.
        setupButtons();
        applyFontStyles();
        System.gc();
        mButtonOneState =1;
        mFirstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, this selects destination 0 and simulates a click on list
                // row 0, so the row highlight and currentSelectedView are set through the same
                // path as a real list click. Otherwise it goes back to the default view and clears
                // the highlight.
                if(!mIsTitleSelected){
                    DestinationDetail location = mDestinationDetail.get(0);
                    mSelectedDestination = location;
                    setupButtons();
                    switchToSelectedFrontView();
                    mDestinationListView.performItemClick(
                            mDestinationListView.getChildAt(0),
                            0,
                            mDestinationListView.getItemIdAtPosition(0));
                }else{
                    switchToDefaultView();
                  // This runs before mSelectedDestination changes, so the row's text colour is
                  // taken from the destination that is being deselected.
                  unhighlightCurrentRow(currentSelectedView);
                    currentSelectedView = null;
                }
            }});

        mSecondImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does the same as the first tile, but for the destination and row at
                // position 1.
                if(!mIsTitleSelected){
                    DestinationDetail  location = mDestinationDetail.get(1);
                    mSelectedDestination = location;
                    setupButtons();
                    switchToSelectedFrontView();
                    mDestinationListView.performItemClick(
                            mDestinationListView.getChildAt(1),
                            1,
                            mDestinationListView.getItemIdAtPosition(1));
                }else{
                    switchToDefaultView();
                    unhighlightCurrentRow(currentSelectedView);
                }
            }});

    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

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

    private void putData() {
        // Loads every destination from the database. The order the query returns sets which
        // destination sits at position 0 and which at position 1 for the rest of the class.
        DBHandler db = new DBHandler(DownloadOfflineMaps.this);
        mDestinationDetail = (ArrayList) db.getAllDestinations();
    }



    /**
     * Resets a row to the normal background. The text colour comes from mSelectedDestination's
     * downloaded flag, not from the row's own item: a flag of 0 gives colorListBlack and any other
     * value gives colorBlack. Call it before mSelectedDestination moves to another destination.
     */
    private void unhighlightCurrentRow(View view){
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.destination_normal_bg));
        TextView locationName = (TextView) view.findViewById(R.id.destination_name);
        if(mSelectedDestination.getIsMapDownloaded()==0) {
            locationName.setTextColor(getResources().getColor(R.color.colorListBlack));
        }else{
            locationName.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }
    /**
     * Marks a row as selected with the selected background and white title text.
     */
    private void highlightCurrentRow(View view){
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.destination_selected_bg));
        TextView locationName = (TextView) view.findViewById(R.id.destination_name);
        locationName.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Builds the top menu popup from menu_popupwindow. It is 60% of the screen width and dp262
     * high; for example, a 1080 px wide screen gives 648 px. The popup is focusable, and with a
     * transparent background and outside touch enabled, touches outside it can dismiss it.
     */
    private void initiatePopupWindow(int x, int y) {
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.menu_popupwindow,
                    (ViewGroup) findViewById(R.id.popup_element));
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;

            mMenuPopupWindow = new PopupWindow(layout, (int) (width * 0.6), (int) getResources().getDimension(R.dimen.dp262), true);

            View container = layout.findViewById(R.id.internal_menu_layer);
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mMenuPopupWindow.setOutsideTouchable(true);
            // The horizontal position is moved left by the dp50 dimension from the x that was
            // passed in.
            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (x - getResources().getDimension(R.dimen.dp50)), y);
            Typeface robotoRegular = Typeface.createFromAsset(DownloadOfflineMaps.this.getAssets(),
                    "Roboto/Roboto-Regular.ttf");
            mMenuPopupWindow.showAsDropDown(mMenuButton);
            Button lDestinationButton = (Button) layout.findViewById(R.id.menu_btn_destinations);
            Button lAboutUsButton = (Button) layout.findViewById(R.id.menu_btn_about_us);
            Button lVisitUsButton = (Button) layout.findViewById(R.id.menu_btn_visit_us);
            Button lOurShopButton = (Button) layout.findViewById(R.id.menu_btn_our_shop);
            Button lHelpButton = (Button) layout.findViewById(R.id.menu_btn_help);
            Button lCreditButton = (Button) layout.findViewById(R.id.menu_btn_credits);
            TextView followText =(TextView) layout.findViewById(R.id.follow_us_text);
            followText.setTypeface(robotoRegular);
            // On this screen the first menu entry is relabelled "Home" and opens the destination
            // list, and the help entry is hidden.
            lDestinationButton.setText("Home");
            lHelpButton.setVisibility(View.GONE);
            lDestinationButton.setTypeface(robotoRegular);
            lAboutUsButton.setTypeface(robotoRegular);
            lVisitUsButton.setTypeface(robotoRegular);
            lOurShopButton.setTypeface(robotoRegular);
            lHelpButton.setTypeface(robotoRegular);
            lCreditButton.setTypeface(robotoRegular);
            lDestinationButton.setOnClickListener(lDestinationButton_click_listener);
            lAboutUsButton.setOnClickListener(lAboutUsButton_click_listener);
            lVisitUsButton.setOnClickListener(lVisitUsButton_click_listener);
            lOurShopButton.setOnClickListener(lOurShopButton_click_listener);
            lHelpButton.setOnClickListener(lHelpButton_click_listener);
            lCreditButton.setOnClickListener(lCreditButton_click_listener);
            ImageButton inImageButton1 = (ImageButton) layout.findViewById(R.id.fbButton);
            // Each social button logs its own analytics index (0 to 3) before opening the browser.
            // These indices must match the cases in sendEventForExternalLinks.
            inImageButton1.setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.facebook.com/ExampleTravel/"));
                            sendEventForExternalLinks(0);
                            startActivity(browserIntent);
                        }
                    });
            ImageButton inImageButton2 = (ImageButton) layout.findViewById(R.id.twButton);
            inImageButton2.setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://twitter.com/Example_Travel"));
                            sendEventForExternalLinks(1);
                            startActivity(browserIntent);
                        }
                    });
            ImageButton inImageButton3 = (ImageButton) layout.findViewById(R.id.pinButton);
            inImageButton3.setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.pinterest.com/exampletravel/"));
                            sendEventForExternalLinks(2);
                            startActivity(browserIntent);
                        }
                    });
            ImageButton inImageButton4 = (ImageButton) layout.findViewById(R.id.insButton);
            inImageButton4.setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.instagram.com/example_travel/ "));
                            sendEventForExternalLinks(3);
                            startActivity(browserIntent);
                        }
                    });
        } catch (Exception e) {
            // Any failure while building the popup is only printed, so the menu may be left partly
            // set up or not shown.
            e.printStackTrace();
        }
    }

    /**
     * Each of these helpers loads a new Typeface from the assets on every call. getView calls them
     * for every row it binds.
     */
    private Typeface getRobotoRegular(){
        return Typeface.createFromAsset(DownloadOfflineMaps.this.getAssets(),
                "Roboto/Roboto-Regular.ttf");
    }
    private Typeface getRobotoMedium(){
        return Typeface.createFromAsset(DownloadOfflineMaps.this.getAssets(),
                "Roboto/Roboto-Medium.ttf");
    }
    private Typeface getRobotoBlack(){
        return Typeface.createFromAsset(DownloadOfflineMaps.this.getAssets(),
                "Roboto/Roboto-Black.ttf");
    }
    private Typeface getRobotoBold(){
        return Typeface.createFromAsset(DownloadOfflineMaps.this.getAssets(),
                "Roboto/Roboto-Bold.ttf");
    }
    private Typeface getRobotoLight(){
        return Typeface.createFromAsset(DownloadOfflineMaps.this.getAssets(),
                "Roboto/Roboto-Light.ttf");
    }


    /**
     * Binds each DestinationDetail to a destination_list_row view. Item ids are simply the row
     * positions.
     */
    private class DestinationListAdaptor extends BaseAdapter {
        private Activity activity;
        private List<DestinationDetail> destinationDetails;
        private LayoutInflater inflater;
        public DestinationListAdaptor(Activity activity, List<DestinationDetail> destinationDetails) {
            this.activity = activity;
            this.destinationDetails = destinationDetails;
        }


        @Override
        public int getCount() {
            return destinationDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return destinationDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is fetched the first time it is needed. A recycled convertView is
            // reused, so every field below is set in both branches to stop a row from showing
            // another destination's state.
            if (inflater == null) {
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.destination_list_row, parent, false);
            }

            TextView location = (TextView) convertView.findViewById(R.id.destination_name);
            location.setTypeface(getRobotoRegular());
            TextView downloadProgress = (TextView) convertView.findViewById(R.id.destination_name_downloaded);
            ImageView pipeImage = (ImageView) convertView.findViewById(R.id.pipe_image);
            LinearLayout pView = (LinearLayout) convertView.findViewById(R.id.progress_view);
            LinearLayout bView = (LinearLayout) convertView.findViewById(R.id.button_view);
            ProgressBar downloadProgressBar = (ProgressBar)convertView.findViewById(R.id.downloadProgressBar);
            TextView progressLabel = (TextView) convertView.findViewById(R.id.progress_label);
            TextView progressLabelCount = (TextView) convertView.findViewById(R.id.progress_label_count);
            progressLabel.setTypeface(getRobotoRegular());
            progressLabelCount.setTypeface(getRobotoRegular());
            DestinationDetail m = destinationDetails.get(position);
            location.setText(m.getTitle());
            DBHandler db = new DBHandler(DownloadOfflineMaps.this);
            downloadProgress.setText( String.valueOf(db.getDownloadedWalksCount(m.getDid())) +" of "+String.valueOf(m.getTotalNumber()) + " downloaded");
            downloadProgress.setText("");
            // A downloaded map (flag 1) shows black text and a green pipe. Any other value shows
            // list-black text and a red pipe.
            if(m.getIsMapDownloaded()==1) {
                location.setTextColor(getResources().getColor(R.color.colorBlack));
                pipeImage.setImageDrawable(getResources().getDrawable(R.drawable.pipe_green));

            }else{
                location.setTextColor(getResources().getColor(R.color.colorListBlack));
                pipeImage.setImageDrawable(getResources().getDrawable(R.drawable.pipe_red));

            }
            // && binds tighter than ||, so this reads ((0 <= progress < 100) || mIsDownloading) &&
            // position == mSelectedIndex. For example, progress 40 on row 0 with mSelectedIndex 0
            // shows the progress bar and "40 %". Progress 100 while not downloading shows the
            // buttons.
            if((m.getProgress()>=0 && m.getProgress()<100 || mIsDownloading == true) && mSelectedIndex == position){
                pView.setVisibility(View.VISIBLE);
                bView.setVisibility(View.GONE);
                downloadProgressBar.setProgress(m.getProgress());
                progressLabel.setText(String.valueOf(m.getProgress())+" %");
                progressLabelCount.setText("");
            }else{
                pView.setVisibility(View.GONE);
                bView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }


    }
    private DisplayMetrics getScreenDimensions() {
        // Returns new metrics from the default display on every call. Callers read the width and
        // height in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;

    }
    private View.OnClickListener lDestinationButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
                mMenuPopupWindow.dismiss();
                Intent intent = new Intent(DownloadOfflineMaps.this, DestinationListActivity.class);
                // NEW_TASK together with CLEAR_TASK makes the target the root of a fresh task, so
                // this activity and its back stack are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent. FLAG_ACTIVITY_CLEAR_TASK );
                startActivity(intent);

        }
    };

    private View.OnClickListener lAboutUsButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            Intent intent = new Intent(DownloadOfflineMaps.this, AboutUsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent. FLAG_ACTIVITY_CLEAR_TASK );
            startActivity(intent);
        }
    };
    /**
     * Index 5 and index 4 below are the analytics cases for the visit link and the shop link.
     */
    private View.OnClickListener lVisitUsButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            sendEventForExternalLinks(5);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.travel-guides.example/travel"));
            startActivity(browserIntent);
        }
    };
    private View.OnClickListener lOurShopButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            sendEventForExternalLinks(4);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.travel-guides.example/travel/?utm_source=travelapp&utm_medium=referral&utm_campaign=travelapp_shop_link"));
            startActivity(browserIntent);
        }
    };
    private OnClickListener lHelpButton_click_listener = new View.OnClickListener() {

        // The help entry only closes the menu. Its button is also hidden in initiatePopupWindow.
        public void onClick(View v) {

                mMenuPopupWindow.dismiss();


        }
    };
    private OnClickListener lCreditButton_click_listener = new View.OnClickListener() {

        public void onClick(View v) {

                mMenuPopupWindow.dismiss();
                Intent intent = new Intent(DownloadOfflineMaps.this, CreditsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent. FLAG_ACTIVITY_CLEAR_TASK );
                startActivity(intent);


        }
    };



    /**
     * Attached to the confirmation popup's close button, which initiatePopupWindowDeletePopup
     * hides.
     */
    private OnClickListener cancelD_button_click_listener_center = new OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowDelete.dismiss();
        };
    };

    /**
     * Maps a link index to an analytics parameter and event name, then logs it. Indices 0 to 5 are
     * handled; any other index logs nothing.
     */
    private void sendEventForExternalLinks(int position){
        Bundle bundle = new Bundle();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        switch (position) {
            case 0: // FB
                bundle.putString("top_menu_ext_link_action", "facebook_social_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_facebook", bundle);
                break;
            case 1: // Twitter
                bundle.putString("top_menu_ext_link_action", "twitter_social_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_twitter", bundle);
                break;
            case 2: // Pinterest
                bundle.putString("top_menu_ext_link_action", "pinterest_social_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_pinterest", bundle);
                break;
            case 3: // Instagram
                bundle.putString("top_menu_ext_link_action", "instagram_social_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_instagram", bundle);
                break;
            case 4: // Our Shop
                bundle.putString("top_menu_ext_link_action", "shop_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_shop", bundle);
                break;
            case 5: // Visit us
                bundle.putString("top_menu_ext_link_action", "visit_us_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_homepage", bundle);
                break;
        }
    }

    /**
     * Restores both tiles to their flat images, shows the first layout in place of the second, and
     * clears the selected flag.
     */
    private void switchToDefaultView(){
        mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.london_flat));
        mSecondImageView.setImageDrawable(getResources().getDrawable(R.drawable.newyork_flat));
        mSecondLayout1.setVisibility(View.VISIBLE);
        mSecondLayout2.setVisibility(View.GONE);
        mIsTitleSelected = false;
    }
    /**
     * Shows the back image on the first tile: one image for did 1 and the other image for any
     * other did.
     */
    private void switchToBackView(){
        if(mSelectedDestination.getDid()==1){
        mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.flat_back_london));
        }else{
            mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.flat_back_newyork));

        }

    }

    /**
     * Needs a non-null mSelectedDestination. It sets the selected flag, swaps the two layouts, and
     * picks the first tile's image from the did, with 1 mapping to one image and any other did to
     * the second.
     */
    private void switchToSelectedFrontView(){
        mIsTitleSelected = true;
        mSecondLayout2.setVisibility(View.VISIBLE);
        mSecondLayout1.setVisibility(View.GONE);
        if(mSelectedDestination.getDid()==1) {
            mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.london_flat));
        }else{
            mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.newyork_flat));

        }
    }

    /**
     * Styles button two as pressed only when mButtonOneState is 2. The labels depend on the map
     * flag alone: 0 gives Download/Cancel and 1 gives Delete/Cancel, and states 1 and 2 produce
     * the same text. Each call sets new listeners on both buttons, replacing the earlier ones.
     */
    public void setupButtons(){
        if(mButtonOneState == 2){
            mButtonTwo.setBackground(getResources().getDrawable(R.drawable.ui_destination_screen_button_over_bg));
            mButtonTwo.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        if(mSelectedDestination!=null){
            if(mSelectedDestination.getIsMapDownloaded()==0){
                if(mButtonOneState==2){
                    mButtonTwo.setText("Download");
                    mButtonOne.setText("Cancel");
                }else if(mButtonOneState == 1){
                    mButtonTwo.setText("Download");
                    mButtonOne.setText("Cancel");
                }

            }else if(mSelectedDestination.getIsMapDownloaded()==1){
                if(mButtonOneState==2){
                    mButtonTwo.setText("Delete");
                    mButtonOne.setText("Cancel");
                }else if(mButtonOneState == 1){
                    mButtonTwo.setText("Delete");
                    mButtonOne.setText("Cancel");
                }
            }
        }

        mButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation popup in delete mode when the map is downloaded (flag 1),
                // and in download mode otherwise.
                if(mSelectedDestination!=null){
                    if(mSelectedDestination.getIsMapDownloaded()==1){
                        initiatePopupWindowDeletePopup(false);
                    }else{
                        initiatePopupWindowDeletePopup(true);
                    }
                }

            }
        });
        mButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel: drops the selection back to the default view and state 1, then removes
                // the row highlight and clears currentSelectedView.
                if(mSelectedDestination!=null){
                    mButtonOneState = 1;
                    switchToDefaultView();
                    setupButtons();
                    unhighlightCurrentRow(currentSelectedView);
                    currentSelectedView = null;
                }

            }
        });
    }
    public void startWalkListActivity(){
        Intent intent = new Intent(this, WalkListActivity.class);
        // The selected destination is handed over through the ApplicationManager singleton rather
        // than the intent. addFlags keeps the NO_ANIMATION flag set by setFlags.
        ApplicationManager.getInstance().setSelectedDestination(mSelectedDestination);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent. FLAG_ACTIVITY_CLEAR_TASK );
        startActivity(intent);
    }

    public void applyOnItemClickListener(){
        mDestinationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A second click on the highlighted row deselects it. A click on another row first
                // unhighlights the old one, while mSelectedDestination still points at the old
                // destination, and then selects the clicked position.
                if(currentSelectedView == view){
                    unhighlightCurrentRow(currentSelectedView);


                    switchToDefaultView();
                    mIsTitleSelected = false;

                    currentSelectedView = null;
                }else{

                    if(currentSelectedView!=null && currentSelectedView!=view) {
                        unhighlightCurrentRow(currentSelectedView);
                      mButtonOneState = 1;
                        mIsTitleSelected = true;
                        setupButtons();
                    }
                    currentSelectedView = view;
                    highlightCurrentRow(currentSelectedView);
                    //get Destination Detail
                    DestinationDetail  location = mDestinationDetail.get(position);
                    mSelectedDestination = location;
                    setupButtons();
                    switchToSelectedFrontView();
                }

            }
        });
    }
    /**
     * Applies the bold and light fonts to the title label and to both action buttons. It must run
     * after mButtonOne and mButtonTwo have been found in onCreate.
     */
    private void applyFontStyles() {
        TextView destinationLabel = (TextView) findViewById(R.id.title_book_found);
        destinationLabel.setTypeface(getRobotoBold());
        mButtonTwo.setTypeface(getRobotoLight());
        mButtonOne.setTypeface(getRobotoLight());
    }


    /**
     * Builds the confirmation popup. It is 78% of the screen width and dp95 high, placed at 11% of
     * the width and 42.5% of the height. For example, a 1080x1920 screen gives width 842, x 118
     * and y 816.
     */
    private void initiatePopupWindowDeletePopup(boolean downloadFlag) {
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walklist_delete_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics displaymetrics = new DisplayMetrics();

            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;


            mMenuPopupWindowDelete = new PopupWindow(layout, (int) (width*0.78),(int) getResources().getDimension(R.dimen.dp95), true);
            mMenuPopupWindowDelete.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (width*0.110), (int) (height*0.425));
            mBtnClosePopupCenter = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setVisibility(View.GONE);
            mBtnClosePopupCenter.setOnClickListener(cancelD_button_click_listener_center);
            TextView deleteLabel = (TextView) layout.findViewById(R.id.title_main_title);
            Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancelBtn.setOnClickListener(cancel_delete_button_click_listener_center);

            Button deleteBtn = (Button) layout.findViewById(R.id.btn_delete_delete);
            // Tag 1 confirms a download, tag 0 a deletion
            if(downloadFlag) {
                deleteLabel.setText("Download offline map?");
                deleteBtn.setTag(1);
            }else{
                deleteLabel.setText("Delete offline map?");
                deleteBtn.setTag(0);
            }
            // The confirm handler reads the tag set just above to decide between a download and a
            // delete.
            deleteBtn.setOnClickListener(ok_delete_button_click_listener_center);
            cancelBtn.setTypeface(getRobotoMedium());
            deleteBtn.setTypeface(getRobotoMedium());
            deleteLabel.setTypeface(getRobotoMedium());



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnClickListener cancel_delete_button_click_listener_center = new OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowDelete.dismiss();
        };
    };

    private OnClickListener ok_delete_button_click_listener_center = new OnClickListener() {
        public void onClick(View v) {

            // The Integer tag is unboxed here, so a button without a tag would fail at this cast.
            // Tag 0 deletes and any other value starts a download. The popup is dismissed in both
            // cases.
            if((int)v.getTag() == 0 ){

                mButtonTwo.setText("Deleting...");
                mButtonTwo.setSelected(true);
                // did 1 maps to the "LONDON" region and list slot 0, and any other did maps to
                // "NEW_YORK" and slot 1. The database flag is cleared and the list refreshed right
                // away, before the asynchronous region deletion reports back.
                if(mSelectedDestination.getDid() == 1){
                    deleteOfflineRegion("LONDON");
                    DBHandler db = new DBHandler(DownloadOfflineMaps.this);
                    DestinationDetail d = db.getDestinationDetail(1);
                    d.setIsMapDownloaded(0);
                    db.updateDestination(d);
                    mSelectedDestination = d;
                    mDestinationDetail.set(0, d);
                    mDestinationListAdaptor.notifyDataSetChanged();
                }else{
                    deleteOfflineRegion("NEW_YORK");
                    DBHandler db = new DBHandler(DownloadOfflineMaps.this);
                    DestinationDetail d = db.getDestinationDetail(2);
                    d.setIsMapDownloaded(0);
                    db.updateDestination(d);
                    mSelectedDestination = d;
                    mDestinationDetail.set(1, d);
                    mDestinationListAdaptor.notifyDataSetChanged();
                }
            }else{
                if(mSelectedDestination.getDid() == 1){
                    startDownloading(true);
                }else{
                    startDownloading(false);

                }
            }


            mMenuPopupWindowDelete.dismiss();
        };
    };
    /**
     * Stores the barcode for the chosen destination on ApplicationManager and then opens
     * DownloadOfflineMaps2, which reads it from there. Only the second branch also turns off the
     * no-scan mode first.
     */
    private void startDownloading(Boolean isLondon){
        if(isLondon) {

            Intent intent = new Intent(this, DownloadOfflineMaps2.class);
            ApplicationManager.getInstance().setSelectedDownloadBarcode("9780241209547");
            startActivity(intent);
        }else{
            ApplicationManager.getInstance().setmIsModeNoScan(this,false);
            Intent intent = new Intent(this, DownloadOfflineMaps2.class);
            ApplicationManager.getInstance().setSelectedDownloadBarcode("9781465445537");
            startActivity(intent);

        }
    }
    /**
     * Asks the offline manager for all stored regions, asynchronously. A null or empty result, or
     * no region with the given name, ends quietly. If several regions share the name, the last one
     * found is deleted. On success the UI goes back to the default view with state 1, and errors
     * are only logged.
     */
    private void deleteOfflineRegion(String regionName) {
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] regions) {

                if (regions == null || regions.length == 0) {
                    return;
                }

                ArrayList<String> offlineRegionsNames = new ArrayList<>();
                int i = 0;
                int selectedIndex = -1;
                for (OfflineRegion region : regions) {
                    offlineRegionsNames.add(getRegionName(region));
                    if(getRegionName(region).equals(regionName)){
                        selectedIndex = i;
                    }
                    i++;
                }
                if (selectedIndex == -1) {
                    return;
                }

                        OfflineRegion offlineRegion = regions[selectedIndex];
                        offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                                Toast.makeText(DownloadOfflineMaps.this, "Region deleted", Toast.LENGTH_LONG).show();
                                mButtonOneState = 1;
                                switchToDefaultView();
                                setupButtons();
                            }

                            @Override
                            public void onError(String error) {
                                Log.e("Delete Error", "Error: " + error);
                            }
                        });
            }

            @Override
            public void onError(String error) {
                Log.e("Error in", "Error: " + error);
            }
        });
    }
    /**
     * Decodes the region metadata bytes as a JSON string and reads the name field. Any failure,
     * such as missing metadata, bad JSON or a missing key, falls back to "Region " plus the id (id
     * 7 gives "Region 7"), which can never match a name such as "LONDON".
     */
    private
    String getRegionName(OfflineRegion offlineRegion) {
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




}
