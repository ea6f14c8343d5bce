/*
 * Shows the splash layout with two styled title texts, then lets the user in only once camera and
 * external-storage write permissions are granted. checkAndRequestPermissions either schedules
 * navigation at once or asks the system, and the answer arrives in onRequestPermissionsResult.
 * That callback schedules navigation when both permissions are granted, offers a dialog that
 * restarts the check, or shows a toast. Navigation goes through mHandler, which posts a delayed
 * start of DestinationListActivity and finishes this screen; onDestroy clears that handler so a
 * pending start is dropped once the screen is gone.
 */
package com.dk.eyewitness.audiowalks;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreen extends Activity {

    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when the
     * returned code equals it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Duration of wait
     **/
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Created when the activity is instantiated, so its posted runnables run on that thread's
     * looper; pushToMainActivity posts to it and onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before applyTextStyles, which looks up its title views with
        // findViewById.
        setContentView(R.layout.activity_splash1);

        // Apply styles programmatically
        applyTextStyles();

        // The returned flag is ignored, because navigation is scheduled either inside this call or
        // later from the permission callback.
        checkAndRequestPermissions();
    }

    // Method to apply Typeface styles to TextViews
    private void applyTextStyles() {
        // Load custom fonts from assets
        Typeface font1 = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Black.ttf");  // Your first font
        Typeface font2 = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf");  // Your second font
        Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");  // Your third font

        // Get TextViews from layout
        TextView titleText1 = findViewById(R.id.navbar_title_text_1);
        TextView titleText2 = findViewById(R.id.navbar_title_text_2);
        
        // Apply font styles to the TextViews
        titleText1.setTypeface(font1);
        titleText2.setTypeface(font2);
    }

    /**
     * Returns false at the first permission not granted; with a null context, a null array or no
     * permissions it returns true without checking anything.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void pushToMainActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent(SplashScreen.this, DestinationListActivity.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so pressing back from the
                // destination list does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the splash time passed (e.g. by back): the destinations are not opened
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Collects only the permissions still missing; for example, with camera granted and storage
     * denied, only WRITE_EXTERNAL_STORAGE is requested. Returns true and schedules navigation when
     * none are missing, and false while a request is pending.
     */
    private boolean checkAndRequestPermissions() {

        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionFILE_WRITE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionFILE_WRITE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The request is asynchronous; the user's answer comes back through
            // onRequestPermissionsResult with REQUEST_ID_MULTIPLE_PERMISSIONS.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        } else {// all permissions are granted
            pushToMainActivity();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Both permissions start as granted, so one left out of this request because it was
            // already granted still passes the check below.
            Map<String, Integer> perms = new HashMap<>();

            // Initial
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    pushToMainActivity();
                } else {
                    // shouldShowRequestPermissionRationale is false once the user has chosen not
                    // to be asked again, so that case falls through to the toast pointing to
                    // settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        showDialogOK("Please allow camera and file storage access to run the app. ",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The same listener serves both buttons; only OK restarts
                                        // the check, and Cancel just dismisses the dialog.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }



}
