package com.dk.eyewitness.audiowalks;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import models.ApplicationManager;
import models.DestinationDetail;
import walkserver.WalkServer;

import static org.robolectric.Shadows.shadowOf;

// The start: launches the app in Robolectric as Android does, from the manifest's launcher activity
// with its permissions granted, lets the splash time pass and prints the screen that opened.
// Run it with: mvn -q test -Dtest=AppStart
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        File walks = Files.createTempDirectory("walks").toFile();
        WalkServer server = WalkServer.start(walks, 0);
        ApplicationManager.getInstance().mMainWebURL = "http://127.0.0.1:" + server.getPort();
        System.out.println("Walk server stand-in serving " + walks + " at " + ApplicationManager.getInstance().mMainWebURL);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        System.out.println("Launched " + splash.getClass().getSimpleName() + ": "
                + ((TextView) splash.findViewById(R.id.navbar_title_text_1)).getText() + " "
                + ((TextView) splash.findViewById(R.id.navbar_title_text_2)).getText());

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DestinationListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Opened " + screen.getClass().getSimpleName() + ": "
                + ((TextView) screen.findViewById(R.id.title_text)).getText());
        ListView list = screen.findViewById(R.id.destination_list_id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DestinationDetail destination = (DestinationDetail) list.getAdapter().getItem(i);
            System.out.println("  " + destination.getTitle() + (destination.getIsScanned() == 1 ? " (guide scanned)" : ""));
        }
        server.stop();
    }
}
