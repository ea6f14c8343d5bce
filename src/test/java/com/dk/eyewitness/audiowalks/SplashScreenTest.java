package com.dk.eyewitness.audiowalks;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The launcher: titles, the camera and storage permissions and the way on to the destinations.
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application mApp = RuntimeEnvironment.getApplication();

    private void answer(SplashScreen splash, int camera, int storage) {
        splash.onRequestPermissionsResult(SplashScreen.REQUEST_ID_MULTIPLE_PERMISSIONS,
                new String[]{CAMERA, STORAGE}, new int[]{camera, storage});
    }

    // Whether the splash opened the destinations (the permission requests are started activities too)
    private boolean openedDestinations(SplashScreen splash) {
        Intent intent;
        while ((intent = shadowOf(splash).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(DestinationListActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void splashShowsItsTitlesAndAsksForCameraAndStorage() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertEquals("DK EYEWITNESS", ((TextView) splash.findViewById(R.id.navbar_title_text_1)).getText().toString());
        assertEquals("Audio Walks", ((TextView) splash.findViewById(R.id.navbar_title_text_2)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(SplashScreen.REQUEST_ID_MULTIPLE_PERMISSIONS, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(CAMERA, STORAGE)));
        idleFor(2000);
        assertFalse(openedDestinations(splash));
    }

    @Test
    public void grantedPermissionsOpenTheDestinationsAfterTwoSeconds() {
        // Granted in the answer to the request
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        answer(splash, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        idleFor(1900);
        assertFalse(openedDestinations(splash));
        idleFor(100);
        assertTrue(openedDestinations(splash));
        assertTrue(splash.isFinishing());

        // Granted before the start: no request, the same way on
        shadowOf(mApp).grantPermissions(CAMERA, STORAGE);
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        idleFor(2000);
        assertTrue(openedDestinations(again));
    }

    @Test
    public void refusalWithRationaleShowsTheDialogWhoseOkAsksAgain() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();

        answer(splash, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please allow camera and file storage access to run the app. ",
                shadowOf(dialog).getMessage().toString());
        idleFor(2000);
        assertFalse(openedDestinations(splash));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest second = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(first, second);
        assertTrue(Arrays.asList(second.requestedPermissions).contains(CAMERA));
    }

    @Test
    public void refusalWhenAndroidWillNotAskAgainShowsGoToSettings() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        answer(splash, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleFor(2000);
        assertFalse(openedDestinations(splash));
        assertNotNull(splash.findViewById(R.id.navbar_title_text_1));
    }
}
