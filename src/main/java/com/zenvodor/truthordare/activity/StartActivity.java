/*
 * Runs the splash screen. onCreate records whether the launch came from a notification, creates
 * the notification channel, and posts navigateRunnable on handler to run one second later.
 * navigateRunnable opens MainActivity, passing on the notify_open marker, and finishes this
 * screen. Leaving by back or being destroyed cancels the pending run, so MainActivity is not
 * started afterwards. Each onResume also calls DependencyValidator.
 */
package com.zenvodor.truthordare.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.hd.fashion.truth.or.dare.utils.Logger;
import com.hd.fashion.truth.or.dare.utils.DependencyValidator;
import com.truth.or.dare.questions.spin.the.bottle.R;

public class StartActivity extends AppCompatActivity {
    private String logTag= getClass().getSimpleName();

    public Handler handler=new Handler();
    /**
     * True when the launch intent has a notify_open extra; navigateRunnable reads it later.
     */
    boolean openedFromNotification=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } catch (Exception e) {
            e.printStackTrace();

        }
        setContentView(R.layout.activity_splash_screen);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        if(getIntent()!=null && getIntent().getExtras()!=null) {
            Bundle extras=getIntent().getExtras();
            if(extras.containsKey("notify_open")){
                String value=extras.getString("notify_open");
                Logger.info(logTag,"notify_open::"+value);
                openedFromNotification=true;
            }
        }
        setupNotificationChannel();

        // Clears any pending copy before posting, so at most one navigation is queued on this
        // handler, 1000 ms after creation.
        handler.removeCallbacks(navigateRunnable);
        handler.postDelayed(navigateRunnable, 1000);
    }

    /**
     * On API 26 and later, creates the low-importance channel from string resources, then logs
     * every intent extra.
     */
    private void setupNotificationChannel() {
        // Create channel to show notifications.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            if(notificationManager!=null){
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }

        }

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Logger.debug(logTag, "Key: " + key + " Value: " + value);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first.
        DependencyValidator.validateDependencies(this);
    }

    /**
     * Field initializers run before onCreate, so this runnable already exists when onCreate posts
     * it.
     */
    Runnable navigateRunnable=new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(navigateRunnable);
            Intent mainIntent = new Intent(getActivity(), MainActivity.class);
            if(openedFromNotification) {
                mainIntent.putExtra("notify_open", "notify_open");
            }
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the screens above
            // it, instead of stacking a new copy.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(mainIntent,9824);
            // Finishing removes the splash from the back stack, so pressing back in MainActivity
            // does not return here.
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Cancels the delayed navigation, so leaving the splash does not open MainActivity anyway.
        handler.removeCallbacks(navigateRunnable);
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        // Applies the same cancellation for any other way the activity is destroyed, so the
        // runnable never starts MainActivity from a finished screen.
        handler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }

    public AppCompatActivity getActivity(){
        return this;
    }
}
