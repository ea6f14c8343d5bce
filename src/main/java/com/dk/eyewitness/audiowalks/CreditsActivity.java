/*
 * Shows a credits page, read as HTML from the app's assets, in a WebView under a toolbar whose
 * menu button opens a popup menu. The popup's buttons either start other activities or open web
 * pages in a browser. Web links first log an analytics event through sendEventForExternalLinks,
 * keyed by an integer code. Each menu tap builds a new popup into mMenuPopupWindow, which the
 * field listeners dismiss, so those listeners depend on initiatePopupWindow having run. Pressing
 * back twice within two seconds sends the user to the home screen.
 */
package com.dk.eyewitness.audiowalks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CreditsActivity extends AppCompatActivity {

    ImageButton mMenuButton;
    /**
     * Holds only the most recently built popup; it is reassigned on each menu tap and is null
     * until the first one.
     */
    private PopupWindow mMenuPopupWindow;
    WebView mWebView;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; onBackPressed reads
     * it to tell a first press from a second.
     */
    boolean doubleBackToExitPressedOnce =  false;

    /**
     * Each field listener is attached to a popup button by initiatePopupWindow and dismisses the
     * popup before acting, so the menu does not stay over the next screen.
     */
    private View.OnClickListener destinationButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            Intent i = new Intent(CreditsActivity.this, DestinationListActivity.class);
            startActivity(i);
        }
    };

    private View.OnClickListener aboutUsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            Intent i = new Intent(CreditsActivity.this, AboutUsActivity.class);
            startActivity(i);
        }
    };

    /**
     * Logs analytics code 5 before the browser intent starts, so the event is recorded even if the
     * user leaves the app.
     */
    private View.OnClickListener visitUsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            sendEventForExternalLinks(5);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/travel"));
            startActivity(i);
        }
    };

    /**
     * Uses analytics code 4, which sendEventForExternalLinks maps to the shop event.
     */
    private View.OnClickListener ourShopButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            sendEventForExternalLinks(4);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/travel/?utm_source=examplepublisher&utm_medium=referral&utm_campaign=examplepublisher_shop_link"));
            startActivity(i);
        }
    };

    /**
     * The button using this listener is relabelled "OFFLINE MAPS" in initiatePopupWindow.
     */
    private View.OnClickListener helpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            Intent i = new Intent(CreditsActivity.this, DownloadOfflineMaps.class);
            startActivity(i);
        }
    };

    /**
     * Attached to the credits button, which initiatePopupWindow hides with GONE on this screen.
     */
    private View.OnClickListener creditButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            Toast.makeText(getApplicationContext(), "Main menu pressed !!!", Toast.LENGTH_LONG).show();
        }
    };

    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        // The title text and the menu button are looked up inside the toolbar, not the whole
        // layout.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar_1);
        TextView toolbarTextView = (TextView) toolbar.findViewById(R.id.title_text);
        Typeface robotoLightTypeface = Typeface.createFromAsset(this.getAssets(), "Roboto/Roboto-Light.ttf");
        toolbarTextView.setTypeface(robotoLightTypeface);
        toolbarTextView.setText("EYEWITNESS TRAVEL");
        mMenuButton = (ImageButton) toolbar.findViewById(R.id.imageButton);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLeft and getTop are relative to the button's parent and are passed as the
                // popup's x and y offsets.
                initiatePopupWindow(mMenuButton.getLeft(), mMenuButton.getTop());
            }
        });
        mWebView = (WebView) findViewById(R.id.creditWebView);

        String credits = loadAssetTextAsString(this, "credits.html");
        // The asset base URL lets relative links and images in credits.html resolve to other files
        // in the assets folder.
        mWebView.loadDataWithBaseURL("file:///android_asset/", credits,"text/html", "utf-8", null);
    }

    /**
     * Joins the asset's lines with '\n' placed only between lines, so a trailing line break is
     * dropped: "a\r\nb\n" becomes "a\nb". Returns null if opening or reading throws IOException.
     */
    private String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));
            String str;
            boolean isFirst = true;
            while ( (str = in.readLine()) != null ) {
                // The isFirst flag skips the separator before the first line, so an empty asset
                // yields "".
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e("ERROR", "Error opening asset " + name);
        } finally {
            // Runs on both the return and the exception path. If open throws, in is still null and
            // there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("ERROR", "Error closing asset " + name);
                }
            }
        }
        // Reached only after an IOException has been logged.
        return null;
    }

    /**
     * Each font helper creates a new Typeface from the asset on every call. None of them caches
     * the result.
     */
    private Typeface getRobotoBlack() {
        Typeface robotoBlackTypeface = Typeface.createFromAsset(this.getAssets(), "Roboto/Roboto-Black.ttf");
        return robotoBlackTypeface;
    }

    private Typeface getRobotoBold() {
        Typeface robotoBoldTypeface = Typeface.createFromAsset(this.getAssets(), "Roboto/Roboto-Bold.ttf");
        return robotoBoldTypeface;
    }

    private Typeface getRobotoMedium() {
        Typeface robotoMediumTypeface = Typeface.createFromAsset(this.getAssets(), "Roboto/Roboto-Medium.ttf");
        return robotoMediumTypeface;
    }

    private DisplayMetrics getScreenDimensions() {
        DisplayMetrics dimensions = new DisplayMetrics();
        // Fills the metrics from the default display; widthPixels and heightPixels are in raw
        // pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dimensions);
        return dimensions;
    }

    /**
     * Builds and shows a new popup on every call. Any exception in the body is caught and only
     * printed, so a failure leaves the screen without a menu.
     */
    private void initiatePopupWindow(int x_offset, int y_offset) {
        try {
            LayoutInflater inflater = (LayoutInflater) CreditsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View menu_layout = inflater.inflate(R.layout.menu_popupwindow, (ViewGroup) findViewById(R.id.popup_element));
            int screen_width_pixels = getScreenDimensions().widthPixels;
            int screen_height_pixels = getScreenDimensions().heightPixels;
            // Width is 60% of the screen, so 1080 px gives 648 px. getDimension converts the dp262
            // dimension to pixels. Passing true makes the popup focusable.
            mMenuPopupWindow = new PopupWindow(menu_layout, (int) (screen_width_pixels * 0.6), (int)getResources().getDimension(R.dimen.dp262), true);
            View parent = menu_layout.findViewById(R.id.internal_menu_layer);
            // A non-null background together with outside-touchable lets a touch outside the popup
            // dismiss it.
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.setOutsideTouchable(true);
            mMenuPopupWindow.showAtLocation(menu_layout, Gravity.NO_GRAVITY, x_offset, y_offset);
            // Loaded once here and applied to every text in the menu below.
            Typeface robotoRegularTypeface = Typeface.createFromAsset(this.getAssets(), "Roboto/Roboto-Regular.ttf");
            mMenuPopupWindow.showAsDropDown(mMenuButton);
            Button b_destinations = (Button) menu_layout.findViewById(R.id.menu_btn_destinations);
            Button b_about_us = (Button) menu_layout.findViewById(R.id.menu_btn_about_us);
            Button b_visit_us = (Button) menu_layout.findViewById(R.id.menu_btn_visit_us);
            Button b_our_shop = (Button) menu_layout.findViewById(R.id.menu_btn_our_shop);
            Button b_help = (Button) menu_layout.findViewById(R.id.menu_btn_help);
            Button b_credits = (Button) menu_layout.findViewById(R.id.menu_btn_credits);

            TextView follow_us_text = (TextView) menu_layout.findViewById(R.id.follow_us_text);
            b_destinations.setText("Home");
            b_help.setText("OFFLINE MAPS");

            follow_us_text.setTypeface(robotoRegularTypeface);
            b_destinations.setTypeface(robotoRegularTypeface);
            b_about_us.setTypeface(robotoRegularTypeface);
            b_visit_us.setTypeface(robotoRegularTypeface);
            b_our_shop.setTypeface(robotoRegularTypeface);
            b_help.setTypeface(robotoRegularTypeface);
            b_credits.setTypeface(robotoRegularTypeface);
            // Hidden because this screen already is the credits page. Its listener is still set on
            // the next lines.
            b_credits.setVisibility(View.GONE);
            b_destinations.setOnClickListener(destinationButtonClickListener);
            b_about_us.setOnClickListener(aboutUsButtonClickListener);
            b_visit_us.setOnClickListener(visitUsButtonClickListener);
            b_our_shop.setOnClickListener(ourShopButtonClickListener);
            b_help.setOnClickListener(helpButtonClickListener);
            b_credits.setOnClickListener(creditButtonClickListener);
            // Each social button logs analytics code 0 to 3 in turn, then opens its page with an
            // ACTION_VIEW intent.
            ImageButton facebookLink = (ImageButton) menu_layout.findViewById(R.id.fbButton);
            facebookLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePublisher/"));
                    sendEventForExternalLinks(0);
                    startActivity(browserIntent);
                }
            });
            ImageButton twitterLink = (ImageButton) menu_layout.findViewById(R.id.twButton);
            twitterLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Example_Publisher"));
                    sendEventForExternalLinks(1);
                    startActivity(browserIntent);
                }
            });
            ImageButton pinterestLink = (ImageButton) menu_layout.findViewById(R.id.pinButton);
            pinterestLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pinterest.com/examplepublisher/"));
                    sendEventForExternalLinks(2);
                    startActivity(browserIntent);
                }
            });
            ImageButton instagramLink = (ImageButton) menu_layout.findViewById(R.id.insButton);
            instagramLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_publisher/ "));
                    sendEventForExternalLinks(3);
                    startActivity(browserIntent);
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is set launches the home screen instead of finishing the
        // activity, so the activity stays in the background.
        if (doubleBackToExitPressedOnce) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK starts the home activity in its own task.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return;
        }

        // The first press only arms the flag and shows a hint, and the back press is consumed.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is bound to the calling thread's looper, which is the main thread here.
        // After 2000 ms it resets the flag, so a later press counts as a first press again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Maps a link code to an event name plus one string parameter: 0 to 3 are the social buttons,
     * 4 is the shop and 5 is visit-us. Any other code logs nothing. FirebaseAnalytics.getInstance
     * is fetched on every call.
     */
    private void sendEventForExternalLinks(int id) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        switch (id) {
            case 0:
                //Facebook
                bundle.putString("top_menu_ext_link_action", "facebook_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_facebook", bundle);
                break;
            case 1:
                //Twitter
                bundle.putString("top_menu_ext_link_action", "twitter_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_twitter", bundle);
                break;
            case 2:
                //Pinterest
                bundle.putString("top_menu_ext_link_action", "pinterest_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_pinterest", bundle);
                break;
            case 3:
                //Instagram
                bundle.putString("top_menu_ext_link_action", "instagram_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_instagram", bundle);
                break;
            case 4:
                //Shop Link
                bundle.putString("top_menu_ext_link_action", "shop_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_shop", bundle);
                break;
            // The last case needs no break because it ends the switch.
            case 5:
                //Visit Us Link
                bundle.putString("top_menu_ext_link_action", "visit_us_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_homepage", bundle);
        }
    }
}
