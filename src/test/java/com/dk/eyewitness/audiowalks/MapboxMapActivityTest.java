package com.dk.eyewitness.audiowalks;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import models.ApplicationManager;
import models.DestinationDetail;
import utils.DBHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The walk map of a downloaded walk (London, walk 2 "Royal London") on the Mapbox stand-in.
@RunWith(RobolectricTestRunner.class)
public class MapboxMapActivityTest {

    private static final int DID = 1;
    private static final int WID = 2;
    // applyStartPoint's start and zoom for London walk 2
    private static final LatLng START = new LatLng(51.503519, -0.134230);

    private final Application mApp = RuntimeEnvironment.getApplication();
    private String mFolder;
    private ActivityController<MapboxMapActivity> mController;
    private MapboxMapActivity mActivity;
    private MapboxMap mMap;

    @Before
    public void setUp() throws Exception {
        TestWalks.install(mApp, DID, WID, false);
        ApplicationManager manager = ApplicationManager.getInstance();
        mFolder = manager.mDirectoryPath + manager.destinationDetail().getBarcode() + "/" + WID + "/";
        // What the device's decoder does: the POI audio files are one minute long
        for (int i = 0; i <= TestWalks.POINTS.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mFolder + "poi_0" + i + ".m4a"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    // Opens the map as WalkListDetailActivity or Resume Walk leave it, and waits for the walk's GeoJSON on the map
    private void open(Intent intent, int poiIndex) throws InterruptedException {
        if (intent == null) {
            ApplicationManager.getInstance().setmSelectedPOIIndex(poiIndex);
            intent = new Intent(mApp, MapboxMapActivity.class);
        }
        mController = Robolectric.buildActivity(MapboxMapActivity.class, intent).setup();
        mActivity = mController.get();
        ((MapView) mActivity.findViewById(R.id.mapView)).getMapAsync(map -> mMap = map);
        for (int i = 0; i < 250 && (mMap == null || mMap.getPolylines().isEmpty()); i++) {
            idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void zoom(double zoom) {
        mMap.setCameraPosition(new CameraPosition.Builder().zoom(zoom).build());
        idle();
    }

    // The drawable resource a bitmap was decoded from
    private static String res(Bitmap bitmap) {
        String description = shadowOf(bitmap).getDescription();
        return description.substring(description.lastIndexOf('/') + 1);
    }

    private static String pin(Marker marker) {
        return res(marker.getIcon().getBitmap());
    }

    private String playIcon() {
        return res(((BitmapDrawable) ((ImageButton) mActivity.findViewById(R.id.playerplaypause)).getDrawable()).getBitmap());
    }

    private ShadowMediaPlayer player() {
        return shadowOf(mActivity.mediaPlayer);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private static List<String> titles(List<Marker> markers) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers) {
            titles.add(marker.getTitle() + " " + pin(marker));
        }
        return titles;
    }

    @Test
    public void startWalkOnTheDetailScreenOpensTheMapWithRouteStartAndFinish() throws Exception {
        WalkListDetailActivity detail = Robolectric.buildActivity(WalkListDetailActivity.class).setup().get();
        detail.findViewById(R.id.start_walk_Button).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapboxMapActivity.class.getName(), next.getComponent().getClassName());
        open(next, 0);

        assertTrue(mMap.getStyle() != null);
        assertEquals(START, mMap.getCameraPosition().target);
        assertEquals(13.3, mMap.getCameraPosition().zoom, 1e-9);
        assertEquals(1, mMap.getPolylines().size());
        assertEquals(TestWalks.COORDINATES.length, mMap.getPolylines().get(0).getPoints().size());
        assertEquals("[Start Point pin_start, Finish Point pin_finish]", titles(mMap.getMarkers()).toString());
        // Past zoom 14 every marker shows, with its numbered pin; at 14 and below only start and finish
        zoom(14.5);
        assertEquals("[Start Point pin_start, Second Stop pin_02, Third Stop pin_03, Finish Point pin_finish]",
                titles(mMap.getMarkers()).toString());
        zoom(14.0);
        assertEquals("[Start Point pin_start, Finish Point pin_finish]", titles(mMap.getMarkers()).toString());
    }

    @Test
    public void theIntroAudioPlaysOnOpeningWithItsTimes() throws Exception {
        open(null, -1);

        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(mFolder + "poi_00.m4a"), player().getDataSource());
        assertEquals("At a glance", text(R.id.mapview_bottom_message));
        assertEquals(View.GONE, mActivity.findViewById(R.id.poi_icon).getVisibility());
        assertEquals("player_pause", playIcon());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // The times follow the player: held still here, they show its position
        mActivity.mediaPlayer.pause();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        int played = mActivity.mediaPlayer.getCurrentPosition();
        assertTrue(played >= 5000);
        assertEquals(String.format("00:%02d", played / 1000), text(R.id.player_completed));
        assertEquals(String.format("00:%02d", (60000 - played) / 1000), text(R.id.player_remaining));
    }

    @Test
    public void aChosenPoiPlaysOnOpeningWithItsTitleAndIcon() throws Exception {
        // The detail screen's POI list: the second stop's popup and its Start walk
        WalkListDetailActivity detail = Robolectric.buildActivity(WalkListDetailActivity.class).setup().get();
        shadowOf((ListView) detail.findViewById(R.id.poi_list_id)).performItemClick(2);
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.start_walk_Button).performClick();
        open(shadowOf(detail).getNextStartedActivity(), 0);

        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(mFolder + "poi_02.m4a"), player().getDataSource());
        assertEquals("Second Stop", text(R.id.mapview_bottom_message));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.poi_icon).getVisibility());
        assertEquals(2, mActivity.findViewById(R.id.playerplaypause).getTag());
    }

    @Test
    public void playPauseTogglesAndTheSkipButtonsMoveTenSeconds() throws Exception {
        open(null, -1);
        View play = mActivity.findViewById(R.id.playerplaypause);

        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals("player_play", playIcon());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals("player_pause", playIcon());

        int position = mActivity.mediaPlayer.getCurrentPosition();
        mActivity.findViewById(R.id.playernext).performClick();
        idle();
        mActivity.findViewById(R.id.playernext).performClick();
        idle();
        assertEquals(position + 20000, mActivity.mediaPlayer.getCurrentPosition());
        mActivity.findViewById(R.id.playerprev).performClick();
        idle();
        assertEquals(position + 10000, mActivity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void tappingAMarkerOpensItsInfoWindowAndTheBarFollowsIt() throws Exception {
        open(null, -1);
        Marker start = mMap.getMarkers().get(0);

        mMap.selectMarker(start);
        View window = mMap.getInfoWindowView(start);
        assertEquals("Start Point", ((TextView) window.findViewById(R.id.infowindow_title)).getText().toString());
        Bitmap image = ((BitmapDrawable) ((ImageView) window.findViewById(R.id.infowindow_imageview)).getDrawable()).getBitmap();
        assertEquals(mFolder + "poi_01.png", shadowOf(image).getCreatedFromPath());
        assertEquals("pin_start_over", pin(start));
        assertEquals("Start Point", text(R.id.mapview_bottom_message));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.poi_icon).getVisibility());
        // Another POI than the one playing: the player is reset and waits for play
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
        assertEquals("player_play", playIcon());
        mActivity.findViewById(R.id.playerplaypause).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(mFolder + "poi_01.m4a"), player().getDataSource());

        window.findViewById(R.id.btn_close_popup).performClick();
        assertTrue(mMap.getSelectedMarkers().isEmpty());
        // The same POI again: it keeps playing
        mMap.selectMarker(start);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals("player_pause", playIcon());
    }

    @Test
    public void recentreAndShowMyLocationOnceThePermissionIsGranted() throws Exception {
        open(null, -1);
        // The location permission was asked when the style loaded
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertFalse(mMap.getLocationComponent().isLocationComponentActivated());

        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(mMap.getLocationComponent().isLocationComponentActivated());
        assertTrue(mMap.getLocationComponent().isLocationComponentEnabled());

        mMap.setCameraPosition(new CameraPosition.Builder().target(new LatLng(51.6, 0.1)).zoom(16).build());
        mActivity.findViewById(R.id.mapview_campus_button).performClick();
        assertEquals(START, mMap.getCameraPosition().target);
        assertEquals(13.3, mMap.getCameraPosition().zoom, 1e-9);
    }

    @Test
    public void theLocationPermissionIsExplainedAndItsRefusalClosesTheMap() throws Exception {
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        open(null, -1);
        assertEquals(mApp.getString(R.string.user_location_permission_explanation), ShadowToast.getTextOfLatestToast());

        // The location button asks again; the refusal closes the screen
        mActivity.findViewById(R.id.mapview_location_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(mApp.getString(R.string.user_location_permission_not_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void theAttributionPopupAndTheMenuItems() throws Exception {
        open(null, -1);
        mActivity.findViewById(R.id.attribution_title).performClick();
        PopupWindow attribution = shadowOf(mApp).getLatestPopupWindow();
        attribution.getContentView().findViewById(R.id.subLink1_textview).performClick();
        assertFalse(attribution.isShowing());
        assertEquals("https://www.mapbox.com/", shadowOf(mActivity).getNextStartedActivity().getDataString());

        int[] items = {R.id.menu_btn_destinations, R.id.menu_btn_about_us, R.id.menu_btn_help, R.id.menu_btn_credits, R.id.menu_btn_visit_us};
        String[] opened = {DestinationListActivity.class.getName(), AboutUsActivity.class.getName(),
                DownloadOfflineMaps.class.getName(), CreditsActivity.class.getName(), "https://www.publisher.example/travel"};
        for (int i = 0; i < items.length; i++) {
            mActivity.findViewById(R.id.imageButton_menuButton).performClick();
            PopupWindow menu = shadowOf(mApp).getLatestPopupWindow();
            if (i == 0) {
                assertEquals("Home", ((TextView) menu.getContentView().findViewById(R.id.menu_btn_destinations)).getText().toString());
                assertEquals("OFFLINE MAPS", ((TextView) menu.getContentView().findViewById(R.id.menu_btn_help)).getText().toString());
            }
            menu.getContentView().findViewById(items[i]).performClick();
            assertFalse(menu.isShowing());
            Intent next = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(opened[i], next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
            // Leaving by the menu stops the audio
            assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
        }
    }

    @Test
    public void toolbarBackStopsTheAudioAndResumeWalkReopensTheWalk() throws Exception {
        open(null, 3);
        mActivity.findViewById(R.id.imageButton_back).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
        assertTrue(mActivity.isFinishing());
        mController.pause().stop().destroy();
        assertEquals(DID, ApplicationManager.getInstance().getLastVisitedDestinationID(mApp));
        assertEquals(WID, ApplicationManager.getInstance().getLastVisitedWalkID(mApp));

        // The destinations screen of a scanned guide: Resume Walk opens the last visited walk at its intro
        DBHandler db = new DBHandler(mApp);
        DestinationDetail london = db.getDestinationDetail(DID);
        london.setIsScanned(1);
        db.updateDestination(london);
        ApplicationManager.getInstance().setSelectedDestination(db.getDestinationDetail(2));
        DestinationListActivity destinations = Robolectric.buildActivity(DestinationListActivity.class).setup().get();
        destinations.findViewById(R.id.first_layout_img).performClick();
        Button resume = destinations.findViewById(R.id.des_button2);
        assertEquals("Resume Walk", resume.getText().toString());
        resume.performClick();
        Intent next = shadowOf(destinations).getNextStartedActivity();
        assertEquals(MapboxMapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DID, ApplicationManager.getInstance().destinationDetail().getDid());
        assertEquals(WID, ApplicationManager.getInstance().walkDetail().getWid());
        open(next, 0);
        assertEquals(DataSource.toDataSource(mFolder + "poi_00.m4a"), player().getDataSource());
        assertEquals("At a glance", text(R.id.mapview_bottom_message));
    }

    @Test
    public void markerPinsWhenZoomedOutFollowTheWalksMarkers() throws Exception {
        open(null, -1);
        Marker start = mMap.getMarkers().get(0);
        Marker finish = mMap.getMarkers().get(1);

        mMap.selectMarker(finish);
        assertEquals("pin_finish_over", pin(finish));
        mMap.selectMarker(start);
        assertEquals("pin_start_over", pin(start));
        assertEquals("pin_finish", pin(finish));
    }

    @Test
    public void markerPinsWhenZoomedInGoBackToTheirPlainPins() throws Exception {
        open(null, -1);
        zoom(15);
        List<Marker> markers = mMap.getMarkers();

        mMap.selectMarker(markers.get(1));
        assertEquals("pin_02_over", pin(markers.get(1)));
        mMap.selectMarker(markers.get(3));
        assertEquals("[Start Point pin_start, Second Stop pin_02, Third Stop pin_03, Finish Point pin_finish_over]", titles(markers).toString());
        mMap.selectMarker(markers.get(0));
        assertEquals("[Start Point pin_start_over, Second Stop pin_02, Third Stop pin_03, Finish Point pin_finish]", titles(markers).toString());
        mMap.selectMarker(markers.get(2));
        assertEquals("[Start Point pin_start, Second Stop pin_02, Third Stop pin_03_over, Finish Point pin_finish]", titles(markers).toString());
    }

    @Test
    public void theGeoJsonRoutesAndPointsAreRead() throws Exception {
        // Two route parts and the points, named as walkdata.xml names them (case aside)
        try (FileWriter out = new FileWriter(new File(mFolder, "walkdatageo.geojson"))) {
            out.write("{\"type\":\"FeatureCollection\",\"features\":["
                    + "{\"type\":\"Feature\",\"properties\":{\"name\":\"a\"},\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[-0.1,51.1],[-0.2,51.2]]}},"
                    + "{\"type\":\"Feature\",\"properties\":{\"name\":\"b\"},\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[-0.2,51.2],[-0.3,51.3],[-0.4,51.4]]}},"
                    + "{\"type\":\"Feature\",\"properties\":{\"name\":\"START POINT\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[-0.1,51.1]}},"
                    + "{\"type\":\"Feature\",\"properties\":{\"name\":\"Second Stop\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[-0.3,51.3]}},"
                    + "{\"type\":\"Feature\",\"properties\":{\"name\":\"Finish Point\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[-0.4,51.4]}}]}");
        }
        open(null, -1);

        List<Polyline> routes = mMap.getPolylines();
        assertEquals(2, routes.size());
        assertEquals("[LatLng[51.1, -0.1], LatLng[51.2, -0.2]]", routes.get(0).getPoints().toString());
        assertEquals(3, routes.get(1).getPoints().size());
        List<Marker> markers = mMap.getMarkers();
        assertEquals(new LatLng(51.4, -0.4), markers.get(1).getPosition());
        // Each marker carries the index of its walkdata.xml POI
        assertEquals("1", markers.get(0).getSnippet());
        assertEquals("4", markers.get(1).getSnippet());
    }

    // A walk without its route file: the map opens with no route and no markers, and zooming in and out works
    @Test
    public void aWalkWithoutItsRouteFileOpensWithAnEmptyMap() throws Exception {
        assertTrue(new File(mFolder, "walkdatageo.geojson").delete());
        ApplicationManager.getInstance().setmSelectedPOIIndex(-1);
        mActivity = Robolectric.buildActivity(MapboxMapActivity.class).setup().get();
        ((MapView) mActivity.findViewById(R.id.mapView)).getMapAsync(map -> mMap = map);
        // As open(), waiting for the read walk data instead of a route
        for (int i = 0; i < 250 && mActivity.mKMLDATA == null; i++) {
            idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);

        assertNotNull(mActivity.mKMLDATA);
        assertTrue(mMap.getPolylines().isEmpty());
        assertTrue(mMap.getMarkers().isEmpty());
        zoom(15);
        zoom(13);
        assertTrue(mMap.getMarkers().isEmpty());
        // The intro plays as on any walk
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    // A walk whose intro audio file is missing: the map opens, and play tries the intro again instead of crashing
    @Test
    public void aMissingIntroAudioLeavesPlayToTryItAgain() throws Exception {
        String intro = mFolder + "poi_00.m4a";
        assertTrue(new File(intro).delete());
        // What the device does with a path whose file is gone
        ShadowMediaPlayer.addException(DataSource.toDataSource(intro), new FileNotFoundException(intro));
        open(null, -1);
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());

        mActivity.findViewById(R.id.playerplaypause).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
        assertEquals("player_play", playIcon());
    }

    // Leaving the map for good releases its player and ends the time updates
    @Test
    public void destroyingTheMapReleasesThePlayerAndEndsTheTimeUpdates() throws Exception {
        open(null, -1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        mController.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
        String played = text(R.id.player_completed);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(played, text(R.id.player_completed));
    }
}
