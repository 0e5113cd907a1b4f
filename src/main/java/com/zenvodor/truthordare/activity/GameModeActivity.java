package com.zenvodor.truthordare.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.truth.or.dare.questions.spin.the.bottle.R;

/**
 * Picks the age group. Each choice opens AddPlayerActivity with a game_mode extra, which that
 * screen requires or it closes at once.
 */
public class GameModeActivity extends LocalBaseActivity {

    // Receiver to finish the activity when a broadcast is received
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish(); // Close this activity when a specific broadcast is received
        }
    };

    // Method called when the activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the activity to be full-screen and without a title bar
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE); // Hides the title bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // Makes the activity full-screen
        } catch (Exception e) {
            e.printStackTrace(); // Catches any potential exceptions when trying to make the activity full-screen
        }

        setContentView(R.layout.activity_game_mode); // Sets the content view to the specified layout
        // Runs before the getActivity() calls made by the click handlers.
        setActivity(this); // Associates this activity with the provided context

        // Checks for the action bar and hides it if necessary
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // Listens for a broadcast action that finishes this activity
        IntentFilter i = new IntentFilter();
        i.addAction(Constants.FINISH_ACTION);
        // Any sender of Constants.FINISH_ACTION closes this screen. This registration is paired
        // with the unregister in onDestroy.
        registerReceiver(finishReceiver, i);

        // Load and display banner advertisements
        loadBannerAd();

        // Schedule a check for ad processing
        scheduleCheckProcessAd();
    }

    // Method called when the activity is destroyed
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the BroadcastReceiver when the activity is destroyed
        unregisterReceiver(finishReceiver);
    }

    // Method called when the "Kids" option is selected
    public void ClickKids(View view) {
        // Plays the click sound
        AppUtils.playClickSound(getActivity());

        // Process for showing an advertisement before moving on to the next screen
        processDirectAd(() -> openKidsMode());
    }

    // Method that runs after the advertisement for Kids mode
    private void openKidsMode() {
        // Logs an analytics event for the Kids mode selection
        logItemEvent("category_action", "button_click", Constants.KIDS_MODE);

        // Creates an intent to go to the AddPlayerActivity screen
        Intent in = new Intent(getActivity(), AddPlayerActivity.class);
        // Kids, Teen and Adult each reach their navigation only through the processDirectAd
        // callback. The analytics event is logged in that same callback, just before the screen
        // opens.
        in.putExtra("game_mode", Constants.KIDS_MODE); // Passes the selected game mode (Kids)
        // 108 is the request code used for every screen started here.
        startActivityForResult(in, 108); // Starts the AddPlayerActivity
    }

    // Method called when the "Teen" option is selected
    public void ClickTeen(View view) {
        // Plays the click sound
        AppUtils.playClickSound(getActivity());

        // Process for showing an advertisement before moving on to the next screen
        processDirectAd(() -> openTeenMode());
    }

    // Method that runs after the advertisement for Teen mode
    private void openTeenMode() {
        // Logs an analytics event for the Teen mode selection
        logItemEvent("category_action", "button_click", Constants.TEEN_MODE);

        // Creates an intent to go to the AddPlayerActivity screen
        Intent in = new Intent(getActivity(), AddPlayerActivity.class);
        in.putExtra("game_mode", Constants.TEEN_MODE); // Passes the selected game mode (Teen)
        startActivityForResult(in, 108); // Starts the AddPlayerActivity
    }

    // Method called when the "Adult" option is selected
    public void ClickAdult(View view) {
        // Plays the click sound
        AppUtils.playClickSound(getActivity());

        // Shows the age confirmation dialog
        showAgeDialog();
    }

    // Method to ask the user to confirm their age for the adult mode
    public void showAgeDialog() {
        // Only Adult asks for an age confirmation first. Any failure while building the dialog is
        // only logged, and the tap then does nothing beyond the music.
        try {
            // Creates a dialog for age verification
            Dialog alertDialog = new Dialog(getActivity());
            Window window = alertDialog.getWindow();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Hides the title bar of the dialog
            alertDialog.setContentView(R.layout.age_dailog); // Sets the content view for the dialog
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.window_bg); // Sets the background image for the dialog
            }

            // Sets custom typefaces for the dialog texts
            TextView txtAgeTitle = alertDialog.findViewById(R.id.txt_age_title);
            txtAgeTitle.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
            TextView txtAgeMsg = alertDialog.findViewById(R.id.txt_age_msg);
            txtAgeMsg.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

            // Displays the dialog
            alertDialog.show();

            // Sets up listeners for the "Yes" and "No" buttons in the dialog
            alertDialog.findViewById(R.id.btn_yes).setOnClickListener(v -> onAgeConfirmed(alertDialog, v));
            // Yes dismisses the dialog and goes on to Adult mode through processDirectAd; No only
            // dismisses it. The dialog keeps Dialog's default cancelable state, so back also
            // closes it without choosing Adult.
            alertDialog.findViewById(R.id.btn_no).setOnClickListener(v -> onAgeDeclined(alertDialog, v));
        } catch (Exception ex) {
            ex.printStackTrace(); // Catches any errors during the age verification process
        }
    }

    // Method called when the user confirms they are eligible for the adult mode
    private void onAgeConfirmed(Dialog alertDialog, View v1) {
        alertDialog.dismiss(); // Closes the dialog
        AppUtils.playClickSound(getActivity()); // Plays the click sound

        // Processes an advertisement before moving on to the next screen
        processDirectAd(() -> openAdultMode());
    }

    // Method that runs after the advertisement for Adult mode
    private void openAdultMode() {
        // Logs an analytics event for the Adult mode selection
        logItemEvent("category_action", "button_click", Constants.ADULT_MODE);

        // Creates an intent to go to the AddPlayerActivity screen
        Intent in = new Intent(getActivity(), AddPlayerActivity.class);
        in.putExtra("game_mode", Constants.ADULT_MODE); // Passes the selected game mode (Adult)
        // Same extra key as the other modes; only the value differs.
        startActivityForResult(in, 108); // Starts the AddPlayerActivity
    }

    // Method called when the user declines eligibility for the adult mode
    private void onAgeDeclined(Dialog alertDialog, View v1) {
        alertDialog.dismiss(); // Closes the dialog
        AppUtils.playClickSound(getActivity()); // Plays the click sound
    }

    // Method called when the user presses the back button
    public void onBack(View v) {
        // Plays the click sound
        AppUtils.playClickSound(getActivity());

        super.onBackPressed(); // Returns to the previous screen
    }
}
