/*
 * Main screen of the audio walks app. It offers two ways in, scanning a guide barcode or carrying
 * on without one, plus a toolbar menu with navigation and external links. onCreate wires the
 * toolbar and both buttons. applyTextStyles then sets fonts, runs a one-time database update and
 * relabels the buttons from the scan count and the code status. Without a guide, the user either
 * goes straight to the destination list, if a code was entered before, or steps through a chain of
 * popups: an offer popup, an unlock-code entry popup and a message popup for a wrong code. Each
 * external link click is logged through Firebase Analytics before the page opens, and leaving the
 * screen with Back takes two presses within two seconds.
 */
package com.dk.eyewitness.audiowalks;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import models.ApplicationManager;

import utils.DBHandler;

/**
 * The field listeners read the popup fields when clicked, not when created, so each acts on
 * whichever window its field holds at that moment.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener
{



    /**
     * Overflow menu popup. It is replaced by a new window each time the toolbar menu button opens
     * it, and every menu item listener dismisses it before navigating.
     */
    private PopupWindow mMenuPopupWindow;
    /**
     * Offer popup, shown when the no-guide button is pressed before any code has been entered.
     */
    private PopupWindow mMenuPopupWindowCenter;
    /**
     * Code-entry popup, opened from the offer popup. It holds mEditText, which the done listener
     * reads.
     */
    private PopupWindow mMenuPopupWindowCenter_2;
    /**
     * Message popup that the done listener uses to report a wrong code. Only its OK button is
     * visible to close it.
     */
    private PopupWindow mMenuPopupWindowNoIntenetConnectMessage;
    public  Button mNoDKGuideButton,mDKGuideButton, mBtnClosePopup;
    public Button mBtnClosePopupCenter, mBtnClosePopupCenter_2;
    Button mBtnClosePopupCenterNoInternetConnection;
    /**
     * Set anew by initiatePopupWindowCenter_2 each time the code-entry popup opens, so the done
     * listener always reads the field of the latest popup.
     */
    private EditText mEditText;

    ImageButton mMenuButton;


    /**
     * True only during the two seconds after a first back press. onBackPressed sets it and a
     * delayed task clears it.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Menu item listeners each dismiss the menu popup first, so the menu is already closed when
     * the user comes back to this screen.
     */
    private View.OnClickListener lDestinationButton_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindow.dismiss();
            Intent intent=new Intent(MainActivity.this, DestinationListActivity.class);
            startActivity(intent);

        }
    };
    private View.OnClickListener lAboutUsButton_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindow.dismiss();

            Intent intent=new Intent(MainActivity.this, AboutUsActivity.class);
            startActivity(intent);

        }
    };
    private View.OnClickListener lVisitUsButton_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindow.dismiss();
            // Logs analytics code 5 before handing the page to an app that handles ACTION_VIEW for
            // this URI.
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.guidebooks.example/travel"));
            sendEventForExternalLinks(5);
            startActivity(intent);


        }
    };
    private View.OnClickListener lOurShopButton_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindow.dismiss();

            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.guidebooks.example/travel/?utm_source=guidebooks&utm_medium=referral&utm_campaign=guidebooks_shop_link"));
            // Code 4 selects the shop event in sendEventForExternalLinks.
            sendEventForExternalLinks(4);
            startActivity(intent);

        }
    };
    /**
     * The help button is hidden with View.GONE when the menu is built, so this listener runs only
     * if that visibility is changed.
     */
    private View.OnClickListener lHelpButton_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindow.dismiss();
            Toast.makeText(getApplicationContext(), "Main menu pressed !!!", Toast.LENGTH_LONG).show();

        }
    };

    private View.OnClickListener lCreditButton_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindow.dismiss();
            Intent intent=new Intent(MainActivity.this, CreditsActivity.class);
            startActivity(intent);

        }
    };
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindow.dismiss();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The toolbar title is styled here, apart from applyTextStyles, by looking up title_text
        // inside the toolbar view.
        Toolbar navBar = (Toolbar)findViewById(R.id.custom_toolbar_1);
        TextView lType = (TextView) navBar.findViewById(R.id.title_text);
        lType.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf"));
        lType.setText("EYEWITNESS TRAVEL");


        mDKGuideButton = (Button) findViewById(R.id.guidebutton);
        mDKGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the have-guide event before opening the barcode scanner screen.
                sendEventWithEvent(true);
                Intent intent = new Intent(MainActivity.this, BarcodeCaptureZxing.class);
                startActivity(intent);
            }
        });

        mNoDKGuideButton = (Button) findViewById(R.id.noguidebutton);
        mNoDKGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the no-guide event whichever branch follows.
                sendEventWithEvent(false);

                // A code entered earlier skips the popups and goes straight to the destination
                // list. Otherwise the offer popup opens, where the user can sign up or enter a
                // code.
                if (ApplicationManager.getInstance().getIsInputtedCode(MainActivity.this))
                {
                    Intent intent = new Intent(MainActivity.this, DestinationListActivity.class);
                    startActivity(intent);

                } else
                {
                    initiatePopupWindowCenter();
                }

            }
        });





        // Must run after both guide buttons are looked up, because it relabels and styles them
        // through these fields.
        applyTextStyles();


        mMenuButton = (ImageButton) navBar.findViewById(R.id.imageButton);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLeft and getTop are measured from the button's parent, the toolbar, not from
                // the screen. initiatePopupWindow offsets them to place the menu.
                initiatePopupWindow(mMenuButton.getLeft(), mMenuButton.getTop());
            }
        });


    }

    /**
     * Sets fonts on the headline texts and both buttons, makes sure the local database update has
     * run once, then picks button labels from how many destinations are scanned and whether a code
     * was entered.
     */
    private void applyTextStyles()
    {
        Typeface lRobotoBlack = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Black.ttf");
        Typeface lRobotoLight = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf");


        Typeface lRobotoBold = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");
        TextView lFirstTextMessage = (TextView) findViewById(R.id.navbar_title_text_1);

        TextView lSecondTextMessage = (TextView) findViewById(R.id.navbar_title_text_2);
        lFirstTextMessage.setTypeface(lRobotoBlack);
        lSecondTextMessage.setTypeface(lRobotoLight);




        int barcodeCounter = 0;

        DBHandler db = new DBHandler(MainActivity.this);
        // The patch flag guards db.updateDatabase. When it is false the update runs and the flag
        // is set to true, so later calls skip the update while the flag stays true. If
        // updateDatabase throws, the flag is not set and the update is tried again next time.
        boolean hasUpdatedDatabase=ApplicationManager.getInstance().getPatchStatus(this);
        if(hasUpdatedDatabase)
       {

       }else
        {
            db.updateDatabase();

            ApplicationManager.getInstance().setPatchStatus(this, true);
        }

        // Counts destinations whose scanned value is exactly 1; any other value is not counted.
        // Example: scanned values 1, 0, 1 give barcodeCounter 2, and the guide button gets the
        // same new label on each match.
        for(int i=0;i<db.getAllDestinations().size();i++)
        {
            int numberOfScanned = db.getAllDestinations().get(i).getIsScanned();

            if(numberOfScanned==1)
            {
                mDKGuideButton.setText("Scan Another Dk Guide");
                barcodeCounter++;
            }
        }

        // Label order: an entered code gives the free-walks label. The newsletter label applies
        // only when no code was entered and at least one guide was scanned. Otherwise the layout's
        // own text stays.
        if(ApplicationManager.getInstance().getIsInputtedCode(this))
        {
            mNoDKGuideButton.setText("Download Free Walks");
        }

        if(barcodeCounter>=1)
        {
            if(!ApplicationManager.getInstance().getIsInputtedCode(this))
            {

                mNoDKGuideButton.setText("SIGN UP TO OUR NEWSLETTER");

            }
        }
        mNoDKGuideButton.setTypeface(lRobotoBold);
        mDKGuideButton.setTypeface(lRobotoBold);


    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }

    /**
     * Returns fresh metrics of the default display, in pixels. Callers call it twice, once for
     * width and once for height.
     */
    private DisplayMetrics getScreenDimensions()
    {
        DisplayMetrics lDisplayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(lDisplayMetrics);
        return lDisplayMetrics;

    }

    /**
     * Each font helper loads its typeface from assets again on every call.
     */
    private Typeface getRobotoBlack()
    {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Black.ttf");
    }

    private Typeface getRobotoBold()
    {
        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Bold.ttf");
    }

    /**
     * Builds the overflow menu popup near the point (x, y), styles its items, hides the help item
     * and wires every item and social icon. Any exception here is caught and printed, so the menu
     * may not appear or may be only partly wired.
     */
    private void initiatePopupWindow(int x, int y)
    {


        try
        {
            // We need to get the instance of the LayoutInflater
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflates the menu layout. The buttons looked up below come from this layout, not
            // from the activity's content view.
            final View layout = layoutInflater.inflate(R.layout.menu_popupwindow, (ViewGroup) findViewById(R.id.popup_element));

            int lDeviceWidth = getScreenDimensions().widthPixels;
            int lDeviceHeight = getScreenDimensions().heightPixels;

            // Width is 60% of the screen width in pixels, e.g. 0.6 × 1080 = 648. Height comes from
            // the dp262 dimension. The last argument makes the window focusable, so the back key
            // can close it.
            mMenuPopupWindow = new PopupWindow(layout, (int) (lDeviceWidth * 0.6), (int) getResources().getDimension(R.dimen.dp262), true);
            layout.findViewById(R.id.internal_menu_layer);

            // A non-null background together with outside touchable lets a tap outside the popup
            // dismiss it.
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.setOutsideTouchable(true);

            // Shifts the menu left by the dp50 dimension and down by the dp40 dimension, both
            // converted to pixels. Example: with x = 900, dp50 = 150 px, y = 0 and dp40 = 120 px,
            // the popup goes to (750, 120).
            int pos_x = (int) (x - getResources().getDimension(R.dimen.dp50));
            int pos_y = (int) (y + getResources().getDimension(R.dimen.dp40));

            // With NO_GRAVITY, pos_x and pos_y are absolute offsets from the window's top-left
            // corner.
            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, pos_x, pos_y);


            Typeface lDefaultTypeFace = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Regular.ttf");

            mMenuPopupWindow.showAsDropDown(mMenuButton);
            Button lDestinationsButton = (Button) layout.findViewById(R.id.menu_btn_destinations);
            Button lAboutUsButton = (Button) layout.findViewById(R.id.menu_btn_about_us);
            Button lVisitUsButton = (Button) layout.findViewById(R.id.menu_btn_visit_us);
            Button lOurShopButton = (Button) layout.findViewById(R.id.menu_btn_our_shop);
            Button lHelpButton = (Button) layout.findViewById(R.id.menu_btn_help);
            Button lCreditButton = (Button) layout.findViewById(R.id.menu_btn_credits);
            TextView lStayInContact = (TextView) layout.findViewById(R.id.follow_us_text);

            lStayInContact.setTypeface(lDefaultTypeFace);
            lDestinationsButton.setTypeface(lDefaultTypeFace);
            lAboutUsButton.setTypeface(lDefaultTypeFace);
            lVisitUsButton.setTypeface(lDefaultTypeFace);
            lOurShopButton.setTypeface(lDefaultTypeFace);
            lHelpButton.setTypeface(lDefaultTypeFace);
            // The help item stays wired below but is removed from the layout, so it takes no space
            // and is never seen.
            lHelpButton.setVisibility(View.GONE);
            lCreditButton.setTypeface(lDefaultTypeFace);


            lDestinationsButton.setOnClickListener(lDestinationButton_click_listener);
            lAboutUsButton.setOnClickListener(lAboutUsButton_click_listener);
            lVisitUsButton.setOnClickListener(lVisitUsButton_click_listener);
            lOurShopButton.setOnClickListener(lOurShopButton_click_listener);
            lHelpButton.setOnClickListener(lHelpButton_click_listener);
            lCreditButton.setOnClickListener(lCreditButton_click_listener);


            ImageButton lFacebookButton = (ImageButton) layout.findViewById(R.id.fbButton);

            // Each social icon logs its analytics code (0 to 3) and opens the profile page in a
            // viewer app. Unlike the menu items, these do not dismiss the menu.
            lFacebookButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/GuidebooksTravel/"));
                    sendEventForExternalLinks(0);
                    startActivity(browserIntent);


                }
            });

            ImageButton lTwitterButton = (ImageButton) layout.findViewById(R.id.twButton);
            lTwitterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Guidebooks_Travel"));
                    sendEventForExternalLinks(1);
                    startActivity(browserIntent);
                }
            });

            ImageButton lPinterestButton = (ImageButton) layout.findViewById(R.id.pinButton);
            lPinterestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pinterest.com/guidebookstravel/"));
                    sendEventForExternalLinks(2);
                    startActivity(browserIntent);
                }
            });

            ImageButton lInstagramButton = (ImageButton) layout.findViewById(R.id.insButton);
            lInstagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/guidebooks_travel/ "));
                    sendEventForExternalLinks(3);
                    startActivity(browserIntent);
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the offer popup: a close button, an enter-code button that swaps to the code-entry
     * popup, and a sign-up button that opens a web page. Exceptions are printed and the popup is
     * skipped.
     */
    private void initiatePopupWindowCenter()
    {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout_center = layoutInflater.inflate(R.layout.center_popup_1,  (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics displayMetrics = new DisplayMetrics();



            int lDeviceWidth = getScreenDimensions().widthPixels;
            int lDeviceHeight = getScreenDimensions().heightPixels;

            // The popup is 90% of the screen wide and 28% high. The 5% x offset leaves equal side
            // margins. Example on 1080 × 1920: 972 × 537 at (54, 816).
            mMenuPopupWindowCenter = new PopupWindow(layout_center, (int) (lDeviceWidth * .9), (int) (lDeviceHeight * .28), true);

            mMenuPopupWindowCenter.showAtLocation( layout_center, Gravity.NO_GRAVITY, (int) (lDeviceWidth * .05), (int) (lDeviceHeight * .425));


            mBtnClosePopupCenter = (Button) layout_center.findViewById(R.id.btn_close_popup);
            // The close button only dismisses the offer popup; nothing is stored.
            mBtnClosePopupCenter.setOnClickListener(cancel_button_click_listener_center);

            Button enter_code_button = (Button) layout_center.findViewById(R.id.btn_enter_code);
            enter_code_button.setOnClickListener(enter_code_button_click_listener_center);

            Button sign_up_button = (Button) layout_center.findViewById(R.id.btn_signup);
            sign_up_button.setOnClickListener(sign_up_button_click_listener_center);

            
            
            TextView mainTitleOfDownload = (TextView) layout_center.findViewById(R.id.title_text_1);
            mainTitleOfDownload.setTypeface(getRobotoBlack());

            TextView mainTitleOfDownload_2 = (TextView) layout_center.findViewById(R.id.title_text_2);
            mainTitleOfDownload_2.setTypeface(getRobotoMedium());


            TextView mainTitleOfDownload_3 = (TextView) layout_center.findViewById(R.id.sub_title_text_1);
            mainTitleOfDownload_3.setTypeface(getRobotoMedium());

            sign_up_button.setTypeface(getRobotoBold());
            enter_code_button.setTypeface(getRobotoBold());



        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Activity-level click handler that closes the overflow menu when it is on screen.
     */
    @Override
    public void onClick(View v)
    {
        if (mMenuPopupWindow.isShowing())
        {
            mMenuPopupWindow.dismiss();


        }
    }

    /**
     * Two-press exit. The first press arms the flag and shows a toast; a second press within 2000
     * ms opens the home screen.
     */
    @Override
    public void onBackPressed()
    {
        if (doubleBackToExitPressedOnce) {

            // Sends the user to the home screen instead of calling super.onBackPressed, so this
            // activity is not finished and stays in its task.
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
            return;

        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Handler() binds to the calling thread's looper, here the main thread. The reset runs
        // there after 2000 ms, so a later press starts the two-press cycle over.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }



    /**
     * Sign-up button of the offer popup. It logs an analytics event with no parameters and opens
     * the sign-up page; the offer popup stays open behind it.
     */
    private View.OnClickListener sign_up_button_click_listener_center = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            mFirebaseAnalytics.logEvent("user_navigates_to_signup_page", null);
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travelguides.example/audio-walks-offer/"));
            startActivity(intent);

        }
    };

    /**
     * Closes the offer popup before opening the code-entry popup, so only one of the two is on
     * screen.
     */
    private View.OnClickListener enter_code_button_click_listener_center = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindowCenter.dismiss();
            initiatePopupWindowCenter_2();

        }
    };

    private View.OnClickListener cancel_button_click_listener_center = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindowCenter.dismiss();
        }
    };


    private Typeface getRobotoRegular()
    {

        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Regular.ttf");
    }

    private Typeface getRobotoMedium()
    {

        return Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Medium.ttf");
    }

    /**
     * Shows the code-entry popup with close, cancel and done buttons and the text field that the
     * done listener reads. Exceptions are printed and the popup is skipped.
     */
    private void initiatePopupWindowCenter_2() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout_center = layoutInflater.inflate(R.layout.center_popup_2,  (ViewGroup) findViewById(R.id.popup_element));
            int lDeviceWidth = getScreenDimensions().widthPixels;
            int lDeviceHeight = getScreenDimensions().heightPixels;

            // The popup is 90% wide and 25% high, placed at 5% and 45% of the screen. Example on
            // 1080 × 1920: 972 × 480 at (54, 864).
            mMenuPopupWindowCenter_2 = new PopupWindow(layout_center, (int) (lDeviceWidth * .9), (int) (lDeviceHeight * .25), true);

            mMenuPopupWindowCenter_2.showAtLocation( layout_center, Gravity.NO_GRAVITY, (int) (lDeviceWidth * .05), (int) (lDeviceHeight * .45));

            mBtnClosePopupCenter_2 = (Button) layout_center.findViewById(R.id.btn_close_popup);
            mBtnClosePopupCenter_2.setOnClickListener(cancel_button_click_listener_center_2);


            Button cancel_button = (Button) layout_center.findViewById(R.id.btn_cancel);
            cancel_button.setOnClickListener(cancel_2_button_click_listener_center);

            Button done_button = (Button) layout_center.findViewById(R.id.btn_done);
            done_button.setOnClickListener(done_button_click_listener_center);

            // Stored in a field because the done listener, built once, must reach the field of
            // this popup.
            mEditText = (EditText) layout_center.findViewById(R.id.input_text);

            TextView title_text = (TextView) layout_center.findViewById(R.id.title_text_accesscode);
            title_text.setTypeface(getRobotoRegular());

            done_button.setTypeface(getRobotoBold());
            cancel_button.setTypeface(getRobotoBold());

            mEditText.setTypeface(getRobotoRegular());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The close button and the cancel button each only dismiss the code-entry popup; no code state
     * changes.
     */
    private View.OnClickListener cancel_button_click_listener_center_2 = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindowCenter_2.dismiss();
        }
    };

    private View.OnClickListener cancel_2_button_click_listener_center = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindowCenter_2.dismiss();
        }
    };


    /**
     * Checks the typed code against a fixed value. The match is exact and case-sensitive with no
     * trimming, so an added space fails.
     */
    private View.OnClickListener done_button_click_listener_center = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {


            if(mEditText.getText().toString().equals("DKwalks"))
            {
                mMenuPopupWindowCenter_2.dismiss();
                // Sets the no-scan mode and access-code flags in ApplicationManager before the
                // destination list starts, so that screen can read them.
                ApplicationManager.getInstance().setmIsModeNoScan(MainActivity.this, true);
                ApplicationManager.getInstance().setAccessCodeStatus(MainActivity.this, true);
                Intent intent=new Intent(MainActivity.this, DestinationListActivity.class);

                sendEventForCorrectCode();
                DBHandler db = new DBHandler(MainActivity.this);
                db.getDestinationDetail(1);


                // The selected barcode is set to a fixed value before startActivity. The intent
                // was built earlier but is started only here, after all state is in place.
                ApplicationManager.getInstance().setSelectedBarcode("9780241209547");
                startActivity(intent);
            }
            else
            {
                // On a mismatch the code-entry popup stays open and a message popup with the
                // wrong-code text appears above it, so the user can close the message and try
                // again.
                initiateMenuPopupWindowNoIntenetConnectMessage("Wrong unlock code\n", "Please enter the correct \nunlock code.");
            }



        }
    };



    /**
     * Shows a message popup with the given title and subtitle and a single OK button. The close
     * button is hidden, so OK is the visible way to close it; the focusable window can also be
     * closed with the back key.
     */
    private void initiateMenuPopupWindowNoIntenetConnectMessage(String title, String subTitle)
    {
        try
        {
            // We need to get the instance of the LayoutInflater

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout_center = layoutInflater.inflate(R.layout.no_internet_connection_popup,  (ViewGroup) findViewById(R.id.popup_element));
            DisplayMetrics displayMetrics = new DisplayMetrics();



            int lDeviceWidth = getScreenDimensions().widthPixels;
            int lDeviceHeight = getScreenDimensions().heightPixels;

            // The popup is 70% wide and 24% high at 15% across, centred horizontally since 0.15 +
            // 0.70 + 0.15 = 1. Example on 1080 × 1920: 756 × 460 at (162, 902).
            mMenuPopupWindowNoIntenetConnectMessage = new PopupWindow(layout_center, (int) (lDeviceWidth * .7), (int) (lDeviceHeight * .24), true);
            mMenuPopupWindowNoIntenetConnectMessage.showAtLocation( layout_center, Gravity.NO_GRAVITY, (int) (lDeviceWidth * .15), (int) (lDeviceHeight * .47));

            mBtnClosePopupCenterNoInternetConnection = (Button) layout_center.findViewById(R.id.btn_close_popup);
            // Hidden but still given a listener, so making it visible again needs no other change.
            mBtnClosePopupCenterNoInternetConnection.setVisibility(View.GONE);
            mBtnClosePopupCenterNoInternetConnection.setOnClickListener(cancelXY_button_click_listener_center);

            TextView mainTitleofSuccessMessage = (TextView) layout_center.findViewById(R.id.title_main_title);
            TextView subTitleofSuccessMessage = (TextView) layout_center.findViewById(R.id.subTitleText_textview);

            
            mainTitleofSuccessMessage.setText(title);
            subTitleofSuccessMessage.setText(subTitle);

            Button mOK_Button = (Button) layout_center.findViewById(R.id.btn_delete_delete);
            // The button text is overwritten with OK here, whatever the layout sets.
            mOK_Button.setText("OK");
            mOK_Button.setOnClickListener(OK_Connection_button_click_listener_center);
            mOK_Button.setTypeface(getRobotoMedium());

            mainTitleofSuccessMessage.setTypeface(getRobotoMedium());
            subTitleofSuccessMessage.setTypeface(getRobotoRegular());




        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * OK and the hidden close button each just dismiss the message popup.
     */
    private View.OnClickListener OK_Connection_button_click_listener_center = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
        }
    };


    private View.OnClickListener cancelXY_button_click_listener_center = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mMenuPopupWindowNoIntenetConnectMessage.dismiss();
        }
    };

    /**
     * True logs the have-guide event and false the no-guide event, each with a one-entry bundle.
     */
    private void sendEventWithEvent(Boolean event)
    {

        if(event)
        {
            Bundle bundle = new Bundle();
            bundle.putString("have_guide_button", "user_sel_have_guide_button");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("user_selected_have_guide_button", bundle);
        }else
        {
            Bundle bundle = new Bundle();
            bundle.putString("user_sel_no_guide_button", "user_sel_no_guide_button");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("user_selected_no_guide_button", bundle);
        }

    }

    /**
     * Called only from the done listener, after a matching code.
     */
    private void sendEventForCorrectCode()
    {


            Bundle bundle = new Bundle();
            bundle.putString("newsletter_code", "newsletter_code_is_correct");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("user_inserted_newsletter_code", bundle);


    }

    /**
     * Maps the codes passed by the menu and social listeners, 0 to 5, to one event each. Every
     * case uses the same parameter key with a different value. The switch has no default, so any
     * other code logs nothing.
     */
    private void sendEventForExternalLinks(int event)
    {

        Bundle bundle = new Bundle();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        switch (event)
        {

            case 5:
                //Visit Us Button
                bundle.putString("top_menu_ext_link_action", "visit_us_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_homepage", bundle);
                break;

            case 4:
                //Shop Button
                bundle.putString("top_menu_ext_link_action", "shop_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_shop", bundle);
                break;

            case 3:
                //Instagram Button
                bundle.putString("top_menu_ext_link_action", "instagram_social_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_instagram", bundle);

                break;

            case 2:
                //Pinterest Button
                bundle.putString("top_menu_ext_link_action", "pinterest_social_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_pinterest", bundle);
                break;

            case 1:
                //Twitter Button
                bundle.putString("top_menu_ext_link_action", "twitter_social_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_twitter", bundle);
                break;

            case 0:
                //Facebook Button
                bundle.putString("top_menu_ext_link_action", "facebook_social_link_triggered");
                firebaseAnalytics.logEvent("opens_ext_link_to_dk_facebook", bundle);
                break;



        }
    }


}
