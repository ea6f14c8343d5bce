/*
 * Shows the destinations stored in the local database as a tappable list, under a Mapbox map view
 * and two header image tiles, and turns a selection into one of three next steps: the walk list,
 * the barcode scanner, or resuming the last walk on the map screen. A row tap, or a tap on either
 * tile (which replays a row tap), sets the shared mSelectedDestination, highlights the row and
 * flips the header layouts. setupButtons then reads that destination's scan flag, the stored
 * access-code flag and the two-step mButtonOneState to choose the labels and click behaviour of
 * the two action buttons. A toolbar menu popup links to other screens and to external pages,
 * logging a Firebase Analytics event for most links. Further popups take an access code, which,
 * once it matches, switches the app to no-scan mode and refreshes the list and buttons.
 */
package com.dk.eyewitness.audiowalks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

import models.ApplicationManager;
import models.DestinationDetail;
import models.WalkDetail;

import utils.Connectivity;
import utils.DBHandler;

/**
 * Hosts the destination list and its action buttons, and forwards every activity lifecycle step to
 * the embedded MapView; the map instance is stored in onMapReady.
 */
public class DestinationListActivity extends AppCompatActivity implements OnMapReadyCallback {

    ListView mDestinationListView;
    /**
     * Replaced by putData in onCreate before the adapter is built. The adapter keeps a reference
     * to this exact list, so a later reassignment of the field would not reach the ListView.
     */
    ArrayList<DestinationDetail> mDestinationDetail = new ArrayList<DestinationDetail>();
    private MapboxMap mapboxMap;
    MapView mapView;
    private ImageView mFirstImageView, mSecondImageView;
    private LinearLayout mSecondLayout1, mSecondLayout2;
    public ImageButton mMenuButton;
    /**
     * Each popup is rebuilt on every open and stored here so its listeners can dismiss it; a
     * listener that fires before its popup was first opened finds null.
     */
    private PopupWindow mMenuPopupWindow, mMenuPopupWindowCenter, mMenuPopupWindowCenter1, mMenuPopupWindowCenter_2, mMenuPopupWindowDownloadMap, mMenuPopupWindowWiFiMessage;
    public Button mBtnClosePopupCenter1;


    Button mBtnClosePopupCenterWiFiMessage;
    public Button mBtnClosePopupCenter_2;
    Button mBtnClosePopupCenter;
    /**
     * mButtonOneState is 1 for the first step (Free Walk / Scan Book) and 2 for the confirm step
     * (Cancel / Ready!). mSelectedIndex is only read by the adapter to pick the row that may show
     * a progress bar, and it stays 0 here.
     */
    private int mButtonOneState, mSelectedIndex;
    private Button mButtonOne, mButtonTwo;
    /**
     * While true, the toolbar menu does not open and the adapter may show the progress view on the
     * row at mSelectedIndex; onCreate sets it to false.
     */
    private boolean mIsDownloading;
    /**
     * The row view that is currently highlighted, or null. A second tap on the same view clears
     * the selection instead of reselecting it.
     */
    private View currentSelectedView;
    private int mTotalPackets = 0;
    private String mNetworkException = null;
    private Connectivity mConnectivity;
    private boolean isEndNotified;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * within that window leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Tracks whether a header tile or row is currently selected, so that the next tile tap
     * deselects instead of selecting.
     */
    private Boolean mIsTitleSelected = false;
    /**
     * Null until a row or tile is picked. setupButtons skips all label changes while it is null,
     * and button two then goes straight to the scanner.
     */
    private DestinationDetail mSelectedDestination;
    private DestinationListAdaptor mDestinationListAdaptor;
    OfflineManager offlineManager;
    public static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";
    public static final String JSON_CHARSET = "UTF-8";
    /**
     * Assigned each time the access-code popup is built and read by the Done listener, so Done
     * only works after initiatePopupWindowCenter_2 has run.
     */
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox access token is configured here.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));

        setContentView(R.layout.activity_destination__list_);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar_1);
        TextView tx = (TextView) toolbar.findViewById(R.id.title_text);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf");
        tx.setTypeface(custom_font);
        tx.setText("EYEWITNESS TRAVEL");
        mIsDownloading = false;
        mMenuButton = (ImageButton) toolbar.findViewById(R.id.imageButton);

        // Must run before the adapter is created on the next lines, because putData replaces the
        // list field and the adapter keeps whichever list it is given.
        putData();
        mDestinationListView = (ListView) findViewById(R.id.destination_list_id);
        mDestinationListAdaptor = new DestinationListAdaptor(this, mDestinationDetail);

        mDestinationListView.setAdapter(mDestinationListAdaptor);
        mConnectivity = new Connectivity();
        offlineManager = OfflineManager.getInstance(this);
        applyOnItemClickListener();
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs the saved state and the same lifecycle calls as the activity (see onStart
        // through onDestroy); getMapAsync later delivers the map to onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);


        // Reads mIsDownloading at click time, so the menu stays closed for as long as a download
        // is flagged. It opens at the button's position inside its parent.
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsDownloading) {
                    initiatePopupWindow(mMenuButton.getLeft(), mMenuButton.getTop());
                }
            }
        });

        mFirstImageView = findViewById(R.id.first_layout_img);
        mSecondImageView = findViewById(R.id.second_layout_img);
        mSecondLayout1 = findViewById(R.id.second_layout1);
        mSecondLayout2 = findViewById(R.id.second_layout2);

        mButtonOne = findViewById(R.id.des_button1);
        mButtonTwo = findViewById(R.id.des_button2);
        // At this point mSelectedDestination is still null, so only the two button listeners are
        // attached and the labels keep their layout text.
        setupButtons();
        applyFontStyles();
        System.gc();


        // The listeners read this field when clicked, so setting it after setupButtons still
        // governs the first click.
        mButtonOneState = 1;

        //first title button view
        mFirstImageView.setOnClickListener(v -> {
            // First tap: selects destination 0, sets the labels, shows the selected front view and
            // replays a click on list position 0, so the row listener highlights the row and
            // repeats the selection. Next tap: restores the default tiles and unhighlights the
            // current row. Needs at least one destination.
            if (!mIsTitleSelected) {
                DestinationDetail destinationDetail = mDestinationDetail.get(0);
                mSelectedDestination = destinationDetail;
                setupButtons();
                switchToSelectedFrontView();
                mIsTitleSelected = true;
                // getChildAt counts only the visible children of the ListView, so child 0 is
                // position 0 only while the first row is on screen.
                mDestinationListView.performItemClick(
                        mDestinationListView.getChildAt(0),
                        0,
                        mDestinationListView.getItemIdAtPosition(0));

            } else {
                switchToDefaultView();
                unhighlightCurrentRow(currentSelectedView);
                mIsTitleSelected = false;
            }


        });


        //second title button view
        mSecondImageView.setOnClickListener(v -> {
            // Same toggle as the first tile, but for destination 1 and list position 1; needs at
            // least two destinations.
            if (!mIsTitleSelected) {
                DestinationDetail destinationDetail = mDestinationDetail.get(1);
                mSelectedDestination = destinationDetail;
                setupButtons();
                switchToSelectedFrontView();
                mIsTitleSelected = true;
                mDestinationListView.performItemClick(
                        mDestinationListView.getChildAt(1),
                        1,
                        mDestinationListView.getItemIdAtPosition(1));

            } else {
                switchToDefaultView();
                unhighlightCurrentRow(currentSelectedView);
                mIsTitleSelected = false;
            }

        });

        applyPathForListing();


    }//End of On Create


    /**
     * Runs the database update only while the stored patch flag is false. The flag is written only
     * after updateDatabase returns, so an update that throws is tried again on the next launch.
     */
    private void applyPathForListing() {
        //Applies the database patch once
        DBHandler dbHandler = new DBHandler(this);
        if (!ApplicationManager.getInstance().getPatchStatus(this)) {
            dbHandler.updateDatabase();
            ApplicationManager.getInstance().setPatchStatus(this, true);
        }
    }

    //switch to default view
    private void switchToDefaultView() {
        // Changes only the images and the visibility of the two layouts; mButtonOneState and the
        // button labels are left untouched.
        mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.london_flat));
        mSecondImageView.setImageDrawable(getResources().getDrawable(R.drawable.newyork_flat));
        mSecondLayout1.setVisibility(View.VISIBLE);
        mSecondLayout2.setVisibility(View.GONE);
    }

    //Swtich to back view
    private void switchToBackView() {
        // Destination id 1 gets the first back image and any other id gets the second. Called when
        // button two moves from step 1 to step 2.
        if (mSelectedDestination.getDid() == 1) {
            mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.flat_back_london));

        } else {
            mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.flat_back_newyork));

        }
    }

    //switch to selected dfront view
    private void switchToSelectedFrontView() {
        // Hides the default second layout and shows the button layout, then shows the front image
        // of the selected destination on the first tile, using the same id 1 / other split.
        mSecondLayout2.setVisibility(View.VISIBLE);
        mSecondLayout1.setVisibility(View.GONE);

        if (mSelectedDestination.getDid() == 1) {
            mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.london_flat));
        } else {
            mFirstImageView.setImageDrawable(getResources().getDrawable(R.drawable.newyork_flat));
        }

    }


    /**
     * Sets the labels and reattaches both click listeners each time it is called, so every call
     * replaces the previous listeners. The first if-chain is followed by a second one that always
     * runs and sets the same two labels again, so the second chain decides what is shown.
     */
    public void setupButtons() {

        //Button labels depend on scan and access-code state
        if (mSelectedDestination != null) {
            if (!ApplicationManager.getInstance().getIsInputtedCode(this)) {
                if (mButtonOneState == 2) {
                    mButtonTwo.setText("Ready!");
                    mButtonOne.setText("Cancel");
                } else if (mButtonOneState == 1) {
                    mButtonTwo.setText("Scan Book");
                    mButtonOne.setText("Free Walk");
                }
            } else if (ApplicationManager.getInstance().getIsInputtedCode(this) && mSelectedDestination.getIsScanned() != 1) {
                if (mButtonOneState == 2) {
                    mButtonTwo.setText("Ready!");
                    mButtonOne.setText("Cancel");
                } else if (mButtonOneState == 1) {
                    mButtonTwo.setText("Scan Book");
                    mButtonOne.setText("Free Walk");
                }
            } else {
                mButtonOne.setText("Walks");
                mButtonTwo.setText("Resume Walk");
            }
            // Net result: scan flag 1 gives Walks / Resume Walk whatever the code flag is.
            // Otherwise state 2 gives Cancel / Ready! and state 1 gives Free Walk / Scan Book; any
            // other state keeps the earlier labels.
            if (mSelectedDestination.getIsScanned() == 1) {
                mButtonOne.setText("Walks");
                mButtonTwo.setText("Resume Walk");
            } else {

                if (!ApplicationManager.getInstance().getIsInputtedCode(this)) {
                    if (mButtonOneState == 2) {
                        mButtonTwo.setText("Ready!");
                        mButtonOne.setText("Cancel");
                    } else if (mButtonOneState == 1) {
                        mButtonOne.setText("Free Walk");
                        mButtonTwo.setText("Scan Book");
                    }
                } else {
                    if (mButtonOneState == 2) {
                        mButtonTwo.setText("Ready!");
                        mButtonOne.setText("Cancel");
                    } else if (mButtonOneState == 1) {
                        mButtonTwo.setText("Scan Book");
                        mButtonOne.setText("Free Walk");
                    }

                }
            }
        }
        // In state 2 this acts as Cancel: it restores the default view and goes back to state 1.
        // In state 1 with an unscanned destination and no code entered, it turns on no-scan mode
        // and the access-code flag, logs the event, refreshes the rows and opens the walk list. In
        // every other state-1 case it just opens the walk list.
        mButtonOne.setOnClickListener(v -> {
            if (mButtonOneState == 2) {
                switchToDefaultView();
                mButtonOneState = 1;
            } else if (mButtonOneState == 1) {
                if (mSelectedDestination.getIsScanned() == 0) {
                    if (!ApplicationManager.getInstance().getIsInputtedCode(this)) {
                        ApplicationManager.getInstance().setmIsModeNoScan(this, true);
                        ApplicationManager.getInstance().setAccessCodeStatus(this, true);
                        sendEventForCorrectCode();
                        mDestinationListAdaptor.notifyDataSetChanged();
                        startWalkListActivity();
                        setupButtons();
                    } else {
                        startWalkListActivity();
                    }
                } else {
                    startWalkListActivity();
                }
            }
        });

        // With no selection it opens the scanner. For an unscanned destination, the first tap
        // moves to state 2 (Cancel / Ready!) and flips the tile to its back image, and the second
        // tap opens the scanner. For a scanned destination it resumes the last walk.
        mButtonTwo.setOnClickListener(v -> {
            if (mSelectedDestination != null) {
                if (mSelectedDestination.getIsScanned() == 0) {
                    if (mButtonOneState == 1) {
                        mButtonOneState = 2;
                        setupButtons();
                        switchToBackView();
                    } else if (mButtonOneState == 2) {
                        startBarcodeScannerActivity();
                    }
                } else {
                    resumeWalk();
                }
            } else {
                startBarcodeScannerActivity();
            }
        });
    }

    //For Resume Walk
    public void resumeWalk() {
        // The stored destination id is read three times; -1 means no walk has been visited yet,
        // and then the walk list opens instead.
        int mSelectedWalkIndex = 0;
        ApplicationManager.getInstance().getLastVisitedDestinationID(DestinationListActivity.this);
        if (ApplicationManager.getInstance().getLastVisitedDestinationID(DestinationListActivity.this) == -1) {
            startWalkListActivity();
        } else {

            mSelectedWalkIndex = ApplicationManager.getInstance().getLastVisitedWalkID(DestinationListActivity.this);

            int mSelectedDestinationIndex = ApplicationManager.getInstance().getLastVisitedDestinationID(DestinationListActivity.this);

            // The stored destination id is used as a 1-based index into the list, e.g. id 2 picks
            // mDestinationDetail.get(1). The stored walk id is then used as a 0-based index into
            // that destination's walks from the database, e.g. 0 picks its first walk.
            ApplicationManager.getInstance().setSelectedDestination(mDestinationDetail.get(mSelectedDestinationIndex - 1));

            ApplicationManager.getInstance().setSelectedBarcode(ApplicationManager.getInstance().destinationDetail().getBarcode());

            DBHandler dbHandler = new DBHandler(this);
            WalkDetail walkDetailItem = dbHandler.getAllWalksForDestinations(ApplicationManager.getInstance().destinationDetail().getDid()).get(mSelectedWalkIndex);

            ApplicationManager.getInstance().setSelectedWalkDetail(this.getAssets(), walkDetailItem);

            // -1 is stored as the POI index before the map screen opens for the chosen walk.
            ApplicationManager.getInstance().setmSelectedPOIIndex(-1);
            Intent intent = new Intent(this, MapboxMapActivity.class);
            startActivity(intent);
        }
    }

    //Back twice exits
    @Override
    public void onBackPressed() {
        // A second press inside the 2000 ms window opens the home screen with NEW_TASK instead of
        // finishing, so this activity stays in its task.
        if (doubleBackToExitPressedOnce) {
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Handler() binds to the looper of the calling thread, which is the UI thread here, so the
        // flag is reset on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    //start Barcode activity
    public void startBarcodeScannerActivity() {
        // Logs the have-guide analytics event (true selects that branch) before the scanner opens.
        sendEventWithEvent(true);
        Intent intent = new Intent(this, BarcodeCaptureZxing.class);
        startActivity(intent);
    }


    //start WalkList Activity
    public void startWalkListActivity() {
        Intent intent = new Intent(this, WalkListActivity.class);
        // Stores the selection in ApplicationManager before the walk list starts. setFlags
        // replaces all flags, so NO_ANIMATION is set first and the task flags are added next;
        // CLEAR_TASK with NEW_TASK removes the current task, so back does not return here.
        ApplicationManager.getInstance().setSelectedDestination(mSelectedDestination);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //on ItemClick
    public void applyOnItemClickListener() {
        mDestinationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Tapping the highlighted row again clears the highlight, the tiles and both
                // selection fields, and returns before any reselection.
                if (currentSelectedView == view) {
                    unhighlightCurrentRow(currentSelectedView);
                    switchToDefaultView();
                    mIsTitleSelected = false;
                    currentSelectedView = null;
                    return;
                }
                // Moving from one row to another first unhighlights the old row and resets the
                // buttons to step 1. A first selection with no previous row keeps the current
                // mButtonOneState.
                if ((currentSelectedView != null) && (currentSelectedView != view)) {
                    unhighlightCurrentRow(currentSelectedView);
                    mButtonOneState = 1;
                    mIsTitleSelected = true;
                    setupButtons();

                }
                currentSelectedView = view;
                highlightCurrentRow(currentSelectedView);
                // Position indexes mDestinationDetail directly, which is the same list the adapter
                // shows.
                DestinationDetail destinationDetail = mDestinationDetail.get(position);
                mSelectedDestination = destinationDetail;
                setupButtons();
                switchToSelectedFrontView();

            }
        });
    }

    //font styles
    private void applyFontStyles() {
        TextView tx = (TextView) findViewById(R.id.title_book_found);
        tx.setTypeface(getRobotoBold());
        mButtonTwo.setTypeface(getRobotoLight());
        mButtonOne.setTypeface(getRobotoLight());
    }


    //put data to list
    private void putData() {
        DBHandler dbHandler = new DBHandler(this);
        // Replaces the list field with the database result; the raw cast requires the returned
        // List to be an ArrayList at run time.
        mDestinationDetail = (ArrayList) dbHandler.getAllDestinations();
    }

    /**
     * Builds a centred focusable popup at 80% of screen width and 35% of height, e.g. 864 x 672 px
     * on a 1080 x 1920 screen. Any exception is only printed, so a failure leaves no popup.
     */
    private void initiatePopupWindowCenter() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.download_popup_destination,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;
            mMenuPopupWindowCenter = new PopupWindow(layout,
                    (int) (width * 0.80), (int) (height * 0.35), true);
            mMenuPopupWindowCenter.showAtLocation(layout, Gravity.CENTER, 0, 0);
            Typeface robotoBlack = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Black.ttf");
            // Both variables load the Black font file, so the subtitle and both buttons get the
            // same face as the title.
            Typeface robotoBold = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Black.ttf");
            mBtnClosePopupCenter = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setOnClickListener(cancel_button_click_listener_center);
            Button mDownload = (Button) layout.findViewById(R.id.btn_download_map);
            Button mContinue = (Button) layout.findViewById(R.id.btn_continue);
            TextView maintext = (TextView) layout.findViewById(R.id.title_text_downloadtitle);
            TextView subtext = (TextView) layout.findViewById(R.id.title_text_downloadSubTitle);
            maintext.setTypeface(robotoBlack);
            subtext.setTypeface(robotoBold);
            mDownload.setTypeface(robotoBold);
            mDownload.setOnClickListener(download_button_click_listener_center);
            mContinue.setTypeface(robotoBold);
            mContinue.setOnClickListener(continue_button_click_listener_center);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // Keeps the map instance that getMapAsync hands back.
        this.mapboxMap = mapboxMap;
    }

    @Override
    protected void onStart() {
        // Each lifecycle method calls the activity's own step first and then the same MapView
        // method, which the MapView needs to start, draw, pause and free its resources.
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

    //unhighlightCurrentRow
    private void unhighlightCurrentRow(View v) {
        // Resets the row background. The name colour comes from the scan flag of
        // mSelectedDestination rather than of the row's own item, so both v and
        // mSelectedDestination must be non-null.
        Drawable rectShape = getResources().getDrawable(
                R.drawable.destination_normal_bg);
        v.setBackgroundDrawable(rectShape);
        TextView txtView = (TextView) v.findViewById(R.id.destination_name);
        if (mSelectedDestination.getIsScanned() == 0) {
            txtView.setTextColor(getResources().getColor(R.color.colorListBlack));
        } else {
            txtView.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        TextView txtViewdownload = (TextView) v.findViewById(R.id.destination_name_downloaded);
        txtViewdownload.setTextColor(getResources().getColor(R.color.colorListBlack));
    }

    //highlightCurrentRow
    private void highlightCurrentRow(View view) {
        // Marks the tapped row with the selected background and white text for both labels.
        Drawable rectShape = getResources().getDrawable(
                R.drawable.destination_selected_bg);
        view.setBackgroundDrawable(rectShape);
        TextView txtView = (TextView) view.findViewById(R.id.destination_name);
        txtView.setTextColor(getResources().getColor(R.color.colorWhite));

        TextView txtViewdownload = (TextView) view.findViewById(R.id.destination_name_downloaded);
        txtViewdownload.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    //Dimension for the screen
    private DisplayMetrics getScreenDimensions() {
        // Fills a new DisplayMetrics from the default display on every call; the popup builders
        // call it twice, once for width and once for height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    //Popup window
    private void initiatePopupWindow(int left, int top) {
        // Builds the toolbar menu at 60% of screen width with a height from a dimension resource.
        // The transparent background and setOutsideTouchable let a tap outside close it.
        // Exceptions are only printed.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.menu_popupwindow,
                    (ViewGroup) findViewById(R.id.popup_element));
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;
            mMenuPopupWindow = new PopupWindow(layout, (int) (width * 0.6), (int) getResources().getDimension(R.dimen.dp262), true);
            View container = layout.findViewById(R.id.internal_menu_layer);
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.setOutsideTouchable(true);
            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, left, top);
            Typeface custom_font = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Regular.ttf");

            mMenuPopupWindow.showAsDropDown(mMenuButton);
            final Button lDestinationButton = (Button) layout.findViewById(R.id.menu_btn_destinations);
            final Button lAboutUsButton = (Button) layout.findViewById(R.id.menu_btn_about_us);
            final Button lVisitUsButton = (Button) layout.findViewById(R.id.menu_btn_visit_us);
            final Button lOurShopButton = (Button) layout.findViewById(R.id.menu_btn_our_shop);
            final Button lHelpButton = (Button) layout.findViewById(R.id.menu_btn_help);
            Button lCreditButton = (Button) layout.findViewById(R.id.menu_btn_credits);
            TextView followus = (TextView) layout.findViewById(R.id.follow_us_text);
            followus.setTypeface(custom_font);
            // The first menu button is relabelled and opens the offline-maps screen, and the help
            // button is hidden.
            lDestinationButton.setText("OFFLINE MAPS");
            lHelpButton.setVisibility(View.GONE);
            lDestinationButton.setTypeface(custom_font);
            lAboutUsButton.setTypeface(custom_font);
            lVisitUsButton.setTypeface(custom_font);
            lOurShopButton.setTypeface(custom_font);
            lHelpButton.setTypeface(custom_font);
            lCreditButton.setTypeface(custom_font);
            lDestinationButton.setOnClickListener(lDestinationButton_click_listener);
            lAboutUsButton.setOnClickListener(lAboutUsButton_click_listener);
            lVisitUsButton.setOnClickListener(lVisitUsButton_click_listener);
            lOurShopButton.setOnClickListener(lOurShopButton_click_listener);
            lHelpButton.setOnClickListener(lHelpButton_click_listener);
            lCreditButton.setOnClickListener(lCreditButton_click_listener);

            // The four social buttons log external-link indices 0 to 3 in order, then open their
            // page with ACTION_VIEW.
            ImageButton fb = (ImageButton) layout.findViewById(R.id.fbButton);
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iFb = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/example.guides/"));
                    sendEventForExternalLinks(0);
                    startActivity(iFb);
                }
            });
            ImageButton tw = (ImageButton) layout.findViewById(R.id.twButton);
            tw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iTw = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/example_guides"));
                    sendEventForExternalLinks(1);
                    startActivity(iTw);
                }
            });
            ImageButton pin = (ImageButton) layout.findViewById(R.id.pinButton);
            pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent iPin = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.pinterest.com/exampleguides/"));
                    sendEventForExternalLinks(2);
                    startActivity(iPin);
                }
            });
            ImageButton gPlus = (ImageButton) layout.findViewById(R.id.insButton);
            gPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iGPlus = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/example_guides/ "));
                    sendEventForExternalLinks(3);
                    startActivity(iGPlus);
                }
            });

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    //Offline maps menu option
    private View.OnClickListener lDestinationButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            Intent iDestination = new Intent(DestinationListActivity.this, DownloadOfflineMaps.class);
            iDestination.setFlags(iDestination.FLAG_ACTIVITY_NEW_TASK | iDestination.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(iDestination);

        }
    };


    //AboutUs Menu option
    private View.OnClickListener lAboutUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            Intent About = new Intent(DestinationListActivity.this, AboutUsActivity.class);
            About.setFlags(About.FLAG_ACTIVITY_NEW_TASK | About.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(About);
        }
    };

    //VisitUs Menu option
    private View.OnClickListener lVisitUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            sendEventForExternalLinks(5);
            Intent iVisitUs = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.publisher.example/guides"));
            startActivity(iVisitUs);
        }
    };

    //OurShop Menu option
    private View.OnClickListener lOurShopButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            sendEventForExternalLinks(4);
            Intent iOurShop = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.publisher.example/guides/?utm_source=app&utm_medium=referral&utm_campaign=app_shop_link"));
            startActivity(iOurShop);
        }
    };

    //Help Menu option
    private View.OnClickListener lHelpButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
        }
    };

    //Credit Menu option
    private View.OnClickListener lCreditButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            Intent It = new Intent(DestinationListActivity.this, CreditsActivity.class);
            It.setFlags(It.FLAG_ACTIVITY_NEW_TASK | It.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(It);
        }
    };


    /**
     * Places a popup at 90% x 28% of the screen at x = 5%, y = 42.5%, so it is centred across the
     * width, e.g. 972 x 537 px at (54, 816) on 1080 x 1920. Enter code swaps it for the code-entry
     * popup.
     */
    private void initiatePopupWindowCenter1() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.center_popup_1,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;
            mMenuPopupWindowCenter1 = new PopupWindow(layout, (int) (width * 0.90), (int) (height * 0.28), true);
            mMenuPopupWindowCenter1.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (width * .05), (int) (height * 0.425));
            mBtnClosePopupCenter1 = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter1.setOnClickListener(cancel_button_click_listener_center1);

            Button buttonEnter = (Button) layout.findViewById(R.id.btn_enter_code);
            buttonEnter.setOnClickListener(enter_code_button_click_listener_center);

            Button buttonSignup = (Button) layout.findViewById(R.id.btn_signup);
            buttonSignup.setOnClickListener(sign_up_button_click_listener_center);

            TextView title_text_1 = (TextView) layout.findViewById(R.id.title_text_1);
            title_text_1.setTypeface(getRobotoBlack());
            TextView title_text_2 = (TextView) layout.findViewById(R.id.title_text_2);
            title_text_2.setTypeface(getRobotoMedium());

            TextView subtext = (TextView) layout.findViewById(R.id.sub_title_text_1);
            subtext.setTypeface(getRobotoMedium());

            buttonSignup.setTypeface(getRobotoBold());
            buttonEnter.setTypeface(getRobotoBold());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //cancel center button
    private View.OnClickListener cancel_button_click_listener_center1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowCenter1.dismiss();
        }
    };


    //sign up center button
    private View.OnClickListener sign_up_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DestinationListActivity.this);
            Bundle params = null;
            mFirebaseAnalytics.logEvent("user_navigates_to_signup_page", params);
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.walks.example/audio-walks-offer/"));
            startActivity(intent);
        }
    };

    //enter center button
    private View.OnClickListener enter_code_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowCenter1.dismiss();
            initiatePopupWindowCenter_2();

        }
    };

    //cancel center button
    private View.OnClickListener cancel_button_click_listener_center_2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowCenter_2.dismiss();
        }
    };

    //cancel center button
    private View.OnClickListener cancel_2_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowCenter_2.dismiss();
        }
    };

    //Done center button
    private View.OnClickListener done_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mEditText.getText().toString().equals("ACCESS_CODE_PLACEHOLDER")) {
                mMenuPopupWindowCenter_2.dismiss();
                ApplicationManager.getInstance().setmIsModeNoScan(DestinationListActivity.this, true);
                ApplicationManager.getInstance().setAccessCodeStatus(DestinationListActivity.this, true);
                sendEventForCorrectCode();
                mDestinationListAdaptor.notifyDataSetChanged();
                setupButtons();
            }
        }
    };


    /**
     * Places the code-entry popup at 90% x 25% of the screen at x = 5%, y = 45%, and stores its
     * EditText in mEditText for the Done listener.
     */
    private void initiatePopupWindowCenter_2() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.center_popup_2,
                    (ViewGroup) findViewById(R.id.popup_element));
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;
            mMenuPopupWindowCenter_2 = new PopupWindow(layout, (int) (width * 0.9), (int) (height * 0.25), true);
            mMenuPopupWindowCenter_2.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (width * .05), (int) (height * 0.45));
            mBtnClosePopupCenter_2 = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter_2.setOnClickListener(cancel_button_click_listener_center_2);
            Button buttoncancel = (Button) layout.findViewById(R.id.btn_cancel);
            buttoncancel.setOnClickListener(cancel_2_button_click_listener_center);
            Button buttonDone = (Button) layout.findViewById(R.id.btn_done);
            buttonDone.setOnClickListener(done_button_click_listener_center);
            mEditText = (EditText) layout.findViewById(R.id.input_text);
            TextView customTitle = (TextView) layout.findViewById(R.id.title_text_accesscode);
            customTitle.setTypeface(getRobotoRegular());

            buttonDone.setTypeface(getRobotoBold());
            buttoncancel.setTypeface(getRobotoBold());
            mEditText.setTypeface(getRobotoRegular());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //fonts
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

    //download center
    private View.OnClickListener cancel_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowCenter.dismiss();
        }
    };

    //download center button
    private View.OnClickListener download_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(getApplicationContext(), "Download Clicked!", Toast.LENGTH_LONG).show();
            mMenuPopupWindowCenter.dismiss();
        }
    };

    //Continue center button
    private View.OnClickListener continue_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(getApplicationContext(), "Continue Clicked!", Toast.LENGTH_LONG).show();
            mMenuPopupWindowCenter.dismiss();
        }
    };

    //FirebaseAnanitics For External links
    private void sendEventForExternalLinks(int mSelectedOption) {
        Bundle params = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DestinationListActivity.this);


        switch (mSelectedOption) {

            case 0:
                params.putString("top_menu_ext_link_action", "facebook_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_facebook", params);
                break;
            case 1:
                params.putString("top_menu_ext_link_action", "twitter_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_twitter", params);
                break;
            case 2:
                params.putString("top_menu_ext_link_action", "pinterest_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_pinterest", params);
                break;
            case 3:
                params.putString("top_menu_ext_link_action", "instagram_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_instagram", params);
                break;
            case 4:
                params.putString("top_menu_ext_link_action", "shop_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_shop", params);
                break;
            case 5:
                params.putString("top_menu_ext_link_action", "visit_us_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_homepage", params);
                break;

            default:

                break;
        }

    }

    //Destination list adaptor
    private class DestinationListAdaptor extends BaseAdapter {
        private LayoutInflater inflater;
        private List<DestinationDetail> destinationDetails;
        private Activity activity;

        public DestinationListAdaptor(Activity activity, List<DestinationDetail> destinationDetailList) {
            this.activity = activity;
            this.destinationDetails = destinationDetailList;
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
            // Reuses convertView when the ListView supplies one and creates the inflater on first
            // use, so rows are inflated only when none can be recycled.
            View vi = convertView;
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                vi = inflater.inflate(R.layout.destination_list_row, parent, false);
            TextView destinationName = (TextView) vi.findViewById(R.id.destination_name);
            destinationName.setTypeface(getRobotoRegular());
            TextView destinationNameDownLoaded = (TextView) vi.findViewById(R.id.destination_name_downloaded);
            ImageView progress = (ImageView) vi.findViewById(R.id.pipe_image);
            LinearLayout progressView = (LinearLayout) vi.findViewById(R.id.progress_view);
            LinearLayout buttonView = (LinearLayout) vi.findViewById(R.id.button_view);
            ProgressBar progressBar = (ProgressBar) vi.findViewById(R.id.downloadProgressBar);
            TextView progressLabelView = (TextView) vi.findViewById(R.id.progress_label);
            TextView progressLabelCountView = (TextView) vi.findViewById(R.id.progress_label_count);
            progressLabelView.setTypeface(getRobotoRegular());
            progressLabelCountView.setTypeface(getRobotoRegular());
            DestinationDetail BookObj = destinationDetails.get(position);
            destinationName.setText(BookObj.getTitle());
            // Each bind queries the database for the downloaded-walk count, but the label is then
            // set to an empty string, and stays blank in every branch below.
            DBHandler dbHandler = new DBHandler(DestinationListActivity.this);
            int downLoadedWalks = dbHandler.getDownloadedWalksCount(BookObj.getDid());
            String countTextView = String.valueOf(downLoadedWalks) + " of " + String.valueOf(BookObj.getTotalNumber()) + " downloaded";
            destinationNameDownLoaded.setText(countTextView);
            destinationNameDownLoaded.setText("");

            // Scan flag 1 gives the green pipe and black text. Anything else gives the grey pipe
            // and list-black text, and both access-code branches do the same thing.
            if (BookObj.getIsScanned() == 1) {
                progress.setImageDrawable(getResources().getDrawable(R.drawable.pipe_green));
                destinationName.setTextColor(getResources().getColor(R.color.colorBlack));
            } else {
                destinationName.setTextColor(getResources().getColor(R.color.colorListBlack));

                if (!ApplicationManager.getInstance().getIsInputtedCode(DestinationListActivity.this)) {

                    progress.setImageDrawable(getResources().getDrawable(R.drawable.pipe_grey));
                    destinationNameDownLoaded.setText("");

                } else {
                    progress.setImageDrawable(getResources().getDrawable(R.drawable.pipe_grey));
                    destinationNameDownLoaded.setText("");

                }
            }

            // Shows the progress view only on row mSelectedIndex, and only while progress is in
            // [0, 100) or a download is flagged; e.g. progress 40 on that row shows the bar at 40
            // and "40 %". Every branch sets both visibilities, because a recycled row would
            // otherwise keep its previous state.
            if ((BookObj.getProgress() >= 0 && BookObj.getProgress() < 100) || mIsDownloading) {
                if (mSelectedIndex == position) {
                    progressView.setVisibility(View.VISIBLE);
                    buttonView.setVisibility(View.GONE);

                    progressBar.setProgress(BookObj.getProgress());
                    progressLabelView.setText(String.valueOf(BookObj.getProgress()) + " %");
                    progressLabelCountView.setText("");
                } else {
                    progressView.setVisibility(View.GONE);
                    buttonView.setVisibility(View.VISIBLE);
                }
            } else {
                progressView.setVisibility(View.GONE);
                buttonView.setVisibility(View.VISIBLE);
            }
            return vi;
        }

    }

    //Firebase Analytics event
    private void sendEventForCorrectCode() {
        // Logs the correct-code event; called after the access code is accepted or after Free Walk
        // grants it.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DestinationListActivity.this);
        Bundle params = new Bundle();
        params.putString("newsletter_code", "newsletter_code_is_correct");
        mFirebaseAnalytics.logEvent("user_inserted_newsletter_code", params);
    }

    //Firebase Analytics event
    private void sendEventWithEvent(Boolean sendEvent) {
        // true logs the have-guide event and false logs the no-guide event, each with its own
        // parameter key.
        FirebaseAnalytics mFirebaseAnalytics = null;
        if (sendEvent) {
            Bundle params = new Bundle();
            params.putString("have_guide_button", "user_sel_have_guide_button");
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(DestinationListActivity.this);
            mFirebaseAnalytics.logEvent("user_selected_have_guide_button", params);
        } else {
            Bundle params = new Bundle();
            params.putString("user_sel_no_guide_button", "user_sel_no_guide_button");
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(DestinationListActivity.this);
            mFirebaseAnalytics.logEvent("user_selected_no_guide_button", params);

        }
    }

    //download map popup option new
    private void initiatePopupWindowDownloadMap(int pos) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.download_map_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;

            mMenuPopupWindowDownloadMap = new PopupWindow(layout, (int) (width * 0.72), (int) getResources().getDimension(R.dimen.dp242), true);
            mMenuPopupWindowDownloadMap.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (width * .14), (int) (height * 0.3));

            mBtnClosePopupCenterWiFiMessage = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterWiFiMessage.setVisibility(View.GONE);
            mBtnClosePopupCenterWiFiMessage.setOnClickListener(cancel_download_button_click_listener_center);
            TextView maintext = (TextView) layout.findViewById(R.id.title_main_title);
            TextView subtext = (TextView) layout.findViewById(R.id.subTitleText_textview);
            maintext.setText("Download map to use in\noffline mode");
            subtext.setText("Using this application offline will\navoid incurring data roaming\ncharges.\nYou can also download later from\nthe offline maps option in the\nmenu.");

            Button mCancel_delete = (Button) layout.findViewById(R.id.btn_cancel_delete);
            mCancel_delete.setText("Download");
            mCancel_delete.setTextColor(Color.parseColor("#0098E5"));
            mCancel_delete.setTag(pos);
            Button mSubmit_delete = (Button) layout.findViewById(R.id.btn_delete_delete);
            mSubmit_delete.setText("Later");
            mSubmit_delete.setTag(pos);
            mSubmit_delete.setOnClickListener(continue__map_button_click_listener_center);

            mCancel_delete.setTypeface(getRobotoMedium());
            mSubmit_delete.setTypeface(getRobotoMedium());
            maintext.setTypeface(getRobotoMedium());
            subtext.setTypeface(getRobotoRegular());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //cancel center button
    private View.OnClickListener cancel_download_button_click_listener_center = new View.OnClickListener() {
        // Closes the download-map popup.
        @Override
        public void onClick(View view) {
            mMenuPopupWindowDownloadMap.dismiss();
        }
    };

    //Continue later center button
    private View.OnClickListener continue__map_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowDownloadMap.dismiss();
        }
    };


    //download WiFi popup

    private View.OnClickListener cancelD_button_click_listener_center = new View.OnClickListener() {
        // The three Wi-Fi popup listeners each just dismiss mMenuPopupWindowWiFiMessage.
        @Override
        public void onClick(View view) {
            mMenuPopupWindowWiFiMessage.dismiss();
        }
    };


    private View.OnClickListener cancel_delete_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowWiFiMessage.dismiss();
        }
    };
    //Continue center button
    private View.OnClickListener ok_delete_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowWiFiMessage.dismiss();

        }
    };

    /**
     * Places a popup at 72% of screen width at x = 15%, y = 25%, with a height from a dimension
     * resource. It warns about downloading over a mobile network, its close button is hidden, and
     * both Cancel and OK just dismiss it; pos is stored as their tag.
     */
    private void initiatePopupWindowWiFiMessage(int pos) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.download_wifi_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics metrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;
            mMenuPopupWindowWiFiMessage = new PopupWindow(layout, (int) (width * 0.72), (int) getResources().getDimension(R.dimen.dp180), true);
            mMenuPopupWindowWiFiMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (width * .15), (int) (height * 0.25));

            mBtnClosePopupCenterWiFiMessage = layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterWiFiMessage.setVisibility(View.GONE);
            mBtnClosePopupCenterWiFiMessage.setOnClickListener(cancelD_button_click_listener_center);
            TextView maintext = (TextView) layout.findViewById(R.id.title_main_title);
            TextView subtext = (TextView) layout.findViewById(R.id.subTitleText_textview);
            maintext.setText("Downloading over a \nmobile network?");
            subtext.setText("You may incur roaming charges\nby your network provider.");

            Button mCancel_delete = (Button) layout.findViewById(R.id.btn_cancel_delete);
            mCancel_delete.setText("Cancel");
            mCancel_delete.setTag(pos);
            mCancel_delete.setOnClickListener(cancel_delete_button_click_listener_center);
            Button mSubmit_delete = (Button) layout.findViewById(R.id.btn_delete_delete);
            mSubmit_delete.setText("OK");
            mSubmit_delete.setTag(pos);
            mSubmit_delete.setOnClickListener(ok_delete_button_click_listener_center);

            mCancel_delete.setTypeface(getRobotoMedium());
            mSubmit_delete.setTypeface(getRobotoMedium());
            maintext.setTypeface(getRobotoMedium());
            subtext.setTypeface(getRobotoRegular());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
