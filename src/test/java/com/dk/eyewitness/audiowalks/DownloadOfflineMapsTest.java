package com.dk.eyewitness.audiowalks;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import models.ApplicationManager;

import static com.dk.eyewitness.audiowalks.MapDownloads.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The offline maps screen (DownloadOfflineMaps) and its download screen (DownloadOfflineMaps2).
@RunWith(RobolectricTestRunner.class)
public class DownloadOfflineMapsTest {

    private static final String OFFLINE_MAPS = DownloadOfflineMaps.class.getName();

    private DownloadOfflineMaps openOfflineMaps() {
        DownloadOfflineMaps activity = Robolectric.buildActivity(DownloadOfflineMaps.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // DownloadOfflineMaps2 for the city the offline maps screen chose, after its start delay
    private DownloadOfflineMaps2 openDownload(String barcode) {
        ApplicationManager.getInstance().setSelectedDownloadBarcode(barcode);
        DownloadOfflineMaps2 activity = Robolectric.buildActivity(DownloadOfflineMaps2.class).setup().get();
        idle(3000);
        return activity;
    }

    private static int pipe(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return shadowOf(((ImageView) row.findViewById(R.id.pipe_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void offlineMapsShowsBothCitiesAndDownloadsTheSelectedOne() {
        DestinationListActivity destinations = Robolectric.buildActivity(DestinationListActivity.class).setup().get();
        destinations.findViewById(R.id.imageButton).performClick();
        assertEquals("OFFLINE MAPS", text(popup(), R.id.menu_btn_destinations));
        clickInPopup(R.id.menu_btn_destinations);
        assertEquals(OFFLINE_MAPS, started(destinations));

        setDestination(1, 0, 1);
        network(ConnectivityManager.TYPE_WIFI);
        DownloadOfflineMaps offlineMaps = openOfflineMaps();
        ListView list = offlineMaps.findViewById(R.id.destination_list_id);
        ListAdapter adapter = list.getAdapter();
        assertEquals("London", text(adapter.getView(0, null, list), R.id.destination_name));
        assertEquals("New York City", text(adapter.getView(1, null, list), R.id.destination_name));
        assertEquals(R.drawable.pipe_green, pipe(list, 0));
        assertEquals(R.drawable.pipe_red, pipe(list, 1));

        offlineMaps.findViewById(R.id.second_layout_img).performClick();
        assertEquals("Download", text(offlineMaps.getWindow().getDecorView(), R.id.des_button2));
        offlineMaps.findViewById(R.id.des_button1).performClick();
        assertEquals(View.GONE, offlineMaps.findViewById(R.id.second_layout2).getVisibility());
        shadowOf(list).performItemClick(0);
        assertEquals("Delete", text(offlineMaps.getWindow().getDecorView(), R.id.des_button2));
        shadowOf(list).performItemClick(1);
        assertEquals("Download", text(offlineMaps.getWindow().getDecorView(), R.id.des_button2));
        offlineMaps.findViewById(R.id.des_button2).performClick();
        assertEquals("Download offline map?", popupTitle());
        clickInPopup(R.id.btn_delete_delete);
        assertEquals(DownloadOfflineMaps2.class.getName(), started(offlineMaps));
        assertEquals(NEW_YORK, ApplicationManager.getInstance().getSelectedDownloadBarcode());

        DownloadOfflineMaps2 download = openDownload(NEW_YORK);
        assertEquals(R.drawable.newyork, shadowOf(((ImageView) download.findViewById(R.id.cover_img_barcode))
                .getDrawable()).getCreatedFromResId());
        idle(1000);
        int progress = ((ProgressBar) download.findViewById(R.id.downloadProgressBar)).getProgress();
        assertTrue(progress > 0 && progress < 100);
        assertEquals(progress + " %", text(download.getWindow().getDecorView(), R.id.detect_progress_label));
        idle(2000);
        assertEquals(1, mapDownloaded(2));
        assertEquals(OFFLINE_MAPS, started(download));
        assertEquals(R.drawable.pipe_green, pipe((ListView) openOfflineMaps().findViewById(R.id.destination_list_id), 1));
    }

    @Test
    public void deletingTheSelectedCitysMapRemovesItsRegionAndOffersDownloadAgain() throws Exception {
        // What a finished London download leaves: the destination marked and the city's region kept
        setDestination(1, 1, 1);
        OfflineManager.getInstance(RuntimeEnvironment.getApplication()).createOfflineRegion(
                new OfflineTilePyramidRegionDefinition("style", new LatLngBounds.Builder().include(new LatLng(51.52, -0.05))
                        .include(new LatLng(51.48, -0.19)).build(), 0, 17, 1),
                "{\"FIELD_REGION_NAME\":\"LONDON\"}".getBytes("UTF-8"), new OfflineManager.CreateOfflineRegionCallback() {
                    @Override
                    public void onCreate(OfflineRegion offlineRegion) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        DownloadOfflineMaps offlineMaps = openOfflineMaps();
        ListView list = offlineMaps.findViewById(R.id.destination_list_id);
        shadowOf(list).performItemClick(0);
        assertEquals("Delete", text(offlineMaps.getWindow().getDecorView(), R.id.des_button2));
        offlineMaps.findViewById(R.id.des_button2).performClick();
        assertEquals("Delete offline map?", popupTitle());
        clickInPopup(R.id.btn_delete_delete);

        assertEquals(0, regions().length);
        assertEquals(0, mapDownloaded(1));
        assertEquals("Region deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.pipe_red, pipe(list, 0));
        offlineMaps.findViewById(R.id.des_button2).performClick();
        assertEquals("Download offline map?", popupTitle());
    }

    @Test
    public void deletingACityWithoutAStoredRegionLeavesTheOtherCitysRegion() throws Exception {
        // London is marked downloaded but only New York's region is stored: deleting London's map leaves it
        setDestination(1, 1, 1);
        setDestination(2, 1, 1);
        storeRegion("NEW_YORK");
        DownloadOfflineMaps offlineMaps = openOfflineMaps();
        shadowOf((ListView) offlineMaps.findViewById(R.id.destination_list_id)).performItemClick(0);
        offlineMaps.findViewById(R.id.des_button2).performClick();
        clickInPopup(R.id.btn_delete_delete);
        assertEquals(1, regions().length);
        assertEquals("NEW_YORK", regionName(regions()[0]));
    }

    @Test
    public void cancellingAfterAFailedDownloadLeavesTheOtherCitysRegion() throws Exception {
        // London's map was downloaded before; New York's download fails, then is cancelled
        setDestination(1, 1, 1);
        setDestination(2, 1, 0);
        storeRegion("LONDON");
        network(ConnectivityManager.TYPE_WIFI);
        DownloadOfflineMaps2 download = openDownload(NEW_YORK);
        idle(500);
        network(-1);
        idle(100);
        assertEquals("Download failed", popupTitle());
        clickInPopup(R.id.btn_cancel_delete);
        download.findViewById(R.id.download_later_button).performClick();
        clickInPopup(R.id.btn_cancel_delete);
        assertEquals(1, regions().length);
        assertEquals("LONDON", regionName(regions()[0]));
    }

    @Test
    public void downloadOfflineMapDownloadsTheBarcodesCityOnEveryBranch() {
        network(ConnectivityManager.TYPE_WIFI);
        // Scanned, then no-scan mode: the New York barcode downloads New York, never London
        setDestination(2, 1, 0);
        Activity scanned = openDownload(NEW_YORK);
        idle(2500);
        assertEquals(1, mapDownloaded(2));
        assertEquals(0, mapDownloaded(1));
        assertEquals(OFFLINE_MAPS, started(scanned));

        setDestination(2, 0, 0);
        ApplicationManager.getInstance().setmIsModeNoScan(RuntimeEnvironment.getApplication(), true);
        Activity noScan = openDownload(NEW_YORK);
        idle(2500);
        assertEquals(1, mapDownloaded(2));
        assertEquals(0, mapDownloaded(1));
        assertEquals(OFFLINE_MAPS, started(noScan));

        // Map already there: the walk list when unlocked, nothing otherwise
        Activity unlocked = openDownload(NEW_YORK);
        assertEquals(WalkListActivity.class.getName(), started(unlocked));
        assertEquals(2, ApplicationManager.getInstance().destinationDetail().getDid());
        ApplicationManager.getInstance().setmIsModeNoScan(RuntimeEnvironment.getApplication(), false);
        assertNull(started(openDownload(NEW_YORK)));
    }

    @Test
    public void onMobileDataTheWarningDecidesAndWithoutAConnectionTheDownloadFails() {
        setDestination(2, 1, 0);
        network(ConnectivityManager.TYPE_MOBILE);
        Activity cancelled = openDownload(NEW_YORK);
        assertEquals("Downloading over a \nmobile network?", popupTitle());
        clickInPopup(R.id.btn_cancel_delete);
        assertEquals(OFFLINE_MAPS, started(cancelled));
        assertEquals(0, regions().length);

        Activity accepted = openDownload(NEW_YORK);
        clickInPopup(R.id.btn_delete_delete);
        idle(2500);
        assertEquals(1, mapDownloaded(2));
        assertEquals(0, mapDownloaded(1));
        assertEquals(OFFLINE_MAPS, started(accepted));

        network(-1);
        Activity offline = openDownload(LONDON);
        assertEquals("Network connection \nfailed", popupTitle());
        assertEquals(1, regions().length);
        assertNull(started(offline));
    }

    @Test
    public void cancellingARunningDownloadDeletesTheRegionAndLeavesTheCityNotDownloaded() {
        setDestination(2, 1, 0);
        network(ConnectivityManager.TYPE_WIFI);
        DownloadOfflineMaps2 download = openDownload(NEW_YORK);
        idle(500);
        download.findViewById(R.id.download_later_button).performClick();
        assertEquals("Cancel the download?", popupTitle());
        clickInPopup(R.id.btn_cancel_delete);
        assertEquals(0, regions().length);
        assertEquals(OFFLINE_MAPS, started(download));
        idle(3000);
        assertEquals(0, mapDownloaded(2));
        assertNull(started(download));
    }

    @Test
    public void aFailedDownloadResetsDeletesTheRegionAndRetryDownloadsAgain() throws Exception {
        setDestination(2, 1, 0);
        network(ConnectivityManager.TYPE_WIFI);
        DownloadOfflineMaps2 download = openDownload(NEW_YORK);
        idle(500);
        network(-1);
        idle(100);
        assertEquals("Download failed", popupTitle());
        assertEquals(0, ((ProgressBar) download.findViewById(R.id.downloadProgressBar)).getProgress());
        assertEquals(0, regions().length);
        assertEquals(0, mapDownloaded(2));

        network(ConnectivityManager.TYPE_WIFI);
        clickInPopup(R.id.btn_delete_delete);
        assertEquals("NEW_YORK", regionName(regions()[0]));
        idle(2500);
        assertEquals(1, mapDownloaded(2));
        assertEquals(0, mapDownloaded(1));
        assertEquals(OFFLINE_MAPS, started(download));
    }
}
