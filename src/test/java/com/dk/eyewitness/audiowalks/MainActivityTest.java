package com.dk.eyewitness.audiowalks;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import models.ApplicationManager;
import models.DestinationDetail;
import utils.DBHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// MainActivity: the guide / no-guide choice and the unlock code popups.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PopupWindow latestPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mApp).getLatestPopupWindow();
    }

    private String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void haveAGuideOpensTheScanner() {
        MainActivity activity = open();

        activity.findViewById(R.id.guidebutton).performClick();

        assertEquals(BarcodeCaptureZxing.class.getName(), started(activity));
    }

    @Test
    public void noGuideOpensTheDestinationsWhenACodeWasEntered() {
        ApplicationManager.getInstance().setAccessCodeStatus(mApp, true);
        MainActivity activity = open();

        activity.findViewById(R.id.noguidebutton).performClick();

        assertEquals(DestinationListActivity.class.getName(), started(activity));
    }

    @Test
    public void aWrongUnlockCodeIsRefused() {
        MainActivity activity = open();
        activity.findViewById(R.id.noguidebutton).performClick();
        PopupWindow offer = latestPopup();
        offer.getContentView().findViewById(R.id.btn_enter_code).performClick();
        assertFalse(offer.isShowing());
        PopupWindow codePopup = latestPopup();

        ((EditText) codePopup.getContentView().findViewById(R.id.input_text)).setText("not-the-code");
        codePopup.getContentView().findViewById(R.id.btn_done).performClick();

        PopupWindow message = latestPopup();
        assertEquals("Wrong unlock code\n",
                ((TextView) message.getContentView().findViewById(R.id.title_main_title)).getText().toString());
        assertTrue(codePopup.isShowing());
        assertFalse(ApplicationManager.getInstance().getIsInputtedCode(mApp));
        assertNull(started(activity));
        message.getContentView().findViewById(R.id.btn_delete_delete).performClick();
        assertFalse(message.isShowing());
    }

    @Test
    public void codePopupsCancelCloseAndSignUpOpensTheOfferPage() {
        MainActivity activity = open();
        activity.findViewById(R.id.noguidebutton).performClick();
        PopupWindow offer = latestPopup();

        offer.getContentView().findViewById(R.id.btn_signup).performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertEquals("http://www.travelguides.example/audio-walks-offer/", signUp.getData().toString());

        offer.getContentView().findViewById(R.id.btn_close_popup).performClick();
        assertFalse(offer.isShowing());

        activity.findViewById(R.id.noguidebutton).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_enter_code).performClick();
        PopupWindow codePopup = latestPopup();
        codePopup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(codePopup.isShowing());
        assertNull(started(activity));
    }

    @Test
    public void buttonLabelsFollowTheScannedAndEnteredCodeState() {
        MainActivity activity = open();
        assertEquals("Scan Your DK Guide", ((Button) activity.findViewById(R.id.guidebutton)).getText().toString());
        assertEquals("No DK Guide? Get Free Walks", ((Button) activity.findViewById(R.id.noguidebutton)).getText().toString());

        DBHandler db = new DBHandler(mApp);
        DestinationDetail london = db.getDestinationDetail(1);
        london.setIsScanned(1);
        db.updateDestination(london);
        activity = open();
        assertEquals("Scan Another Dk Guide", ((Button) activity.findViewById(R.id.guidebutton)).getText().toString());
        assertEquals("SIGN UP TO OUR NEWSLETTER", ((Button) activity.findViewById(R.id.noguidebutton)).getText().toString());

        ApplicationManager.getInstance().setAccessCodeStatus(mApp, true);
        activity = open();
        assertEquals("Scan Another Dk Guide", ((Button) activity.findViewById(R.id.guidebutton)).getText().toString());
        assertEquals("Download Free Walks", ((Button) activity.findViewById(R.id.noguidebutton)).getText().toString());
    }
}
