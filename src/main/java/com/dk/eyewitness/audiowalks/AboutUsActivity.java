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

public class AboutUsActivity extends AppCompatActivity
{
    WebView         mWebView;
    ImageButton     mMenuButton;

    private PopupWindow mMenuPopupWindow;

    //  this is to exit from app properly when BACK button is pressed
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        //	Set custom toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.custom_toolbar_1);
        //	Set the title
        TextView	tvTitleView 	= (TextView)myToolbar.findViewById(R.id.title_text);
        Typeface tf 			= Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf");
        tvTitleView.setTypeface(tf);
        tvTitleView.setText("EYEWITNESS TRAVEL");
        //	set menu button
        mMenuButton	= (ImageButton)myToolbar.findViewById(R.id.imageButton);
        //  listener for menu button
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiatePopupWindow(mMenuButton.getLeft(), mMenuButton.getTop());
            }
        });

        //	Load the html file
        mWebView	= (WebView)findViewById(R.id.aboutusWebView);
        String str 	= loadAssetTextAsString(this, "aboutus.html");
        //	Now set the data in the webview
        mWebView.loadDataWithBaseURL("file:///android_asset/", str, "text/html", "utf-8", null);
    }


    private String loadAssetTextAsString(Context context, String name)
    {
        BufferedReader in = null;
        try
        {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));
            String str;
            boolean isFirst = true;
            while ( (str = in.readLine()) != null )
            {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        }
        catch (IOException e)
        {
            Log.e("ERROR", "Error opening asset " + name);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Log.e("ERROR", "Error closing asset " + name );
                }
            }
        }

        return null;
    }

    //	This will return the screen dimensions
    private DisplayMetrics getScreenDimensions()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }


    private void initiatePopupWindow(int screenXCoordinate, int screenYCoordinate)
    {
        try
        {
            //  get the inflater
            LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //  inflating the popup window
            final View layout = inflater.inflate(R.layout.menu_popupwindow, (ViewGroup) findViewById(R.id.popup_element));
            //  create popup window
            int screenWidth     = getScreenDimensions().widthPixels;
            int screenHeight    = getScreenDimensions().heightPixels;
            int popupWindWidth  = (int) (screenWidth*0.6);
            int popupWindHeight = (int)getResources().getDimension(R.dimen.dp262);
            mMenuPopupWindow    = new PopupWindow(layout, popupWindWidth,popupWindHeight, true);
            layout.findViewById(R.id.internal_menu_layer);
            //  set background drawable
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.setOutsideTouchable(true);
            //  show pop up
            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, screenXCoordinate, screenYCoordinate);
            //  set fonts
            Typeface regular_font = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Regular.ttf");

            mMenuPopupWindow.showAsDropDown(mMenuButton);
            //  get the ids
            Button lDestinationButton 	= (Button)layout.findViewById(R.id.menu_btn_destinations);
            Button lAboutUsButton 		= (Button)layout.findViewById(R.id.menu_btn_about_us);
            Button lVisitUsButton 		= (Button)layout.findViewById(R.id.menu_btn_visit_us);
            Button lShopButton    		= (Button)layout.findViewById(R.id.menu_btn_our_shop);
            Button lHelpButton    		= (Button)layout.findViewById(R.id.menu_btn_help);
            Button lCreditButton		= (Button)layout.findViewById(R.id.menu_btn_credits);
            //  get the ids
            TextView lFollowUsText  = (TextView)layout.findViewById(R.id.follow_us_text);
            lDestinationButton.setText("Home");
            lHelpButton.setText("OFFLINE MAPS");
            //  set fonts
            lFollowUsText.setTypeface(regular_font);
            lDestinationButton.setTypeface(regular_font);
            lAboutUsButton.setTypeface(regular_font);
            lVisitUsButton.setTypeface(regular_font);
            lShopButton.setTypeface(regular_font);
            lHelpButton.setTypeface(regular_font);
            lCreditButton.setTypeface(regular_font);
            //  we must hide it, since the ABOUT US is the current activity
            lAboutUsButton.setVisibility(View.GONE);

            //	set the listeners
            lDestinationButton.setOnClickListener(lDestinationButton_click_listener);
            lAboutUsButton.setOnClickListener(lAboutUsButton_click_listener);
            lVisitUsButton.setOnClickListener(lVisitUsButton_click_listener);
            lShopButton.setOnClickListener(lOurShopButton_click_listener);
            lHelpButton.setOnClickListener(lHelpButton_click_listener);
            lCreditButton.setOnClickListener(lCreditButton_click_listener);
            //  get social images and set the listenres
            ImageButton fbButton = (ImageButton)layout.findViewById(R.id.fbButton);
            fbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //  start the intent
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleGuides/"));
                    sendEventForExternalLinks(0);
                    startActivity(i);
                }
            });
            //  twitter handler
            ImageButton twitterButton = (ImageButton)layout.findViewById(R.id.twButton);
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //  start the intent
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Sample_Guides"));
                    sendEventForExternalLinks(1);
                    startActivity(i);
                }
            });
            //  pinterest handler
            ImageButton pinterestButton = (ImageButton)layout.findViewById(R.id.pinButton);
            pinterestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //  start the intent
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pinterest.com/sampleguides/"));
                    sendEventForExternalLinks(2);
                    startActivity(i);
                }
            });
            //  instagram handler
            ImageButton instagramButton = (ImageButton)layout.findViewById(R.id.insButton);
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //  start the intent
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_guides/ "));
                    sendEventForExternalLinks(3);
                    startActivity(i);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    //	This is the listeners for the menu buttons
    private View.OnClickListener lDestinationButton_click_listener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            //	Dismiss the pop up
            mMenuPopupWindow.dismiss();
            //  start activity
            Intent destlist_act_intent = new Intent(AboutUsActivity.this, DestinationListActivity.class);
            destlist_act_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(destlist_act_intent);
        }
    };

    private View.OnClickListener lAboutUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //  dismiss popup window
            mMenuPopupWindow.dismiss();
        }
    };

    private View.OnClickListener lVisitUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //  dismiss popup window
            mMenuPopupWindow.dismiss();
            sendEventForExternalLinks(5);
            //  open website
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/travel"));
            startActivity(i);
        }
    };

    private View.OnClickListener lOurShopButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //  dismiss popup window
            mMenuPopupWindow.dismiss();
            //  open website
            sendEventForExternalLinks(4);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/travel/?utm_source=sampleapp&utm_medium=referral&utm_campaign=sampleapp_shop_link"));
            startActivity(i);
        }
    };

    private View.OnClickListener lHelpButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //  dismiss popup window
            mMenuPopupWindow.dismiss();
            //  start activity
            Intent fw_act_intent = new Intent(AboutUsActivity.this, DownloadOfflineMaps.class);
            fw_act_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(fw_act_intent);
        }
    };

    private View.OnClickListener lCreditButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //  dismiss popup window
            mMenuPopupWindow.dismiss();
            //  start activity
            Intent credits_act_intent = new Intent(AboutUsActivity.this, CreditsActivity.class);
            credits_act_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(credits_act_intent);
        }
    };

    //	this is the listener for the cancel button
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            mMenuPopupWindow.dismiss();
        }
    };

    //  this is to finish the activity properly
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce)
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    private void sendEventForExternalLinks(int index)
    {
        Bundle bundle = new Bundle();
        // Obtain the Google's FirebaseAnalytics.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        switch (index) {
            case 0:
                //  Prepare event information
                bundle.putString("top_menu_ext_link_action", "facebook_social_link_triggered");
                //  send event
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_facebook", bundle);
                break;
            case 1:
                //  Prepare event information
                bundle.putString("top_menu_ext_link_action", "twitter_social_link_triggered");
                //  send event
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_twitter", bundle);
            break;
            case 2:
                //  Prepare event information
                bundle.putString("top_menu_ext_link_action", "pinterest_social_link_triggered");
                //  send event
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_pinterest", bundle);
            break;
            case 3:
                //  Prepare event information
                bundle.putString("top_menu_ext_link_action", "instagram_social_link_triggered");
                //  send event
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_instagram", bundle);
            break;
            case 4:
                //  Prepare event information
                bundle.putString("top_menu_ext_link_action", "shop_link_triggered");
                //  send event
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_shop", bundle);
            break;
            case 5:
                //  Prepare event information
                bundle.putString("top_menu_ext_link_action", "visit_us_link_triggered");
                //  send event
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_homepage", bundle);
            break;
            default:
                break;
        }
    }
}
