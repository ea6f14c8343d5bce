/*
 * Gives subclasses a shared screen: onCreate inflates the main layout and styles the toolbar title
 * with a Roboto Light font from assets. initiatePopupWindow builds a popup menu and stores it in
 * mMenuPopupWindow, which the close button's listener later dismisses, so the popup must be shown
 * before that listener can run.
 */
package com.dk.eyewitness.audiowalks;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class BaseActivity extends AppCompatActivity {

    //popup related parameters
    public Button mBtnClosePopup;
    private PopupWindow mMenuPopupWindow;

    private View.OnClickListener clicklistener = null;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar lookup below needs this layout to contain custom_toolbar_1; without it
        // findViewById returns null and the title setup throws.
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar_1);

        TextView mTitleTextView = (TextView)toolbar.findViewById(R.id.title_text);
        Typeface font2 = Typeface.createFromAsset(getAssets(),"Roboto/Roboto-Light.ttf");
        mTitleTextView.setTypeface(font2);
        mTitleTextView.setText("EYEWITNESS TRAVEL");
    }

    private boolean doubleBackToExitPressedOnce = false;

    private void initiatePopupWindow(int x, int y)
    {
        try
        {
            //We need to get the instance of the LayoutInflater
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.menu_popupwindow,(ViewGroup)findViewById(R.id.popup_element));

            // Fixed 300 by 370 pixels; the final true makes the popup focusable so it takes input
            // while open.
            mMenuPopupWindow = new PopupWindow(layout,300,370,true);

            // Offsets from the given point, e.g. x=100, y=200 places it at (65, 270).
            mMenuPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY,(int) (x - 35.0),(int) (y + 70.0));

            mBtnClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
            mBtnClosePopup.setOnClickListener(cancel_button_click_listener);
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
}
