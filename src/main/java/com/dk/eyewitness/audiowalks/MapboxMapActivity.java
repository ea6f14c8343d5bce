/*
 * Shows one audio walk on a Mapbox map, with a bottom audio player for the walk's points of
 * interest, and logs Firebase Analytics events for what the user opens. onCreate binds the
 * toolbar, menus and player, then starts the intro's or the chosen point's audio. It then waits
 * for the map style and loads the walk's GeoJSON file on a background task; onPostExecute draws
 * the routes and the start and finish markers, and from then on cameraMoved swaps between those
 * two markers and the full marker set as the zoom crosses 14. Building a marker's info window also
 * retargets the player: it sets the play button's tag to the point's index and resets or keeps the
 * loaded audio. The player state is shared across these paths: mediaPlayer, mIsDataSourceSet, the
 * index fields and the UpdatePlayerTime loop on mHandler. Menu actions stop the audio before they
 * leave the screen.
 */
package com.dk.eyewitness.audiowalks;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import models.ApplicationManager;
import models.MapCustomMarker;
import models.WalkDescription;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.TooltipWindow;

/**
 * The OnMapReadyCallback method of this class is empty, because map setup runs in an anonymous
 * callback. The info-window-close method is registered but does nothing. PermissionsListener
 * receives the result of the location permission request made by enableLocationComponent.
 */
public class MapboxMapActivity extends AppCompatActivity implements OnMapReadyCallback,
        MapboxMap.OnInfoWindowCloseListener, PermissionsListener{
    private String TAG = "GEOJSON";
    /**
     * The activity forwards onCreate, onStart, onResume, onPause, onStop, onLowMemory,
     * onSaveInstanceState and onDestroy to this view, which the map view needs to manage its own
     * resources.
     */
    MapView mapView;
    TextView mTitleTextView, mBottomTitleMessage, mAttributionTitle;

    /**
     * One player is reused for every point: callers reset it before loading another file.
     * onDestroy releases it, so nothing may touch it after that.
     */
    MediaPlayer mediaPlayer;

    /**
     * Null until the getMapAsync callback runs. The two location buttons check it for null because
     * they can be tapped before the map is ready.
     */
    private MapboxMap mapboxMap;
    /**
     * Created only when enableLocationComponent has to ask for permission.
     * onRequestPermissionsResult hands the system's answer to it.
     */
    private PermissionsManager permissionsManager;
    private LocationEngine locationEngine;
    private static final int PERMISSIONS_LOCATION = 0;
    private long DEFAULT_INTERVAL_IN_MILLISECONDS = 1000L;
    private long DEFAULT_MAX_WAIT_TIME = DEFAULT_INTERVAL_IN_MILLISECONDS * 5;

    //Application Level Variables
    LinearLayout mBackButton;
    ImageButton mMenuButton;
    private PopupWindow mMenuPopupWindow;
    private PopupWindow mMenuPopupWindowNoIntenetConnectMessage;
    Button mBtnClosePopupCenterNoInternetConnection;
    FloatingActionButton floatingActionButton;
    /**
     * True for 2000 ms after a first back press. A second press within that window sends the app
     * to the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    //Map View Properties
    ImageButton mCampusButton, mLocationButton;
    TooltipWindow mToolTipWindow;
    /**
     * Set by applyStartPoint from the destination and walk ids. moveToStartLocation reuses it for
     * the start-location button and when the first marker is drawn.
     */
    LatLng mStartingPointLatLng;

    //Player Elements
    private double startTime = 0;
    private double timeRemaining = 0;
    private double totalTime = 0;
    private TextView mRemainingTextView;
    private TextView mPlayedTextView;
    private ImageButton mPlayPauseButton;
    /**
     * Becomes true when UpdatePlayerTime stops re-posting itself near the end of a track.
     * startMediaPlayer checks it so that resuming restarts the time labels without starting a
     * second loop while one is still running.
     */
    Boolean mIsHandlerDeactivate = false;
    ImageView mPOIIcon;
    Timer mTimer;
    /**
     * The only runnable posted to this handler is UpdatePlayerTime, so
     * removeCallbacksAndMessages(null) on it stops exactly the time-label loop.
     */
    private Handler mHandler = new Handler();
    /**
     * True once the player holds a file for the current point. Each reset done for a point switch
     * sets it back to false, so the next play tap loads the file instead of toggling pause.
     */
    private Boolean mIsDataSourceSet = false;


    /**
     * Holds two lists under the keys ROUTES_POINTS (lists of LatLng) and MARKERS_POINTS
     * (MapCustomMarker). It stays null until DrawGeoJSON finishes. cameraMoved and
     * changeIconForOverState read it and are only reached through listeners installed after it is
     * set.
     */
    HashMap<String,ArrayList> mKMLDATA;
    /**
     * The walk index of the point whose info window was built last, or of the point chosen on
     * entry.
     */
    int mSelectedPoIIndex = -1;
    /**
     * The walk index whose audio is loaded in the player. It stays -1 for the intro. Because the
     * play handler skips the reset when this is -1, the intro's audio is toggled rather than
     * reloaded.
     */
    int mPreviousPoIIndex = -1;
    /**
     * Starts at 13.0. The applyStartPoint cases override it, but its default branches keep
     * whatever value it already has.
     */
    double mDefaultZoomLevel = 13.0;
    /**
     * The walk index of the marker that currently has the highlighted icon, or -1 before any info
     * window was opened. The info window adapter uses it to restore that marker's normal icon.
     */
    int mPreviousOpenedPOI = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Mapbox instance must exist, with its access token, before the layout that contains
        // the MapView is inflated on the next line.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        setContentView(R.layout.activity_mapbox_map);

        //Configure Back Button and Menu Button
        configureMenu();
        // Both menus must be bound before playIntroAudio runs, because it writes
        // mBottomTitleMessage, which configureBottomMenu finds.
        configureBottomMenu();

        //Attribution title
        mAttributionTitle = (TextView) findViewById(R.id.attribution_title);
        //Underline the attribution title
        SpannableString spanString = new SpannableString("Attribution");
        // The underline span covers the whole string, from 0 to its length. Flags of 0 use the
        // default span behaviour.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        mAttributionTitle.setText(spanString);
        mAttributionTitle.setTypeface(getRobotoRegular());
        mAttributionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map attribution popup. That method does not read its two string
                // arguments.
                initiateMenuPopupWindowNoIntenetConnectMessage("","");
            }
        });

        //Media Player
        mediaPlayer = new MediaPlayer();
        //Configure Floating Action Bar
        floatingActionButton = findViewById(R.id.location_toggle_fab);
        // The button is hidden, but its listener stays wired, and it does the same thing as the
        // bottom location button.
        floatingActionButton.setVisibility(View.GONE);
        mToolTipWindow = new TooltipWindow(this);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings( {"MissingPermission"})
            @Override
            public void onClick(View v) {
                if(mapboxMap != null){
                    // Re-runs the permission check. With permission granted it re-activates
                    // tracking, which moves the camera to the user; without it, it asks again.
                    enableLocationComponent(mapboxMap.getStyle());
                }
            }
        });
        mapView = (MapView) findViewById(R.id.mapView);
        // The saved state is passed through so the map view can restore its own camera and state
        // after recreation.
        mapView.onCreate(savedInstanceState);

        //Configure Bottom Player
        createBottomPlayer();

        // The callback runs later, on the main thread. Inside it the steps are chained on style
        // loading, because the camera, location component, polylines and markers all need a loaded
        // style.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap mapboxMap) {
                // Stored in the field so the listeners, cameraMoved and the GeoJSON task can use
                // the map after this callback returns.
                MapboxMapActivity.this.mapboxMap = mapboxMap;
                mapboxMap.setStyle(new Style.Builder().fromUri("mapbox://styles/example_account/YOUR_STYLE_ID"), new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {

                        // Animates to the walk's start. The GeoJSON task later snaps back to the
                        // same view through moveToStartLocation once it draws the first marker.
                        applyStartPoint();
                        enableLocationComponent(style);
                        mapboxMap.setOnInfoWindowCloseListener(MapboxMapActivity.this);
                        // Reads and parses the walk file off the main thread. Drawing happens in
                        // onPostExecute, after the style is already loaded.
                        new DrawGeoJSON().execute();
                    }
                });
            }
        });
        try {
            // This needs the player views bound by createBottomPlayer above. It runs before the
            // map is ready, so the audio starts whether or not the map loads.
            playIntroAudio();
        } catch (IOException e) {
            e.printStackTrace();
            // The intro's audio could not be set: the play button names its POI (the first for the walk's
            // intro), so that play tries it again
            mPlayPauseButton.setTag(Math.max(ApplicationManager.getInstance().getmSelectedPOIIndex(), 0));
        }
    }
    /**
     * Binds the bottom player. The played and remaining labels stay hidden until some audio is
     * loaded; playIntroAudio or the prepared callback show them.
     */
    private void createBottomPlayer() {
        mPlayedTextView = (TextView)findViewById(R.id.player_completed);
        mPlayPauseButton = (ImageButton)findViewById(R.id.playerplaypause);
        mPOIIcon = (ImageView)findViewById(R.id.poi_icon);
        // The play button's handler reads the button's tag as the walk index to play, so every
        // path that changes the chosen point also updates this tag.
        mPlayPauseButton.setOnClickListener(play_pause_button_click_listener_center);
        mPlayedTextView.setVisibility(View.INVISIBLE);
        mRemainingTextView = (TextView)findViewById(R.id.player_remaining);
        mRemainingTextView.setVisibility(View.INVISIBLE);
        ImageButton lPrev = (ImageButton)findViewById(R.id.playerprev);
        lPrev.setOnClickListener(prev_button_click_listener_center);
        ImageButton lNext = (ImageButton)findViewById(R.id.playernext);
        lNext.setOnClickListener(next_button_click_listener_center);
    }
    /**
     * Loads and auto-starts audio for the point chosen before this screen opened, read from
     * ApplicationManager, or for the intro when that index is -1. It logs map and audio analytics
     * events and sets the bottom player to match. An IOException from setDataSource leaves the
     * method before any of the player UI below is set.
     */
    private void playIntroAudio() throws IOException {
        MapCustomMarker mTempCustomMarker;
        int lSelectedPoIIndex = ApplicationManager.getInstance().getmSelectedPOIIndex();
        Boolean isDataSourceSet = true;
        // An index of -1 means no point was chosen: the intro plays, using the audio of the walk's
        // first point, index 0.
        if(lSelectedPoIIndex == -1) {
             mTempCustomMarker =  ApplicationManager.getInstance().walkDescription().getPOIs().get(0);
            // The intro label joins "poi_at_a_glance" and the point's name with no separator. The
            // analytics helpers later replace its spaces and cap it at 32 characters.
            sendEventToOpenMapWithParameters(ApplicationManager.getInstance().destinationDetail().getDid(),ApplicationManager.getInstance().walkDetail().getWid(),"poi_at_a_glance" + mTempCustomMarker.getName());
            sendEventToOpenAudioWithParameters(ApplicationManager.getInstance().destinationDetail().getDid(),ApplicationManager.getInstance().walkDetail().getWid(),"poi_at_a_glance" + mTempCustomMarker.getName());
            Log.d("Audio File is",mTempCustomMarker.getAudioFilename());
        }
        else{
             mTempCustomMarker =  ApplicationManager.getInstance().walkDescription().getPOIs().get(lSelectedPoIIndex);
            // For a chosen point the label is "poi_", the index padded to two digits, "_", then
            // the name. For example, index 3 with the name "Old Bridge" gives "poi_03_Old Bridge".
            sendEventToOpenMapWithParameters(ApplicationManager.getInstance().destinationDetail().getDid(),ApplicationManager.getInstance().walkDetail().getWid(),"poi_" + String.format("%02d", lSelectedPoIIndex)+ "_" + mTempCustomMarker.getName());
            sendEventToOpenAudioWithParameters(ApplicationManager.getInstance().destinationDetail().getDid(),ApplicationManager.getInstance().walkDetail().getWid(),"poi_" + String.format("%02d", lSelectedPoIIndex)+ "_" + mTempCustomMarker.getName());
        }
        // The path is the app directory, then the destination barcode, the walk id and the audio
        // name with ".m4a". For example, barcode B, walk 2 and audio F give mDirectoryPath +
        // "B/2/F.m4a".
        setDataSourceForMediaPlayer(ApplicationManager.getInstance().mDirectoryPath + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/" + ApplicationManager.getInstance().walkDetail().getWid() + "/" + mTempCustomMarker.getAudioFilename() + ".m4a");
        // Playback begins only once asynchronous preparation completes. This listener starts it,
        // so the UI below is set while preparation is still running.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                MapboxMapActivity.this.mediaPlayer.start();
            }
        });
        // Returns at once; preparation finishes in the background and then calls the listener
        // above.
        mediaPlayer.prepareAsync();
        if(lSelectedPoIIndex != -1){
            // Both indices are set to the loaded point, so a later tap on that point's marker
            // keeps the loaded audio instead of resetting it.
            mSelectedPoIIndex = lSelectedPoIIndex;
            mPreviousPoIIndex = lSelectedPoIIndex;
            mRemainingTextView.setVisibility(View.VISIBLE);
            mPlayedTextView.setVisibility(View.VISIBLE);
            mBottomTitleMessage.setText(mTempCustomMarker.getName());
            mPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
            // Starts the time-label loop 100 ms from now. It keeps re-posting itself until the
            // track is within 400 ms of its end.
            mHandler.postDelayed(UpdatePlayerTime,100);
            mIsDataSourceSet = isDataSourceSet;
            // The play button now names the loaded point, so the first tap pauses this audio
            // rather than loading something else.
            mPlayPauseButton.setTag(lSelectedPoIIndex);
            applyPOIImageToImageView(mPOIIcon,lSelectedPoIIndex,ApplicationManager.getInstance().walkDescription().getPOIs().size());
        } else {
            mIsDataSourceSet = isDataSourceSet;
            mRemainingTextView.setVisibility(View.VISIBLE);
            mPlayedTextView.setVisibility(View.VISIBLE);
            // A tag of -1 marks the intro. With mPreviousPoIIndex also -1, a tap only toggles
            // pause and play.
            mPlayPauseButton.setTag(-1);
            mPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
            mHandler.postDelayed(UpdatePlayerTime,100);
            mBottomTitleMessage.setText("At a glance");
            // The intro has no pin image, so the icon is hidden. applyPOIImageToImageView makes it
            // visible again when a point is shown.
            mPOIIcon.setVisibility(View.GONE);
        }
    }
    private void applyPOIImageToImageView(ImageView lImageView,int lPosition,int lTotalNumbers) {
        mPOIIcon.setVisibility(View.VISIBLE);
        String assetFileName;
        if(lPosition == 0) {
            assetFileName = "informationIcon.png";
        }
        else if(lPosition == 1){
            assetFileName = "ui_MAP_PIN_start_@3x.png";
        }
        else if(lPosition == lTotalNumbers - 1){
            assetFileName = "ui_MAP_PIN_finish_@3x.png";
        }
        else {
            assetFileName = "ui_MAP_PIN_POI_";
            // Indices below 10 get a leading zero so the file name always has two digits: 5
            // becomes "05".
            if(lPosition < 10) {
                assetFileName += "0" + String.valueOf(lPosition);
            }
            else{
                assetFileName += String.valueOf(lPosition);
            }
            assetFileName += "_@3x.png";
        }
        Bitmap pinBitmap = getBitmapFromAsset(assetFileName);
        lImageView.setImageBitmap(pinBitmap);
    }
    /**
     * Decodes an asset into a bitmap. It returns null when the asset cannot be opened, and a null
     * bitmap leaves the image view empty.
     */
    private Bitmap getBitmapFromAsset(String strName) {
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
     * Sets the camera start and zoom from walkDetail's destination id and walk id, then animates
     * there. An unknown walk id takes its destination's default point and keeps the current zoom.
     */
    private void applyStartPoint() {
        if(ApplicationManager.getInstance().walkDetail().getDid() == 1) {
            switch(ApplicationManager.getInstance().walkDetail().getWid()) {
                case 0:
                    mStartingPointLatLng = new LatLng(51.506198,-0.103132);
                    mDefaultZoomLevel = 12.5;
                    break;
                case 1:
                    mStartingPointLatLng = new LatLng(51.511946,-0.126106);
                    mDefaultZoomLevel = 13.5;
                    break;
                case 2:
                    mStartingPointLatLng = new LatLng(51.503519,-0.134230);
                    mDefaultZoomLevel = 13.3;
                    break;
                case 3:
                    mStartingPointLatLng = new LatLng(51.511005,-0.087052);
                    mDefaultZoomLevel = 12.8;
                    break;
                case 4:
                    mStartingPointLatLng = new LatLng(51.501017,-0.179242);
                    mDefaultZoomLevel = 12.9;
                    break;
                default:
                    mStartingPointLatLng = new LatLng(51.501017,-0.179242);
                    break;
            }
        }
        else if (ApplicationManager.getInstance().walkDetail().getDid() == 2) {
            switch(ApplicationManager.getInstance().walkDetail().getWid()) {
                case 0:
                    mStartingPointLatLng = new LatLng(40.717358,-73.991430);
                    mDefaultZoomLevel = 13.4;
                    break;
                case 1:
                    mStartingPointLatLng = new LatLng(40.726767,-74.001623);
                    mDefaultZoomLevel = 13.7;
                    break;
                case 2:
                    mStartingPointLatLng = new LatLng(40.705372,-74.009894);
                    mDefaultZoomLevel = 13.4;
                    break;
                case 3:
                    mStartingPointLatLng = new LatLng(40.699528,-73.996466);
                    mDefaultZoomLevel = 13.1;
                    break;
                case 4:
                    mStartingPointLatLng = new LatLng(40.779259,-73.960829);
                    mDefaultZoomLevel = 13.0;
                    break;
                default:
                    mStartingPointLatLng = new LatLng(40.779259,-73.960829);
                    break;
            }
        }
        // The camera starts with a 20-degree tilt, which moveToStartLocation does not set.
        CameraPosition position = new CameraPosition.Builder()
                .target(mStartingPointLatLng) // Sets the camera target
                .zoom(mDefaultZoomLevel) // Sets the zoom
                .tilt(20) // Set the camera tilt
                .build(); // Builds the CameraPosition object from the builder

        // The animation lasts 100 ms.
        mapboxMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(position), 100);
    }
    /**
     * Binds the toolbar, whose title comes from the current walk. The menu button opens the menu
     * popup. The back button stops the audio and closes this screen.
     */
    public void configureMenu(){
        Toolbar lCustomToolbar = (Toolbar)findViewById(R.id.custom_toolbar);
        mBackButton = (LinearLayout) lCustomToolbar.findViewById(R.id.imageButton_back);
        mMenuButton = (ImageButton) lCustomToolbar.findViewById(R.id.imageButton_menuButton);
        mTitleTextView = (TextView) lCustomToolbar.findViewById(R.id.title_text);
        getIntent();
        mTitleTextView.setText(ApplicationManager.getInstance().walkDetail().getTitle());
        Typeface mTypeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");
        TextView mTitle=  (TextView) lCustomToolbar.findViewById(R.id.mybackbutton);
        mTitle.setTypeface(mTypeFaceBold);
        mTitleTextView.setTypeface(mTypeFaceBold);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is placed at the menu button's left and top, in its parent's
                // coordinates.
                initiatePopupWindow(mMenuButton.getLeft(),mMenuButton.getTop());
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the pending UpdatePlayerTime so the time loop stops together with the
                // audio.
                mHandler.removeCallbacksAndMessages(null);
                stopMediaPlayer();
                finish();
            }
        });
    }
    /**
     * Jumps to the stored start point and zoom with no animation. The start-location button calls
     * it, and so does the GeoJSON task when it draws the first marker.
     */
    public void moveToStartLocation() {
        mapboxMap.setCameraPosition(new CameraPosition.Builder()
                .target(mStartingPointLatLng)
                .zoom(mDefaultZoomLevel)
                .build());
    }
    /**
     * Binds the start-location and my-location buttons and sets the bold font for the bottom title
     * that the player and info windows update.
     */
    public void configureBottomMenu(){
        mCampusButton = (ImageButton) findViewById(R.id.mapview_campus_button);
        mLocationButton = (ImageButton) findViewById(R.id.mapview_location_button);
        mCampusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the camera to the start view, for example after the location component's
                // tracking has moved it.
                moveToStartLocation();
            }
        });
        mLocationButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings( {"MissingPermission"})
            @Override
            public void onClick(View v) {
                if(mapboxMap != null){
                    enableLocationComponent(mapboxMap.getStyle());
                }
            }
        });
        Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Black.ttf");
        Typeface mTypeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");
        mBottomTitleMessage = (TextView) findViewById(R.id.mapview_bottom_message);
        mBottomTitleMessage.setTypeface(mTypeFaceBold);
    }
    /**
     * getMapAsync receives an anonymous callback rather than this activity, so map setup lives in
     * onCreate's callback.
     */
    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {

    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // The map view pauses and resumes together with the activity.
        mapView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stores the current destination and walk ids through ApplicationManager whenever the
        // screen leaves the foreground.
        ApplicationManager.getInstance().setLastVisitedWalk(this,ApplicationManager.getInstance().destinationDetail().getDid(),ApplicationManager.getInstance().walkDetail().getWid());
        mapView.onPause();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The walk is stored again here, on destruction.
        ApplicationManager.getInstance().setLastVisitedWalk(this,ApplicationManager.getInstance().destinationDetail().getDid(),ApplicationManager.getInstance().walkDetail().getWid());
        mapView.onDestroy();
        // Removing the callbacks stops UpdatePlayerTime before the player is released; otherwise
        // its next run would query a released player.
        mHandler.removeCallbacksAndMessages(null);
        // After release the player cannot be used; the activity does not use it again after this
        // point.
        mediaPlayer.release();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the same bundle that onCreate passes back to
        // it.
        mapView.onSaveInstanceState(outState);
    }
    /**
     * Returns the default display's size in pixels. The popups size and place themselves from it.
     */
    private DisplayMetrics getScreenDimensions(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
    /**
     * These font helpers each load a new Typeface from the assets on every call.
     */
    private Typeface getRobotoRegular(){
        return Typeface.createFromAsset(getAssets(),"Roboto/Roboto-Regular.ttf");
    }
    private Typeface getRobotoMedium(){
        return Typeface.createFromAsset(getAssets(),"Roboto/Roboto-Medium.ttf");
    }
    private Typeface getRobotoBlack(){
        return Typeface.createFromAsset(getAssets(),"Roboto/Roboto-Black.ttf");
    }
    private Typeface getRobotoBold(){
        return Typeface.createFromAsset(getAssets(),"Roboto/Roboto-Bold.ttf");
    }
    /**
     * Shows the menu popup with navigation buttons and social links. Any exception while inflating
     * or showing it is printed and swallowed, so the menu simply does not appear.
     */
    private void initiatePopupWindow(int x, int y) {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.menu_popupwindow, (ViewGroup) findViewById(R.id.popup_element));
            int width = getScreenDimensions().widthPixels;
            int heigth = getScreenDimensions().heightPixels;
            // The popup is 60% of the screen width, for example 648 px on a 1080 px screen, and
            // the dp290 dimension high. The true argument makes it focusable.
            mMenuPopupWindow = new PopupWindow(layout,(int)(width*0.6), (int) getResources().getDimension(R.dimen.dp290), true);
            layout.findViewById(R.id.internal_menu_layer);
            // The transparent background together with outside touchability lets a tap outside the
            // popup dismiss it.
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.setOutsideTouchable(true);
            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY,x, y);
            Typeface mTypeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Regular.ttf");
            mMenuPopupWindow.showAsDropDown(mMenuButton);
            Button lDestinationButton = (Button) layout.findViewById(R.id.menu_btn_destinations);
            Button lAboutUsButton = (Button) layout.findViewById(R.id.menu_btn_about_us);
            Button lVisitUsButton = (Button) layout.findViewById(R.id.menu_btn_visit_us);
            Button lOurShopButton = (Button) layout.findViewById(R.id.menu_btn_our_shop);
            Button lHelpButton = (Button) layout.findViewById(R.id.menu_btn_help);
            Button lCreditButton = (Button) layout.findViewById(R.id.menu_btn_credits);
            TextView lFollowUsText = (TextView) layout.findViewById(R.id.follow_us_text);
            lFollowUsText.setTypeface(mTypeFaceRegular);
            // Relabels two of the shared menu layout's buttons for this screen. The help button
            // opens the offline maps screen.
            lDestinationButton.setText("Home");
            lHelpButton.setText("OFFLINE MAPS");
            lDestinationButton.setTypeface(mTypeFaceRegular);
            lAboutUsButton.setTypeface(mTypeFaceRegular);
            lVisitUsButton.setTypeface(mTypeFaceRegular);
            lOurShopButton.setTypeface(mTypeFaceRegular);
            lHelpButton.setTypeface(mTypeFaceRegular);
            lCreditButton.setTypeface(mTypeFaceRegular);
            lDestinationButton.setOnClickListener(lDestinationButton_click_listener);
            lAboutUsButton.setOnClickListener(lAboutUsButton_click_listener);
            lVisitUsButton.setOnClickListener(lVisitUsButton_click_listener);
            lOurShopButton.setOnClickListener(lOurShopButton_click_listener);
            lHelpButton.setOnClickListener(lHelpButton_click_listener);
            lCreditButton.setOnClickListener(lCreditButton_click_listener);

            //FB,TW,IN,Pinterest
            ImageButton lFBButton = (ImageButton) layout.findViewById(R.id.fbButton);
            lFBButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mFBIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/examplepublisher/"));
                    // The numbers 0 to 5 passed to sendEventForExternalLinks choose which
                    // analytics event it logs, and the event is sent before the link opens.
                    sendEventForExternalLinks(0);
                    startActivity(mFBIntent);
                }
            });
            ImageButton lTWButton = (ImageButton) layout.findViewById(R.id.twButton);
            lTWButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mTWIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/example_publisher"));
                    sendEventForExternalLinks(1);
                    startActivity(mTWIntent);
                }
            });
            ImageButton lPINButton = (ImageButton) layout.findViewById(R.id.pinButton);
            lPINButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mPINIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.pinterest.com/examplepublisher/"));
                    sendEventForExternalLinks(2);
                    startActivity(mPINIntent);
                }
            });
            ImageButton lINButton = (ImageButton) layout.findViewById(R.id.insButton);
            lINButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mINIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/example_publisher/ "));
                    sendEventForExternalLinks(3);
                    startActivity(mINIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The first back press shows a toast and arms doubleBackToExitPressedOnce. A second press
     * within 2000 ms opens the home screen instead of closing this activity, so it keeps running
     * in the background.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Sending the home intent moves the app to the background without finishing this
            // activity or stopping its audio.
            startActivity(mHomeIntent);
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // A separate handler clears the flag after 2000 ms. It is not mHandler, so the
        // removeCallbacksAndMessages calls on mHandler do not cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
    /**
     * Internal menu targets stop the time loop and the audio first. The clear-task flags then
     * clear the current task, so this activity is destroyed and onDestroy releases the player.
     */
    private View.OnClickListener lDestinationButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            mHandler.removeCallbacksAndMessages(null);
            stopMediaPlayer();
            Intent mIntent = new Intent(MapboxMapActivity.this, DestinationListActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        }
    };
    private View.OnClickListener lAboutUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            mHandler.removeCallbacksAndMessages(null);
            stopMediaPlayer();
            Intent mIntent = new Intent(MapboxMapActivity.this, AboutUsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        }
    };
    /**
     * External links open in another app while this activity stays in the task; the audio is
     * stopped and reset before leaving.
     */
    private View.OnClickListener lVisitUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            mHandler.removeCallbacksAndMessages(null);
            stopMediaPlayer();
            sendEventForExternalLinks(5);
            Intent mDKTravelWebSiteIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.publisher.example/travel"));
            startActivity(mDKTravelWebSiteIntent);
        }
    };
    /**
     * The shop link logs analytics index 4 and the visit link index 5 before opening.
     */
    private View.OnClickListener lOurShopButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            mHandler.removeCallbacksAndMessages(null);

            stopMediaPlayer();
            sendEventForExternalLinks(4);
            Intent mShopIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://shop.publisher.example/?utm_source=audioapp&utm_medium=referral&utm_campaign=audioapp_shop_link"));
            startActivity(mShopIntent);
        }
    };
    /**
     * Opens the offline maps screen with the same clear-task flags as the other internal targets.
     */
    private View.OnClickListener lHelpButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            mHandler.removeCallbacksAndMessages(null);
            stopMediaPlayer();
            Intent mIntent = new Intent(MapboxMapActivity.this, DownloadOfflineMaps.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        }
    };
    /**
     * Opens the credits screen with the same clear-task flags as the other internal targets.
     */
    private View.OnClickListener lCreditButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
            mHandler.removeCallbacksAndMessages(null);

            stopMediaPlayer();
            Intent mIntent = new Intent(MapboxMapActivity.this, CreditsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        }
    };
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindow.dismiss();
        }
    };


    private View.OnClickListener cancel_button_click_listener_center1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            stopMediaPlayer();
        }
    };
    private View.OnClickListener download_button_click_listener_center1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    /**
     * The time-label loop. Every 100 ms it reads the played and remaining time from the player and
     * formats both as mm:ss. Once fewer than 400 ms remain it shows the play icon and the track's
     * full length, then stops re-posting.
     */
    private Runnable UpdatePlayerTime = new Runnable() {

        public void run() {
            startTime = mediaPlayer.getCurrentPosition();
            timeRemaining = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
            mPlayedTextView.setText(getTimeString((long) startTime));
            mRemainingTextView.setText(getTimeString((long) timeRemaining));
            totalTime = mediaPlayer.getDuration();
            Log.e("Time Played", String.valueOf(startTime));
            Log.e("Time Remaining", String.valueOf(timeRemaining));
            Log.e("Time Total", String.valueOf(totalTime));
            // Example: a duration of 95,000 with position 94,700 leaves 300, so the loop ends. A
            // negative remaining time, which happens while the duration is not yet known, keeps
            // the loop running.
            if ((0 <= timeRemaining) && (timeRemaining < 400)) {

                if (mPlayPauseButton != null) {
                    mPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
                    mPlayedTextView.setText("00:00");
                    mRemainingTextView.setText(getTimeString((long) totalTime));
                }
                // startMediaPlayer reads this flag to restart the loop after it has ended.
                mIsHandlerDeactivate = true;
            } else {
                // Re-posting keeps exactly one loop alive per start. Paths that start the loop
                // again call removeCallbacksAndMessages first, or check mIsHandlerDeactivate, so
                // it does not run twice.
                mHandler.postDelayed(this, 100);
            }

        }
    };
    private View.OnClickListener cancel_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            stopMediaPlayer();
        }
    };
    /**
     * The play button's handler. The button's tag names the walk index to play, and -1 means the
     * intro. If a different point's audio is loaded, the player is reset. If nothing is loaded,
     * the point's file is loaded and starts once prepared. Otherwise the tap toggles pause and
     * play.
     */
    private View.OnClickListener play_pause_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is set as an int by playIntroAudio, onCreate's error path and the info
            // window adapter. This cast relies on that.
            int lPoIIndex = (int)view.getTag();
            ImageButton lPlayPauseButton;
            MapCustomMarker mTempCustomMarker = null;
            if(lPoIIndex != -1){
                lPlayPauseButton = (ImageButton)view;
                // For a real point, the handler looks up its audio name in the walk description.
                // For -1 it loads nothing and works on the current player.
                mTempCustomMarker = ApplicationManager.getInstance().walkDescription().getPOIs().get(lPoIIndex);
            }
            else {
                lPlayPauseButton = mPlayPauseButton ;
            }

            // Switching points: for example, with point 3 loaded and tag 5, the player stops and
            // resets so that point 5's file can be set. A previous index of -1 skips this.
            if((mPreviousPoIIndex != lPoIIndex) && (mPreviousPoIIndex != -1)){
                if (isMediaPlayerPlaying()) mediaPlayer.stop();
                mediaPlayer.reset();
                mIsDataSourceSet = false;
            }

            // setDataSource only works on a freshly reset player, so this branch runs only after a
            // reset has cleared the flag.
            if(!mIsDataSourceSet) {
                try {
                    mPreviousPoIIndex = lPoIIndex;
                    setDataSourceForMediaPlayer(ApplicationManager.getInstance().mDirectoryPath + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/" + ApplicationManager.getInstance().walkDetail().getWid() + "/" + mTempCustomMarker.getAudioFilename() + ".m4a");
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            MapboxMapActivity.this.mediaPlayer.start();
                            // The time loop and the labels start only after preparation, so they
                            // never read an unprepared player through this path.
                            mHandler.postDelayed(UpdatePlayerTime,100);
                            mPlayedTextView.setVisibility(View.VISIBLE);
                            mRemainingTextView.setVisibility(View.VISIBLE);
                        }
                    });
                    mediaPlayer.prepareAsync();
                    lPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));

                    mIsDataSourceSet = true;
                    // Returns after setting up the load, so the same tap does not also fall into
                    // the pause and play toggle below.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // With audio loaded, a tap pauses if it is playing and resumes otherwise, and the icon
            // shows the action the next tap will take.
            if (isMediaPlayerPlaying()) {
                pauseMediaPlayer();
                lPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
            } else {

                startMediaPlayer();
                lPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
            }
        }
    };
    /**
     * The previous and next buttons skip 10 seconds back or forward in the current audio. The info
     * window's own buttons use these same listeners.
     */
    private View.OnClickListener prev_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveBackward();
        }
    };
    private View.OnClickListener next_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveForward();
        }
    };
    /**
     * Bound to the attribution popup's close button, which that popup hides.
     */
    private View.OnClickListener cancelXY_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
        }
    };
    /**
     * Bound to the attribution popup's bottom button, which is relabelled Cancel. It only
     * dismisses the popup.
     */
    private View.OnClickListener OK_Connection_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
        }
    };
    /**
     * The attribution links close the popup and open the map provider's pages in a browser.
     */
    private View.OnClickListener Link1_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
            Intent mColestialIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.mapbox.com/"));
            startActivity(mColestialIntent);
        }
    };
    private View.OnClickListener Link2_button_click_listener_center = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
            Intent mOSMIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.openstreetmap.org/copyright"));
            startActivity(mOSMIntent);
        }
    };
    /**
     * Shows the map attribution popup with two links and a Cancel button. Its two parameters are
     * not read. Any exception while building it is printed and swallowed.
     */
    private void initiateMenuPopupWindowNoIntenetConnectMessage(String mDId,String  mWId) {

        try{
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_attribution_layout,(ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics lDisplaymatrics = new DisplayMetrics();
            int width = getScreenDimensions().widthPixels;
            int heigth = getScreenDimensions().heightPixels;
            // The popup is 70% of the width and 28% of the height. On a 1080 by 1920 display that
            // is 756 by 537 px.
            mMenuPopupWindowNoIntenetConnectMessage = new PopupWindow(layout, (int)(width * 0.7), (int)(heigth * .28), true);

            // It is placed 15% from the left and 25% from the top: 162 px and 480 px on a 1080 by
            // 1920 display. The 15% offset with a 70% width leaves equal margins on both sides.
            mMenuPopupWindowNoIntenetConnectMessage.showAtLocation(layout, Gravity.NO_GRAVITY, (int)(width * 0.15), (int)(heigth * .25));

            mBtnClosePopupCenterNoInternetConnection = (Button) layout.findViewById(R.id.btn_close_popup);
            // The close button is hidden, so only Cancel, the links or a tap outside can dismiss
            // the popup.
            mBtnClosePopupCenterNoInternetConnection.setVisibility(View.GONE);
            mBtnClosePopupCenterNoInternetConnection.setOnClickListener(cancelXY_button_click_listener_center);
            TextView lTitle_main_title = (TextView) layout.findViewById(R.id.title_main_title);
            TextView lLink1_text = (TextView) layout.findViewById(R.id.subLink1_textview);
            TextView lLink2_text = (TextView) layout.findViewById(R.id.subLink2_textview);
            lLink1_text.setTypeface(getRobotoRegular());
            lLink2_text.setTypeface(getRobotoRegular());
            lLink1_text.setOnClickListener(Link1_button_click_listener_center);
            lLink2_text.setOnClickListener(Link2_button_click_listener_center);
            Button lOK_Button = (Button) layout.findViewById(R.id.btn_delete_delete);
            lOK_Button.setText("Cancel");
            lOK_Button.setOnClickListener(OK_Connection_button_click_listener_center);
            lOK_Button.setTypeface(getRobotoMedium());
            lTitle_main_title.setTypeface(getRobotoMedium());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the walk's GeoJSON file on a background thread and returns routes and points.
     * onPostExecute then draws them on the map and installs the marker and camera listeners that
     * depend on the data.
     */
    private class DrawGeoJSON extends AsyncTask<Void, Void, HashMap<String,ArrayList>> {

        @Override
        protected HashMap<String,ArrayList> doInBackground(Void... voids) {
            HashMap<String,ArrayList> mLocations = new HashMap<String,ArrayList>();
            ArrayList<ArrayList<LatLng>> routesPoints = new ArrayList<ArrayList<LatLng>>();
            ArrayList<MapCustomMarker> markerPoints = new ArrayList<MapCustomMarker>();

            try {
                // Load GeoJSON file
                File sd = new File(ApplicationManager.getInstance().mDirectoryPath + ApplicationManager.getInstance().destinationDetail().getBarcode()+ "/" + ApplicationManager.getInstance().walkDetail().getWid() + "/" + "walkdatageo.geojson");
                InputStream inputStream = new FileInputStream(sd);
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

                StringBuilder sb = new StringBuilder();
                int cp;
                // Reads the UTF-8 text one character at a time into a builder until the end of the
                // stream, returned as -1.
                while ((cp = br.read()) != -1) {
                    sb.append((char) cp);
                }
                inputStream.close();

                // Parse JSON
                JSONObject json = new JSONObject(sb.toString());
                // getJSONArray throws when the key is missing, so a file without "features" ends
                // in the catch with empty lists.
                JSONArray features = json.getJSONArray("features");
                if (features.length() > 0) {
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject feature = features.getJSONObject(i);
                        JSONObject geometry = feature.getJSONObject("geometry");
                        // properties is required here even for route features, because
                        // getJSONObject throws when it is absent.
                        JSONObject properties = feature.getJSONObject("properties");
                        if (geometry != null) {

                            String type = geometry.getString("type");
                            // Each LineString becomes one list of points, and onPostExecute draws
                            // each list as its own polyline.
                            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("LineString")) {

                                ArrayList<LatLng> routes = new ArrayList<LatLng>();
                                JSONArray coordinates = geometry.getJSONArray("coordinates");
                                for (int l = 0; l < coordinates.length(); l++) {
                                    JSONArray coordinate = coordinates.getJSONArray(l);
                                    if (coordinate != null) {
                                        // GeoJSON stores positions as [longitude, latitude], so
                                        // index 1 becomes the latitude and index 0 the longitude.
                                        LatLng latLng = new LatLng(coordinate.getDouble(1), coordinate.getDouble(0));
                                        routes.add(latLng);
                                    }
                                }
                                routesPoints.add(routes);
                            }
                            // A Point becomes a marker model titled from properties.name. Points
                            // keep file order, so the first is treated as the start and the last
                            // as the finish.
                            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Point")) {
                                JSONArray coordinates = geometry.getJSONArray("coordinates");
                                if (coordinates != null) {
                                    LatLng latLng = new LatLng(coordinates.getDouble(1), coordinates.getDouble(0));
                                    MapCustomMarker marker = new MapCustomMarker();
                                    marker.setTitle(properties.getString("name"));
                                    marker.setPoint(latLng);
                                    markerPoints.add(marker);
                                }
                            }
                        }
                    }
                }

                // These two keys are how onPostExecute, cameraMoved and changeIconForOverState
                // find the lists.
                mLocations.put("ROUTES_POINTS", routesPoints);
                mLocations.put("MARKERS_POINTS", markerPoints);
                return mLocations;
            }
            catch (Exception exception) {
                Log.e(TAG, "Exception Loading GeoJSON: " + exception.toString());
                // A missing or unreadable route file: no routes and no points, as for an empty one
                mLocations.put("ROUTES_POINTS", new ArrayList<ArrayList<LatLng>>());
                mLocations.put("MARKERS_POINTS", new ArrayList<MapCustomMarker>());
            }
            return mLocations;
        }
        private float parseFloat(float prefValue) {
            return Float.valueOf(new DecimalFormat("#.##").format(prefValue));
        }

        @Override
        protected void onPostExecute(HashMap<String,ArrayList> points) {
            super.onPostExecute(points);
            mKMLDATA = points;

            // After each camera move ends, cameraMoved adds or removes the middle markers
            // according to the zoom.
            mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    cameraMoved();
                }
            });

            ArrayList pathPoints = points.get("ROUTES_POINTS");
            if (pathPoints != null && pathPoints.size() > 0) {
                for (int i = 0; i < pathPoints.size(); i++) {
                    ArrayList mRoutes = (ArrayList) pathPoints.get(i);
                    // Copies one route into an array, because the polyline options take an array
                    // of points.
                    LatLng[] routeArray = (LatLng[]) mRoutes.toArray(new LatLng[mRoutes.size()]);
                    // Routes are drawn 6 px wide in the fixed colour given here, above the map
                    // style.
                    mapboxMap.addPolyline(new PolylineOptions()
                            .add(routeArray)
                            .color(Color.parseColor("#e27878"))
                            .width(6));
                }
            }
            ArrayList markerPoints = points.get("MARKERS_POINTS");
            // With no points, no markers are drawn and the info window adapter below is never
            // installed.
            if (markerPoints.size() > 0) {
                for (int counter = 0; counter < markerPoints.size(); counter++) {
                    Icon icon = null;
                    // The first point gets the start pin and the last the finish pin. A middle
                    // point at counter k gets the pin numbered k+1: counter 1 gets pin_02 and
                    // counter 19 gets pin_20.
                    if (counter == 0) {
                        icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_start)).getBitmap());
                    } else if (counter == markerPoints.size() - 1) {
                        icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_finish)).getBitmap());
                    } else {
                        Drawable data = null;
                        switch (counter) {
                            case 0:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_01);
                                break;
                            case 1:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_02);
                                break;
                            case 2:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_03);
                                break;
                            case 3:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_04);
                                break;
                            case 4:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_05);
                                break;
                            case 5:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_06);
                                break;
                            case 6:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_07);
                                break;
                            case 7:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_08);
                                break;
                            case 8:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_09);
                                break;
                            case 9:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_10);
                                break;
                            case 10:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_11);
                                break;
                            case 11:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_12);
                                break;
                            case 12:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_13);
                                break;
                            case 13:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_14);
                                break;
                            case 14:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_15);
                                break;
                            case 15:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_16);
                                break;
                            case 16:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_17);
                                break;
                            case 17:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_18);
                                break;
                            case 18:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_19);
                                break;
                            case 19:
                                data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_20);
                                break;
                        }
                        icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) data).getBitmap());
                    }
                    MapCustomMarker model = (MapCustomMarker) markerPoints.get(counter);
                    // Drawing the first marker snaps the camera back to the start view, without
                    // the tilt or animation of applyStartPoint.
                    if(counter == 0){
                        moveToStartLocation();
                    }
                    // Only the start and finish markers are added here. cameraMoved adds the
                    // middle ones once the zoom goes above 14.
                    if ((counter == 0) || (counter == markerPoints.size() - 1)) {
                        // Add marker to Mapbox HERE
                        mapboxMap.addMarker(new MarkerOptions()
                                .position(model.getPoint())
                                .title(model.getName())
                                .snippet(String.valueOf(getIndex(model.getName()) ))
                                .icon(icon));
                    }

                }

                // The adapter builds each marker's custom info window when the map asks for it.
                // Its side effects move the bottom player to the tapped point, swap the
                // highlighted icon, and keep or reset the loaded audio.
                mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(@NonNull final Marker marker) {
                        //Get View
                        LinearLayout linearLayout = new LinearLayout(MapboxMapActivity.this);
                        // The tooltip is inflated without a parent and placed in a fresh
                        // LinearLayout, so it can be given layout params further down.
                        LayoutInflater inflater = LayoutInflater.from(MapboxMapActivity.this);

                        View view = inflater.inflate( R.layout.custom_tooltip,  null);
                        TextView titleTextView=  view.findViewById(R.id.infowindow_title);
                        titleTextView.setText(marker.getTitle());
                        Button lClosePopup = view.findViewById(R.id.btn_close_popup);
                        lClosePopup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The close button deselects every marker, which closes this info
                                // window.
                                mapboxMap.deselectMarkers();
                            }
                        });
                        // Consumes taps on the info window body
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        //PlayerLayout Update
                        mBottomTitleMessage.setText(marker.getTitle());
                        // The bottom player's title and pin follow the tapped marker, found by
                        // matching its title against the walk's point names.
                        applyPOIImageToImageView(mPOIIcon,getIndex(marker.getTitle()),ApplicationManager.getInstance().walkDescription().getPOIs().size());

                        ImageView mInfoImageView = (ImageView) view.findViewById(R.id.infowindow_imageview);
                        // The snippet holds the point's walk index as text, set when the marker
                        // was added. For example "7" becomes the tag 7, so the next play tap plays
                        // point 7.
                        mPlayPauseButton.setTag(Integer.parseInt(marker.getSnippet()));
                        // These buttons inside the tooltip share the bottom player's skip
                        // listeners and act on the same player.
                        ImageButton lPrev = (ImageButton)view.findViewById(R.id.playerprev);
                        lPrev.setOnClickListener(prev_button_click_listener_center);
                        ImageButton lNext = (ImageButton)view.findViewById(R.id.playernext);
                        lNext.setOnClickListener(next_button_click_listener_center);

                        // The image comes from the walk directory, by the point's image name plus
                        // ".png". A missing file gives a null bitmap and an empty image view.
                        mInfoImageView.setImageBitmap(BitmapFactory.decodeFile(ApplicationManager.getInstance().mDirectoryPath + ApplicationManager.getInstance().destinationDetail().getBarcode() + "/" + ApplicationManager.getInstance().walkDetail().getWid() + "/" + getImageFileName(marker.getTitle()) + ".png"));
                        linearLayout.addView(view);
                        view.getLayoutParams().width =  Math.round(getResources().getDimension(R.dimen.dp230)) ;
                        // Height follows the title length: up to 27 characters gets dp160, 28 to
                        // 54 gets dp180, and more than 54 gets dp200. For example, a 40-character
                        // title gets dp180.
                        if(marker.getTitle().length() <= 27) {
                            view.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.dp160));
                        }
                        else if(marker.getTitle().length() > 54){
                            view.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.dp200));
                        }
                        else {
                            view.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.dp180));
                        }

                        // Records the tapped point. The branch further down compares it with the
                        // loaded point.
                        mSelectedPoIIndex = getIndex(marker.getTitle());
                        int lWalkId = ApplicationManager.getInstance().walkDetail().getWid();
                        int lDestinationId = ApplicationManager.getInstance().walkDetail().getDid();
                        Log.d("WALK ID",String.valueOf(lWalkId));
                        Log.d("Destination ID",String.valueOf(lDestinationId));
                        // Fixed height overrides for particular points, chosen by destination,
                        // walk and index, that replace the length-based height.
                        if((lDestinationId == 2) && ((lWalkId == 0 && mSelectedPoIIndex == 9 ) || (lWalkId == 2 && mSelectedPoIIndex == 3) || (lWalkId == 3 && (mSelectedPoIIndex == 7 || mSelectedPoIIndex == 8)) || (lWalkId == 4 && (mSelectedPoIIndex == 9 || mSelectedPoIIndex == 5)))) {
                            view.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.dp180)) ;
                        }
                        // This override runs after the one above, so for destination 2, walk 4,
                        // point 9, the dp200 height replaces the dp180 just set.
                        if((lDestinationId == 2) && (lWalkId == 4 && mSelectedPoIIndex == 9 )) {
                            view.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.dp200)) ;
                        }
                        if((lDestinationId == 1) && ((lWalkId == 1 && mSelectedPoIIndex == 9 ) || (lWalkId == 4 && mSelectedPoIIndex == 14 ) )) {
                            view.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.dp180)) ;
                        }

                        if (mPreviousOpenedPOI != -1) {
                            // The walk's marker index is in the snippet; the previous marker may not be on screen
                            for (Marker lPreviousMarker : mapboxMap.getMarkers()) {
                                if (lPreviousMarker.getSnippet().equals(String.valueOf(mPreviousOpenedPOI))) {
                                    // Marker icons are keyed one below the walk index: walk index
                                    // i uses icon index i-1. For example, point 5's marker gets
                                    // the pin for index 4.
                                    lPreviousMarker.setIcon(changeIconForOverState(false,mPreviousOpenedPOI - 1 ));
                                }
                            }
                        }
                        // The tapped marker takes the highlighted version of its pin.
                        marker.setIcon(changeIconForOverState(true,getIndex(marker.getTitle()) - 1));
                        // Tapping the point whose audio is loaded keeps that audio and only brings
                        // back the time labels and the matching icon.
                        if(mPreviousPoIIndex == mSelectedPoIIndex){
                            // Clearing first leaves exactly one time loop running after the post
                            // below.
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(UpdatePlayerTime,100);
                            mPlayedTextView.setVisibility(View.VISIBLE);
                            mRemainingTextView.setVisibility(View.VISIBLE);
                            if(isMediaPlayerPlaying()){
                                mPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
                            }
                            else {
                                mPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
                            }
                        }
                        else {
                            // Tapping another point unloads the current audio. The new file loads
                            // only when play is tapped, because the play handler sees
                            // mIsDataSourceSet false.
                            if (isMediaPlayerPlaying()) mediaPlayer.stop();
                            mediaPlayer.reset();
                            mIsDataSourceSet = false;
                            mPlayPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
                            mPlayedTextView.setVisibility(View.INVISIBLE);
                            mRemainingTextView.setVisibility(View.INVISIBLE);
                        }
                        // Remembers this marker so the next opened info window can restore its
                        // normal icon.
                        mPreviousOpenedPOI = mSelectedPoIIndex;
                        //Return info window
                        return linearLayout;
                    }
                });
            }
        }
    }
    /**
     * Returns the pin icon for a marker index: the highlighted set when lFlag is true, the normal
     * set otherwise. Index 0 gives the start pin, the last index of MARKERS_POINTS the finish pin,
     * and a middle index k the pin numbered k+1. For example, index 3 of 10 gives pin_04 or
     * pin_04_over.
     */
    private Icon changeIconForOverState(Boolean lFlag,int lIndex) {
        Icon selectedIcon = null;

        Icon icon = null;
        if (lFlag) {

            if (lIndex  == 0) {
                icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_start_over)).getBitmap());
            } else if (lIndex == mKMLDATA.get("MARKERS_POINTS").size() - 1) {
                icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_finish_over)).getBitmap());
            } else {
                Drawable data = null;
                switch (lIndex) {
                    case 0:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_01_over);
                        break;
                    case 1:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_02_over);
                        break;
                    case 2:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_03_over);
                        break;
                    case 3:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_04_over);
                        break;
                    case 4:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_05_over);
                        break;
                    case 5:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_06_over);
                        break;
                    case 6:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_07_over);
                        break;
                    case 7:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_08_over);
                        break;
                    case 8:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_09_over);
                        break;
                    case 9:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_10_over);
                        break;
                    case 10:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_11_over);
                        break;
                    case 11:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_12_over);
                        break;
                    case 12:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_13_over);
                        break;
                    case 13:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_14_over);
                        break;
                    case 14:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_15_over);
                        break;
                    case 15:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_16_over);
                        break;
                    case 16:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_17_over);
                        break;
                    case 17:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_18_over);
                        break;
                    case 18:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_19_over);
                        break;
                    case 19:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_20_over);
                        break;
                }
                icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) data).getBitmap());
            }

            selectedIcon = icon;
        } else {
            // The normal set uses the same index mapping as the highlighted set above.
            if (lIndex == 0) {
                icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_start)).getBitmap());
            } else if (lIndex == mKMLDATA.get("MARKERS_POINTS").size() - 1) {
                icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_finish)).getBitmap());
            } else {
                Drawable data = null;
                switch (lIndex) {
                    case 0:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_01);
                        break;
                    case 1:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_02);
                        break;
                    case 2:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_03);
                        break;
                    case 3:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_04);
                        break;
                    case 4:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_05);
                        break;
                    case 5:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_06);
                        break;
                    case 6:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_07);
                        break;
                    case 7:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_08);
                        break;
                    case 8:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_09);
                        break;
                    case 9:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_10);
                        break;
                    case 10:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_11);
                        break;
                    case 11:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_12);
                        break;
                    case 12:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_13);
                        break;
                    case 13:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_14);
                        break;
                    case 14:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_15);
                        break;
                    case 15:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_16);
                        break;
                    case 16:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_17);
                        break;
                    case 17:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_18);
                        break;
                    case 18:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_19);
                        break;
                    case 19:
                        data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_20);
                        break;
                }
                icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) data).getBitmap());
            }
            selectedIcon = icon;
        }
        return selectedIcon;
    }
    /**
     * Called after each camera move ends, and switches between the full marker set and just the
     * start and finish markers. With 12 points, zooming from 13 to 15 replaces the 2 markers with
     * 12, and zooming back replaces the 12 with 2. Re-added markers get normal icons, so any
     * highlight is dropped.
     */
    public void cameraMoved() {
        double currentZoomLevel = mapboxMap.getCameraPosition().zoom;
        // Zoom 14.0 itself counts as zoomed out.
        if (currentZoomLevel <= 14.0) {
            Log.d("Count is",String.valueOf(mKMLDATA.get("MARKERS_POINTS").size()));
            // Acts only when the full set is showing, so repeated idle events at the same zoom do
            // nothing.
            if(mapboxMap.getMarkers().size() == mKMLDATA.get("MARKERS_POINTS").size()) {
                for (Marker lTempMarker : mapboxMap.getMarkers()) {
                    Log.d("Marker Removed in 2",String.valueOf(lTempMarker.getTitle()));
                    // Clears the current markers before adding the two endpoint markers, so none
                    // are duplicated.
                    mapboxMap.removeMarker(lTempMarker);
                }
                ArrayList markerPoints = mKMLDATA.get("MARKERS_POINTS");
                if (markerPoints.size() > 0) {
                    // Zoomed out: only the start and finish markers are shown
                    Icon icon = null;
                    icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_start)).getBitmap());
                    MapCustomMarker model = (MapCustomMarker) markerPoints.get(0);
                    mapboxMap.addMarker(new MarkerOptions()
                            .position(model.getPoint())
                            .title(model.getName())
                            .snippet(String.valueOf(getIndex(model.getName())))
                            .icon(icon));

                    icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_finish)).getBitmap());

                    model = (MapCustomMarker) markerPoints.get(markerPoints.size() - 1);
                    mapboxMap.addMarker(new MarkerOptions()
                            .position(model.getPoint())
                            .title(model.getName())
                            .snippet(String.valueOf(getIndex(model.getName())))
                            .icon(icon));
                }
            }
        } else {
            // Acts only when exactly the two endpoint markers are showing, which makes repeated
            // idle events at high zoom do nothing.
            if(mapboxMap.getMarkers().size() == 2) {
                for (Marker lTempMarker : mapboxMap.getMarkers()) {
                    Log.d("Marker Removed in 2",String.valueOf(lTempMarker.getTitle()));
                    mapboxMap.removeMarker(lTempMarker);
                }
                ArrayList markerPoints = mKMLDATA.get("MARKERS_POINTS");
                if (markerPoints.size() > 0) {
                    // Rebuilds every marker in file order, using the same icon choice as
                    // onPostExecute, with the walk index as the snippet.
                    for (int counter = 0; counter < markerPoints.size(); counter++) {
                        Icon icon = null;
                        if (counter == 0) {
                            icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_start)).getBitmap());
                        } else if (counter == markerPoints.size() - 1) {
                            icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_finish)).getBitmap());
                        } else {
                            Drawable data = null;
                            switch (counter) {
                                case 0:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_01);
                                    break;
                                case 1:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_02);
                                    break;
                                case 2:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_03);
                                    break;
                                case 3:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_04);
                                    break;
                                case 4:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_05);
                                    break;
                                case 5:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_06);
                                    break;
                                case 6:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_07);
                                    break;
                                case 7:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_08);
                                    break;
                                case 8:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_09);
                                    break;
                                case 9:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_10);
                                    break;
                                case 10:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_11);
                                    break;
                                case 11:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_12);
                                    break;
                                case 12:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_13);
                                    break;
                                case 13:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_14);
                                    break;
                                case 14:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_15);
                                    break;
                                case 15:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_16);
                                    break;
                                case 16:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_17);
                                    break;
                                case 17:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_18);
                                    break;
                                case 18:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_19);
                                    break;
                                case 19:
                                    data = ContextCompat.getDrawable(MapboxMapActivity.this, R.drawable.pin_20);
                                    break;
                            }
                            icon = IconFactory.getInstance(MapboxMapActivity.this).fromBitmap(((BitmapDrawable) data).getBitmap());
                        }
                        MapCustomMarker model = (MapCustomMarker) markerPoints.get(counter);
                        mapboxMap.addMarker(new MarkerOptions()
                                .position(model.getPoint())
                                .title(model.getName())
                                .snippet(String.valueOf(getIndex(model.getName())))
                                .icon(icon));
                    }
                }
            }
        }
    }
    /**
     * Finds a point's walk index by its title, comparing names case-insensitively after turning
     * U+2019 into an ASCII apostrophe. With no match it returns 0, the same as the first point.
     */
    private int getIndex(String lTitle) {
        WalkDescription mWalkDescription = ApplicationManager.getInstance().walkDescription();
        int lIndex = 0;
        for (int counter = 0; counter < mWalkDescription.getPOIs().size(); counter++) {
            MapCustomMarker lObject = mWalkDescription.getPOIs().get(counter);
            if (lObject.getName().replace("\u2019", "'").equalsIgnoreCase(lTitle)) {
                lIndex = counter;
                break;
            }
        }
        return lIndex;
    }
    /**
     * Finds a point's image file name by title, with the same matching as getIndex. With no match
     * it returns an empty string, so the caller's path ends in "/.png".
     */
    private String getImageFileName(String lTitle) {
        WalkDescription mWalkDescription = ApplicationManager.getInstance().walkDescription();
        String lImageName = "";
        for (int counter = 0; counter < mWalkDescription.getPOIs().size(); counter++) {
            MapCustomMarker lObject = mWalkDescription.getPOIs().get(counter);
            if (lObject.getName().replace("\u2019", "'").equalsIgnoreCase(lTitle)) {
                lImageName = lObject.getImageFilename();
                break;
            }
        }
        return lImageName;
    }
    private String getAudioFileName(String lTitle) {
        WalkDescription mWalkDescription = ApplicationManager.getInstance().walkDescription();
        String lAudioFileName = "";
        for (int counter = 0; counter < mWalkDescription.getPOIs().size(); counter++) {
            MapCustomMarker lObject = mWalkDescription.getPOIs().get(counter);
            if (lObject.getName().equalsIgnoreCase(lTitle)) {
                lAudioFileName = lObject.getAudioFilename();
                break;
            }
        }
        return lAudioFileName;
    }
    /**
     * MediaPlayer accepts a data source only in its idle state, so callers reset the player before
     * calling this. It throws IOException when the path cannot be used.
     */
    public void setDataSourceForMediaPlayer(String strURL) throws IOException {
        mediaPlayer.setDataSource(strURL);

    }
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
    /**
     * Resumes playback. The time loop is started again only if it had ended, because if it is
     * still running, posting again would make two loops.
     */
    public void startMediaPlayer() {
        mediaPlayer.start();
        if (mIsHandlerDeactivate) {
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
     * Reports whether audio is playing now. A paused, idle or finished player returns false.
     */
    public boolean isMediaPlayerPlaying() {
        return mediaPlayer.isPlaying();
    }
    /**
     * Skips 10 seconds forward, or seeks to the end when less than that remains. For example, with
     * a 60,000 ms track, position 55,000 goes to 60,000 and position 20,000 goes to 30,000.
     */
    public void moveForward() {
        final int skipTime = 10000;
        int currentPositon = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (duration - currentPositon <= skipTime) {
            mediaPlayer.seekTo(duration);
        }
        else {
            mediaPlayer.seekTo(currentPositon + skipTime);
        }
    }
    /**
     * Skips 10 seconds back, or to the start when within the first 10 seconds. For example,
     * position 7,000 goes to 0 and 25,000 goes to 15,000.
     */
    public void moveBackward() {
        final int skipTime = 10000;
        int startTime = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (startTime <= skipTime) {
            mediaPlayer.seekTo(0);
        }
        else {
            mediaPlayer.seekTo(startTime - skipTime);
        }
    }
    /**
     * Formats milliseconds as mm:ss, for example 125,400 gives "02:05". Minutes are not capped at
     * 59, so 3,725,000 gives "62:05".
     */
    private String getTimeString(long millis) {
        int minutes = (int) (millis / (1000 * 60));
        int seconds = (int) ((millis / 1000) % 60);
        long milliseconds = (int) ((millis / 10) % 100);

        return String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * Closing an info window changes nothing here; the highlighted icon and the player keep their
     * state.
     */
    @Override
    public void onInfoWindowClose(@NonNull Marker marker) {

    }
    /**
     * Logs an "open point on map" event. The parameter key is a category built from the
     * destination id and walk id, and the value is the label with spaces turned into underscores
     * and capped at 32 characters. An unknown destination keeps the first base category; an
     * unknown walk keeps the base with no suffix.
     */
    private void sendEventToOpenMapWithParameters(int lDID,int lWID,String lTitle) {
        Bundle params = new Bundle();
        String moduleVersion  = lTitle.replace(" ", "_");
        String finalCat = "poi_map_ldn";
        String mEvent = "open_poi_map_ldn";
        // Labels of 32 characters or more keep their first 32, so for example a 40-character label
        // is cut to 32.
        if(moduleVersion.length() >= 32){
           moduleVersion = moduleVersion.substring(0,32);
        }
        if(lDID == 1){
            mEvent = "open_poi_map_ldn";
            finalCat = "poi_map_ldn";
            switch (lWID) {
                case 0:
                    finalCat = finalCat + "_sbank";
                    break;
                case 1:
                    finalCat = finalCat + "_tland";
                    break;
                case 2:
                    finalCat =  finalCat + "_Royal_Ldn";
                    break;
                case 3:
                    finalCat =  finalCat + "_City_Ldn";
                    break;
                case 4:
                    finalCat =  finalCat + "_Mus_Qtr";
                    break;
            }
        }
        else if(lDID == 2){
            mEvent = "open_poi_map_nyc";
            finalCat = "poi_map_nyc";
            switch (lWID) {
                case 0:
                    finalCat = finalCat + "_Lwr_ESide";
                    break;
                case 1:
                    finalCat =  finalCat + "_Gw_Villa";
                    break;
                case 2:
                    finalCat =  finalCat + "_Waterfrnt";
                    break;
                case 3:
                    finalCat =  finalCat + "_Brooklyn";
                    break;
                case 4:
                    finalCat =  finalCat + "_Up_ESide";
                    break;
            }
        }
        // One parameter goes into the bundle: the category is the key and the shortened label is
        // the value.
        params.putString(finalCat, moduleVersion);
        FirebaseAnalytics.getInstance(this).logEvent(mEvent, params);
    }
    /**
     * Logs a "play point" event, with the same label handling and walk suffixes as the map event
     * but its own event names and category bases.
     */
    private void sendEventToOpenAudioWithParameters(int lDID,int lWID,String lTitle) {
        lTitle = lTitle.replace(" ","_");
        Bundle params = new Bundle();
        String moduleVersion = lTitle.replace(" ", "_");
        String finalCat = "poi_detail_ldn";
        String mEvent = "play_poi_map_ldn";
        if(moduleVersion.length() >= 32){
           moduleVersion = moduleVersion.substring(0,32);
        }
        if(lDID == 1){
            mEvent = "play_poi_map_ldn";
            finalCat = "poi_detail_ldn";
            switch (lWID) {
                case 0:
                    finalCat = finalCat + "_sbank";
                    break;
                case 1:
                    finalCat = finalCat + "_tland";
                    break;
                case 2:
                    finalCat =  finalCat + "_Royal_Ldn";
                    break;
                case 3:
                    finalCat =  finalCat + "_City_Ldn";
                    break;
                case 4:
                    finalCat =  finalCat + "_Mus_Qtr";
                    break;
            }
        }
        else if(lDID == 2){
            mEvent = "play_poi_map_nyc";
            finalCat = "poi_detail_nyc";
            switch (lWID) {
                case 0:
                    finalCat = finalCat + "_Lwr_ESide";
                    break;
                case 1:
                    finalCat =  finalCat + "_Gw_Villa";
                    break;
                case 2:
                    finalCat =  finalCat + "_Waterfrnt";
                    break;
                case 3:
                    finalCat =  finalCat + "_Brooklyn";
                    break;
                case 4:
                    finalCat =  finalCat + "_Up_ESide";
                    break;
            }
        }
        params.putString(finalCat, moduleVersion);
        FirebaseAnalytics.getInstance(this).logEvent(mEvent, params);
    }
    /**
     * Logs the menu's external-link events. Indices 0 to 3 are the social buttons, 4 the shop and
     * 5 the visit link; any other index logs nothing.
     */
    private void sendEventForExternalLinks(int lIndex) {
        Bundle mBundle = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        switch (lIndex) {
            case 0:
                mBundle.putString("top_menu_ext_link_action", "facebook_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_facebook", mBundle);
                break;
            case 1:
                mBundle.putString("top_menu_ext_link_action", "twitter_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_twitter", mBundle);
                break;
            case 2:
                mBundle.putString("top_menu_ext_link_action", "pinterest_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_pinterest", mBundle);
                break;
            case 3:
                mBundle.putString("top_menu_ext_link_action", "instagram_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_instagram", mBundle);
                break;
            case 4:
                mBundle.putString("top_menu_ext_link_action", "shop_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_shop", mBundle);
                break;
            case 5:
                mBundle.putString("top_menu_ext_link_action", "visit_us_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_homepage", mBundle);
                break;
            default:
                break;
        }
    }
    /**
     * With location permission, shows the user's position on the loaded style, with the camera
     * tracking it and a compass arrow. Without permission, it asks through a new
     * PermissionsManager, and onPermissionResult handles the answer.
     */
    @SuppressWarnings( {"MissingPermission"})
    private void enableLocationComponent(@NonNull Style loadedMapStyle) {
        // Check if permissions are enabled and if not request
        if (PermissionsManager.areLocationPermissionsGranted(this)) {

            // Get an instance of the component
            LocationComponent locationComponent = mapboxMap.getLocationComponent();

            // Activate with a built LocationComponentActivationOptions object
            locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(this, loadedMapStyle).build());

            // Enable to make component visible
            locationComponent.setLocationComponentEnabled(true);

            // Set the component's camera mode
            locationComponent.setCameraMode(CameraMode.TRACKING);

            // Set the component's render mode
            locationComponent.setRenderMode(RenderMode.COMPASS);

        } else {
            // The manager is created only here, so the system's answer forwarded by
            // onRequestPermissionsResult belongs to this request.
            permissionsManager = new PermissionsManager(this);
            permissionsManager.requestLocationPermissions(this);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to the Mapbox helper, which then calls onExplanationNeeded or
        // onPermissionResult on this activity.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
        // Shown when the system reports that the user should be told why location is needed.
        Toast.makeText(this, R.string.user_location_permission_explanation, Toast.LENGTH_LONG).show();
    }
    @Override
    public void onPermissionResult(boolean granted) {
        // When permission is granted, it waits for the style and runs the check again, which now
        // takes the granted branch.
        if (granted) {
            mapboxMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {
                    enableLocationComponent(style);
                }
            });
        } else {
            Toast.makeText(this, R.string.user_location_permission_not_granted, Toast.LENGTH_LONG).show();
            // Refusing location permission closes this screen entirely.
            finish();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The map view starts and stops together with the activity.
        mapView.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }
}
