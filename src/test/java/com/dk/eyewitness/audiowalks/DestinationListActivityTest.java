package com.dk.eyewitness.audiowalks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import models.ApplicationManager;
import models.DestinationDetail;
import utils.DBHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The destinations (home) screen: the list, the selection and its two buttons, back and the menu.
@RunWith(RobolectricTestRunner.class)
public class DestinationListActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    // The state the app keeps once a guide's barcode was accepted
    private void markScanned(int did) {
        DBHandler db = new DBHandler(mApp);
        DestinationDetail destination = db.getDestinationDetail(did);
        destination.setIsScanned(1);
        db.updateDestination(destination);
    }

    private DestinationListActivity open() {
        DestinationListActivity activity = Robolectric.buildActivity(DestinationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void clickRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.destination_list_id);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(Activity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    private String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void listsTheDestinationsWithAGreenPipeWhenScanned() {
        markScanned(2);
        ListView list = open().findViewById(R.id.destination_list_id);

        assertEquals(2, list.getAdapter().getCount());
        String[] names = {"London", "New York City"};
        int[] pipes = {R.drawable.pipe_grey, R.drawable.pipe_green};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.destination_name)).getText().toString());
            ImageView pipe = row.findViewById(R.id.pipe_image);
            assertEquals(pipes[i], shadowOf(pipe.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void appliesTheDatabasePatchOnce() {
        // Museum Quarter's page reference: pp202-23 as first stored, pp202-17 after the patch
        ApplicationManager.getInstance().setPatchStatus(mApp, true);
        open();
        assertTrue(new DBHandler(mApp).getWalkDetail(1, 4).getWalkDescription().contains("pp202\u201323"));

        ApplicationManager.getInstance().setPatchStatus(mApp, false);
        open();
        assertTrue(ApplicationManager.getInstance().getPatchStatus(mApp));
        assertTrue(new DBHandler(mApp).getWalkDetail(1, 4).getWalkDescription().contains("pp202\u201317"));
    }

    @Test
    public void freeWalkOnAnImageSelectedDestinationOpensItsWalksInFreeWalkMode() {
        DestinationListActivity activity = open();

        click(activity, R.id.second_layout_img);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_layout2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.second_layout1).getVisibility());
        assertEquals("Free Walk", label(activity, R.id.des_button1));
        assertEquals("Scan Book", label(activity, R.id.des_button2));

        click(activity, R.id.des_button1);
        assertEquals(WalkListActivity.class.getName(), started(activity));
        assertEquals(2, ApplicationManager.getInstance().destinationDetail().getDid());
        assertTrue(ApplicationManager.getInstance().getIsModeNoScan(mApp));
    }

    @Test
    public void scanBookTurnsIntoReadyWhichOpensTheScannerAndCancelReturns() {
        DestinationListActivity activity = open();
        clickRow(activity, 0);

        click(activity, R.id.des_button2);
        assertEquals("Ready!", label(activity, R.id.des_button2));
        assertEquals("Cancel", label(activity, R.id.des_button1));
        ImageView cover = activity.findViewById(R.id.first_layout_img);
        assertEquals(R.drawable.flat_back_london, shadowOf(cover.getDrawable()).getCreatedFromResId());
        assertNull(started(activity));

        click(activity, R.id.des_button2);
        assertEquals(BarcodeCaptureZxing.class.getName(), started(activity));

        click(activity, R.id.des_button1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_layout1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.second_layout2).getVisibility());
        assertNull(started(activity));
        // Back at the first step: the next press asks to get ready again instead of scanning
        click(activity, R.id.des_button2);
        assertNull(started(activity));
    }

    @Test
    public void scannedDestinationWalksOpensItsWalks() {
        markScanned(1);
        DestinationListActivity activity = open();
        clickRow(activity, 0);
        assertEquals("Walks", label(activity, R.id.des_button1));
        assertEquals("Resume Walk", label(activity, R.id.des_button2));

        click(activity, R.id.des_button1);
        assertEquals(WalkListActivity.class.getName(), started(activity));
        assertEquals(1, ApplicationManager.getInstance().destinationDetail().getDid());
    }

    @Test
    public void resumeWalkOpensTheLastVisitedWalksMapOrTheWalksWhenThereIsNone() {
        markScanned(1);
        DestinationListActivity activity = open();
        clickRow(activity, 0);
        click(activity, R.id.des_button2);
        assertEquals(WalkListActivity.class.getName(), started(activity));

        ApplicationManager.getInstance().setLastVisitedWalk(mApp, 1, 2);
        click(activity, R.id.des_button2);
        assertEquals(MapboxMapActivity.class.getName(), started(activity));
        ApplicationManager manager = ApplicationManager.getInstance();
        assertEquals("London", manager.destinationDetail().getTitle());
        assertEquals("9780241209547", manager.getmSelectedBarcode());
        assertEquals("Royal London", manager.walkDetail().getTitle());
        assertEquals(-1, manager.getmSelectedPOIIndex());
    }

    @Test
    public void buttonLabelsFollowTheScanStateOfTheSelectedRow() {
        // A code was entered (free walks unlocked); New York's guide is scanned, London's is not
        ApplicationManager.getInstance().setAccessCodeStatus(mApp, true);
        markScanned(2);
        DestinationListActivity activity = open();

        clickRow(activity, 0);
        assertEquals("Free Walk", label(activity, R.id.des_button1));
        click(activity, R.id.des_button2);
        assertEquals("Ready!", label(activity, R.id.des_button2));

        clickRow(activity, 1);
        assertEquals("Walks", label(activity, R.id.des_button1));
        assertEquals("Resume Walk", label(activity, R.id.des_button2));

        // Another row starts again from the first step
        clickRow(activity, 0);
        assertEquals("Free Walk", label(activity, R.id.des_button1));
        assertEquals("Scan Book", label(activity, R.id.des_button2));

        // The selected row again deselects it
        clickRow(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_layout1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.second_layout2).getVisibility());
    }

    @Test
    public void backTwiceExits() {
        DestinationListActivity activity = open();

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // More than 2 s apart, a single back only warns again
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuOpensItsScreensAndTheBrowserLinks() {
        DestinationListActivity activity = open();
        int[] ids = {R.id.menu_btn_destinations, R.id.menu_btn_about_us, R.id.menu_btn_credits, R.id.menu_btn_visit_us,
                R.id.menu_btn_our_shop, R.id.fbButton, R.id.twButton, R.id.pinButton, R.id.insButton};
        String[] opens = {DownloadOfflineMaps.class.getName(), AboutUsActivity.class.getName(), CreditsActivity.class.getName(),
                "https://www.publisher.example/guides",
                "http://www.publisher.example/guides/?utm_source=app&utm_medium=referral&utm_campaign=app_shop_link",
                "https://www.facebook.com/example.guides/", "https://twitter.com/example_guides",
                "https://www.pinterest.com/exampleguides/", "https://www.instagram.com/example_guides/ "};
        for (int i = 0; i < ids.length; i++) {
            click(activity, R.id.imageButton);
            PopupWindow menu = shadowOf(mApp).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            assertEquals("OFFLINE MAPS", ((Button) menu.getContentView().findViewById(R.id.menu_btn_destinations)).getText().toString());
            assertEquals(View.GONE, menu.getContentView().findViewById(R.id.menu_btn_help).getVisibility());

            menu.getContentView().findViewById(ids[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (i < 3) {
                assertEquals(opens[i], intent.getComponent().getClassName());
                assertFalse(menu.isShowing());
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(opens[i], intent.getData().toString());
            }
            menu.dismiss();
        }
    }
}
