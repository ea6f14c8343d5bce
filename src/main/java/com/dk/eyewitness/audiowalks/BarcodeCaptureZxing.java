/*
 * Runs a continuous camera barcode scanner that recognises two fixed groups of codes. For a code
 * in either group it marks destination 1 or 2 as scanned in the local database, stores a selected
 * barcode in ApplicationManager and opens BarcodeDetectedActivity. onCreate builds the toolbar,
 * loading indicator and fonts, starts decoding with the shared callback and asks for the camera
 * permission when it is missing. A granted permission recreates the activity so the scanner starts
 * again with camera access, and onResume/onPause keep the scanner view in step with the activity
 * lifecycle. A popup menu and its listeners open other screens or external pages, logging an
 * analytics event for each external link through sendEventForExternalLinks.
 */
package com.dk.eyewitness.audiowalks;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import models.ApplicationManager;
import models.BookModel;
import models.DestinationDetail;

import utils.DBHandler;
import utils.LoadingIndicatorView;

public class BarcodeCaptureZxing extends AppCompatActivity
{
    private static final String TAG = "BarcodeCaptureZxing";
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private BookModel mCurrentbook;

    private static final int RC_BARCODE_CAPTURE = 9001;

    /**
     * Assigned in onCreate and used by the lifecycle methods, the button handlers, onKeyDown and
     * the permission Snackbar, so none of these may run before onCreate has looked it up.
     */
    private DecoratedBarcodeView barcodeView;

    //popup related parameters
    private PopupWindow mMenuPopupWindow;

    /**
     * Toolbar views looked up in onCreate; the title gets a bold font in applyFontStyles, so it
     * must be found before that call.
     */
    Toolbar toolbar;
    ImageButton mBackButton;
    TextView mTitleTextView;
    ImageButton mMenuButton;

    /**
     * Armed by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true sends the user to the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    public LoadingIndicatorView loadingIndicator;

    /**
     * Shared by decodeContinuous in onCreate and decodeSingle in triggerScan. A decoded text
     * outside both groups is ignored, so continuous scanning goes on without any feedback.
     */
    private BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result without text is dropped before any comparison.
            if (result.getText() != null) {
                // First group of accepted codes; any match leads to destination row 1.
                if (result.getText().equals("9780241209547") || result.getText().equals("9781465441218") ||
                        result.getText().equals("9780241277300") || result.getText().equals("9781465460448") ||
                        result.getText().equals("9780241311837") || result.getText().equals("9781465471635") ||
                        result.getText().equals("9780241368749") || result.getText().equals("9781465471635") ||
                        result.getText().equals("9780241509678"))
                {
                    // Order is clear no-scan mode, mark the row scanned, store the selection, open
                    // the next screen, then pause the scanner; the pause stops continuous decoding
                    // from firing again on later frames and starting the activity several times.
                    ApplicationManager.getInstance().setmIsModeNoScan(BarcodeCaptureZxing.this,false);
                    Intent nextScreen = new Intent(BarcodeCaptureZxing.this, BarcodeDetectedActivity.class);
                    DBHandler db = new DBHandler(BarcodeCaptureZxing.this);
                    // The returned detail is used directly, so this branch relies on destination 1
                    // existing in the database.
                    DestinationDetail dest = db.getDestinationDetail(1);
                    dest.setIsScanned(1);
                    db.updateDestination(dest);
                    // The stored value is the same fixed string for every code in this group, so
                    // the next screen cannot tell which of them was read.
                    ApplicationManager.getInstance().setSelectedBarcode("9780241209547");

                    startActivity(nextScreen);
                    barcodeView.pause();
                } else if (result.getText().equals("9781465441096") || result.getText().equals("9780241209424")||
                        result.getText().equals("9780241277317") || result.getText().equals("9781465460417")||
                        result.getText().equals("9780241311844") || result.getText().equals("9781465471628")||
                        result.getText().equals("9780241368756") || result.getText().equals("9781465471628")||
                        result.getText().equals("9781465471529"))
                {
                    // Second group: the same steps as above, but for destination row 2 and a
                    // different fixed selected barcode.
                    ApplicationManager.getInstance().setmIsModeNoScan(BarcodeCaptureZxing.this,false);
                    Intent nextScreen = new Intent(BarcodeCaptureZxing.this, BarcodeDetectedActivity.class);
                    DBHandler db = new DBHandler(BarcodeCaptureZxing.this);
                    DestinationDetail dest = db.getDestinationDetail(2);
                    dest.setIsScanned(1);
                    db.updateDestination(dest);
                    ApplicationManager.getInstance().setSelectedBarcode("9781465445537");
                    startActivity(nextScreen);
                    barcodeView.pause();
                }
            }
        }

        // Candidate points are not drawn or used; only full decodes matter.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    public void configureViewFinder()
    {

    }

    /**
     * setContentView must come first because addLoadingView, applyFontStyles and the view lookups
     * below all search this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture_zxing);

        toolbar = (Toolbar) findViewById(R.id.custom_toolbar_scanner);

        mBackButton = (ImageButton)toolbar.findViewById(R.id.imageButton_back);
        mTitleTextView = (TextView)toolbar.findViewById(R.id.title_text);

        // Opens the destination list without finishing this activity, so the scanner stays on the
        // back stack.
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent nextScreen = new Intent(BarcodeCaptureZxing.this, DestinationListActivity.class);
                startActivity(nextScreen);
            }
        });

        addLoadingView();

        applyFontStyles();

        configureViewFinder();

        barcodeView = (DecoratedBarcodeView)findViewById(R.id.barcode_scanner);

        // An empty status text hides the scanner view's default prompt text.
        barcodeView.setStatusText("");

        // The callback is invoked for every decoded code until the view is paused.
        barcodeView.decodeContinuous(callback);

        // Check for the camera permission before accessing the camera. If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without the permission the scanner cannot show the camera; once the user grants it,
        // onRequestPermissionsResult recreates the activity.
        if (rc != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
    }

    /**
     * Returns false on the first permission not granted, checked in order. It returns true below
     * API 23 (no runtime checks), when context or the array is null, or when the array is empty.
     * Example: on API 26 with CAMERA denied, hasPermissions(ctx, CAMERA) returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Handles the requesting of the camera permission.  This includes
     * showing a "Snackbar" message of why the permission is needed then
     * sending the request.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // The rationale flag is false on a first request and when the user has asked not to be
        // asked again, so the request goes straight out; after an earlier denial it is true and
        // the Snackbar path runs.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        // Inside the anonymous listener, this would refer to the listener, so the activity is
        // captured here for requestPermissions.
        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions, RC_HANDLE_CAMERA_PERM);
            }
        };

        // LENGTH_INDEFINITE keeps the message up until the OK action is tapped or it is dismissed;
        // the request is sent only from that action.
        Snackbar.make(barcodeView, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, listener).show();
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are logged and handed to the superclass unchanged.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty results array means the dialog was interrupted and is treated like a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // Recreating runs onCreate again, so the scanner view is set up with the permission
            // already in place.
            restartActivityForCamera();
            return;
        }

        // A denial is only logged; no new request is made here.
        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));
    }

    /**
     * On API 11 and above recreate() rebuilds the activity in place; on older versions it finishes
     * and restarts itself with the same intent.
     */
    public void restartActivityForCamera()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            recreate();
        }
        else
        {
            Intent intent = getIntent();
            // No-animation flag plus overridePendingTransition(0,0) after both finish and
            // startActivity keep the restart from showing a screen transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0,0);
            startActivity(intent);
            overridePendingTransition(0,0);
        }
    }

    /**
     * Loads the bold Roboto font from assets on each call and applies it to the toolbar title and
     * the barcode message text.
     */
    private void applyFontStyles()
    {
        Typeface font2 = Typeface.createFromAsset(getAssets(),"Roboto/Roboto-Bold.ttf");

        mTitleTextView.setTypeface(font2);

        ((TextView)findViewById(R.id.textview_barcode_message)).setTypeface(font2);
    }

    /**
     * Adds an animated loading indicator at the top centre of the bottom bar and starts it at
     * once.
     */
    private void addLoadingView()
    {
        // The size passed in comes from the dp22 dimension resource; the view's square layout size
        // is then twice its radius field, e.g. a radius of 30 px gives 60 by 60.
        loadingIndicator = new LoadingIndicatorView(this, (int) this.getResources().getDimension(R.dimen.dp22));

        loadingIndicator.setAlpha(1f);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.linear_bottom_bar_barcode);

        int id_g = View.generateViewId();
        // After this, the bottom bar carries a generated id, so a later findViewById with
        // linear_bottom_bar_barcode will not find it.
        relativeLayout.setId(id_g);
        int id_c = View.generateViewId();
        loadingIndicator.setId(id_c);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (loadingIndicator.radius*2), (int) (loadingIndicator.radius*2));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin comes from the dp8 dimension, pushing the indicator down from the bar's
        // top edge.
        params.setMargins(0,(int) getResources().getDimension(R.dimen.dp8),0,0);
        loadingIndicator.setLayoutParams(params);

        relativeLayout.addView(loadingIndicator);

        loadingIndicator.startAnimating();
    }

    /**
     * Fills a new DisplayMetrics from the default display on every call, so each call reflects the
     * current size.
     */
    private DisplayMetrics getScreenDimensions()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    /**
     * Builds and shows the menu popup, styles its buttons, wires each button to its listener and
     * sets up the social buttons.
     */
    private void initiatePopupWindow(int x, int y)
    {
        try
        {
            //We need to get the instance of the LayoutInflater
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.menu_popupwindow,(ViewGroup)findViewById(R.id.popup_element));

            int width = getScreenDimensions().widthPixels;
            int height = getScreenDimensions().heightPixels;

            // The width is 60 percent of the screen width, e.g. 1080 px gives 648, and the height
            // comes from the dp262 dimension; the true argument makes the popup focusable.
            mMenuPopupWindow = new PopupWindow(layout,(int)(width*0.6),(int)getResources().getDimension(R.dimen.dp262),true);

            layout.findViewById(R.id.internal_menu_layer);

            // A transparent background together with outside touch lets a tap outside the popup
            // close it.
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenuPopupWindow.setOutsideTouchable(true);

            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, x, y);

            mMenuPopupWindow.showAsDropDown(mMenuButton);

            Button mbtnDestination = (Button) layout.findViewById(R.id.menu_btn_destinations);
            Button mbtnAboutUs = (Button) layout.findViewById(R.id.menu_btn_about_us);
            Button mbtnVisitUs = (Button) layout.findViewById(R.id.menu_btn_visit_us);
            Button mbtnShop = (Button) layout.findViewById(R.id.menu_btn_our_shop);
            Button mbtnHelp = (Button) layout.findViewById(R.id.menu_btn_help);
            Button mbtnCredits = (Button) layout.findViewById(R.id.menu_btn_credits);

            TextView textFollowUs = (TextView) layout.findViewById(R.id.follow_us_text);

            Typeface font2 = Typeface.createFromAsset(getAssets(),"Roboto/Roboto-Regular.ttf");

            textFollowUs.setTypeface(font2);
            mbtnDestination.setTypeface(font2);
            mbtnAboutUs.setTypeface(font2);
            mbtnVisitUs.setTypeface(font2);
            mbtnShop.setTypeface(font2);
            mbtnHelp.setTypeface(font2);
            mbtnCredits.setTypeface(font2);

            // The help button is hidden, but it still gets its listener below.
            mbtnHelp.setVisibility(View.GONE);

            mbtnDestination.setOnClickListener(lDestinationButton_click_listener);
            mbtnAboutUs.setOnClickListener(lAboutUsButton_click_listener);
            mbtnVisitUs.setOnClickListener(lVisitUsButton_click_listener);
            mbtnShop.setOnClickListener(lOurShopButton_click_listener);
            mbtnHelp.setOnClickListener(lHelpButton_click_listener);
            mbtnCredits.setOnClickListener(lCreditButton_click_listener);

            // Each social button logs its analytics index (0 to 3, in the same order as
            // sendEventForExternalLinks) before opening its page with ACTION_VIEW.
            ImageButton fbButton = (ImageButton)layout.findViewById(R.id.fbButton);

            fbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextScreen = new Intent(Intent.ACTION_VIEW ,Uri.parse("https://www.facebook.com/exampleguides/"));
                    sendEventForExternalLinks(0);
                    startActivity(nextScreen);
                }
            });

            ImageButton twButton = (ImageButton)layout.findViewById(R.id.twButton);


            twButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextScreen = new Intent(Intent.ACTION_VIEW ,Uri.parse("https://twitter.com/exampleguides"));
                    sendEventForExternalLinks(1);
                    startActivity(nextScreen);
                }
            });

            ImageButton pinButton = (ImageButton)layout.findViewById(R.id.pinButton);

            pinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextScreen = new Intent(Intent.ACTION_VIEW ,Uri.parse("https://www.pinterest.com/exampleguides/"));
                    sendEventForExternalLinks(2);
                    startActivity(nextScreen);
                }
            });

            ImageButton insButton = (ImageButton)layout.findViewById(R.id.insButton);

            insButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextScreen = new Intent(Intent.ACTION_VIEW ,Uri.parse("https://www.instagram.com/exampleguides/ "));
                    sendEventForExternalLinks(3);
                    startActivity(nextScreen);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
        }
    };

    /**
     * Menu listeners dismiss the popup before navigating, so it does not remain over the next
     * screen.
     */
    private View.OnClickListener lDestinationButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();

            Intent nextScreen = new Intent(BarcodeCaptureZxing.this, DestinationListActivity.class);
            startActivity(nextScreen);
        }
    };

    private View.OnClickListener lAboutUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();

            Intent nextScreen = new Intent(BarcodeCaptureZxing.this, AboutUsActivity.class);
            startActivity(nextScreen);
        }
    };

    private View.OnClickListener lVisitUsButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            // Index 5 is the homepage event in sendEventForExternalLinks.
            sendEventForExternalLinks(5);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.guidebooks.example"));
            startActivity(i);
        }
    };

    private View.OnClickListener lOurShopButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();
            // Index 4 is the shop event in sendEventForExternalLinks.
            sendEventForExternalLinks(4);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.guidebooks.example/travel/?utm_source=guidebooks&utm_medium=referral&utm_campaign=guidebooks_shop_link"));
            startActivity(i);
        }
    };

    private View.OnClickListener lHelpButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();

            Toast.makeText(getApplicationContext(), "Main menu pressed !!!", Toast.LENGTH_LONG).show();
        }
    };

    private View.OnClickListener lCreditButton_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuPopupWindow.dismiss();

            Intent nextScreen = new Intent(BarcodeCaptureZxing.this, CreditsActivity.class);
            startActivity(nextScreen);
        }
    };

    /**
     * super.onBackPressed is never called, so back never finishes this activity. Example: presses
     * at 0 s and 1.5 s open the home screen; presses at 0 s and 2.5 s just show the toast twice.
     */
    @Override
    public void onBackPressed()
    {
        if (doubleBackToExitPressedOnce)
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // The home intent is started in a new task, which leaves this activity in the
            // background.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is bound to the looper of the calling thread, so the reset runs on that
        // thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Also restarts scanning on return from BarcodeDetectedActivity, because the callback
        // paused the view before leaving.
        barcodeView.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Releases the camera while the activity is not in the foreground.
        barcodeView.pause();
    }

    /**
     * The public (View) signatures of pause, resume and triggerScan match what an XML onClick
     * attribute requires.
     */
    public void pause(View view) {
        barcodeView.pause();
    }

    public void resume(View view) {
        barcodeView.resume();
    }

    /**
     * decodeSingle delivers only the next decoded code to the callback, then stops decoding.
     */
    public void triggerScan(View view) {
        barcodeView.decodeSingle(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The scanner view gets the key first; only keys it does not consume fall through to the
        // default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Maps an index from 0 to 5 to one analytics event with a single parameter; any other index
     * logs nothing. Example: index 4 logs the shop event with the value shop_link_triggered.
     */
    private void sendEventForExternalLinks(int index)
    {
        Bundle bundle = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        switch(index)
        {
            case 0:
                bundle.putString("top_menu_ext_link_action", "facebook_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_facebook", bundle);
                break;
            case 1:
                bundle.putString("top_menu_ext_link_action", "twitter_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_twitter", bundle);
                break;
            case 2:
                bundle.putString("top_menu_ext_link_action", "pinterest_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_pinterest", bundle);
                break;
            case 3:
                bundle.putString("top_menu_ext_link_action", "instagram_social_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_instagram", bundle);
                break;
            case 4:
                bundle.putString("top_menu_ext_link_action", "shop_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_shop", bundle);
                break;
            case 5:
                bundle.putString("top_menu_ext_link_action", "visit_us_link_triggered");
                mFirebaseAnalytics.logEvent("opens_ext_link_to_dk_homepage", bundle);
                break;

            default:
                break;
        }
    }
}
