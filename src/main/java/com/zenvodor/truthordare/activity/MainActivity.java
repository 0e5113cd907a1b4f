/*
 * Runs the home screen of a party game: it wires the main buttons, shows the game-type, exit,
 * rate-us and rewarded-video dialogs, and keeps a settings response that ad configuration is built
 * from. Shortly after creation, updateRunnable either reuses the stored response or fetches a
 * messaging token and posts a request whose UpdateAppDataHandler stores the body and calls
 * applyAppData. Timers go through the inherited handler, and the rate-us flow is a counter in
 * preferences under "rateus_count" that is advanced each time a launched screen returns. The
 * rewarded video is loaded on demand, shown as soon as it loads, and destroyed after completion.
 */
package com.zenvodor.truthordare.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.objects.ResponseApp;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hd.fashion.truth.or.dare.config.AdUnitIds;
import com.hd.fashion.truth.or.dare.config.RequestHelper;
import com.hd.fashion.truth.or.dare.utils.AdSettings2;
import com.hd.fashion.truth.or.dare.utils.AdTestDevices;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.hd.fashion.truth.or.dare.utils.Logger;
import com.hd.fashion.truth.or.dare.data.ItemLoader;
import com.hd.fashion.truth.or.dare.widget.ProgressDrawable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends LocalBaseActivity
{
    private String    tag      = MainActivity.class.getSimpleName();

    /**
     * Created on the first showLoadingDialog(true) and kept for reuse afterwards; it stays null if
     * no loading state has been shown yet.
     */
    private Dialog    loadingDialog;
    /**
     * Holds the client of the latest settings request so that the next requestAppData and
     * onDestroy can cancel its pending calls.
     */
    private AsyncHttpClient httpClient;

    private ImageView imgVolume, imgVideoAds;
    /**
     * Shared by the rate-us and rewarded-video prompts; both call dismissAlertDialog before
     * building, so at most one of them is held here at a time.
     */
    private AlertDialog alertDialog;
    /**
     * Null until loadRewardedVideoAd runs, and set back to null once a video completes, so each
     * later watch loads a new ad.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * One listener serves every main button and branches on the view id; the navigating branches
     * pass their screen-opening step to processDirectAd as a callback instead of starting the
     * screen themselves.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        // Shared by the four open helpers below; each one overwrites it before starting its
        // screen.
        Intent intent;

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.btnPlay:

                    AppUtils.playClickSound(getActivity());
                    // Before every new game, the stored value under each cached item's key and its
                    // count key is reset to 0. When getPlayers returns null, nothing is reset.
                    AppUtils.cachedItems = ItemLoader.getPlayers(getActivity());
                    if(AppUtils.cachedItems != null) {
                        for (int i = 0; i < AppUtils.cachedItems.size(); i++) {
                            AppUtils.saveInt(getActivity(), AppUtils.cachedItems.get(i).key, 0);
                            AppUtils.saveInt(getActivity(), AppUtils.cachedItems.get(i).getCountKey(), 0);
                        }
                    }

                    // Once the player has ticked the skip box in the game-type dialog, Play goes
                    // straight to the game mode; until then the dialog is shown and its own button
                    // continues the flow.
                    if(AppUtils.loadBoolean(getActivity(),Constants.SKIP_GAME_TYPE_DIALOG,false)) {
                        processDirectAd(() -> openGameMode());
                    }else{
                        showGameTypeDialog();
                    }
                    break;
                case R.id.btnAddTruths:
                    AppUtils.playClickSound(getActivity());
                    logItemEvent("category_action", "button_click", Constants.ADD_TRUTHS);
                    processDirectAd(() -> openAddTruth());
                    break;
                case R.id.btnAddDares:
                    AppUtils.playClickSound(getActivity());
                    logItemEvent("category_action", "button_click", Constants.ADD_DARES);
                    processDirectAd(() -> openAddDare());
                    break;
                case R.id.img_settings:
                    AppUtils.playClickSound(getActivity());
                    processDirectAd(() -> openSettings());
                    break;
                // No click sound call here, because toggleSound plays it itself after flipping the
                // setting.
                case R.id.img_volume:
                    toggleSound();
                    break;
                case R.id.image_feedback:
                    AppUtils.playClickSound(getActivity());
                    sendFeedback();
                    break;
                case R.id.img_rate_us:
                    AppUtils.playClickSound(getActivity());
                    rateApp();
                    break;
                case R.id.img_share:
                    AppUtils.playClickSound(getActivity());
                    shareApp();
                    break;
                case R.id.img_exit:
                    AppUtils.playClickSound(getActivity());
                    showExitDialog();
                    break;
                case R.id.img_video_ads:
                    showRewardedVideoPrompt();
                    break;
            }
        }

        // All four helpers use request code 108, which onActivityResult treats as a return that
        // advances the rate-us counter.
        private void openGameMode() {
            intent = new Intent(getActivity(), GameModeActivity.class);
            startActivityForResult(intent, 108);
        }

        private void openAddTruth() {
            intent = new Intent(getActivity(), AddTruthActivity.class);
            startActivityForResult(intent, 108);
        }

        private void openAddDare() {
            intent = new Intent(getActivity(), AddDareActivity.class);
            startActivityForResult(intent, 108);
        }

        private void openSettings() {
            intent = new Intent(getActivity(), SettingActivity.class);
            startActivityForResult(intent, 108);
        }
    };

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        try {
            // On Android, requestWindowFeature has to be called before setContentView, so this
            // block comes first; a failure is only printed and the layout is still set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main);
        setActivity(MainActivity.this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        logActivateApp();
        // A launch from a notification carries "notify_open"; its value is only logged, and a
        // content-view event is recorded for it.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("notify_open")) {
            String link      = getIntent().getExtras().getString("notify_open");
            Logger.debug(tag, "notify_open::"+link);
            logContentView("notify_open");
        }

        // Each of the two package checks writes its own boolean on every launch, so the stored
        // value follows installs and removals between launches.
        if(AppUtils.isPackageInstalled(getActivity(), "com.google.android.gms")){
            AppUtils.saveBoolean(getActivity(),"is_google_app_install",true);
        }else{
            AppUtils.saveBoolean(getActivity(),"is_google_app_install",false);
        }
        if(AppUtils.isPackageInstalled(getActivity(), "com.facebook.katana")){
            AppUtils.saveBoolean(getActivity(),"is_facebook_app_install",true);
        }else{
            AppUtils.saveBoolean(getActivity(),"is_facebook_app_install",false);
        }

        imgVolume = findViewById(R.id.img_volume);
        imgVolume.setOnClickListener(clickListener);
        // The default of true means a player who has never toggled sound sees the sound-on icon.
        if(AppUtils.loadBoolean(getActivity(),"KEY_SOUND",true)) {
            imgVolume.setImageDrawable(getResources().getDrawable(R.drawable.btn_sound_on));
        }else {
            imgVolume.setImageDrawable(getResources().getDrawable(R.drawable.btn_sound_off));
        }

        findViewById(R.id.btnPlay).setOnClickListener(clickListener);
        findViewById(R.id.btnAddTruths).setOnClickListener(clickListener);
        findViewById(R.id.btnAddDares).setOnClickListener(clickListener);
        findViewById(R.id.img_rate_us).setOnClickListener(clickListener);
        findViewById(R.id.image_feedback).setOnClickListener(clickListener);
        findViewById(R.id.img_share).setOnClickListener(clickListener);
        findViewById(R.id.img_exit).setOnClickListener(clickListener);
        findViewById(R.id.img_settings).setOnClickListener(clickListener);

        // The video button starts hidden. applyAppData and the rewarded-ad listener decide
        // when it appears.
        imgVideoAds = findViewById(R.id.img_video_ads);
        // Set GONE here so the button stays hidden until stored or fetched data allows it.
        imgVideoAds.setVisibility(View.GONE);
        imgVideoAds.setOnClickListener(clickListener);

        TextView privacy_policy = findViewById(R.id.txt_privacy_policy);
        try {
            String content = getString(R.string.privacy_policy);
            SpannableString spannableString = new SpannableString(content);
            // The span covers the whole text, from index 0 to content.length(), so the entire link
            // text is underlined.
            spannableString.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            privacy_policy.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        privacy_policy.setOnClickListener(view -> openPrivacyPolicy(view));

        // Removing before posting keeps repeated calls from queuing two runs; the first update
        // check starts one second after creation.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 1000);
    }

    private void openPrivacyPolicy(View view) {
        try{
            // The URL is passed under the "web_url" extra and the screen is started with code 108,
            // so closing it also counts toward the rate-us prompt.
            Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
            webIntent.putExtra("web_url", getString(R.string.privacy_policy_url));
            startActivityForResult(webIntent, 108);
        }catch (Exception e) {
            Logger.logException(e);
        }
    }

    // Shows the game type selection dialog.
    public void showGameTypeDialog()
    {
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_game_type);
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.window_bg);
        }
        TextView title = dialog.findViewById(R.id.tv_playerTurnName);
        title.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        // The dialog is shown before its radio buttons and checkbox are styled; its Play button is
        // the only control given a listener, so the game continues only through
        // saveGameTypeSelection.
        dialog.show();

        RadioButton spinTheBottle = dialog.findViewById(R.id.rd_spin_the_bottle);
        spinTheBottle.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
        RadioButton autoNextTurn = dialog.findViewById(R.id.rd_auto_next_turn);
        autoNextTurn.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
        CheckBox checkBox = dialog.findViewById(R.id.simpleCheckBox);
        checkBox.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

        dialog.findViewById(R.id.btn_play).setOnClickListener(view -> saveGameTypeSelection(checkBox,spinTheBottle,autoNextTurn,dialog, view));
    }

    private void saveGameTypeSelection(CheckBox checkBox, RadioButton spinTheBottle, RadioButton autoNextTurn, Dialog dialog, View view) {
        // The checkbox can only set the skip flag to true here; leaving it unticked never clears a
        // flag saved earlier.
        if(checkBox.isChecked()){
            Logger.debug(tag,"flag:true");
            AppUtils.saveBoolean(getActivity(),Constants.SKIP_GAME_TYPE_DIALOG,true);
        }

        // Spin-the-bottle wins if it is checked; when neither radio button is checked, the
        // previously stored game type is left unchanged.
        if(spinTheBottle.isChecked()){
            AppUtils.saveString(getActivity(),Constants.GAME_TYPE_KEY,getString(R.string.spin_the_bottle));
        }else   if(autoNextTurn.isChecked()){
            AppUtils.saveString(getActivity(),Constants.GAME_TYPE_KEY,getString(R.string.auto_next_turn));
        }

        AppUtils.playClickSound(getActivity());
        // The dialog is dismissed only inside startGameMode, so it stays open until
        // processDirectAd runs the callback.
        processDirectAd(() -> startGameMode(dialog));
    }

    private void startGameMode(Dialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(getActivity(), GameModeActivity.class);
        startActivityForResult(intent, 108);
    }

    // Toggles the sound setting and updates the volume icon.
    public void toggleSound()
    {
        // The missing value defaults to true, so the first press on a fresh install turns sound
        // off.
        if(AppUtils.loadBoolean(getActivity(),"KEY_SOUND",true)){
            AppUtils.saveBoolean(getActivity(),"KEY_SOUND",false);
        }else{
            AppUtils.saveBoolean(getActivity(),"KEY_SOUND",true);
        }
        // The click sound is played after the flip, so it sees the new setting.
        AppUtils.playClickSound(getActivity());

        // The icon is chosen from the stored value just written, not from a local variable, so it
        // always matches what was saved.
        if(AppUtils.loadBoolean(getActivity(),"KEY_SOUND",true)) {
            imgVolume.setImageResource(R.drawable.btn_sound_on);
        }else{
            imgVolume.setImageResource(R.drawable.btn_sound_off);
        }
    }

    /**
     * Decides at each run whether the stored settings response is fresh enough to reuse or a new
     * request is needed; it is posted from onCreate, after a refresh result and after a failed
     * token fetch.
     */
    Runnable updateRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Clearing its own pending copies means a run triggered from one place does not leave
            // a second run queued from another.
            handler.removeCallbacks(updateRunnable);

            Logger.debug(tag,"FCM PackageName: "+getPackageName()+"\nToken : "+AppUtils.loadString(getActivity(),Constants.FCM_TOKEN , ""));
            if (AppUtils.isNetworkAvailable(getActivity())){
                // "last_responce_data" holds the raw body of the last accepted response; an empty
                // string means nothing has been stored yet.
                if (AppUtils.loadString(getActivity(), "last_responce_data", "").length() != 0){
                    // Reuse the cached data while it is younger than the update interval.
                    String lastUpdate = AppUtils.loadString(getActivity(), "last_responce_update_date", "0");
                    String current_updateDate = System.currentTimeMillis()+"";
                    long cacheAge = AppUtils.parseDifference(lastUpdate, current_updateDate);
                    Logger.debug(tag,"last_update:"+lastUpdate);
                    Logger.debug(tag,"current_update:"+current_updateDate);
                    Logger.debug(tag,"cacheAge:"+cacheAge);
                    // A cached response is reused only when its age is above zero and below the
                    // stored interval, which defaults to 3600000. For example, an age of 1200000
                    // reuses the cache, while an age of 4000000, or an age of zero or below, falls
                    // through to a fresh token and request.
                    if (cacheAge < AppUtils.loadLong(getActivity(), "last_update_data_interval", 3600000L) && cacheAge > 0){
                        applyAppData(false);
                    } else{
                        requestFcmToken();
                    }
                } else {
                    requestFcmToken();
                }
            } else{
                // Without a network, any stored response is applied whatever its age; only a
                // missing one produces the connection alert.
                if (AppUtils.loadString(getActivity(), "last_responce_data", "").length() != 0){
                    applyAppData(false);
                } else {
                    adState.showAlertDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), true);
                }
            }
        }
    };

    // Shows the exit confirmation dialog.
    public void showExitDialog()
    {
        try {
            final Dialog dialog = new Dialog(getActivity());
            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The exit dialog reuses the age dialog layout, hiding its title and replacing its
            // message with the exit text.
            dialog.setContentView(R.layout.age_dailog);
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.window_bg);
            }
            LinearLayout ll_main = dialog.findViewById(R.id.ll_main);
            ll_main.setGravity(Gravity.CENTER);

            TextView title = dialog.findViewById(R.id.txt_age_title);
            title.setTypeface(AppUtils.getHandwritingTypeface(getActivity()));
            title.setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.txt_age_msg)).setText(R.string.exit_msg);
            ((TextView) dialog.findViewById(R.id.txt_age_msg)).setTypeface(AppUtils.getHandwritingTypeface(getActivity()));

            dialog.show();

            dialog.findViewById(R.id.btn_yes).setOnClickListener(view -> confirmExit(dialog, view));
            dialog.findViewById(R.id.btn_no).setOnClickListener(view -> dismissExitDialog(dialog, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The deactivation event is logged before finish, while the activity is still running.
     */
    private void confirmExit(Dialog dialog, View view) {
        dialog.dismiss();
        logDeactivateApp();
        finish();
    }

    private static void dismissExitDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; the only way out from here is confirming the
        // exit dialog.
        AppUtils.playClickSound(getActivity());
        showExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes advance the rate-us counter, but only while a network is available;
        // because every screen started from this class uses 108, each return from one of them
        // counts.
        if ((requestCode == 9824) || (requestCode == 108)) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                scheduleRateUsCheck();
            }
        } else if(requestCode == Constants.REFRESH_REQUEST_CODE){
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, 1000);
        }
    }
    
    // Shows or hides the loading dialog.
    private void showLoadingDialog(boolean show)
    {
        if (show) {
            try {
                // The dialog is built only once; later calls reuse the same instance and only show
                // it again.
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(getActivity());
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.setContentView(R.layout.custom_dialog_progress);
                    loadingDialog.setCancelable(false);
                    Window window = loadingDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView progressTextView = window.findViewById(R.id.txt_message);
                        progressTextView.setText(getString(R.string.loading));
                        ((ProgressBar) window.findViewById(R.id.custom_progress)).setIndeterminateDrawable(new ProgressDrawable());
                    }
                }
                // Guarding on isShowing keeps overlapping callers from calling show on a dialog
                // already visible.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                // Failures while building or showing are logged, and the logging itself is wrapped
                // so a second failure is logged too instead of escaping.
                try {
                    Logger.logException(e);
                } catch (Exception e2) {
                    Logger.logException(e2);
                }
            }
        } else {
            try {
                if (loadingDialog != null) {
                    // cancel followed by hide closes the window but keeps the object, so the next
                    // show reuses it without rebuilding.
                    loadingDialog.cancel();
                    loadingDialog.hide();
                }
            } catch (Exception e3) {
                try {
                    Logger.logException(e3);
                } catch (Exception e4) {
                    Logger.logException(e4);
                }
            }
        }
    }

    private void requestFcmToken() {
        // The token fetch is asynchronous; everything after it, including the settings request,
        // continues in onFcmTokenResult when the task completes.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> onFcmTokenResult(task));
    }

    /**
     * Starts false and becomes true either when a non-empty token is stored or after the first
     * failed attempt schedules a retry, so a failing fetch is retried at most once per activity
     * instance. UpdateAppDataHandler reads it to decide whether to stamp the update time.
     */
    boolean tokenRefreshed = false;
    private void onFcmTokenResult(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            if(task.getException() != null) {
                task.getException().printStackTrace();
            }
            Logger.debug(tag, "getInstanceId failed");
        } else if(task.getResult() != null) {
            String mToken = task.getResult().getToken();
            // Only a non-empty token replaces the stored one; an empty token leaves the previous
            // value in place.
            if(mToken.length() != 0) {
                Logger.debug(tag, "FCM TOKEN: " + mToken);
                AppUtils.saveString(getActivity(), Constants.FCM_TOKEN, mToken);
                tokenRefreshed = true;
            }
        }

        try {
            // On the first failure the whole update check runs again after 2000 ms; because the
            // flag is now true, a second failure does not schedule another run.
            if (!tokenRefreshed){
                Log.e(tag, "RegID not find.");
                tokenRefreshed = true;
                handler.removeCallbacks(updateRunnable);
                handler.postDelayed(updateRunnable, 2000);
            } else{
                Log.e(tag, "RegID try completed.");
            }
            // The request is sent in every case using the stored token, which may come from an
            // earlier launch or be empty.
            requestAppData(AppUtils.loadString(getActivity(), Constants.FCM_TOKEN , ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestAppData(String token) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                final RequestParams params = RequestHelper.buildParams(getActivity());
                // Pending calls on the old client are cancelled before it is replaced, so only the
                // latest request can deliver a response.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }
                // The client uses port 80 for plain HTTP and 443 for HTTPS.
                httpClient = new AsyncHttpClient(true, 80, 443);
                AppUtils.configureRequest(getActivity(), httpClient, false);
                // The token captured here travels with the handler so the response can tell
                // whether it was sent with one.
                httpClient.post(getActivity(), RequestHelper.getApiUrl(), params, new UpdateAppDataHandler(token));
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        } else {
            // Offline with a stored response, nothing is done here, because the caller paths
            // already fall back to the cache.
            if (AppUtils.loadString(getActivity(), "last_responce_data", "").length() == 0){
                adState.showAlertDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), true);
            }
        }
    }

    // Applies the cached app data and updates the video ads button.
    public void applyAppData(boolean newResponse)
    {
        // The AdSettings2 steps run in the order shown; error counts are reset only when
        // newResponse is true, which only onSuccess passes after storing a new body.
        try {
            AdSettings2.applyServerResponse(getActivity());
            if (newResponse){
                AdSettings2.resetErrorCounts(getActivity());
            }
            AdSettings2.applyMetaData(getActivity());
            AdSettings2.applyAdIds(getActivity());
            AdSettings2.resetBannerLoadingCount(getActivity());
            AdSettings2.resetInterstitialLoadingCount(getActivity());
            AdSettings2.resetNativeBannerLoadingCount(getActivity());

            AppUtils.updateNotificationService(true, getActivity());
            // When an update is required, both runnables are cancelled so neither a new update
            // check nor a rate-us prompt appears over the update dialog.
            if (AdSettings2.isUpdateRequired(getActivity())) {
                handler.removeCallbacks(rateUsRunnable);
                handler.removeCallbacks(updateRunnable);
                adState.showDialog(getActivity());
            }

            if(AppUtils.isNetworkAvailable(getActivity())){
                // The video button appears only when all four conditions hold: network, the
                // enabling flag, a non-empty rewarded unit id, and "add_data" not equal to 3 or 0.
                // For example, the default of 1 passes, while a stored 0 hides the button.
                if(AppUtils.loadBoolean(getActivity(),"check_google_rewarded_video_ad",false)
                        && new AdUnitIds().getRewardedVideoId(getActivity()).length() != 0 && AppUtils.loadInt(getActivity(),"add_data",1) != 3 && AppUtils.loadInt(getActivity(),"add_data",1) != 0) {
                    imgVideoAds.setVisibility(View.VISIBLE);
                }else{
                    imgVideoAds.setVisibility(View.GONE);
                }
            }else{
                imgVideoAds.setVisibility(View.GONE);
            }
            loadNativeBannerAd();

            // Any exception in this chain is logged and the remaining steps are skipped, so a
            // failure early in the sequence can leave the video button and ads untouched.
            scheduleCheckProcessAd();
        }catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void dismissAlertDialog()
    {
        // The held dialog is dismissed if visible, then cancelled, and the field is cleared so a
        // new prompt starts from nothing.
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // Opens a feedback e-mail, preferring the Gmail app when installed.
    public void sendFeedback()
    {
        try {
            // Without a network, an alert is shown and no mail screen is opened.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                adState.showAlertDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                return;
            }

            logContentView(getString(R.string.btn_feedback));

            // The text named emailBody becomes the subject, for example "Feedback for <developer
            // name> <app name> downloaded from Google Play Store"; no body text is added to the
            // mail.
            String emailBody = "Feedback for " + AdTestDevices.DEVELOPER_NAME + " " + getString(R.string.app_name) + " downloaded from ";
            String storeName = "Google Play Store";
            String emailSubject = emailBody + storeName;

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

            // The loop keeps the last matching activity, not the first; when none matches, no
            // class is set and the system resolves the send intent.
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(emailIntent, 0);
            ResolveInfo best = null;
            for (ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;
            if (best != null)
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

            // Started with code 108, so returning from the mail app also advances the rate-us
            // counter.
            startActivityForResult(emailIntent, 108);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void rateApp()
    {
        try {
            // Rating needs a network; offline the connection alert is shown and the store is not
            // opened.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                adState.showAlertDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                return;
            }

            logContentView(getString(R.string.btn_rate_us));

            AdTestDevices.openPlayStore(getActivity(), getPackageName());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Posted by scheduleRateUsCheck with a one-second delay, and cancelled by applyAppData and
     * onDestroy.
     */
    Runnable rateUsRunnable = () -> checkRateUsPrompt();
    /**
     * "rateus_count" values: -1 means the player chose to rate and is never asked again, -99 means
     * no value is stored yet and the dialog shows at the first check, and 3 or more shows it
     * again. Values 0 to 2 wait for more returns.
     */
    private void checkRateUsPrompt()
    {
        if (AppUtils.loadInt(getActivity(), "rateus_count", -99) == -1) {
            return;
        } else {
            if (AppUtils.loadInt(getActivity(), "rateus_count", -99) == -99) {
                showRateUsDialog();
            } else if (AppUtils.loadInt(getActivity(), "rateus_count", -99) >= 3) {
                showRateUsDialog();
            }
        }
    }

    /**
     * Walk through: the first eligible return finds -99, skips the increment and shows the dialog,
     * which saves 0. Later returns raise it to 1, 2 and then 3, and at 3 the dialog shows again
     * and the cycle restarts.
     */
    public void scheduleRateUsCheck()
    {
        try {
            if (AppUtils.loadInt(getActivity(), "rateus_count", -99) == -1) {
                return;
            } else {
                if (AppUtils.loadInt(getActivity(), "rateus_count", -99) != -99) {
                    // The counter exists at this point, so the default of 0 here is never used in
                    // practice.
                    AppUtils.saveInt(getActivity(), "rateus_count", AppUtils.loadInt(getActivity(), "rateus_count", 0) + 1);
                }

                handler.removeCallbacks(rateUsRunnable);
                handler.postDelayed(rateUsRunnable, 1000);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void showRateUsDialog()
    {
        try {
            dismissAlertDialog();
            // Resetting to 0 when the dialog appears restarts the three-return wait, whatever the
            // player then chooses.
            AppUtils.saveInt(getActivity(), "rateus_count", 0);

            String title = String.format(getString(R.string.rate_us_title), "" + getString(R.string.app_name));
            String message = String.format(getString(R.string.rate_us_desc), "" + getString(R.string.app_name));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            // Positive and negative buttons set the counter themselves, while the dismiss and
            // cancel listeners reset it to 0 unless it is already -1.
            builder.setPositiveButton(R.string.btn_rate_us, (dialog, id) -> onRateNowClicked(dialog, id));
            builder.setNegativeButton(R.string.btn_remind_later, (dialog, id) -> onRemindLaterClicked(dialog, id));
            builder.setOnDismissListener(dialog -> onRateDialogDismissed(dialog));
            builder.setOnCancelListener(dialog-> onRateDialogCancelled(dialog));
            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.txt_light_gray));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Dismiss is called before -1 is written, and the dismiss listener leaves -1 alone, so the
     * counter ends at -1 whichever listener runs first.
     */
    private void onRateNowClicked(DialogInterface dialog, int id) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }

            logContentView(getString(R.string.btn_rate_us));

            AppUtils.saveInt(getActivity(), "rateus_count", -1);
            AdTestDevices.openPlayStore(getActivity(), getPackageName());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Remind later sets 0, so the next prompt comes after three more counted returns.
     */
    private void onRemindLaterClicked(DialogInterface dialog, int id) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            logContentView(getString(R.string.btn_remind_later));

            AppUtils.saveInt(getActivity(), "rateus_count", 0);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Dismissing keeps a stored -1 so a completed rating is never undone; any other value goes
     * back to 0.
     */
    private void onRateDialogDismissed(DialogInterface dialog) {
        if (AppUtils.loadInt(getActivity(), "rateus_count", 0) != -1) {
            AppUtils.saveInt(getActivity(), "rateus_count", 0);
        }
    }

    /**
     * Cancel follows the same rule as dismiss.
     */
    private void onRateDialogCancelled(DialogInterface dialog) {
        if (AppUtils.loadInt(getActivity(), "rateus_count", 0) != -1) {
            AppUtils.saveInt(getActivity(), "rateus_count", 0);
        }
    }

    public void shareApp()
    {
        try {
            // Sharing needs a network; offline the connection alert is shown instead.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                adState.showAlertDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                return;
            }

            logContentView(getString(R.string.btn_share_app));

            AdTestDevices.shareApp(getActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The prompt states how many minutes are offered, computed from the accumulated extra plus one
     * more interval, both read as milliseconds. For example, an accumulated 0 and an interval of
     * 1800000 show 30; after one completed video they show 60.
     */
    public void showRewardedVideoPrompt()
    {
        try {
            dismissAlertDialog();
            long alloted_start_date = 0;
            long alloted_end_date = AppUtils.loadLong(getActivity(), "rewarded_video_ad_impressions_interval_temp", alloted_start_date) + AppUtils.loadLong(getActivity(), "rewarded_video_ad_impressions_interval", alloted_start_date);

            long minutes = TimeUnit.MILLISECONDS.toMinutes(alloted_end_date);
            String message = String.format(getString(R.string.msg_view_video_desc), "" + minutes);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The formatted message is parsed as HTML before being set, so markup in the string
            // resource is rendered.
            builder.setMessage(Html.fromHtml(message));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.btn_watch_now, (dialog, id) -> onWatchVideoClicked(dialog, id));
            builder.setNegativeButton(R.string.btn_cancel, (dialog, id) -> onVideoCancelClicked(dialog, id));
            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.txt_light_gray));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A loaded ad is shown at once; otherwise a load starts, and the load callback shows the ad
     * when it arrives.
     */
    private void onWatchVideoClicked(DialogInterface dialog, int id) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isRewardedVideoLoaded()) {
                rewardedVideoAd.show();
            } else { loadRewardedVideoAd();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Cancel only closes the prompt; no ad is loaded or shown.
     */
    private static void onVideoCancelClicked(DialogInterface dialog, int id) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Resume and pause are forwarded to the ad only when one exists, so before the first load
        // these do nothing.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }

        // The icon is refreshed from the stored setting every time the screen comes back to the
        // front.
        if(AppUtils.loadBoolean(getActivity(),"KEY_SOUND",true)) {
            imgVolume.setImageResource(R.drawable.btn_sound_on);
        }else{
            imgVolume.setImageResource(R.drawable.btn_sound_off);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
    }

    /**
     * Pending runnables and the settings request are cancelled and dialogs closed before
     * super.onDestroy, so nothing posted earlier runs against the destroyed activity and no dialog
     * window outlives it.
     */
    @Override
    public void onDestroy()
    {
        try {
            handler.removeCallbacks(rateUsRunnable);
            handler.removeCallbacks(updateRunnable);
            if (httpClient != null) {
                httpClient.cancelRequests(getActivity(), true);
            }
            showLoadingDialog(false);
            adState.dismiss();
            dismissAlertDialog();

            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(this);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    public void loadRewardedVideoAd()
    {
        // The loading dialog covers the wait and is hidden by the failed or loaded callback.
        showLoadingDialog(true);

        // The SDK is initialised only when a non-empty app id is available; with an empty id, the
        // instance is still requested below.
        if(new AdUnitIds().getAdMobAppId(getActivity()).length() != 0) {
            MobileAds.initialize(getActivity(), new AdUnitIds().getAdMobAppId(getActivity()));
        }
        // The button is hidden while loading and shown again only on a successful load or
        // completion.
        imgVideoAds.setVisibility(View.GONE);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedVideoAd.setUserId(AppUtils.getDeviceId(getActivity()));
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.debug(tag, "onRewardedVideoAdLeftApplication");
                logAdAction("Admob", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.debug(tag, "onRewardedVideoAdClosed");
                logAdAction("Admob", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // On failure the spinner closes, the button stays hidden and the player gets a
                // no-video message.
                showLoadingDialog(false);
                Logger.debug(tag, "onRewardedVideoAdFailedToLoad AdError:" + errorCode);
                logAdAction("Admob", "onRewardedVideoAdFailedToLoad");
                imgVideoAds.setVisibility(View.GONE);
                adState.showMessage(getActivity(), getString(R.string.msg_no_video_desc));
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                showLoadingDialog(false);
                Logger.debug(tag, "onRewardedVideoAdLoaded");
                logAdAction("Admob", "onRewardedVideoAdLoaded");

                // The ad is shown as soon as it loads, so one press on Watch now both loads and
                // plays it.
                imgVideoAds.setVisibility(View.VISIBLE);
                if (isRewardedVideoLoaded()) {
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.debug(tag, "onRewardedVideoAdOpened");
                logAdAction("Admob", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.debug(tag, "onRewardedVideoCompleted");

                imgVideoAds.setVisibility(View.VISIBLE);
                // Each completed video adds one interval to the accumulated extra. For example,
                // with an interval of 1800000 and nothing stored, the value goes to 1800000, then
                // to 3600000 after the next video.
                long alloted_date = AppUtils.loadLong(getActivity(), "rewarded_video_ad_impressions_interval_temp", 0L) + AppUtils.loadLong(getActivity(), "rewarded_video_ad_impressions_interval", 0L);
                AppUtils.saveLong(getActivity(), "rewarded_video_ad_impressions_interval_temp", alloted_date);
                AppUtils.saveLong(getActivity(), "rewarded_video_ad_previous_load_add_timemills", System.currentTimeMillis());

                // The finished ad is destroyed and the field cleared, so isRewardedVideoLoaded
                // returns false and the next watch starts a new load.
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy(getActivity());
                    rewardedVideoAd = null;
                }
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.debug(tag, "onRewardedVideoStarted");
                logAdAction("Admob", "onRewardedVideoStarted");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logger.debug(tag, " onRewardedVideo! getType: "
                        + rewardItem.getType()
                        + " getAmount: " + rewardItem.getAmount());
                logAdAction("Admob", "onRewarded");
            }
        });

        // A load is requested only when the instance has no ad already loaded.
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(new AdUnitIds().getRewardedVideoId(getActivity()), buildRewardedVideoAdRequest());
        }
    }

    public boolean isRewardedVideoLoaded() {
        // Null-safe check used before every show, because the field is cleared after completion.
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    private AdRequest buildRewardedVideoAdRequest()
    {
        // The request limits content to the "G" rating through AdMob network extras, marks it as
        // not child-directed, and registers two test devices.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest.Builder builder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(false);

        return builder
                .addTestDevice(AdTestDevices.TEST_DEVICE_ID)
                .addTestDevice(AdTestDevices.TEST_DEVICE_ID_2)
                .build();
    }

    /**
     * Handles the settings response for one request; the token it was sent with decides whether
     * the response time is stamped.
     */
    private class UpdateAppDataHandler extends AsyncHttpResponseHandler
    {
        private String token;
        UpdateAppDataHandler(String token) {
            this.token = token;
        }

        @Override
        public void onStart()
        {
            super.onStart();
            // The spinner appears only when no response is stored yet; with a cache, the screen
            // stays usable during the fetch.
            if ((AppUtils.loadString(getActivity(), "last_responce_data", "").length() == 0)) {
                showLoadingDialog(true);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data)
        {
            try {
                String content = new String(data, "UTF-8");
                if (content.length() > 0) {
                    Logger.debug(tag, "UpdateAppData response:" + content);
                    Type type = new TypeToken<ResponseApp>() {}.getType();
                    ResponseApp responseData = new Gson().fromJson(content, type);
                    if (responseData != null) {
                        // Only a parsed body with statuscode 1 is stored and applied; any other
                        // status leaves the stored data untouched.
                        if (responseData.statuscode == 1) {
                            // The time is stamped only when the flag is set and the token sent was
                            // non-empty. Otherwise the body is stored without a new time, so the
                            // next check sees the old age and requests again.
                            if (tokenRefreshed && (token != null && token.length() != 0)) {
                                Log.e(tag, "UpdateAppData try complete isrefreshedToken:true");
                                AppUtils.saveString(getActivity(), "last_responce_update_date", System.currentTimeMillis()+"");
                            } else{
                                Log.e(tag, "UpdateAppData not isrefreshedToken:false");
                            }
                            // The raw body replaces the stored response before applyAppData(true)
                            // runs, so the fresh data is what later offline runs fall back to.
                            AppUtils.saveString(getActivity(), "last_responce_data", content);
                            applyAppData(true);
                        }
                    }
                } else {
                    // An empty body falls back to the stored response, if there is one.
                    if (AppUtils.loadString(getActivity(), "last_responce_data", "").length() != 0){
                        applyAppData(false);
                    }
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            // onFinish hides the spinner for success and failure alike.
            showLoadingDialog(false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable exception)
        {
            Logger.debug(tag, "error:" + exception.getMessage());
            showLoadingDialog(false);
            // On failure, a stored response is applied so ads still work from the last accepted
            // data.
            if (AppUtils.loadString(getActivity(), "last_responce_data", "").length() != 0){
                applyAppData(false);
            }
        }
    }
}
