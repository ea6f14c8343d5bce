package com.dk.eyewitness.audiowalks;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import models.ApplicationManager;

import static com.dk.eyewitness.audiowalks.MapDownloads.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The "book unlocked" screen and the city's offline map. Each test begins behind the
// guidebook check, from the state a listed scan leaves (MapDownloads.scanned).
@RunWith(RobolectricTestRunner.class)
public class BarcodeDetectedActivityTest {

    private static final String WALK_LIST = WalkListActivity.class.getName();

    private BarcodeDetectedActivity open() {
        return Robolectric.buildActivity(BarcodeDetectedActivity.class).setup().get();
    }

    // Opens the screen for a scanned city on Wi-Fi and taps "Download" on the offer
    private BarcodeDetectedActivity startDownload(int did) {
        scanned(did);
        network(ConnectivityManager.TYPE_WIFI);
        BarcodeDetectedActivity activity = open();
        idle(5000);
        clickInPopup(R.id.btn_cancel_delete);
        return activity;
    }

    @Test
    public void bookUnlockedShowsTheGuideThenOffersTheMapAndLaterOpensTheWalkList() {
        scanned(1);
        BarcodeDetectedActivity activity = open();
        assertEquals(activity.getString(R.string.title_book_unlocked), text(activity.getWindow().getDecorView(), R.id.title_book_found));
        ImageView cover = activity.findViewById(R.id.cover_img_barcode);
        assertEquals(R.drawable.london, shadowOf(cover.getDrawable()).getCreatedFromResId());

        idle(4900);
        assertNull(popup());
        idle(100);
        assertEquals("Download map to use in\noffline mode", popupTitle());
        assertEquals("Download", text(popup(), R.id.btn_cancel_delete));
        assertEquals("Later", text(popup(), R.id.btn_delete_delete));
        clickInPopup(R.id.btn_delete_delete);
        assertEquals(WALK_LIST, started(activity));
        assertEquals(1, ApplicationManager.getInstance().destinationDetail().getDid());
    }

    @Test
    public void downloadOfflineMapOffersTheMapOnlyBehindAScanTheCodeOrNoScanMode() {
        // The city's map already downloaded: straight to its walk list, no offer
        scanned(2);
        setDestination(2, 1, 1);
        BarcodeDetectedActivity downloaded = open();
        assertEquals(R.drawable.newyork, shadowOf(((ImageView) downloaded.findViewById(R.id.cover_img_barcode))
                .getDrawable()).getCreatedFromResId());
        idle(5000);
        assertNull(popup());
        assertEquals(WALK_LIST, started(downloaded));
        assertEquals(2, ApplicationManager.getInstance().destinationDetail().getDid());

        // Not scanned and no code, no no-scan mode: nothing is offered and nothing opens
        setDestination(2, 0, 0);
        BarcodeDetectedActivity locked = open();
        idle(5000);
        assertNull(popup());
        assertNull(started(locked));

        // The access code or no-scan mode stands for the scan
        ApplicationManager.getInstance().setAccessCodeStatus(RuntimeEnvironment.getApplication(), true);
        open();
        idle(5000);
        assertEquals("Download map to use in\noffline mode", popupTitle());
        popup().findViewById(R.id.btn_close_popup).performClick();
        ApplicationManager.getInstance().setAccessCodeStatus(RuntimeEnvironment.getApplication(), false);
        ApplicationManager.getInstance().setmIsModeNoScan(RuntimeEnvironment.getApplication(), true);
        open();
        idle(5000);
        assertEquals("Download map to use in\noffline mode", popupTitle());
    }

    @Test
    public void wifiDownloadsTheCitysRegionWithProgressThenMarksItAndOpensTheWalkList() throws Exception {
        BarcodeDetectedActivity activity = startDownload(1);
        assertEquals(activity.getString(R.string.title_book_found), text(activity.getWindow().getDecorView(), R.id.title_book_found));
        OfflineRegion[] regions = regions();
        assertEquals(1, regions.length);
        assertEquals("LONDON", regionName(regions[0]));
        LatLngBounds bounds = regions[0].getDefinition().getBounds();
        assertEquals(51.527452, bounds.getLatNorth(), 1e-9);
        assertEquals(-0.197902, bounds.getLonWest(), 1e-9);

        idle(1000);
        int progress = ((ProgressBar) activity.findViewById(R.id.downloadProgressBar)).getProgress();
        assertTrue(progress > 0 && progress < 100);
        assertEquals(progress + " %", text(activity.getWindow().getDecorView(), R.id.detect_progress_label));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_later_button).getVisibility());
        assertEquals(0, mapDownloaded(1));

        idle(2000);
        assertEquals(1, mapDownloaded(1));
        assertEquals(0, mapDownloaded(2));
        assertEquals(WALK_LIST, started(activity));
        assertEquals(1, ApplicationManager.getInstance().destinationDetail().getDid());
    }

    @Test
    public void onMobileDataTheWarningDecidesAndWithoutAConnectionTheDownloadFails() {
        scanned(2);
        network(ConnectivityManager.TYPE_MOBILE);
        BarcodeDetectedActivity cancelled = open();
        idle(5000);
        clickInPopup(R.id.btn_cancel_delete);
        assertEquals("Downloading over a \nmobile network?", popupTitle());
        clickInPopup(R.id.btn_cancel_delete);
        assertEquals(0, regions().length);
        assertEquals(WALK_LIST, started(cancelled));
        assertEquals(2, ApplicationManager.getInstance().destinationDetail().getDid());

        BarcodeDetectedActivity accepted = open();
        idle(5000);
        clickInPopup(R.id.btn_cancel_delete);
        clickInPopup(R.id.btn_delete_delete);
        idle(3000);
        assertEquals(1, mapDownloaded(2));
        assertEquals(0, mapDownloaded(1));
        assertEquals(WALK_LIST, started(accepted));

        setDestination(2, 1, 0);
        network(-1);
        BarcodeDetectedActivity offline = open();
        idle(5000);
        clickInPopup(R.id.btn_cancel_delete);
        assertEquals("Network connection \nfailed", popupTitle());
        assertEquals(1, regions().length);
        assertNull(started(offline));
    }

    @Test
    public void cancellingARunningDownloadDeletesTheRegionAndLeavesTheCityNotDownloaded() {
        BarcodeDetectedActivity activity = startDownload(2);
        idle(500);
        activity.findViewById(R.id.download_later_button).performClick();
        assertEquals("Cancel the download?", popupTitle());
        clickInPopup(R.id.btn_cancel_delete);
        assertEquals(0, regions().length);
        assertEquals(WALK_LIST, started(activity));
        assertEquals(2, ApplicationManager.getInstance().destinationDetail().getDid());
        idle(3000);
        assertEquals(0, mapDownloaded(2));
        assertNull(started(activity));
    }

    @Test
    public void aFailedDownloadResetsDeletesTheRegionAndRetryDownloadsAgain() throws Exception {
        BarcodeDetectedActivity activity = startDownload(1);
        idle(500);
        network(-1);
        idle(100);
        assertEquals("Download failed", popupTitle());
        assertEquals("Retry", text(popup(), R.id.btn_delete_delete));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.downloadProgressBar)).getProgress());
        assertEquals(0, regions().length);
        assertEquals(0, mapDownloaded(1));

        network(ConnectivityManager.TYPE_WIFI);
        clickInPopup(R.id.btn_delete_delete);
        assertEquals(1, regions().length);
        assertEquals("LONDON", regionName(regions()[0]));
        idle(2500);
        assertEquals(1, mapDownloaded(1));
        assertEquals(WALK_LIST, started(activity));
    }

    @Test
    public void cancellingAfterAFailedDownloadLeavesTheOtherCitysRegion() throws Exception {
        // London's map was downloaded before; New York's download fails, then is cancelled
        setDestination(1, 1, 1);
        storeRegion("LONDON");
        BarcodeDetectedActivity activity = startDownload(2);
        idle(500);
        network(-1);
        idle(100);
        assertEquals("Download failed", popupTitle());
        clickInPopup(R.id.btn_cancel_delete);
        activity.findViewById(R.id.download_later_button).performClick();
        clickInPopup(R.id.btn_cancel_delete);
        assertEquals(1, regions().length);
        assertEquals("LONDON", regionName(regions()[0]));
    }
}
