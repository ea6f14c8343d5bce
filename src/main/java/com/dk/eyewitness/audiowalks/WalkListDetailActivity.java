/*
 * Shows one audio walk's details and lets the user browse its points of interest (POIs), read each
 * one's description, play its audio clip and open the walk on the map. All displayed data comes
 * from the ApplicationManager singleton: the walk detail, the walk description with its POI list,
 * and the destination. onCreate binds views, styles them, fills the info rows and the POI list,
 * then wires the listeners. Tapping list row 0 opens a walk summary popup; any other row opens a
 * POI popup that can load that POI's clip into the one shared MediaPlayer, and logs a Firebase
 * Analytics event. That player, the mIsDataSourceSet flag and mHandler's 100 ms polling runnable
 * are shared by every POI popup, so a popup's close must stop polling and reset the player before
 * another clip can be loaded.
 */
package com.dk.eyewitness.audiowalks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import models.ApplicationManager;
import models.MapCustomMarker;
import models.WalkDescription;
import models.WalkDetail;

public class WalkListDetailActivity extends AppCompatActivity {
    public ImageButton mMenuButton;
    /**
     * Toolbar menu popup; initiatePopupWindow replaces it with a new PopupWindow on every menu
     * tap, and the menu listener fields dismiss whichever instance is current.
     */
    private PopupWindow mMenuPopupWindow;
    /**
     * POI description popup, rebuilt by initiatePopupWindowCenter for every list row other than 0;
     * its close listener dismisses the current instance and resets the player.
     */
    private PopupWindow mMenuPopupWindowCenter;
    /**
     * Walk summary popup for list row 0, rebuilt on each tap by
     * initiatePopupWindowCenterFirstItem.
     */
    private PopupWindow mMenuPopupWindowCenterFirstItem;
    ListView mPOIListView;
    TextView mStartingPoint;
    TextView mDurationOfWalk;
    TextView mClosestStation;
    TextView mLength;
    TextView mFilesize;
    String mTitle;
    Button mButton_tab1;
    Button mButton_tab2;
    LinearLayout mTabLayout;
    LinearLayout mBackButton;
    LinearLayout mTab1Content;
    LinearLayout mTab2Content;
    MediaPlayer mediaPlayer;
    Button mBtnClosePopupCenter;
    Button mBtnClosePopupCenterFirstItem;
    Timer mTimer;
    ImageView mWalkMainImageView;
    /**
     * Starts false and is set true by UpdatePlayerTime when it stops re-posting itself near the
     * end of a clip; startMediaPlayer reads it to decide whether to post the poller again.
     */
    Boolean mIsHandlerDeactivate = false;

    private ImageButton mPlayPauseButton;
    private TextView mPlayedTextView;
    private TextView mRemainingTextView;

    /**
     * Last values polled by UpdatePlayerTime, in milliseconds as MediaPlayer reports them: played
     * position, time left and total duration.
     */
    private double startTime = 0;
    private double timeRemaining = 0;
    private double totalTime = 0;
    /**
     * Created while the activity object is constructed on the main thread, so runnables posted
     * here run on the UI thread and may update views; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups below search this inflated layout, so they must come after
        // setContentView.
        setContentView(R.layout.activity_walk_list_detail);

        mStartingPoint = (TextView) findViewById(R.id.information_row_1_right);
        mLength = (TextView) findViewById(R.id.information_row_2_right);
        mDurationOfWalk = (TextView) findViewById(R.id.information_row_3_right);
        mClosestStation = (TextView) findViewById(R.id.information_row_4_right);
        mFilesize = (TextView) findViewById(R.id.information_row_5_right);
        mButton_tab1 = (Button) findViewById(R.id.walk_tab_button1);
        mButton_tab2 = (Button) findViewById(R.id.walk_tab_button2);
        mTabLayout = (LinearLayout) findViewById(R.id.walk_layout_tabLayout);
        mTab1Content = (LinearLayout) findViewById(R.id.tab1_content);
        mTab2Content = (LinearLayout) findViewById(R.id.tab2_content);

        mPOIListView = (ListView) findViewById(R.id.poi_list_id);

        mWalkMainImageView = (ImageView) findViewById(R.id.walklist_main_image);

        mediaPlayer = new MediaPlayer();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.custom_toolbar_1);
        TextView custom_toolbar_title = (TextView) myToolbar.findViewById(R.id.title_text);
        mBackButton = (LinearLayout) findViewById(R.id.backbuton_walklist);
        Typeface robotoLight = Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Light.ttf");
        custom_toolbar_title.setTypeface(robotoLight);

        custom_toolbar_title.setText("EYEWITNESS TRAVEL");

        mTitle = getIntent().getStringExtra("title");

        //Menu Button
        mMenuButton = (ImageButton) myToolbar.findViewById(R.id.imageButton);
        // applyTitle styles the info-row TextViews bound above, and putData later fills them,
        // along with mPOIListView and mWalkMainImageView, so these calls must stay after those
        // findViewById lines.
        applyTitle();
        applyStyles();
        applyClickListenerOnAllView();
        mButton_tab1.setSelected(true);
        // INVISIBLE still reserves tab 2's space in the layout; the first tab click switches the
        // hidden tab to GONE, which removes it from layout.
        mTab2Content.setVisibility(View.INVISIBLE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the walk list by starting WalkListActivity with default flags; this
                // activity is not finished here.
                Intent intent = new Intent(WalkListDetailActivity.this, WalkListActivity.class);
                startActivity(intent);
            }
        });
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's left and top, measured in its parent, become the popup's window
                // offsets.
                initiatePopupWindow(mMenuButton.getLeft(),mMenuButton.getTop());
            }
        });

        mButton_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Tab 1 reapplies its state even when it is already selected, while tab 2
                    // below skips the work in that case. Both swap the tab strip's background
                    // drawable and request a layout so the new background and visibilities take
                    // effect.
                    mButton_tab1.setSelected(true);
                    mButton_tab2.setSelected(false);
                    mTabLayout.setBackground(getResources().getDrawable(R.drawable.walk_detail_tab2));
                    mTab2Content.setVisibility(View.GONE);
                    mTab1Content.setVisibility(View.VISIBLE);
                    mTabLayout.requestLayout();

            }
        });

        mButton_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!mButton_tab2.isSelected()) {
                    mButton_tab1.setSelected(false);
                    mButton_tab2.setSelected(true);
                    mTabLayout.setBackground(getResources().getDrawable(R.drawable.walk_detail_tab1));
                    mTab1Content.setVisibility(View.GONE);
                    mTab2Content.setVisibility(View.VISIBLE);
                    mTabLayout.requestLayout();
                }
            }
        });
        putData();
        applyOnItemClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops UpdatePlayerTime, which re-posts itself every 100 ms,
        // from calling into the player after release() below.
        mHandler.removeCallbacksAndMessages(null);
        // After release() the native player is freed and the field must not be used again.
        mediaPlayer.release();
    }

    /**
     * Gives the layout's start-walk row and its inner button the same action, so a tap on either
     * the text area or the button opens the map with no POI preselected.
     */
    public void applyClickListenerOnAllView(){

        final LinearLayout mStartWalkButton = (LinearLayout) findViewById(R.id.start_walk_Button);
        final TextView mStartWalkTextView = (TextView) findViewById(R.id.start_walk_Button_textView);
        final Button mStartWalkBtn = (Button) findViewById(R.id.start_walk_Button_button);

        mStartWalkTextView.setTypeface(getRobotoBlackTypeFace());

        mStartWalkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is the index stored by this button and by the summary popup, while a POI
                // popup stores its own list position; the map activity is started after the index
                // is stored in ApplicationManager.
                ApplicationManager.getInstance().setmSelectedPOIIndex(-1);
                Intent i = new Intent(WalkListDetailActivity.this, MapboxMapActivity.class);
                startActivity(i);
            }
        });

        mStartWalkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationManager.getInstance().setmSelectedPOIIndex(-1);
                Intent i = new Intent(WalkListDetailActivity.this, MapboxMapActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Row 0 is the walk summary entry: it opens the summary popup and logs nothing. Every other
     * row opens that POI's popup and logs an analytics event named after its position and name.
     */
    public void applyOnItemClickListener(){
        mPOIListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i == 0){
                    initiatePopupWindowCenterFirstItem();

                } else {
                    initiatePopupWindowCenter(i);
                    // The analytics call uses the destination's getDid(), whereas the popups build
                    // file paths from getBarcode().
                    int id = ApplicationManager.getInstance().destinationDetail().getDid();
                    int wid = ApplicationManager.getInstance().walkDetail().getWid();
                    ArrayList<MapCustomMarker> lArrayList = ApplicationManager.getInstance().walkDescription().getPOIs();

                    MapCustomMarker lMapCustomMarker = lArrayList.get(i);
                    String paramText = lMapCustomMarker.getName();

                    // Positions are zero-padded to two digits, so row 3 named "Old Market Hall"
                    // gives "poi_03_Old Market Hall"; sendEventWithParameters then replaces spaces
                    // with underscores and clips the text to 32 characters.
                    String eventNameParameter = "poi_" + String.format("%02d", i) + "_" + paramText;
                    sendEventWithParameters(id, wid, eventNameParameter);

                }
            }
        });
    }

    /**
     * Decodes an image bundled in the app's assets. If the asset can't be opened, the IOException
     * is printed and null is returned, which leaves the target ImageView empty when passed to
     * setImageBitmap.
     */
    private Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sets the tab buttons' and back label's fonts, so it must run after onCreate has bound
     * mButton_tab1 and mButton_tab2.
     */
    private void applyStyles(){
        mButton_tab1.setTypeface(getRobotoBoldTypeFace());
        mButton_tab2.setTypeface(getRobotoBoldTypeFace());
        TextView mybackbutton = (TextView) findViewById(R.id.mybackbutton);
        mybackbutton.setTypeface(getRobotoBoldTypeFace());
    }

    /**
     * Each of these helpers builds a new Typeface from the asset font file on every call; nothing
     * is cached, so callers that need one several times, such as applyTitle, keep a local copy.
     */
    private Typeface getRobotoBoldTypeFace() {
        return Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Bold.ttf");
    }

    private Typeface getRobotoBlackTypeFace() {
        return Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Black.ttf");
    }

    private Typeface getRobotoRegularTypeFace() {
        return Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Regular.ttf");
    }

    private Typeface getRobotoMediumTypeFace() {
        return Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Medium.ttf");
    }

    /**
     * Takes the heading text from walkDetail; the info rows are only given fonts here, regular for
     * the labels and bold for the values, and putData fills their text later from walkDescription.
     */
    private void applyTitle(){
        TextView title_book_found = (TextView) findViewById(R.id.title_book_found);
        title_book_found.setText(ApplicationManager.getInstance().walkDetail().getTitle());
        Typeface robotoBold = getRobotoBoldTypeFace();
        Typeface robotoRegular = getRobotoRegularTypeFace();

        title_book_found.setTypeface(robotoBold);

        TextView information_row_1_left = (TextView) findViewById(R.id.information_row_1_left);
        TextView information_row_2_left = (TextView) findViewById(R.id.information_row_2_left);
        TextView information_row_3_left = (TextView) findViewById(R.id.information_row_3_left);
        TextView information_row_4_left = (TextView) findViewById(R.id.information_row_4_left);
        TextView information_row_5_left = (TextView) findViewById(R.id.information_row_5_left);

        information_row_1_left.setTypeface(robotoRegular);
        information_row_2_left.setTypeface(robotoRegular);
        information_row_3_left.setTypeface(robotoRegular);
        information_row_4_left.setTypeface(robotoRegular);
        information_row_5_left.setTypeface(robotoRegular);

        mClosestStation.setTypeface(robotoBold);
        mDurationOfWalk.setTypeface(robotoBold);
        mStartingPoint.setTypeface(robotoBold);
        mLength.setTypeface(robotoBold);
        mFilesize.setTypeface(robotoBold);

    }

    private void putData() {


        WalkDescription tempWalkDescription = ApplicationManager.getInstance().walkDescription();
        LinearLayout lClosestStationH = (LinearLayout) findViewById(R.id.closest_stationRow);

        // Closest-station names longer than 31 characters get their row height from the dp60
        // dimension; shorter names keep the height set in the layout.
        if(tempWalkDescription.getClosestStation().length() > 31){
            lClosestStationH.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.dp60));
        }
        mClosestStation.setText(" " + tempWalkDescription.getClosestStation());
        mDurationOfWalk.setText(" " + tempWalkDescription.getDurationOfAudio());
        mStartingPoint.setText(" " + tempWalkDescription.getStartingPoint());
        mLength.setText(" " + tempWalkDescription.getWalkLength());
        mFilesize.setText(" " + tempWalkDescription.getWalkFileSize());
        // The header image is an asset named after the walk description's title image plus ".png";
        // a missing asset yields null and an empty image.
        mWalkMainImageView.setImageBitmap(getBitmapFromAsset(tempWalkDescription.getWalkTitleImage()+".png"));
        // The adapter is handed the POI list itself, so row positions equal indexes into
        // walkDescription().getPOIs(), which the item click listener and both popups rely on.
        mPOIListView.setAdapter(new POIListAdaptor(this, tempWalkDescription.getPOIs()));
    }

    /**
     * Renders the POI list with row 0 as the walk information entry, row 1 as Start, the last row
     * as Finish and the rows between as numbered stops. Its icon choice follows the same rule as
     * applyPOIImageToImageView.
     */
    private class POIListAdaptor extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;
        private ArrayList<MapCustomMarker> poiLists;



        public POIListAdaptor(Activity a, ArrayList<MapCustomMarker> POILists) {
            activity = a;
            poiLists = POILists;
        }

        @Override
        public int getCount() {
            return poiLists.size();
        }

        @Override
        public Object getItem(int position) {
            return poiLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // The inflater is fetched on the first getView call and reused for later rows.
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled rows come back as they were left, so the branches below must reset every
            // height, visibility and font that an earlier position may have changed on the view.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.poi_row, parent,false);

            TextView poi_title = (TextView) convertView.findViewById(R.id.poi_title);
            ImageView poi_image = (ImageView) convertView.findViewById(R.id.poi_image);
            TextView poi_label = (TextView) convertView.findViewById(R.id.poi_label);

            MapCustomMarker tempPOILists = poiLists.get(position);

            String bitmapImageFileName ;
            // Start and Finish rows use the dp70 row height and dp40 icons. With a single POI,
            // position 0 also lands here, because 0 equals size-1.
            if(position == 1 || position == poiLists.size()-1){
                convertView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.dp70);
                poi_image.getLayoutParams().width = (int)getResources().getDimension(R.dimen.dp40);
                poi_image.getLayoutParams().height = (int)getResources().getDimension(R.dimen.dp40);

            } else {

                // For other rows, names over 27 characters get the dp70 height and the rest dp45,
                // with dp28 icons; a 30-character name gets the taller row.
                if (tempPOILists.getName().length() > 27) {
                    convertView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.dp70);
                } else {
                    convertView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.dp45);
                }
                poi_image.getLayoutParams().width = (int)getResources().getDimension(R.dimen.dp28);
                poi_image.getLayoutParams().height = (int)getResources().getDimension(R.dimen.dp28);
            }

            poi_title.setText(tempPOILists.getName());

            // The icon checks run in the order 0, 1, last. With two POIs, position 1 is also the
            // last and still gets the Start pin; with one POI, position 0 keeps the information
            // icon.
            if(position == 0) {

                bitmapImageFileName = "informationIcon.png";
                poi_image.setVisibility(View.VISIBLE);

            }
            else if(position == 1){

                bitmapImageFileName = "ui_MAP_PIN_start_@3x.png";
                poi_label.setVisibility(View.VISIBLE);
                poi_image.setVisibility(View.VISIBLE);
                poi_label.setText("Start");
                poi_title.setTypeface(getRobotoRegularTypeFace());
                poi_label.setTypeface(getRobotoMediumTypeFace());

            }
            else if(position == poiLists.size()-1){
                bitmapImageFileName = "ui_MAP_PIN_finish_@3x.png";
                poi_label.setVisibility(View.VISIBLE);
                poi_image.setVisibility(View.VISIBLE);
                poi_label.setText("Finish");
                poi_title.setTypeface(getRobotoRegularTypeFace());
                poi_label.setTypeface(getRobotoMediumTypeFace());
            }
            else{
                // The label is hidden explicitly because a recycled Start or Finish view may still
                // show it.
                poi_label.setVisibility(View.GONE);
                poi_image.setVisibility(View.VISIBLE);
                String numDigit = String.valueOf(position);
                if (position < 10) {//to prepend a zero for a 1 digit number
                    numDigit = "0" + numDigit;
                }

                bitmapImageFileName = "ui_MAP_PIN_POI_" + numDigit + "_@3x.png";
                // Resets to the regular font because a recycled row-0 view carries a bold title.
                poi_title.setTypeface(getRobotoRegularTypeFace());
            }

            poi_image.setImageBitmap(getBitmapFromAsset(bitmapImageFileName));
            // Row 0's branch above only picks the icon, so its label is hidden and its bold title
            // applied here; without this, a recycled Start or Finish view would keep its label and
            // font.
            if(position == 0){
                poi_label.setVisibility(View.GONE);
                poi_title.setTypeface(getRobotoBoldTypeFace());
            }
            return convertView;
        }
    }


    /**
     * Fills a fresh DisplayMetrics from the default display; the popups are sized from its
     * widthPixels and heightPixels.
     */
    private DisplayMetrics getScreenDimensions(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * These menu listeners are fields created with the activity and read mMenuPopupWindow only
     * when clicked, which can happen only after initiatePopupWindow has built that popup and
     * attached them.
     */
    private Button.OnClickListener lDestinationButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            Intent destinationActivity = new Intent(WalkListDetailActivity.this, DestinationListActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the current task so the target activity
            // starts as its new root; this detail screen is removed along with the rest.
            destinationActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            WalkListDetailActivity.this.startActivity(destinationActivity);
        }
    };

    private Button.OnClickListener lAboutUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            Intent destinationActivity = new Intent(WalkListDetailActivity.this, AboutUsActivity.class);
            destinationActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            WalkListDetailActivity.this.startActivity(destinationActivity);
        }
    };

    private Button.OnClickListener lVisitUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            // Logs the analytics event before leaving for the browser; number 5 maps to the
            // homepage event in sendEventForExternalLinks.
            sendEventForExternalLinks(5);
            Intent destinationActivity = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.citywalks.example/travel"));
            WalkListDetailActivity.this.startActivity(destinationActivity);

        }
    };
    private Button.OnClickListener lOurShopButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            // Number 4 maps to the shop event in sendEventForExternalLinks.
            sendEventForExternalLinks(4);
            Intent destinationActivity = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.citywalks.example/travel/?utm_source=citywalks&utm_medium=referral&utm_campaign=citywalks_shop_link"));
            WalkListDetailActivity.this.startActivity(destinationActivity);

        }
    };
    /**
     * Opens DownloadOfflineMaps, which matches the "OFFLINE MAPS" label that initiatePopupWindow
     * puts on this button.
     */
    private Button.OnClickListener lHelpButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            Intent destinationActivity = new Intent(WalkListDetailActivity.this, DownloadOfflineMaps.class);
            destinationActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            WalkListDetailActivity.this.startActivity(destinationActivity);
        }
    };
    private Button.OnClickListener lCreditButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            Intent destinationActivity = new Intent(WalkListDetailActivity.this, CreditsActivity.class);
            destinationActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            WalkListDetailActivity.this.startActivity(destinationActivity);
        }
    };

    /**
     * Builds a new menu popup on each call, 60% of the screen width by the dp290 dimension tall;
     * on a 1080 px wide screen it is 648 px wide. Any exception while building or wiring it is
     * caught and printed rather than passed on.
     */
    private void initiatePopupWindow(int pOffsetX, int pOffsetY) {

        try{
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.menu_popupwindow, (ViewGroup) findViewById(R.id.popup_element));

            DisplayMetrics lScreenDimensions = getScreenDimensions();
            int lScreenWidth = lScreenDimensions.widthPixels;
            int lScreenHeight = lScreenDimensions.heightPixels;

            int lPopupHeight = (int) getResources().getDimension(R.dimen.dp290);
            int lPopupWidth = (int) (lScreenWidth * 0.60);

            // The popup is focusable, and with a background drawable set and outside touches
            // enabled, a tap outside it dismisses it.
            mMenuPopupWindow = new PopupWindow(layout, lPopupWidth, lPopupHeight, true);
            layout.findViewById(R.id.internal_menu_layer);

            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.setOutsideTouchable(true);
            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, pOffsetX, pOffsetY);

            Typeface lRobotoRegular = Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Regular.ttf");
            mMenuPopupWindow.showAsDropDown(mMenuButton);

            Button lDestinationButton = (Button) layout.findViewById(R.id.menu_btn_destinations);
            Button lAboutUsButton = (Button) layout.findViewById(R.id.menu_btn_about_us);

            Button lOurShopButton = (Button) layout.findViewById(R.id.menu_btn_our_shop);
            Button lHelpButton = (Button) layout.findViewById(R.id.menu_btn_help);
            Button lCreditButton = (Button) layout.findViewById(R.id.menu_btn_credits);
            Button lVisitUsButton = (Button) layout.findViewById(R.id.menu_btn_visit_us);
            TextView lFollowUsTextView = (TextView) layout.findViewById(R.id.follow_us_text);

            lFollowUsTextView.setTypeface(lRobotoRegular);
            // The layout's labels are overridden in code: the destinations button reads "Home" and
            // the help button "OFFLINE MAPS".
            lDestinationButton.setText("Home");
            lHelpButton.setText("OFFLINE MAPS");

            lDestinationButton.setTypeface(lRobotoRegular);
            lAboutUsButton.setTypeface(lRobotoRegular);
            lVisitUsButton.setTypeface(lRobotoRegular);
            lOurShopButton.setTypeface(lRobotoRegular);
            lHelpButton.setTypeface(lRobotoRegular);
            lCreditButton.setTypeface(lRobotoRegular);

            lDestinationButton.setOnClickListener(lDestinationButton_click_listener);
            lAboutUsButton.setOnClickListener(lAboutUsButton_click_listener);
            lVisitUsButton.setOnClickListener(lVisitUsButton_click_listener);
            lOurShopButton.setOnClickListener(lOurShopButton_click_listener);
            lHelpButton.setOnClickListener(lHelpButton_click_listener);
            lCreditButton.setOnClickListener(lCreditButton_click_listener);

            ImageButton lFbButton = (ImageButton) layout.findViewById(R.id.fbButton);
            // Each social button logs its link event (numbers 0 to 3) and then opens the page with
            // ACTION_VIEW; unlike the menu listeners, these leave the popup open.
            lFbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/citywalks/"));
                    sendEventForExternalLinks(0);
                    startActivity(lIntent);
                }
            });

            ImageButton lTwButton = (ImageButton) layout.findViewById(R.id.twButton);
            lTwButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/citywalks"));
                    sendEventForExternalLinks(1);
                    startActivity(lIntent);
                }
            });

            ImageButton lPinButton = (ImageButton) layout.findViewById(R.id.pinButton);
            lPinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pinterest.com/citywalks/"));
                    sendEventForExternalLinks(2);
                    startActivity(lIntent);
                }
            });

            ImageButton lInsButton = (ImageButton) layout.findViewById(R.id.insButton);
            lInsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/citywalks/ "));
                    sendEventForExternalLinks(3);
                    startActivity(lIntent);
                }
            });

        } catch(Exception pException){
            pException.printStackTrace();
        }


    }

    /**
     * Uses the same icon rule as the list adapter: 0 is the information icon, 1 the start pin,
     * pPOISize-1 the finish pin, and any other index a zero-padded numbered pin. With 8 POIs,
     * index 7 gets the finish pin and index 4 uses "04".
     */
    private void applyPOIImageToImageView(ImageView pImageView, int pSequence,int pPOISize){

        String bitmapImageFileName;
        if(pSequence == 0){
            bitmapImageFileName = "informationIcon.png";
        } else if(pSequence == 1){
            bitmapImageFileName = "ui_MAP_PIN_start_@3x.png";
        }else if(pSequence == pPOISize-1){
            bitmapImageFileName = "ui_MAP_PIN_finish_@3x.png";
        } else {
            String numDigit = String.valueOf(pSequence);
            if(pSequence < 10){//to prepend a zero for a 1 digit number
                numDigit = "0" + numDigit;
            }
            bitmapImageFileName = "ui_MAP_PIN_POI_" + numDigit + "_@3x.png";
        }

        pImageView.setImageBitmap(getBitmapFromAsset(bitmapImageFileName));
    }


    /**
     * Set by the first back press and cleared 2 seconds later by a posted runnable.
     */
    boolean doubleBackToExitPressedOnce;

    @Override
    public void onBackPressed() {

        // A second press within that window brings up the launcher home screen with NEW_TASK; this
        // activity is not finished.
        if (doubleBackToExitPressedOnce) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return;
        }

        doubleBackToExitPressedOnce = true;

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Uses a new Handler rather than mHandler, so onDestroy's removeCallbacksAndMessages does
        // not cancel this reset.
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Stays false until a play press in the current popup has given the player a clip. Both popup
     * builders reset it, so the first play press after opening a popup loads that popup's audio
     * instead of toggling the old one.
     */
    private Boolean mIsDataSourceSet = false;

    /**
     * Polling callbacks are removed before stopMediaPlayer resets the player, so UpdatePlayerTime
     * never queries a player that has no clip.
     */
    private Button.OnClickListener cancel_button_click_listener_center = new Button.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowCenter.dismiss();
            if(mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mHandler.removeCallbacksAndMessages(null);
            stopMediaPlayer();
        }
    };

    private Button.OnClickListener play_pause_button_click_listener_center = new Button.OnClickListener() {
        public void onClick(View v) {

            // The pressed button's tag must hold the POI's list index as an Integer; a missing tag
            // fails when it is unboxed.
            int lbutton_tag = (Integer) v.getTag();
            ImageButton lImageButton = (ImageButton) v;

            ArrayList<MapCustomMarker> lArrayList = ApplicationManager.getInstance().walkDescription().getPOIs();

            MapCustomMarker lMapCustomMarker = lArrayList.get(lbutton_tag);
            // The first press builds the clip path from the download directory, the destination
            // barcode, the walk id and the POI's audio name. Barcode 12, walk 3 and audio "stop4"
            // give mDirectoryPath + "12/3/stop4.m4a".
            if (!mIsDataSourceSet) {

                try {
                    String did = String.valueOf(ApplicationManager.getInstance().destinationDetail().getBarcode());
                    int wid = ApplicationManager.getInstance().walkDetail().getWid();
                    String tempAudioFilePath = ApplicationManager.getInstance().mDirectoryPath + did + "/" + wid + "/" + lMapCustomMarker.getAudioFilename() + ".m4a";


                    setDataSourceForMediaPlayer(tempAudioFilePath);
                    // Playback starts only when asynchronous preparation completes; the listener
                    // then starts the 100 ms poller and shows the time labels.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            mHandler.postDelayed(UpdatePlayerTime, 100);
                            mPlayedTextView.setVisibility(View.VISIBLE);
                            mRemainingTextView.setVisibility(View.VISIBLE);
                        }
                    });
                    mediaPlayer.prepareAsync();
                    // The icon switches to pause at once, before preparation ends, and the flag
                    // set next sends later presses to the play/pause toggle below.
                    lImageButton.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
                    mIsDataSourceSet = true;
                    return;

                } catch (IOException e) {
                    // When setDataSource throws, the flag stays false, so the next press goes
                    // through this setup branch again.
                    e.printStackTrace();
                    return;
                }
            }
            if(isMediaPlayerPlaying()){
                pauseMediaPlayer();
                lImageButton.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
            } else {
                startMediaPlayer();
                lImageButton.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
            }
        }
    };

    private Button.OnClickListener prev_button_click_listener_center = new Button.OnClickListener() {
        public void onClick(View v) {
            moveBackward();
        }
    };

    private Button.OnClickListener next_button_click_listener_center = new Button.OnClickListener() {
        public void onClick(View v) {
            moveForward();
        }
    };

    private Button.OnClickListener cancel_button_click_listener = new Button.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
        }
    };

    /**
     * Closing the summary popup also stops and resets the player, returning it to the idle state
     * that setDataSource needs.
     */
    private Button.OnClickListener cancel_button_click_listener_center1 = new Button.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowCenterFirstItem.dismiss();
            if(mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            stopMediaPlayer();
        }
    };

    private Button.OnClickListener download_button_click_listener_center1 = new Button.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindowCenterFirstItem.dismiss();
        }
    };
    /**
     * Builds a new POI popup on each call, full screen width and the screen height minus the dp125
     * dimension, anchored to the bottom. If that dimension is 375 px on a 1920 px screen, the
     * popup is 1545 px tall. Exceptions are caught and printed.
     */
    private void initiatePopupWindowCenter(int pPos) {

        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.poi_description_popup, (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics lScreenDimensions = new DisplayMetrics();
            lScreenDimensions = getScreenDimensions();
            int lScreenWidth = lScreenDimensions.widthPixels;
            int lScreenHeight = lScreenDimensions.heightPixels;

            // Final copy of the position for the start-walk listeners below.
            final int pos = pPos;

            int lPopupHeight = (int) (lScreenHeight - getResources().getDimension(R.dimen.dp125));

            MapCustomMarker lMapCustomMarker = ApplicationManager.getInstance().walkDescription().getPOIs().get(pPos);
            mMenuPopupWindowCenter = new PopupWindow(layout, lScreenWidth, lPopupHeight, true);

            mMenuPopupWindowCenter.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
            Typeface lRobotoBold = Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Bold.ttf");
            final Typeface robotoLight = Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Light.ttf");
            mBtnClosePopupCenter = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setOnClickListener(cancel_button_click_listener_center);

            // Reset so that the first play press in this popup loads this POI's clip rather than
            // toggling what the player held before.
            mIsDataSourceSet = false;

            TextView walktitle = (TextView) layout.findViewById(R.id.walk_title);
            LinearLayout lStartWalkButton = (LinearLayout) layout.findViewById(R.id.start_walk_Button);
            TextView lStartWalkTextView = (TextView) layout.findViewById(R.id.start_walk_Button_textView);
            Button lStartWalkBtn = (Button) layout.findViewById(R.id.start_walk_Button_button);

            lStartWalkTextView.setTypeface(getRobotoBlackTypeFace());

            lStartWalkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores this POI's list position in ApplicationManager before opening the
                    // map, instead of the -1 that the main button uses.
                    ApplicationManager.getInstance().setmSelectedPOIIndex(pos);
                    Intent i = new Intent(WalkListDetailActivity.this, MapboxMapActivity.class);
                    startActivity(i);
                }
            });
            lStartWalkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplicationManager.getInstance().setmSelectedPOIIndex(pos);
                    Intent i = new Intent(WalkListDetailActivity.this, MapboxMapActivity.class);
                    startActivity(i);
                }
            });
            WebView walkdescription = (WebView) layout.findViewById(R.id.poi_description_popup);
            // With a transparent WebView background, the popup's own background shows behind the
            // text.
            walkdescription.setBackgroundColor(Color.TRANSPARENT);
            ImageView walkimage = (ImageView) layout.findViewById(R.id.walk_image);

            walktitle.setText(lMapCustomMarker.getName());
            String did = String.valueOf(ApplicationManager.getInstance().destinationDetail().getBarcode());
            String wid = String.valueOf(ApplicationManager.getInstance().walkDetail().getWid());

            // The image is read from the downloaded walk folder by the same barcode/walk path as
            // the audio. BitmapFactory.decodeFile returns null for a missing or unreadable file,
            // which leaves the image empty.
            String imageFilePath = ApplicationManager.getInstance().mDirectoryPath + did + "/" + wid  + "/" + lMapCustomMarker.getImageFilename() + ".png";
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFilePath);
            walkimage.setImageBitmap(myBitmap);

            ImageView poiIcon = (ImageView) layout.findViewById(R.id.poi_icon);

            walktitle.setTypeface(lRobotoBold);
            applyPOIImageToImageView(poiIcon,pos,ApplicationManager.getInstance().walkDescription().getPOIs().size());

            String htmlDescriptionPassItOn = "";
            // getmIsNewXML chooses the HTML: 0 wraps only the body part from getBodyTagFromHTML
            // with mCustomFontHTMLStylesTemp, and 1 wraps the description as it is with
            // mCustomFontHTMLStyles. Any other value leaves the string empty, so the WebView shows
            // nothing.
            if(ApplicationManager.getInstance().getmIsNewXML() == 0) {
                htmlDescriptionPassItOn = "<html>"
                        + "<head>"
                        + "<style>"
                        + ApplicationManager.getInstance().mCustomFontHTMLStylesTemp
                        + "</style></head>"
                        + "<body>"
                        + ApplicationManager.getInstance().getBodyTagFromHTML(lMapCustomMarker.getDescription())
                        + "</body></html>";

            } else if(ApplicationManager.getInstance().getmIsNewXML() == 1) {
                htmlDescriptionPassItOn = "<html>"
                        + "<head>"
                        + "<style>"
                        + ApplicationManager.getInstance().mCustomFontHTMLStyles
                        + "</style></head>"
                        + "<body>"
                        + lMapCustomMarker.getDescription()
                        + "</body></html>";
            }

            // The asset folder as base URL lets relative references in the HTML or its styles load
            // files bundled in the app's assets.
            walkdescription.loadDataWithBaseURL("file:///android_asset/", htmlDescriptionPassItOn, "text/html", "utf-8", null);

            layout.requestLayout();
        } catch (Exception pException){
            pException.printStackTrace();
        }

    }

    /**
     * Shows the walk itself rather than a POI: title, image and description come from walkDetail,
     * and the image from assets instead of the download folder. It uses the same size and
     * placement as the POI popup, and exceptions are caught and printed.
     */
    private void initiatePopupWindowCenterFirstItem() {

        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.poi_description_popup, (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics lScreenDimensions = new DisplayMetrics();
            lScreenDimensions = getScreenDimensions();
            int lScreenWidth = lScreenDimensions.widthPixels;
            int lScreenHeight = lScreenDimensions.heightPixels;

            int lPopupHeight = (int) (lScreenHeight - getResources().getDimension(R.dimen.dp125));

            MapCustomMarker lMapCustomMarker = ApplicationManager.getInstance().walkDescription().getPOIs().get(0);
            mMenuPopupWindowCenterFirstItem = new PopupWindow(layout, lScreenWidth, lPopupHeight, true);

            mMenuPopupWindowCenterFirstItem.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
            Typeface lRobotoBold = Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Bold.ttf");
            final Typeface robotoLight = Typeface.createFromAsset(WalkListDetailActivity.this.getAssets(), "Roboto/Roboto-Light.ttf");
            mBtnClosePopupCenterFirstItem = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterFirstItem.setOnClickListener(cancel_button_click_listener_center1);

            // Same reset as in the POI popup, so a later play press starts from the setup branch.
            mIsDataSourceSet = false;

            TextView walktitle = (TextView) layout.findViewById(R.id.walk_title);

            ImageView poiIcon = (ImageView) layout.findViewById(R.id.poi_icon);
            applyPOIImageToImageView(poiIcon,0,ApplicationManager.getInstance().walkDescription().getPOIs().size());

            LinearLayout lStartWalkButton = (LinearLayout) layout.findViewById(R.id.start_walk_Button);
            TextView lStartWalkTextView = (TextView) layout.findViewById(R.id.start_walk_Button_textView);
            Button lStartWalkBtn = (Button) layout.findViewById(R.id.start_walk_Button_button);

            lStartWalkTextView.setTypeface(getRobotoBlackTypeFace());

            lStartWalkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Like the main start button, the summary popup opens the map with index -1.
                    ApplicationManager.getInstance().setmSelectedPOIIndex(-1);
                    Intent i = new Intent(WalkListDetailActivity.this, MapboxMapActivity.class);
                    startActivity(i);
                }
            });
            lStartWalkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplicationManager.getInstance().setmSelectedPOIIndex(-1);
                    Intent i = new Intent(WalkListDetailActivity.this, MapboxMapActivity.class);
                    startActivity(i);
                }
            });

            WalkDetail lWalkDetail = ApplicationManager.getInstance().walkDetail();

            WebView walkdescription = (WebView) layout.findViewById(R.id.poi_description_popup);
            ImageView walkimage = (ImageView) layout.findViewById(R.id.walk_image);

            walktitle.setText(lWalkDetail.getLongTitle());
            walkimage.setImageBitmap(getBitmapFromAsset(lWalkDetail.getWalkTitleImage()+".png"));
            String tempDescription = lWalkDetail.getWalkDescription();

            walktitle.setTypeface(lRobotoBold);
            
            // Always uses mCustomFontHTMLStyles and inserts the description whole, whatever
            // getmIsNewXML returns.
            String htmlDescriptionPassItOn = "<html>"
                    + "<head>"
                    + "<style>"
                    + ApplicationManager.getInstance().mCustomFontHTMLStyles
                    + "</style></head>"
                    + "<body>"
                    + tempDescription
                    + "</body></html>";

            walkdescription.loadDataWithBaseURL("file:///android_asset/", htmlDescriptionPassItOn, "text/html", "utf-8", null);

            layout.requestLayout();
        } catch (Exception pException){
            pException.printStackTrace();
        }

    }

    /**
     * MediaPlayer accepts a data source only in its idle state, which is why stopMediaPlayer
     * resets the player and each popup clears mIsDataSourceSet.
     */
    public void setDataSourceForMediaPlayer(String url) throws IOException {
        mediaPlayer.setDataSource(url);
    }

    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    /**
     * Posts UpdatePlayerTime again only when mIsHandlerDeactivate is true, that is, after the
     * poller has stopped itself near the end of a clip.
     */
    public void startMediaPlayer() {
            mediaPlayer.start();
        if(mIsHandlerDeactivate){
            mHandler.postDelayed(UpdatePlayerTime, 100);
        }
    }

    public void pauseMediaPlayer() {
        mediaPlayer.pause();
    }


    public void stopMediaPlayer() {
        // An idle player (no audio set, or reset) refuses stop(); reset() stops a player in any state
        if (isMediaPlayerPlaying()) mediaPlayer.stop();
        mediaPlayer.reset();
    }


    /**
     * isPlaying() is false while the player is preparing, paused, stopped or idle.
     */
    public boolean isMediaPlayerPlaying() {
        return mediaPlayer.isPlaying();
    }


    /**
     * Skips 10 seconds ahead, clamped to the end: at 30,000 ms of 100,000 it seeks to 40,000, and
     * at 95,000 it seeks to 100,000.
     */
    public void moveForward() {
        int pos = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        if ((duration - pos) <= 10000){
            mediaPlayer.seekTo(duration);
        }
        else {
            mediaPlayer.seekTo(pos + 10000);
        }
    }

    /**
     * Skips 10 seconds back, clamped to the start: 25,000 ms seeks to 15,000 and 7,000 seeks to 0.
     */
    public void moveBackward() {
        int pos = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        if (pos <= 10000)
            mediaPlayer.seekTo(0);
        else
            mediaPlayer.seekTo(pos - 10000);
    }

    /**
     * Maps menu link numbers 0 to 5 to an event name and a parameter value, all stored under the
     * parameter key "top_menu_ext_link_action". Any other number logs nothing.
     */
    private void sendEventForExternalLinks(int pSelectedLinkNumber){

        String eventNameParameter;
        Bundle params = new Bundle();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(WalkListDetailActivity.this);

        String eventName = "top_menu_ext_link_action";
        switch (pSelectedLinkNumber){
            case 0:
                eventNameParameter = "facebook_social_link_triggered";
                params.putString(eventName, eventNameParameter);
                firebase.logEvent("opens_ext_link_to_dk_facebook", params);
                break;

            case 1:
                eventNameParameter = "twitter_social_link_triggered";
                params.putString(eventName, eventNameParameter);
                firebase.logEvent("opens_ext_link_to_dk_twitter", params);
                break;
            case 2:
                eventNameParameter = "pinterest_social_link_triggered";
                params.putString(eventName, eventNameParameter);
                firebase.logEvent("opens_ext_link_to_dk_pinterest", params);
                break;
            case 3:
                eventNameParameter = "instagram_social_link_triggered";
                params.putString(eventName, eventNameParameter);
                firebase.logEvent("opens_ext_link_to_dk_instagram", params);
                break;
            case 4:
                eventNameParameter = "shop_link_triggered";
                params.putString(eventName, eventNameParameter);
                firebase.logEvent("opens_ext_link_to_dk_shop", params);
                break;
            case 5:
                eventNameParameter = "visit_us_link_triggered";
                params.putString(eventName, eventNameParameter);
                firebase.logEvent("opens_ext_link_to_dk_homepage", params);
                break;
            default:
                break;
        }
    }

    /**
     * Logs a POI-opened event whose parameter key depends on destination id and walk id, with the
     * cleaned POI text as its value.
     */
    private void sendEventWithParameters(int pDid, int pWid, String paramText) {

        String eventNameParameter;
        String eventName;
        Bundle params = new Bundle();
        // Spaces become underscores, then the text is clipped to its first 32 characters: a
        // 40-character value keeps 32, and one of exactly 32 is unchanged.
        paramText = paramText.replace(" ", "_");
        if(paramText.length() >= 32){
            paramText = paramText.substring(0,32);
        }

        // For destination 1 or 2, a walk id from 0 to 4 appends a suffix to the key. Destination 2
        // with walk 3 gives the key "poi_detail_nyc_Brooklyn" and the event
        // "open_poi_details_nyc"; other walk ids add no suffix.
        switch (pDid){
            case 1:
                eventName = "poi_detail_ldn";
                eventNameParameter = "open_poi_details_ldn";
                switch (pWid)
                {
                    case 0: eventName = eventName + "_sbank";break;
                    case 1: eventName = eventName + "_tland";break;
                    case 2: eventName = eventName + "_Royal_Ldn";break;
                    case 3: eventName = eventName + "_City_Ldn";break;
                    case 4: eventName = eventName + "_Mus_Qtr";break;
                    default:
                        break;
                }
                break;

            case 2:
                eventName = "poi_detail_nyc";
                eventNameParameter = "open_poi_details_nyc";
                switch (pWid)
                {
                    case 0: eventName = eventName + "_Lwr_ESide";break;
                    case 1: eventName = eventName + "_Gw_Villa";break;
                    case 2: eventName = eventName + "_Waterfrnt";break;
                    case 3: eventName = eventName + "_Brooklyn";break;
                    case 4: eventName = eventName + "_Up_ESide";break;
                    default:
                        break;
                }
                break;

            // Any other destination id uses the key "downloaded_walk_ldn" with the London event
            // name and no walk suffix.
            default:
                eventName = "downloaded_walk_ldn";
                eventNameParameter = "open_poi_details_ldn";
                break;
        }

        // eventName is used as the Bundle key, and eventNameParameter as the name of the logged
        // event.
        params.putString(eventName, paramText);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(WalkListDetailActivity.this);
        firebase.logEvent(eventNameParameter, params);
    }

    /**
     * Polls the player every 100 ms through mHandler, showing played and remaining time as m:ss,
     * until fewer than 400 ms remain.
     */
    private Runnable UpdatePlayerTime = new Runnable() {
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();
            timeRemaining = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();

            // Minutes, then leftover seconds: 125,400 ms gives 2 minutes and 125 - 120 = 5
            // seconds, shown as "2:05".
            mPlayedTextView.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
            );

            mRemainingTextView.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                    TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining)))
            );

            // The total duration is kept so the end-of-clip branch can show the full length as the
            // remaining time.
            totalTime = mediaPlayer.getDuration();

            Log.e("Time Played", String.valueOf( startTime));
            Log.e("Time Remaining", String.valueOf( timeRemaining));
            Log.e("Time Total", String.valueOf( totalTime));


            // less than 400 ms left counts as finished: reset the display and stop polling
            if (timeRemaining >= 0 && timeRemaining < 400) {
                // With a duration of 100,000 ms and a position of 99,750, 250 ms remain, so this
                // branch runs: played shows "0:00" and remaining shows "1:40". A negative
                // remaining value fails the check, and polling continues.
                mPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
                mPlayedTextView.setText("0:00");
                mRemainingTextView.setText(String.format("%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) totalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) totalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) totalTime)))
                );

                // The poller is not re-posted from here; setting the flag lets startMediaPlayer
                // post it again when playback resumes.
                mIsHandlerDeactivate = true;
            } else {
                // Otherwise the runnable posts itself again, so updates continue every 100 ms
                // until the clip ends or the callbacks are removed.
                mHandler.postDelayed(this, 100);
            }
        }
    };
}
