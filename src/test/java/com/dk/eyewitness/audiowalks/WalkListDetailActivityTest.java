package com.dk.eyewitness.audiowalks;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import models.ApplicationManager;
import utils.DBHandler;

import static android.os.Looper.getMainLooper;
import static com.dk.eyewitness.audiowalks.WalkListActivityTest.bitmapOf;
import static com.dk.eyewitness.audiowalks.WalkListActivityTest.row;
import static com.dk.eyewitness.audiowalks.WalkListActivityTest.tapRow;
import static com.dk.eyewitness.audiowalks.WalkListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The walk detail screen of a downloaded walk, opened from the walk list: info rows, tabs, POI list and popups.
@RunWith(RobolectricTestRunner.class)
public class WalkListDetailActivityTest {

    private static final String LONDON = "9780241209547";

    private Application mApp;
    private ApplicationManager mManager;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mManager = ApplicationManager.getInstance();
        WalkListActivityTest.deleteRecursively(new File(mManager.mDirectoryPath, LONDON));
    }

    // Title, the five info rows from the data file, title image, the two tabs and the POI list with icons
    @Test
    public void showsWalkInfoTabsAndPoiList() throws Exception {
        WalkListDetailActivity activity = openDetail(false);

        assertEquals("Royal London", text(activity.findViewById(R.id.title_book_found)));
        assertEquals(" Westminster Bridge", text(activity.findViewById(R.id.information_row_1_right)));
        assertEquals(" 2.5 km", text(activity.findViewById(R.id.information_row_2_right)));
        assertEquals(" 45 mins", text(activity.findViewById(R.id.information_row_3_right)));
        assertEquals(" Westminster", text(activity.findViewById(R.id.information_row_4_right)));
        assertEquals(" 24 MB", text(activity.findViewById(R.id.information_row_5_right)));
        assertNotNull(bitmapOf(activity.findViewById(R.id.walklist_main_image)));

        View tab1 = activity.findViewById(R.id.tab1_content);
        View tab2 = activity.findViewById(R.id.tab2_content);
        assertTrue(activity.findViewById(R.id.walk_tab_button1).isSelected());
        assertEquals(View.INVISIBLE, tab2.getVisibility());
        activity.findViewById(R.id.walk_tab_button2).performClick();
        assertEquals(View.VISIBLE, tab2.getVisibility());
        assertEquals(View.GONE, tab1.getVisibility());
        activity.findViewById(R.id.walk_tab_button1).performClick();
        assertEquals(View.VISIBLE, tab1.getVisibility());
        assertEquals(View.GONE, tab2.getVisibility());

        String[] titles = {TestWalks.INTRO, "Start Point", "Second Stop", "Third Stop", "Finish Point"};
        String[] labels = {null, "Start", null, null, "Finish"};
        assertEquals(titles.length, poiList(activity).getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = row(poiList(activity), i);
            assertEquals(titles[i], text(row.findViewById(R.id.poi_title)));
            if (labels[i] == null) {
                assertEquals(View.GONE, row.findViewById(R.id.poi_label).getVisibility());
            } else {
                assertEquals(labels[i], text(row.findViewById(R.id.poi_label)));
            }
            assertNotNull(bitmapOf(row.findViewById(R.id.poi_image)));
        }
    }

    // The first row shows the "at a glance" popup, another row its POI popup; their Start walk buttons open
    // the map at that POI; the toolbar back returns to the walk list and the menu goes home
    @Test
    public void poiPopupsStartTheMapAtTheirPoiAndToolbarWorks() throws Exception {
        WalkListDetailActivity activity = openDetail(false);

        tapRow(poiList(activity), 0);
        View intro = popup();
        assertEquals("Royal London at a Glance", text(intro.findViewById(R.id.walk_title)));
        String html = shadowOf((WebView) intro.findViewById(R.id.poi_description_popup)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<body>" + new DBHandler(mApp).getWalkDetail(1, 2).getWalkDescription() + "</body>"));
        assertNotNull(bitmapOf(intro.findViewById(R.id.walk_image)));
        mManager.setmSelectedPOIIndex(5);
        intro.findViewById(R.id.start_walk_Button_button).performClick();
        assertEquals(MapboxMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, mManager.getmSelectedPOIIndex());

        tapRow(poiList(activity), 2);
        View poi = popup();
        assertEquals("Second Stop", text(poi.findViewById(R.id.walk_title)));
        Bitmap image = bitmapOf(poi.findViewById(R.id.walk_image));
        assertEquals(mManager.mDirectoryPath + LONDON + "/2/poi_02.png", shadowOf(image).getCreatedFromPath());
        poi.findViewById(R.id.start_walk_Button_button).performClick();
        assertEquals(MapboxMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, mManager.getmSelectedPOIIndex());

        activity.findViewById(R.id.backbuton_walklist).performClick();
        assertEquals(WalkListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imageButton).performClick();
        popup().findViewById(R.id.menu_btn_destinations).performClick();
        assertEquals(DestinationListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // The two description forms: whole documents (getmIsNewXML 0) show their body with mCustomFontHTMLStylesTemp,
    // fragments (1) are shown as they are with mCustomFontHTMLStyles; the form follows the walk that was loaded
    @Test
    public void poiDescriptionFollowsTheDataFilesForm() throws Exception {
        String body = "<body><p>About <b>Second Stop</b></p></body></html>";

        WalkListDetailActivity activity = openDetail(true);
        assertEquals(0, mManager.getmIsNewXML());
        tapRow(poiList(activity), 2);
        assertEquals("<html><head><style>" + mManager.mCustomFontHTMLStylesTemp + "</style></head>" + body, poiHtml());

        activity = openDetail(false);
        assertEquals(1, mManager.getmIsNewXML());
        tapRow(poiList(activity), 2);
        assertEquals("<html><head><style>" + mManager.mCustomFontHTMLStyles + "</style></head>" + body, poiHtml());
    }

    // Closing the POI popup and the "at a glance" popup with no audio played leaves the idle player alone:
    // Android refuses stop() on a player in that state (ASSERT makes Robolectric's player fail on such a call)
    @Test
    public void closingThePopupsWithoutAudioLeavesTheIdlePlayerAlone() throws Exception {
        WalkListDetailActivity activity = openDetail(false);
        shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        tapRow(poiList(activity), 2);
        PopupWindow poi = shadowOf(mApp).getLatestPopupWindow();
        poi.getContentView().findViewById(R.id.btn_close_popup).performClick();
        assertFalse(poi.isShowing());
        tapRow(poiList(activity), 0);
        PopupWindow intro = shadowOf(mApp).getLatestPopupWindow();
        intro.getContentView().findViewById(R.id.btn_close_popup).performClick();
        assertFalse(intro.isShowing());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(activity.mediaPlayer).getState());
    }

    // Opens the walk list of London, taps the downloaded walk's row and opens the screen that starts
    private WalkListDetailActivity openDetail(boolean wholeDocuments) throws Exception {
        TestWalks.install(mApp, 1, 2, wholeDocuments);
        mManager.setSelectedDestination(new DBHandler(mApp).getDestinationDetail(1));
        WalkListActivity list = Robolectric.buildActivity(WalkListActivity.class).setup().get();
        ListView walks = list.findViewById(R.id.walk_list_id);
        tapRow(walks, 2);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WalkListDetailActivity.class.getName(), next.getComponent().getClassName());
        WalkListDetailActivity activity = Robolectric.buildActivity(WalkListDetailActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static ListView poiList(WalkListDetailActivity activity) {
        return activity.findViewById(R.id.poi_list_id);
    }

    private String poiHtml() {
        return shadowOf((WebView) popup().findViewById(R.id.poi_description_popup)).getLastLoadDataWithBaseURL().data;
    }

    private View popup() {
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }
}
