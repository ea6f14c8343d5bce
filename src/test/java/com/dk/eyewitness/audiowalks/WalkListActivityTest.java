package com.dk.eyewitness.audiowalks;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import models.ApplicationManager;
import models.DestinationDetail;
import utils.DBHandler;
import walkserver.WalkServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The walk list: locks, preview, download (Wi-Fi, mobile data, no connection, failure) and delete,
// on walk zips that the walk server stand-in serves.
@RunWith(RobolectricTestRunner.class)
public class WalkListActivityTest {

    private static final String LONDON = "9780241209547";
    private static final String SHOP = "http://www.publisher.example/guides/?utm_source=guidesapp&utm_medium=referral&utm_campaign=guidesapp_shop_link";

    private Application mApp;
    private ApplicationManager mManager;
    private WalkServer mServer;

    @Before
    public void setUp() throws IOException {
        mApp = RuntimeEnvironment.getApplication();
        mManager = ApplicationManager.getInstance();
        deleteRecursively(new File(mManager.mDirectoryPath, LONDON));
        mServer = WalkServer.start(Files.createTempDirectory("walkserver").toFile(), 0);
        mManager.mMainWebURL = mServer.getUrl();
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    // Title, hero image, each walk's state; a locked walk's download shows the locked popup, whose shop opens the shop
    @Test
    public void listsWalksWithTheirStatesAndLockedWalkLeadsToShop() throws Exception {
        TestWalks.install(mApp, 1, 2, false);
        WalkListActivity activity = open(1, false);

        assertEquals("Guided Walks in London", text(activity.findViewById(R.id.title_book_found)));
        ImageView hero = activity.findViewById(R.id.walk_list_main_image);
        assertEquals(R.drawable.london_walks_image, shadowOf(hero.getDrawable()).getCreatedFromResId());
        String[] titles = {"South Bank", "Theatreland and Covent Garden", "Royal London", "City of London", "Museum Quarter"};
        assertEquals(titles.length, list(activity).getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(list(activity), i).findViewById(R.id.destination_name)));
            assertEquals(i == 2, downloaded(activity, i));
        }

        row(list(activity), 0).findViewById(R.id.download_button).performClick();
        assertEquals("South Bank", text(popup().findViewById(R.id.walk_title)));
        popup().findViewById(R.id.btn_download).performClick();
        assertEquals("This walk is locked", text(popup().findViewById(R.id.title_text_1)));
        assertTrue(text(popup().findViewById(R.id.sub_title_text_1)).endsWith(" London."));
        popup().findViewById(R.id.btn_shop).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(SHOP, shop.getDataString());
        assertEquals(0, new DBHandler(mApp).getWalkDetail(1, 0).getDownloadStatus());
    }

    // A walk not downloaded previews its title, DB description with the CSS and its title image
    @Test
    public void rowOfWalkNotDownloadedPreviewsIt() {
        WalkListActivity activity = open(1, false);
        tapRow(list(activity), 2);

        View preview = popup();
        assertEquals("Royal London", text(preview.findViewById(R.id.walk_title)));
        WebView description = preview.findViewById(R.id.walk_description_popup);
        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        assertEquals("file:///android_asset/", shadowOf(description).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html.contains("<style>" + mManager.mCustomFontHTMLStyles + "</style>"));
        assertTrue(html.contains("<body>" + new DBHandler(mApp).getWalkDetail(1, 2).getWalkDescription() + "</body>"));
        assertNotNull(bitmapOf(preview.findViewById(R.id.walk_image)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // On Wi-Fi the walk's _New.zip is fetched with progress in the row, unzipped, deleted and marked downloaded
    @Test
    public void downloadOnWifiUnzipsWalkAndMarksItDownloaded() throws Exception {
        serve(LONDON + "/2_New.zip", 2);
        WalkListActivity activity = open(1, false);
        row(list(activity), 2).findViewById(R.id.download_button).performClick();
        popup().findViewById(R.id.btn_download).performClick();

        // Step the main looper task by task to see the row's progress
        Set<String> progress = new HashSet<>();
        for (int i = 0; i < 250 && !downloaded(activity, 2); i++) {
            if (shadowOf(getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(getMainLooper()).runOneTask();
                View row = row(list(activity), 2);
                if (row.findViewById(R.id.progress_view).getVisibility() == View.VISIBLE) {
                    progress.add(text(row.findViewById(R.id.progress_label)));
                }
            }
        }
        assertFalse(progress.isEmpty());
        for (String label : progress) {
            assertTrue(label, label.matches("\\d{1,2} %"));
        }
        File folder = new File(mManager.mDirectoryPath + LONDON + "/2/");
        assertTrue(new File(folder, "walkdata.xml").isFile());
        assertTrue(new File(folder, "walkdatageo.geojson").isFile());
        assertTrue(new File(folder, "poi_01.m4a").isFile());
        assertFalse(new File(mManager.mDirectoryPath + LONDON + "/2.zip").exists());
        assertEquals(1, new DBHandler(mApp).getWalkDetail(1, 2).getDownloadStatus());
        assertTrue(downloaded(activity, 2));
    }

    // No connection shows the no-internet popup; on mobile data Cancel leaves it and OK fetches <wid>_New.zip
    @Test
    public void mobileDataAsksBeforeDownloadingAndNoConnectionIsTold() throws Exception {
        serve(LONDON + "/2_New.zip", 2);
        WalkListActivity activity = open(1, false);
        setNetwork(null);
        startDownload(activity, 2);
        assertEquals("Network connection \nfailed", text(popup().findViewById(R.id.title_main_title)));
        popup().findViewById(R.id.btn_delete_delete).performClick();

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        startDownload(activity, 2);
        assertEquals("Downloading over a\nmobile network?", text(popup().findViewById(R.id.title_main_title)));
        popup().findViewById(R.id.btn_cancel_delete).performClick();
        assertFalse(latestPopup().isShowing());

        // Cancel started nothing: the download button answers again
        startDownload(activity, 2);
        popup().findViewById(R.id.btn_delete_delete).performClick();
        waitFor(() -> downloaded(activity, 2));
        assertTrue(new File(mManager.mDirectoryPath + LONDON + "/2/walkdata.xml").isFile());
        assertEquals(1, new DBHandler(mApp).getWalkDetail(1, 2).getDownloadStatus());
    }

    // A zip the server does not have resets the row, shows "Download failed", and Retry fetches <wid>_New.zip
    @Test
    public void failedDownloadResetsRowAndRetryDownloadsAgain() throws Exception {
        WalkListActivity activity = open(1, false);
        startDownload(activity, 2);
        waitFor(() -> latestPopup().isShowing() && "Download failed".equals(text(popup().findViewById(R.id.title_main_title))));

        View row = row(list(activity), 2);
        assertEquals(View.GONE, row.findViewById(R.id.progress_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_button).getVisibility());
        assertEquals(0, new DBHandler(mApp).getWalkDetail(1, 2).getDownloadStatus());
        // No download runs any more: the back button works again
        activity.findViewById(R.id.backbuton_walklist).performClick();
        assertEquals(DestinationListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        serve(LONDON + "/2_New.zip", 2);
        assertEquals("Retry", text(popup().findViewById(R.id.btn_delete_delete)));
        popup().findViewById(R.id.btn_delete_delete).performClick();
        waitFor(() -> downloaded(activity, 2));
        assertTrue(new File(mManager.mDirectoryPath + LONDON + "/2/walkdata.xml").isFile());
        assertEquals(1, new DBHandler(mApp).getWalkDetail(1, 2).getDownloadStatus());
    }

    // A download cut short is not a walk: "Download failed", the walk stays not downloaded and the screen answers again
    @Test
    public void truncatedZipIsAFailedDownload() throws Exception {
        File zip = TestWalks.buildZip(new File(mServer.getFolder(), LONDON + "/2_New.zip"), 2, false);
        byte[] whole = Files.readAllBytes(zip.toPath());
        Files.write(zip.toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
        WalkListActivity activity = open(1, false);
        startDownload(activity, 2);
        waitFor(() -> latestPopup().isShowing() && "Download failed".equals(text(popup().findViewById(R.id.title_main_title))));

        assertFalse(downloaded(activity, 2));
        assertEquals(0, new DBHandler(mApp).getWalkDetail(1, 2).getDownloadStatus());
        activity.findViewById(R.id.backbuton_walklist).performClick();
        assertEquals(DestinationListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Delete asks first, removes the walk's folder, marks it not downloaded and forgets it as last visited
    @Test
    public void deleteRemovesWalkAndForgetsItAsLastVisited() throws Exception {
        TestWalks.install(mApp, 1, 2, false);
        mManager.setLastVisitedWalk(mApp, 1, 2);
        WalkListActivity activity = open(1, false);

        row(list(activity), 2).findViewById(R.id.delete_button).performClick();
        assertEquals("Delete this walk?", text(popup().findViewById(R.id.title_main_title)));
        popup().findViewById(R.id.btn_delete_delete).performClick();

        assertFalse(new File(mManager.mDirectoryPath + LONDON + "/2").exists());
        assertEquals(0, new DBHandler(mApp).getWalkDetail(1, 2).getDownloadStatus());
        assertEquals(-1, mManager.getLastVisitedDestinationID(mApp));
        assertEquals(-1, mManager.getLastVisitedWalkID(mApp));
        assertFalse(downloaded(activity, 2));
    }

    // Locks: a scanned guide opens every walk of its destination
    @Test
    public void scannedGuideOpensAllFiveWalks() throws Exception {
        serve(LONDON + "/0_New.zip", 0);
        WalkListActivity activity = open(1, true);
        for (int i = 0; i < 5; i++) {
            assertTrue(row(list(activity), i).findViewById(R.id.download_button).isEnabled());
        }
        tapRow(list(activity), 0);
        assertEquals("South Bank", text(popup().findViewById(R.id.walk_title)));
        popup().findViewById(R.id.btn_download).performClick();
        waitFor(() -> downloaded(activity, 0));
        assertEquals(1, new DBHandler(mApp).getWalkDetail(1, 0).getDownloadStatus());
    }

    // Locks without a scanned guide: New York's free walk is its first; another row does nothing, its download is
    // locked; an entered code without a scan leaves the other walks' buttons disabled and their rows locked
    @Test
    public void withoutScanOnlyTheFreeWalkOpens() {
        WalkListActivity activity = open(2, false);
        tapRow(list(activity), 1);
        assertNull(latestPopup());
        tapRow(list(activity), 0);
        assertEquals("Lower East Side", text(popup().findViewById(R.id.walk_title)));
        popup().findViewById(R.id.btn_close_popup).performClick();

        startDownload(activity, 1);
        assertEquals("This walk is locked", text(popup().findViewById(R.id.title_text_1)));
        assertTrue(text(popup().findViewById(R.id.sub_title_text_1)).endsWith(" New York City."));
        popup().findViewById(R.id.btn_cancel).performClick();

        mManager.setAccessCodeStatus(mApp, true);
        activity = open(2, false);
        assertTrue(row(list(activity), 0).findViewById(R.id.download_button).isEnabled());
        assertFalse(row(list(activity), 1).findViewById(R.id.download_button).isEnabled());
        tapRow(list(activity), 1);
        assertEquals("This walk is locked", text(popup().findViewById(R.id.title_text_1)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // The walk list of a destination as DestinationListActivity opens it; scanned: as a scanned guide leaves it
    private WalkListActivity open(int did, boolean scanned) {
        DBHandler db = new DBHandler(mApp);
        if (scanned) {
            DestinationDetail destination = db.getDestinationDetail(did);
            destination.setIsScanned(1);
            db.updateDestination(destination);
            mManager.setSelectedBarcode(destination.getBarcode());
        }
        mManager.setSelectedDestination(db.getDestinationDetail(did));
        WalkListActivity activity = Robolectric.buildActivity(WalkListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    // The row's download button, then the preview's download button
    private void startDownload(WalkListActivity activity, int position) {
        row(list(activity), position).findViewById(R.id.download_button).performClick();
        popup().findViewById(R.id.btn_download).performClick();
    }

    private void serve(String path, int wid) throws IOException {
        TestWalks.buildZip(new File(mServer.getFolder(), path), wid, false);
    }

    private static ListView list(WalkListActivity activity) {
        return activity.findViewById(R.id.walk_list_id);
    }

    // The row as the list shows it now (laid out again after a data change)
    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    // The row offers delete (downloaded) rather than download
    private static boolean downloaded(WalkListActivity activity, int position) {
        View row = row(list(activity), position);
        return row.findViewById(R.id.button_view).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.delete_button).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.download_button).getVisibility() == View.GONE;
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private PopupWindow latestPopup() {
        return shadowOf(mApp).getLatestPopupWindow();
    }

    private View popup() {
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private void setNetwork(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static android.graphics.Bitmap bitmapOf(View view) {
        return ((ImageView) view).getDrawable() == null ? null : ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
