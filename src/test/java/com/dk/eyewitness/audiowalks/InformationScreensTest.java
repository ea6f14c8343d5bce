package com.dk.eyewitness.audiowalks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

// About, Credits and BaseActivity: the information screens and About's menu.
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private String asset(String name) throws Exception {
        try (InputStream in = mApp.getAssets().open(name);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return scanner.next().replace("\r", "").trim();
        }
    }

    private void assertShows(Activity activity, int webViewId, String assetName) throws Exception {
        assertEquals("EYEWITNESS TRAVEL", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertEquals("text/html", loaded.mimeType);
        assertEquals(asset(assetName), loaded.data.trim());
    }

    @Test
    public void aboutShowsAboutusHtml() throws Exception {
        assertShows(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), R.id.aboutusWebView, "aboutus.html");
    }

    @Test
    public void creditsShowsCreditsHtml() throws Exception {
        assertShows(Robolectric.buildActivity(CreditsActivity.class).setup().get(), R.id.creditWebView, "credits.html");
    }

    @Test
    public void aboutMenuHomeOpensTheDestinationsAndOfflineMapsItsScreen() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        int[] ids = {R.id.menu_btn_destinations, R.id.menu_btn_help};
        String[] labels = {"Home", "OFFLINE MAPS"};
        String[] opens = {DestinationListActivity.class.getName(), DownloadOfflineMaps.class.getName()};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(R.id.imageButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View menu = shadowOf(mApp).getLatestPopupWindow().getContentView();
            assertEquals(View.GONE, menu.findViewById(R.id.menu_btn_about_us).getVisibility());
            Button button = menu.findViewById(ids[i]);
            assertEquals(labels[i], button.getText().toString());
            button.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(opens[i], intent.getComponent().getClassName());
        }
    }

    @Test
    public void baseActivityShowsTheMainLayoutWithItsToolbarTitle() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        TextView title = activity.findViewById(R.id.custom_toolbar_1).findViewById(R.id.title_text);
        assertEquals("EYEWITNESS TRAVEL", title.getText().toString());
        assertNotNull(activity.findViewById(R.id.guidebutton));
    }
}
