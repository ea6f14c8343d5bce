package com.dk.eyewitness.audiowalks;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import models.ApplicationManager;
import utils.DBHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Scanning a guidebook. Barcodes on the guidebook lists are a purchase check: only barcodes
// that are not on them are delivered here; what a listed scan leaves is begun from in BarcodeDetectedActivityTest.
@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureZxingTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ApplicationManager.getInstance().setSelectedBarcode(null);
    }

    @Test
    public void withoutCameraPermissionItIsRequestedWithTheRationaleWhenAndroidAsksForOne() {
        shadowOf(mApp).denyPermissions(Manifest.permission.CAMERA);
        BarcodeCaptureZxing direct = Robolectric.buildActivity(BarcodeCaptureZxing.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(direct).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        BarcodeCaptureZxing explained = Robolectric.buildActivity(BarcodeCaptureZxing.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(explained).getLastRequestedPermission());
        View content = explained.findViewById(android.R.id.content);
        TextView rationale = content.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(explained.getString(R.string.permission_camera_rationale), rationale.getText().toString());
        content.getRootView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(request.requestCode, shadowOf(explained).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aBarcodeOffTheGuidebookListsIsIgnoredAndScanningGoesOn() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        ApplicationManager.getInstance().setmIsModeNoScan(mApp, true);
        BarcodeCaptureZxing activity = Robolectric.buildActivity(BarcodeCaptureZxing.class).setup().get();
        BarcodeView scanner = ((DecoratedBarcodeView) activity.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // The scanner decodes continuously into the screen's own callback
        assertEquals("CONTINUOUS", field(scanner, "decodeMode").toString());
        assertSame(field(activity, "callback"), field(field(scanner, "callback"), "delegate"));

        for (String text : new String[]{"9780000000002", "5012345678900"}) {
            // As the decoder thread does: the result goes to the view's result handler
            Result decoded = new Result(text, null, new ResultPoint[0], BarcodeFormat.EAN_13);
            Message.obtain((android.os.Handler) field(scanner, "resultHandler"),
                    com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                    new BarcodeResult(decoded, null)).sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(shadowOf(activity).getNextStartedActivity());
        DBHandler db = new DBHandler(activity);
        assertEquals(0, db.getDestinationDetail(1).getIsScanned());
        assertEquals(0, db.getDestinationDetail(2).getIsScanned());
        assertTrue(ApplicationManager.getInstance().getIsModeNoScan(activity));
        assertNull(ApplicationManager.getInstance().getmSelectedBarcode());
        assertEquals("CONTINUOUS", field(scanner, "decodeMode").toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void toolbarBackOpensTheDestinations() {
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        BarcodeCaptureZxing activity = Robolectric.buildActivity(BarcodeCaptureZxing.class).setup().get();
        activity.findViewById(R.id.imageButton_back).performClick();
        assertEquals(DestinationListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // A private field of the screen or of the scanner library
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
