/*
 * Shows the guided walks stored for the current destination and lets the user download, open or
 * delete each one, and hosts the toolbar menu. putData loads the walks from the database into
 * mWalkList, and WalkListAdaptor draws each row from that same list. Row taps and row buttons go
 * through popups that check the unlock rules and the network. DownloadAsyncTask then fetches a
 * zip, writes progress into the same WalkDetail objects and unzips the file when it finishes.
 * mSelectedIndex and mSelectedWalk carry the chosen walk from the popup to the task, and
 * mIsDownloading makes most handlers do nothing while a download runs. The destination and unlock
 * state come from the ApplicationManager singleton, which onCreate reads at once, so it must
 * already hold a destination.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import models.ApplicationManager;
import models.WalkDetail;

import utils.Connectivity;
import utils.CustomDecompressor;
import utils.DBHandler;

/**
 * The activity saves none of its fields; after recreation onCreate reloads the walks from the
 * database and mIsDownloading starts out false.
 */
public class WalkListActivity extends AppCompatActivity {

    private Connectivity mConnectivity;
    /**
     * putData replaces this list with the database list before the adapter is built. The adapter
     * holds that replaced list, so progress and status changes made on its WalkDetail objects
     * appear after notifyDataSetChanged.
     */
    ArrayList<WalkDetail> mWalkList = new ArrayList<>();

    /**
     * Each PopupWindow field holds the most recently shown popup of one kind so its listeners can
     * dismiss it; showing the same kind again overwrites the reference.
     */
    private PopupWindow mMenuPopupWindowWiFiMessage;
    Button mBtnClosePopupCenterRetry;
    private PopupWindow mMenuPopupInternetConnectionRetry;

    private PopupWindow mMenuPopupWindowNoIntenetConnectMessage;
    Button mBtnClosePopupCenterNoInternetConnection;
    private PopupWindow mMenuPopupWindowDelete;

    ListView mWalkListView;
    /**
     * Last scroll state reported by the list's scroll listener; 0 is
     * AbsListView.SCROLL_STATE_IDLE.
     */
    private int mScrollState = 0;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * leaves for the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    LinearLayout mBackButton;
    public ImageButton mMenuButton;

    private PopupWindow mMenuPopupWindow;
    private PopupWindow mMenuPopupWindowCenter;
    private WalkListAdaptor mWalkListAdapter;
    private PopupWindow mMenuPopupWindowCenter_LockedWalk;
    private Button mBtnClosePopupCenter_LockedWalk;
    private PopupWindow mMenuPopupInternetConnection;
    private ImageView mMainImageView;
    /**
     * Walk whose id builds every download URL and local file name; initiatePopupWindowCenter and
     * the row-tap paths set it.
     */
    private WalkDetail mSelectedWalk;
    private View currentSelectedView;
    Button mBtnClosePopupCenterWiFiMessage;
    Button mBtnClosePopupCenter;
    /**
     * Row that DownloadAsyncTask updates with progress and the final status; it must point at
     * mSelectedWalk's row for the progress bar to appear on the right row.
     */
    private int mSelectedIndex;
    /**
     * True from the moment a download task is started until onPostExecute handles the result; row
     * taps, row buttons, the back button, the menu button and the shop links check it and do
     * nothing while it is true.
     */
    private boolean mIsDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_list);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.custom_toolbar_1);

        TextView mToolbarTitle = myToolbar.findViewById(R.id.title_text);

        mBackButton = (LinearLayout) findViewById(R.id.backbuton_walklist);
        // Must be found before putData, which sets this view's image and click listener.
        mMainImageView = findViewById(R.id.walk_list_main_image);
        mToolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf"));
        mToolbarTitle.setText("EYEWITNESS TRAVEL");
        mConnectivity = new Connectivity();
        mMenuButton = (ImageButton) myToolbar.findViewById(R.id.imageButton);
        // Runs before the adapter is created because it replaces mWalkList; an adapter built
        // earlier would keep the old empty list.
        putData();
        mWalkListView = (ListView) findViewById(R.id.walk_list_id);
        mWalkListAdapter = new WalkListAdaptor(this, mWalkList);
        mWalkListView.setAdapter(mWalkListAdapter);
        // Title, fonts and the item listener all look up views, so they follow setContentView and
        // the adapter setup.
        applyTitle();
        applyFontStyles();
        applyOnItemClickListener();
        mIsDownloading = false;

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsDownloading) {
                    Intent listIntent = new Intent(WalkListActivity.this, DestinationListActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the current task, so the
                    // destination list becomes its root and this activity is not kept behind it.
                    listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(listIntent);
                }
            }
        });

        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsDownloading) {
                    // The button's left and top within its parent are passed as the popup's window
                    // coordinates.
                    initiatePopupWindow(mMenuButton.getLeft(), mMenuButton.getTop());
                }
            }
        });

        mWalkListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Decides what a row tap does. For an unscanned destination (isScanned 0) a row passes only if
     * a code was entered or the walk is the destination's free walk (walk id 2 for destination 1,
     * id 0 for destination 2); if neither holds, the tap does nothing. A passing row continues
     * only at the free position, and any other position gets the locked-walk popup. A walk that is
     * not downloaded (status 0) opens the description popup; a downloaded walk opens
     * WalkListDetailActivity.
     */
    public void applyOnItemClickListener() {

        mWalkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read before the downloading check, so position must always be a valid index into
                // mWalkList.
                WalkDetail walkDetail = mWalkList.get(position);

                if (!mIsDownloading) {
                    if (ApplicationManager.getInstance().destinationDetail().getIsScanned() == 0) {

                        if (ApplicationManager.getInstance().getIsInputtedCode(WalkListActivity.this) ||
                                ((ApplicationManager.getInstance().destinationDetail().getDid() == 1 && walkDetail.getWid() == 2) ||
                                        (ApplicationManager.getInstance().destinationDetail().getDid() == 2 && walkDetail.getWid() == 0))) {

                            // Compares the row position with the free index, while the test above
                            // compares the walk id, so both must match. For example, with
                            // destination 1 and no code, row 2 must hold walk id 2 for the tap to
                            // go on.
                            if (position == (ApplicationManager.getInstance().destinationDetail().getDid() == 1 ? 2 : 0)) {

                                if (walkDetail.getDownloadStatus() == 0) {
                                    // Stored so that a download started from the popup reports its
                                    // progress on this row.
                                    mSelectedIndex = position;
                                    mSelectedWalk = walkDetail;
                                    initiatePopupWindowCenter(walkDetail);

                                } else {

                                    Intent listIntent = new Intent(WalkListActivity.this, WalkListDetailActivity.class);
                                    // The intent carries no extras; the barcode and the walk are
                                    // handed over through the ApplicationManager singleton before
                                    // the screen starts.
                                    ApplicationManager.getInstance().setSelectedBarcode(ApplicationManager.getInstance().destinationDetail().getBarcode());
                                    mSelectedWalk = walkDetail;
                                    ApplicationManager.getInstance().setSelectedWalkDetail(getAssets(), mSelectedWalk);
                                    listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(listIntent);

                                }
                            } else {
                                initiatePopupWindowCenter_lockedwalk();

                            }
                        }
                    } else {
                        // Scanned destinations skip the unlock checks, and every walk follows the
                        // download-or-open choice.
                        if (walkDetail.getDownloadStatus() == 0) {


                            mSelectedIndex = position;
                            mSelectedWalk = walkDetail;
                            initiatePopupWindowCenter(walkDetail);
                        } else {

                            Intent listIntent = new Intent(WalkListActivity.this, WalkListDetailActivity.class);
                            ApplicationManager.getInstance().setSelectedBarcode(ApplicationManager.getInstance().destinationDetail().getBarcode());
                            mSelectedWalk = walkDetail;
                            ApplicationManager.getInstance().setSelectedWalkDetail(getAssets(), mSelectedWalk);
                            listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(listIntent);

                        }
                    }
                }
            }
        });

    }

    private void applyTitle() {
        TextView titleText = (TextView) findViewById(R.id.title_book_found);
        titleText.setText("Guided Walks in " + ApplicationManager.getInstance().destinationDetail().getTitle());
    }

    /**
     * Besides setting fonts, this makes the travel text open the shop page in a browser unless a
     * download is running.
     */
    private void applyFontStyles() {

        TextView titleText = (TextView) findViewById(R.id.title_book_found);
        titleText.setTypeface(getRobotoBold());
        TextView title_visit = (TextView) findViewById(R.id.title_visit);
        TextView title_travel = (TextView) findViewById(R.id.title_travel);

        title_visit.setTypeface(getRobotoRegular());
        title_travel.setTypeface(getRobotoBold());
        TextView mybackButton = findViewById(R.id.mybackbutton);


        mybackButton.setTypeface(getRobotoBold());

        title_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mIsDownloading) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/guides/?utm_source=guidesapp&utm_medium=referral&utm_campaign=guidesapp_shop_link"));
                    WalkListActivity.this.startActivity(browserIntent);
                }
            }
        });
    }

    /**
     * Each call loads a new Typeface from the assets folder; createFromAsset throws if the path
     * doesn't match a file under assets.
     */
    private Typeface getRobotoMedium() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Medium.ttf");
    }

    private Typeface getRobotoRegular() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Regular.ttf");
    }

    private Typeface getRobotoBlack() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Black.ttf");
    }

    private Typeface getRobotoBold() {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");
    }

    /**
     * Loads the walks for the current destination id and picks the header image. Destinations 1
     * and 2 each have a drawable; any other id leaves the layout's own image in place.
     */
    private void putData() {

        DBHandler dbHandler = new DBHandler(this);


        int did = ApplicationManager.getInstance().destinationDetail().getDid();
        // The cast requires the handler to return an ArrayList; any other List type would throw
        // ClassCastException here.
        mWalkList = (ArrayList<WalkDetail>) dbHandler.getAllWalksForDestinations(did);
        if (did == 1) {
            mMainImageView.setImageDrawable(getResources().getDrawable(R.drawable.london_walks_image));
        } else if (did == 2) {
            mMainImageView.setImageDrawable(getResources().getDrawable(R.drawable.newyork_walk_image));
        }

        mMainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mIsDownloading) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/guides/?utm_source=guidesapp&utm_medium=referral&utm_campaign=guidesapp_shop_link"));
                    WalkListActivity.this.startActivity(browserIntent);
                }
            }
        });
    }

    /**
     * Opens strName plus ".png" from the assets root and decodes it. The result is null when the
     * asset can't be opened or decoded, and setImageBitmap(null) then leaves the image view empty.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName + ".png");
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Adapter over the same list object as mWalkList, so edits to its WalkDetail items show after
     * notifyDataSetChanged; item ids are just row positions.
     */
    private class WalkListAdaptor extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<WalkDetail> walkLists;


        public WalkListAdaptor(Activity a, List<WalkDetail> walkList) {
            activity = a;
            this.walkLists = walkList;

        }

        @Override
        public int getCount() {
            return walkLists.size();
        }

        @Override
        public Object getItem(int position) {
            return walkLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView when one is given, so every per-row state (enabled, visibility,
         * colour, tag, title) is set again on each call. Otherwise a recycled row would keep
         * another walk's state.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {


            View vi = convertView;
            // The inflater is fetched on the first call and reused after that.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (vi == null)
                vi = inflater.inflate(R.layout.walklist_list_row, parent, false);

            TextView title = (TextView) vi.findViewById(R.id.destination_name);
            final ImageButton download = (ImageButton) vi
                    .findViewById(R.id.download_button);
            final ImageButton delete = (ImageButton) vi
                    .findViewById(R.id.delete_button);
            // The tag carries the row position to the delete listener; the download button gets
            // its tag below only while it is visible.
            delete.setTag(position);
            ProgressBar downloadProgress = (ProgressBar) vi.findViewById(R.id.downloadProgressBar);
            TextView progressLabel = (TextView) vi.findViewById(R.id.progress_label);
            LinearLayout buttonView = vi.findViewById(R.id.button_view);
            LinearLayout progressView = vi.findViewById(R.id.progress_view);

            WalkDetail walk = walkLists.get(position);
            title.setText(walk.getTitle());

            // Row index of the free walk: 2 for destination 1, 0 for any other destination.
            int unlockedIndex = ApplicationManager.getInstance().destinationDetail().getDid() == 1 ? 2 : 0;
            // With an entered code, rows other than the free one are enabled only for scanned
            // destinations; every other case enables both buttons. For example, destination 2 with
            // a code but not scanned enables row 0 and disables all other rows.
            if (ApplicationManager.getInstance().getIsInputtedCode(WalkListActivity.this) && position != unlockedIndex) {

                if (ApplicationManager.getInstance().destinationDetail().getIsScanned() == 1) {
                    download.setEnabled(true);
                    delete.setEnabled(true);

                } else {
                    download.setEnabled(false);
                    delete.setEnabled(false);
                }
            } else {

                download.setEnabled(true);
                delete.setEnabled(true);
            }

            // A progress of 0 to 99 means a download is running: the buttons hide and the bar and
            // percentage show. The -1 set after a failure and the 100 set after success both fall
            // through to the button view.
            if (walk.getProgress() >= 0 && walk.getProgress() < 100) {
                // The title is shortened while the progress view is shown. Titles longer than the
                // limit (17 for destination 1, 18 otherwise) are cut to limit minus one
                // characters, so a 20-character title under destination 1 shows its first 16.
                int limit = 18;
                if (ApplicationManager.getInstance().destinationDetail().getDid() == 1) {
                    limit = 17;
                }

                if (walk.getTitle().length() > limit) {
                    title.setText(walk.getTitle().substring(0, limit - 1));
                }
                buttonView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(walk.getProgress());
                // Label is the integer percentage, a space and a percent sign, for example "42 %".
                progressLabel.setText(String.valueOf(walk.getProgress()) + " %");

            } else {
                buttonView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);

                // Status 0 means not downloaded: only the download button shows, with the
                // selectable colour. Any other status shows only the delete button.
                if (walk.getDownloadStatus() == 0) {
                    download.setVisibility(View.VISIBLE);
                    download.setTag(position);
                    title.setTextColor(getResources().getColorStateList(
                            R.color.list_view_color_selector));

                    delete.setVisibility(View.GONE);

                } else {
                    download.setVisibility(View.GONE);
                    title.setTextColor(getResources().getColorStateList(
                            R.color.black_selectable_text));

                    delete.setTag(position);
                    delete.setVisibility(View.VISIBLE);

                }
            }


            // Listeners are attached again on every call and read the position from the view's
            // tag, so a recycled row acts on the walk it currently shows.
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!mIsDownloading) {
                        int pos = (Integer) v.getTag();
                        initiatePopupWindowDeletePopup(pos);
                    }
                }
            });

            download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The index is set here and initiatePopupWindowCenter sets mSelectedWalk, so
                    // both point at the same row before the popup's download button runs.
                    if (!mIsDownloading) {
                        int pos = (Integer) v.getTag();
                        mSelectedIndex = pos;
                        WalkDetail walkDetail = mWalkList.get(pos);
                        initiatePopupWindowCenter(walkDetail);
                    }
                }
            });

            return vi;
        }
    }

    /**
     * Shows the walk's title, image and HTML description in a popup 95% of the screen wide and 80%
     * tall, with close and download buttons. On a screen 1080 pixels wide the popup is 1026 wide
     * and x is 1080 * 0.05 / 2 = 27, leaving 27 pixels on each side. Any exception while building
     * it is caught and printed, so the popup may simply not appear.
     */
    private void initiatePopupWindowCenter(WalkDetail walkDetail) {
        try {


            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) WalkListActivity.this
                    .getSystemService(WalkListActivity.this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walk_popup_description,
                    (ViewGroup) WalkListActivity.this.findViewById(R.id.popup_element));

            DisplayMetrics metrics = new DisplayMetrics();

            int dwidth = getScreenDimensions().widthPixels;
            int dheight = getScreenDimensions().heightPixels;
            // Set before any view work, so the popup's download button starts the walk shown here.
            mSelectedWalk = walkDetail;


            // The final true makes the popup focusable, so it takes key input and the back key
            // dismisses it; y is a fixed dp150 from the top.
            mMenuPopupWindowCenter = new PopupWindow(layout, (int) (dwidth * 0.95), (int) (dheight * 0.8), true);
            mMenuPopupWindowCenter.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (((dwidth) *
                    (0.05)) / 2), (int) (this.getResources().getDimension(R.dimen.dp150)));

            Typeface robotoBold = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");
            mBtnClosePopupCenter = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setOnClickListener(cancel_button_click_listener_center);

            Button download = (Button) layout.findViewById(R.id.btn_download);
            TextView titleText = (TextView) layout.findViewById(R.id.walk_title);
            WebView description = (WebView) layout.findViewById(R.id.walk_description_popup);
            // A transparent WebView background lets the popup's own background show behind the
            // description.
            description.setBackgroundColor(Color.TRANSPARENT);
            ImageView images = layout.findViewById(R.id.walk_image);
            download.setTypeface(robotoBold);
            download.setOnClickListener(download_button_click_listener_center);
            titleText.setText(walkDetail.getTitle());
            titleText.setTypeface(robotoBold);
            String htmlStyles = ApplicationManager.getInstance().mCustomFontHTMLStyles;
            // Wraps the description in an HTML page whose style block is the app-wide font CSS;
            // the description is inserted as raw HTML.
            String textString = "<html><head><style>" + htmlStyles + "</style></head><body>" + walkDetail.getWalkDescription() + "</body></html>";

            // The asset base URL lets the CSS and markup refer to files under the assets folder by
            // relative path.
            description.loadDataWithBaseURL("file:///android_asset/", textString, "text/html", "utf-8", null);
            Bitmap bitmap = getBitmapFromAsset(walkDetail.getWalkTitleImage());
            images.setImageBitmap(bitmap);

            layout.requestLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of highlightCurrentRow: puts back the normal row background and the black title
     * colour.
     */
    private void unhighlightCurrentRow(View view) {
        view.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.destination_normal_bg));
        ((TextView) view.findViewById(R.id.destination_name)).setTextColor(this.getResources().getColor(R.color.colorListBlack));
    }

    private View.OnClickListener cancel_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindowCenter.dismiss();
        }
    };


    private void highlightCurrentRow(View view) {
        view.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.destination_selected_bg));

        ((TextView) view.findViewById(R.id.destination_name)).setTextColor(this.getResources().getColor(R.color.colorWhite));
    }

    /**
     * Returns fresh DisplayMetrics filled from the default display; callers invoke it once for the
     * width and once for the height.
     */
    private DisplayMetrics getScreenDimensions() {
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }


    /**
     * Builds the toolbar menu: 60% of the screen width, a fixed dp290 height, six menu buttons and
     * four social links. Two labels are set in code (Home and OFFLINE MAPS). Each social link logs
     * an analytics event through sendEventForExternalLinks before it opens the browser.
     */
    private void initiatePopupWindow(int x, int y) {
        try {


            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) WalkListActivity.this
                    .getSystemService(WalkListActivity.this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.menu_popupwindow,
                    (ViewGroup) WalkListActivity.this.findViewById(R.id.popup_element));

            int dwidth = getScreenDimensions().widthPixels;
            int dheight = getScreenDimensions().heightPixels;

            mMenuPopupWindow = new PopupWindow(layout, (int) (dwidth * 0.6),
                    (int) (getResources().getDimension(R.dimen.dp290)), true);
            View layout_mainmenu = layout.findViewById(R.id.internal_menu_layer);
            // A background drawable is set so that outside touches, enabled on the next line,
            // dismiss the popup.
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.setOutsideTouchable(true);

            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, x, y);

            Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Regular.ttf");

            mMenuPopupWindow.showAsDropDown(mMenuButton);

            Button lDestinationButton = (Button) layout.findViewById(R.id.menu_btn_destinations);
            Button lAboutUsButton = (Button) layout.findViewById(R.id.menu_btn_about_us);
            Button lVisitUsButton = (Button) layout.findViewById(R.id.menu_btn_visit_us);
            Button lOurShopButton = (Button) layout.findViewById(R.id.menu_btn_our_shop);
            Button lHelpButton = (Button) layout.findViewById(R.id.menu_btn_help);
            Button lCreditButton = (Button) layout.findViewById(R.id.menu_btn_credits);
            TextView follow_us = (TextView) layout.findViewById(R.id.follow_us_text);
            follow_us.setTypeface(robotoRegular);
            lDestinationButton.setText("Home");
            lHelpButton.setText("OFFLINE MAPS");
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

            ImageButton facebook = (ImageButton) layout.findViewById(R.id.fbButton);
            // Codes 0 to 3 passed to sendEventForExternalLinks pick the analytics event for each
            // social link.
            facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/PublisherGuides/"));
                    sendEventForExternalLinks(0);
                    WalkListActivity.this.startActivity(browserIntent);
                }
            });

            ImageButton twitter = (ImageButton) layout.findViewById(R.id.twButton);
            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Publisher_Guides"));
                    sendEventForExternalLinks(1);
                    WalkListActivity.this.startActivity(browserIntent);
                }
            });

            ImageButton pinterest = (ImageButton) layout.findViewById(R.id.pinButton);
            pinterest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pinterest.com/publisherguides/"));
                    sendEventForExternalLinks(2);
                    WalkListActivity.this.startActivity(browserIntent);
                }
            });

            ImageButton insta = (ImageButton) layout.findViewById(R.id.insButton);
            insta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/publisher_guides/ "));
                    sendEventForExternalLinks(3);
                    WalkListActivity.this.startActivity(browserIntent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each menu item dismisses the menu, then clears the task and starts its target screen as the
     * new root.
     */
    private View.OnClickListener lCreditButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindow.dismiss();
            Intent showContent = new Intent(WalkListActivity.this, CreditsActivity.class);
            showContent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            WalkListActivity.this.startActivity(showContent);
        }
    };


    /**
     * Opens DownloadOfflineMaps; initiatePopupWindow labels this button OFFLINE MAPS.
     */
    private View.OnClickListener lHelpButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindow.dismiss();
            Intent showContent = new Intent(WalkListActivity.this, DownloadOfflineMaps.class);
            showContent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            WalkListActivity.this.startActivity(showContent);
        }
    };

    /**
     * Handles the description popup's download button. Unscanned destinations apply the same
     * unlock test as a row tap and show the locked popup when it fails. After that, Wi-Fi starts
     * DownloadAsyncTask at once, mobile data shows a cost warning first, and no connection shows
     * the network error popup. If connected but neither Wi-Fi nor mobile reports true, nothing
     * further happens.
     */
    private View.OnClickListener download_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            // Closed first, in every branch including the locked-walk one.
            mMenuPopupWindowCenter.dismiss();
            boolean connected = mConnectivity.isConnected(WalkListActivity.this);
            boolean lWIFIConnect = mConnectivity.isConnectedWifi(WalkListActivity.this);
            boolean lMobileConnect = mConnectivity.isConnectedMobile(WalkListActivity.this);

            // isScanned 0 applies the unlock rules; any other value lets every walk download.
            if (ApplicationManager.getInstance().destinationDetail().getIsScanned() == 0) {

                // Without an entered code only one walk per destination can be downloaded
                if (ApplicationManager.getInstance().getIsInputtedCode(WalkListActivity.this) ||
                        ((ApplicationManager.getInstance().destinationDetail().getDid() == 1 && mSelectedWalk.getWid() == 2) ||
                                (ApplicationManager.getInstance().destinationDetail().getDid() == 2 && mSelectedWalk.getWid() == 0))) {

                    if (connected) {
                        if (lWIFIConnect) {
                            // URL is mMainWebURL/<barcode>/<wid>_New.zip; for example walk 3
                            // requests .../<barcode>/3_New.zip.
                            new DownloadAsyncTask().execute(new String[]{ApplicationManager.getInstance().mMainWebURL + "/"
                                    + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/"
                                    + mSelectedWalk.getWid() + "_New" + ".zip"});
                            // execute returns at once because the transfer runs on a background
                            // thread; the flag then makes most handlers do nothing until
                            // onPostExecute clears it.
                            mIsDownloading = true;

                        } else if (lMobileConnect) {
                            initiatePopupWindowWiFiMessage(mSelectedWalk.getWid());
                        }
                    } else {

                        initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \n" +
                                "failed", "Please ensure your device \n" +
                                "is connected to the \n" +
                                "internet  and try again.");
                    }

                } else {
                    initiatePopupWindowCenter_lockedwalk();
                }
            }

            else {

                if (connected) {
                    if (lWIFIConnect) {
                        new DownloadAsyncTask().execute(new String[]{ApplicationManager.getInstance().mMainWebURL + "/"
                                + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/"
                                + mSelectedWalk.getWid() + "_New" + ".zip"});
                        mIsDownloading = true;

                    } else if (lMobileConnect) {
                        initiatePopupWindowWiFiMessage(mSelectedWalk.getWid());
                    }
                } else {

                    initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \n" +
                            "failed", "Please ensure your device \n" +
                            "is connected to the \n" +
                            "internet  and try again.");
                }
            }

        }
    };

    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
        }
    };


    private View.OnClickListener lDestinationButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindow.dismiss();
            Intent destinationIntent = new Intent(WalkListActivity.this, DestinationListActivity.class);
            destinationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(destinationIntent);

        }
    };

    private View.OnClickListener lAboutUsButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindow.dismiss();
            Intent showContent = new Intent(WalkListActivity.this, AboutUsActivity.class);
            showContent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            WalkListActivity.this.startActivity(showContent);
        }
    };


    private View.OnClickListener lVisitUsButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindow.dismiss();
            sendEventForExternalLinks(5);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/guides"));
            WalkListActivity.this.startActivity(browserIntent);

        }
    };

    private View.OnClickListener lOurShopButton_click_listener = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindow.dismiss();

            sendEventForExternalLinks(4);

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/guides/?utm_source=guidesapp&utm_medium=referral&utm_campaign=guidesapp_shop_link"));
            WalkListActivity.this.startActivity(browserIntent);

        }
    };

    /**
     * Downloads one zip on a background thread into mDirectoryPath + barcode, publishing
     * whole-number percentages, then unzips it on the UI thread in onPostExecute. It reads
     * mSelectedWalk for the file name and mSelectedIndex for the row to update, so both must stay
     * unchanged while it runs. mIsDownloading makes the row taps and row buttons that set them do
     * nothing.
     */
    private class DownloadAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Keeps any failure from the background thread so onPostExecute, on the UI thread, can
         * show the retry popup instead of unzipping.
         */
        private Exception exceptionToBeThrown;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length comes from this connection and the data from a second stream opened
                // by openStream. A length of -1 (unknown) or 0 turns progress reporting off.
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String FolderPath = ApplicationManager.getInstance().mDirectoryPath + ApplicationManager.getInstance().destinationDetail().getBarcode();
                File file = new File(FolderPath);

                // mkdir creates only the last folder level; if mDirectoryPath itself is missing,
                // nothing is created and the FileOutputStream below throws into the catch.
                if (!file.exists()) {
                    file.mkdir();
                }

                // Saved as <wid>.zip, without the _New suffix used in the URL; onPostExecute
                // builds this same path to unzip it.
                OutputStream output = new FileOutputStream(FolderPath + "/" + mSelectedWalk.getWid() + ".zip");


                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // read returns how many bytes it actually read (up to 1024), and only that many
                // are written.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (fileLength > 0) {
                        // Percentage of bytes so far. total is a long, so total * 100 can't
                        // overflow for any realistic size; 512000 of 2048000 bytes gives 25. It is
                        // published once per read, so the same value usually repeats.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                return null;
            } catch (final Exception e) {
                exceptionToBeThrown = e;
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread. It updates the selected row's WalkDetail, and parseInt turns
            // the published string back into the number getView uses.
            WalkDetail mDownloadWalk = mWalkList.get(mSelectedIndex);
            mDownloadWalk.setProgress(Integer.parseInt(values[0]));
            mWalkListAdapter.notifyDataSetChanged();
            Log.e("Progress is", values[0]);
        }

        @Override
        protected void onPostExecute(String s) {

            // On failure, progress -1 and status 0 put the row back to its download button, and
            // the retry popup offers to fetch the same walk again.
            if (exceptionToBeThrown != null) {
                WalkDetail walkDetail = mWalkList.get(mSelectedIndex);
                walkDetail.setProgress(-1);
                walkDetail.setDownloadStatus(0);
                mIsDownloading = false;
                mWalkListAdapter.notifyDataSetChanged();

                initiateInternetConnectionRetry("Download failed");


            } else {
                WalkDetail walkDetail = mWalkList.get(mSelectedIndex);
                // Unzip the downloaded file
                String FolderPath = ApplicationManager.getInstance().mDirectoryPath + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/" + walkDetail.getWid() + ".zip";
                String ExtractionFolder = ApplicationManager.getInstance().mDirectoryPath + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/" + walkDetail.getWid() + "/";
                CustomDecompressor customDecompressor = new CustomDecompressor(FolderPath, ExtractionFolder);

                try {
                    customDecompressor.unzip();
                    ApplicationManager.getInstance().deleteZipFile(FolderPath);

                    mIsDownloading = false;
                    // Status 1 is saved through DBHandler, and progress 100 moves the row from the
                    // progress view back to the buttons, now showing delete.
                    walkDetail.setDownloadStatus(1);
                    DBHandler db = new DBHandler(WalkListActivity.this);
                    db.updateWalkDetails(walkDetail);
                    walkDetail.setProgress(100);
                    mWalkListAdapter.notifyDataSetChanged();
                    // Logged only after the unzip and the database update have both succeeded.
                    sendEventWithParameters(ApplicationManager.getInstance().destinationDetail().getDid(), walkDetail.getWid());

                } catch (Exception e) {
                    // An unzip or database failure is treated like a download failure; if unzip
                    // threw, the zip is not deleted.
                    walkDetail.setProgress(-1);
                    walkDetail.setDownloadStatus(0);
                    mIsDownloading = false;
                    mWalkListAdapter.notifyDataSetChanged();
                    initiateInternetConnectionRetry("Download failed");
                }

            }

        }

        @Override
        protected void onCancelled(String s) {

        }
    }


    /**
     * Confirmation popup for removing a downloaded walk; the row position travels on the delete
     * button's tag. It is 78% wide at x 11% and y 42.5%, so on a 1080 by 1920 screen it is 842
     * pixels wide at (118, 816).
     */
    private void initiatePopupWindowDeletePopup(int position) {
        try {

            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) WalkListActivity.this
                    .getSystemService(WalkListActivity.this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walklist_delete_popup,
                    (ViewGroup) WalkListActivity.this.findViewById(R.id.popup_element));

            DisplayMetrics metrics = new DisplayMetrics();


            int dwidth = getScreenDimensions().widthPixels;
            int dheight = getScreenDimensions().heightPixels;


            mMenuPopupWindowDelete = new PopupWindow(layout, (int) (dwidth * 0.78), (int) (this.getResources().getDimension(R.dimen.dp95)), true);
            mMenuPopupWindowDelete.showAtLocation(layout, Gravity.NO_GRAVITY,
                    (int) (((dwidth) * (0.11))),
                    (int) ((dheight) * (0.425)));
            mBtnClosePopupCenter = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setVisibility(View.GONE);
            mBtnClosePopupCenter.setOnClickListener(cancelD_button_click_listener_center);

            TextView title = (TextView) layout.findViewById(R.id.title_main_title);
            Button cancel = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancel.setOnClickListener(cancel_delete_button_click_listener_center);

            Button delete = (Button) layout.findViewById(R.id.btn_delete_delete);
            delete.setTag(position);
            delete.setOnClickListener(ok_delete_button_click_listener_center);
            cancel.setTypeface(getRobotoMedium());
            delete.setTypeface(getRobotoMedium());
            title.setTypeface(getRobotoMedium());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener cancelD_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindowDelete.dismiss();
        }
    };

    private View.OnClickListener cancel_delete_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindowDelete.dismiss();
        }
    };

    /**
     * Deletes the walk's files through ApplicationManager and lets it adjust its last-visited
     * record for this walk and destination. It then sets status 0 in memory and in the database
     * and refreshes the list. While a download runs nothing is deleted, but the popup still
     * closes.
     */
    private View.OnClickListener ok_delete_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {
            if (!mIsDownloading) {
                int position = (int) v.getTag();
                WalkDetail downloadWalk = mWalkList.get(position);

                ApplicationManager.getInstance().deleteWalkDataFor(String.valueOf(downloadWalk.getWid()));
                DBHandler db = new DBHandler(WalkListActivity.this);
                ApplicationManager.getInstance().checkLastVisitedForDeletedWalk(WalkListActivity.this, downloadWalk.getWid(), ApplicationManager.getInstance().destinationDetail().getDid());
                downloadWalk.setDownloadStatus(0);
                db.updateWalkDetails(downloadWalk);
                mWalkListAdapter.notifyDataSetChanged();
            }
            mMenuPopupWindowDelete.dismiss();
        }
    };


    private View.OnClickListener cancel_retry_pop_up_Internet_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupInternetConnectionRetry.dismiss();
        }
    };

    /**
     * Retries mSelectedWalk with the same Wi-Fi, mobile and no-connection branches as the first
     * attempt. A failure changes neither mSelectedWalk nor mSelectedIndex, so the same URL and row
     * are used. The retry popup closes afterwards in every branch.
     */
    private View.OnClickListener ok_retry_pop_up_Internet_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            boolean connected = mConnectivity.isConnected(WalkListActivity.this);
            boolean lWIFIConnect = mConnectivity.isConnectedWifi(WalkListActivity.this);
            boolean lMobileConnect = mConnectivity.isConnectedMobile(WalkListActivity.this);

            if (connected) {
                if (lWIFIConnect) {
                    new DownloadAsyncTask().execute(new String[]{ApplicationManager.getInstance().mMainWebURL + "/"
                            + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/"
                            + mSelectedWalk.getWid() + "_New" + ".zip"});
                    mIsDownloading = true;


                } else if (lMobileConnect) {

                    initiatePopupWindowWiFiMessage(mSelectedWalk.getWid());
                }
            } else {

                initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \n" +
                        "failed", "Please ensure your device \n" +
                        "is connected to the \n" +
                        "internet and try again.");
            }
            mMenuPopupInternetConnectionRetry.dismiss();
        }
    };


    /**
     * Reuses the delete popup layout, with its confirm button relabelled Retry and the given
     * message as the title; shown after a failed download or unzip.
     */
    private void initiateInternetConnectionRetry(String message) {
        try {

            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) WalkListActivity.this
                    .getSystemService(WalkListActivity.this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walklist_delete_popup,
                    (ViewGroup) WalkListActivity.this.findViewById(R.id.popup_element));

            DisplayMetrics metrics = new DisplayMetrics();


            int dwidth = getScreenDimensions().widthPixels;
            int dheight = getScreenDimensions().heightPixels;


            mMenuPopupInternetConnectionRetry = new PopupWindow(layout, (int) (dwidth * 0.78), (int) (this.getResources().getDimension(R.dimen.dp95)), true);
            mMenuPopupInternetConnectionRetry.showAtLocation(layout, Gravity.NO_GRAVITY,
                    (int) (((dwidth) * (0.11))),
                    (int) ((dheight) * (0.425)));
            mBtnClosePopupCenterRetry = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterRetry.setVisibility(View.GONE);

            TextView title = (TextView) layout.findViewById(R.id.title_main_title);
            Button cancel = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancel.setOnClickListener(cancel_retry_pop_up_Internet_button_click_listener_center);

            Button delete = (Button) layout.findViewById(R.id.btn_delete_delete);
            delete.setOnClickListener(ok_retry_pop_up_Internet_button_click_listener_center);

            delete.setText("Retry");
            cancel.setTypeface(getRobotoMedium());
            delete.setTypeface(getRobotoMedium());
            title.setTypeface(getRobotoMedium());
            title.setText(message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Message popup on the same layout, 70% wide and 18% tall at x 15%, so it is centred
     * horizontally (15 + 70 + 15). Both buttons only dismiss it.
     */
    private void initiatePopupWindowInternetConnection(String message) {
        try {

            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) WalkListActivity.this
                    .getSystemService(WalkListActivity.this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.walklist_delete_popup,
                    (ViewGroup) WalkListActivity.this.findViewById(R.id.popup_element));

            DisplayMetrics metrics = new DisplayMetrics();


            int dwidth = getScreenDimensions().widthPixels;
            int dheight = getScreenDimensions().heightPixels;


            mMenuPopupInternetConnection = new PopupWindow(layout, (int) (dwidth * 0.7), (int) (dheight * 0.18), true);
            mMenuPopupInternetConnection.showAtLocation(layout, Gravity.NO_GRAVITY,
                    (int) (((dwidth) * (0.15))),
                    (int) ((dheight) * (0.425)));
            mBtnClosePopupCenter = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter.setVisibility(View.GONE);
            TextView title = (TextView) layout.findViewById(R.id.title_main_title);
            Button cancel = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancel.setOnClickListener(cancel_Internet_button_click_listener_center);

            Button delete = (Button) layout.findViewById(R.id.btn_delete_delete);
            delete.setOnClickListener(ok_Internet_button_click_listener_center);
            cancel.setTypeface(getRobotoMedium());
            delete.setTypeface(getRobotoMedium());
            title.setTypeface(getRobotoMedium());
            title.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener cancel_Internet_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupInternetConnection.dismiss();
        }
    };

    private View.OnClickListener ok_Internet_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupInternetConnection.dismiss();
        }
    };

    /**
     * Warns before a download over mobile data. OK starts the download and Cancel dismisses. Both
     * buttons carry walkID in their tag, while the download itself builds its URL from
     * mSelectedWalk.
     */
    private void initiatePopupWindowWiFiMessage(final int walkID) {
        try {


            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) WalkListActivity.this
                    .getSystemService(WalkListActivity.this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.download_wifi_popup,
                    (ViewGroup) WalkListActivity.this.findViewById(R.id.popup_element));

            DisplayMetrics metrics = new DisplayMetrics();


            int dwidth = getScreenDimensions().widthPixels;
            int dheight = getScreenDimensions().heightPixels;


            mMenuPopupWindowWiFiMessage = new PopupWindow(layout, (int) (dwidth * 0.72), (int) (this.getResources().getDimension(R.dimen.dp180)), true);
            // 72% wide at x 15% and y 25% of the screen, with a fixed dp180 height.
            mMenuPopupWindowWiFiMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (((dwidth) * (0.15))), (int) ((dheight) * (0.25)));
            mBtnClosePopupCenterWiFiMessage = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterWiFiMessage.setVisibility(View.GONE);
            mBtnClosePopupCenterWiFiMessage.setOnClickListener(cancelD_button_click_listener_center);

            TextView title = (TextView) layout.findViewById(R.id.title_main_title);
            TextView subtitle = (TextView) layout.findViewById(R.id.subTitleText_textview);

            title.setText("Downloading over a\n" +
                    "mobile network?");

            subtitle.setText("You may incur roaming charges\n" +
                    "by your network provider.");


            Button cancel = (Button) layout.findViewById(R.id.btn_cancel_delete);
            cancel.setText("Cancel");
            cancel.setTag(walkID);
            cancel.setOnClickListener(cancel_md_button_click_listener_center);

            Button delete = (Button) layout.findViewById(R.id.btn_delete_delete);
            delete.setText("OK");
            delete.setTag(walkID);
            delete.setOnClickListener(download_md_button_click_listener_center);
            cancel.setTypeface(getRobotoMedium());
            delete.setTypeface(getRobotoMedium());
            title.setTypeface(getRobotoMedium());
            subtitle.setTypeface(getRobotoRegular());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the given title and subtitle with one OK button that dismisses; 70% by 28% of the
     * screen at x 15% and y 25%.
     */
    private void initiateMenuPopupWindowNoIntenetConnectMessage(String title, String subtitle) {
        try {


            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) WalkListActivity.this
                    .getSystemService(WalkListActivity.this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.no_internet_connection_popup, (ViewGroup) WalkListActivity.this.findViewById(R.id.popup_element));

            DisplayMetrics metrics = new DisplayMetrics();

            int dwidth = getScreenDimensions().widthPixels;
            int dheight = getScreenDimensions().heightPixels;


            mMenuPopupWindowNoIntenetConnectMessage = new PopupWindow(layout, (int) (dwidth * 0.7), (int) (dheight * 0.28), true);
            mMenuPopupWindowNoIntenetConnectMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (((dwidth) * (0.15))), (int) ((dheight) * (0.25)));
            mBtnClosePopupCenterNoInternetConnection = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenterNoInternetConnection.setVisibility(View.GONE);
            mBtnClosePopupCenterNoInternetConnection.setOnClickListener(cancelXY_button_click_listener_center);

            TextView title_text = (TextView) layout.findViewById(R.id.title_main_title);
            TextView subtitle_text = (TextView) layout.findViewById(R.id.subTitleText_textview);

            title_text.setText(title);

            subtitle_text.setText(subtitle);
            Button delete = (Button) layout.findViewById(R.id.btn_delete_delete);

            delete.setText("OK");
            delete.setOnClickListener(OK_Connection_button_click_listener_center);
            delete.setTypeface(getRobotoMedium());
            title_text.setTypeface(getRobotoMedium());
            subtitle_text.setTypeface(getRobotoRegular());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private View.OnClickListener cancel_md_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            int walkId = (int) v.getTag();
            mMenuPopupWindowWiFiMessage.dismiss();
        }
    };

    /**
     * Starts the same download as the Wi-Fi path once the user accepts mobile data; the warning is
     * dismissed before the task starts.
     */
    private View.OnClickListener download_md_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            int walkId = (int) v.getTag();
            mMenuPopupWindowWiFiMessage.dismiss();
            new DownloadAsyncTask().execute(new String[]{ApplicationManager.getInstance().mMainWebURL + "/" +
                    ApplicationManager.getInstance().destinationDetail().getBarcode() + "/" +
                    mSelectedWalk.getWid() + "_New" + ".zip"});
            mIsDownloading = true;
        }
    };



    private View.OnClickListener cancelXY_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
        }
    };

    private View.OnClickListener OK_Connection_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
        }
    };

    /**
     * Tells the user the tapped walk is locked and offers a shop link. The close and cancel
     * buttons share one dismiss listener, and the popup is centred horizontally (5 + 90 + 5
     * percent).
     */
    private void initiatePopupWindowCenter_lockedwalk() {
        try {

            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) WalkListActivity.this
                    .getSystemService(WalkListActivity.this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.locked_walk_popup,
                    (ViewGroup) WalkListActivity.this.findViewById(R.id.popup_element));

            DisplayMetrics metrics = new DisplayMetrics();

            int dwidth = getScreenDimensions().widthPixels;
            int dheight = getScreenDimensions().heightPixels;


            mMenuPopupWindowCenter_LockedWalk = new PopupWindow(layout, (int) (dwidth * 0.9), (int) (dheight * 0.31), true);
            mMenuPopupWindowCenter_LockedWalk.showAtLocation(layout, Gravity.NO_GRAVITY, (int) (((dwidth) * (0.05))), (int) ((dheight) * (0.41)));

            mBtnClosePopupCenter_LockedWalk = (Button) layout.findViewById(R.id.btn_close_popup);

            mBtnClosePopupCenter_LockedWalk.setOnClickListener(cancel_locked_walk_button_click_listener_center);
            Button cancel = (Button) layout.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(cancel_locked_walk_button_click_listener_center);
            Button shop = (Button) layout.findViewById(R.id.btn_shop);
            shop.setOnClickListener(shop_button_click_listener_center);
            TextView title1 = (TextView) layout.findViewById(R.id.title_text_1);
            title1.setTypeface(getRobotoBlack());
            TextView title2 = (TextView) layout.findViewById(R.id.title_text_2);
            title2.setTypeface(getRobotoMedium());
            TextView subTitle1 = (TextView) layout.findViewById(R.id.sub_title_text_1);

            // Appends a space, the destination title and a full stop to the subtitle text from the
            // layout. Each call inflates fresh text, so the title is never appended twice.
            String walkTitle = (String) subTitle1.getText() + " " + ApplicationManager.getInstance().destinationDetail().getTitle() + ".";
            subTitle1.setText(walkTitle);
            subTitle1.setTypeface(getRobotoMedium());
            shop.setTypeface(getRobotoBold());
            cancel.setTypeface(getRobotoBold());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener cancel_locked_walk_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindowCenter_LockedWalk.dismiss();


        }
    };

    private View.OnClickListener shop_button_click_listener_center = new View.OnClickListener() {
        public void onClick(View v) {

            mMenuPopupWindowCenter_LockedWalk.dismiss();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/guides/?utm_source=guidesapp&utm_medium=referral&utm_campaign=guidesapp_shop_link"));
            WalkListActivity.this.startActivity(browserIntent);
        }
    };


    /**
     * Same connectivity branching as the retry button for mSelectedWalk, but it dismisses no
     * popup; mSelectedIndex must already point at that walk's row.
     */
    void startDownloadAgainWithDestinationID() {
        boolean connected = mConnectivity.isConnected(this);
        boolean lWIFIConnect = mConnectivity.isConnectedWifi(this);
        boolean lMobileConnect = mConnectivity.isConnectedMobile(this);

        if (connected) {
            if (lWIFIConnect) {
                new DownloadAsyncTask().execute(new String[]{ApplicationManager.getInstance().mMainWebURL + "/" + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/" + mSelectedWalk.getWid() + "_New" + ".zip"});
                mIsDownloading = true;

            } else if (lMobileConnect) {
                initiatePopupWindowWiFiMessage(mSelectedWalk.getWid());

            }
        } else {
            initiateMenuPopupWindowNoIntenetConnectMessage("Network connection \n" +
                    "failed", "Please ensure your device \n" +
                    "is connected to the \n" +
                    "internet and try again.");
        }

    }

    /**
     * Two presses within 2000 ms send the user to the home screen with an
     * ACTION_MAIN/CATEGORY_HOME intent instead of finishing this activity; the first press only
     * shows a toast.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, so the reset runs on the UI thread after 2000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Logs a downloaded_walk event whose single parameter key names the destination and whose
     * value names the walk. Destination 1, walk 3 gives key downloaded_walk_ldn with value
     * City_of_London. Walk ids outside 0 to 4 keep the initial empty name, and destination ids
     * other than 1 and 2 keep the default key.
     */
    private void sendEventWithParameters(int destinationId, int walkId) {
        Bundle bundle = new Bundle();
        String walkName = "";
        String event = "downloaded_walk_ldn";

        switch (destinationId) {
            case 1:
                event = "downloaded_walk_ldn";
                switch (walkId) {
                    case 0:
                        walkName = "South_Bank";
                        break;
                    case 1:
                        walkName = "Theatreland";
                        break;
                    case 2:
                        walkName = "Royal_London";
                        break;
                    case 3:
                        walkName = "City_of_London";
                        break;
                    case 4:
                        walkName = "Museum_Quarter";
                        break;
                }
                break;

            case 2:
                event = "downloaded_walk_nyc";
                switch (walkId) {
                    case 0:
                        walkName = "Lower_East_Side";
                        break;
                    case 1:
                        walkName = "Greenwich_Village";
                        break;
                    case 2:
                        walkName = "Waterfront";
                        break;
                    case 3:
                        walkName = "Brooklyn";
                        break;
                    case 4:
                        walkName = "Upper_East_Side";
                        break;
                }
                break;
        }

        // The parameter key, not the event name, tells the two destinations apart.
        bundle.putString(event, walkName);
        FirebaseAnalytics.getInstance(this).logEvent("downloaded_walk", bundle);
    }

    /**
     * Codes 0 to 3 are the four social buttons, 4 is the shop item and 5 is the visit-us item.
     * Each logs its own event with a top_menu_ext_link_action parameter, and any other code logs
     * nothing.
     */
    private void sendEventForExternalLinks(int position) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics lAnalytics = FirebaseAnalytics.getInstance(this);
        switch (position) {
            case 0:
                bundle.putString("top_menu_ext_link_action", "facebook_social_link_triggered");
                lAnalytics.logEvent("opens_ext_link_to_dk_facebook", bundle);
                break;
            case 1:
                bundle.putString("top_menu_ext_link_action", "twitter_social_link_triggered");
                lAnalytics.logEvent("opens_ext_link_to_dk_twitter", bundle);
                break;
            case 2:
                bundle.putString("top_menu_ext_link_action", "pinterest_social_link_triggered");
                lAnalytics.logEvent("opens_ext_link_to_dk_pinterest", bundle);
                break;
            case 3:
                bundle.putString("top_menu_ext_link_action", "instagram_social_link_triggered");
                lAnalytics.logEvent("opens_ext_link_to_dk_instagram", bundle);
                break;
            case 4:
                bundle.putString("top_menu_ext_link_action", "shop_link_triggered");
                lAnalytics.logEvent("opens_ext_link_to_dk_shop", bundle);
                break;
            case 5:
                bundle.putString("top_menu_ext_link_action", "visit_us_link_triggered");
                lAnalytics.logEvent("opens_ext_link_to_dk_homepage", bundle);
                break;
        }
    }
}
