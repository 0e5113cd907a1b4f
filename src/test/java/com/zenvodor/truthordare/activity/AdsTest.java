/*
 * Robolectric tests that open real screens with ad ids seeded through AppUtils, switch each ad
 * network's fill on or off with setFill, and let queued work run with idle. They then read back
 * the stored counters, the adLayout slot, dialogs and ad views. TestSupport supplies app, idle,
 * dialog and dialogText.
 */
package com.zenvodor.truthordare.activity;

import static com.zenvodor.truthordare.activity.TestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared ad slot, the interstitial gate and the rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs after every test, so a fill switched on in one test never carries into the next.
     */
    @After
    public void noFill() {
        AdSettings.setFill(false);
        MobileAds.setFill(false);
    }

    private static LinearLayout slot(LocalBaseActivity screen) {
        return screen.findViewById(R.id.adLayout);
    }

    @Test
    public void withoutAdIdsTheSlotHidesAndTheModeIsSavedAsNone() {
        GameModeActivity screen = Robolectric.buildActivity(GameModeActivity.class).setup().get();
        // No banner ids are saved, so the slot is hidden and banner_add_data is stored as 0. The
        // default of 1 in loadInt shows that a 0 was really written.
        assertEquals(View.GONE, slot(screen).getVisibility());
        assertEquals(0, AppUtils.loadInt(app(), "banner_add_data", 1));
    }

    @Test
    public void aFailingNetworkFallsBackToTheOtherAndIsDroppedAfterTooManyErrors() {
        // Both networks get ids, but only the Facebook network fills, and the error limit is
        // lowered to 2.
        AppUtils.saveString(app(), "google_banner_id", "google-banner");
        AppUtils.saveString(app(), "facebook_banner_id", "facebook-banner");
        AppUtils.saveInt(app(), "max_ad_error_count", 2);
        AdSettings.setFill(true);

        GameModeActivity screen = Robolectric.buildActivity(GameModeActivity.class).setup().get();
        idle(100);
        // On the first screen the Google banner fails once and the Facebook AdView takes the
        // visible slot, while the loading counter moves to 2.
        assertEquals(1, AppUtils.loadInt(app(), "banner_ad_google_error_count", 0));
        assertTrue(slot(screen).getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, slot(screen).getVisibility());
        assertEquals(2, AppUtils.loadInt(app(), "banner_ad_loading_generate_count", 1));

        // A second screen adds the next Google error and reaches the limit of 2. The stored mode
        // then becomes 3 and the percentage becomes 1.
        Robolectric.buildActivity(GameModeActivity.class).setup();
        idle(100);
        assertEquals(3, AppUtils.loadInt(app(), "banner_add_data", 1));
        assertEquals(1, AppUtils.loadInt(app(), "banner_ad_percentage", 2));
    }

    @Test
    public void theGateRunsAtOnceWithoutAnAdAndAfterTheShownAdCloses() {
        GameModeActivity screen = Robolectric.buildActivity(GameModeActivity.class).setup().get();
        AtomicBoolean moved = new AtomicBoolean();
        // No interstitial id is saved, so the listener runs synchronously inside the call.
        screen.processDirectAd(() -> moved.set(true));
        assertTrue(moved.get());

        AppUtils.saveString(app(), "google_interstitial_id", "google-interstitial");
        // Mode 4 with direct_position 0 and Google fill lets the scheduled check load an
        // interstitial during the one-second idle.
        AppUtils.saveInt(app(), "interstitial_add_data", 4);
        AppUtils.saveInt(app(), "direct_position", 0);
        MobileAds.setFill(true);
        screen.scheduleCheckProcessAd();
        idle(1000);
        moved.set(false);
        screen.processDirectAd(() -> moved.set(true));
        // The ad is shown first, so the action waits until the ad closes during the next idle; the
        // direct counter then goes back to 0.
        assertFalse(moved.get());
        idle(10);
        assertTrue(moved.get());
        assertEquals(0, AppUtils.loadInt(app(), "rotate_ad_direct_counter", -1));

        // A later interstitial that shows on its own does not run the gate's action again.
        AppUtils.saveString(app(), "facebook_interstitial_id", "facebook-interstitial");
        AppUtils.saveInt(app(), "interstitial_add_data", 3);
        AdSettings.setFill(true);
        moved.set(false);
        screen.scheduleCheckProcessAd();
        // Two seconds give the scheduled check time to load and show the Facebook ad; moved stays
        // false.
        idle(2000);
        assertFalse(moved.get());
    }

    private static MainActivity watchVideo() {
        // The cached response carries meta_data as a JSON string inside the JSON, so its quotes
        // are escaped twice. The update date of now is stored alongside it.
        AppUtils.saveString(app(), "last_responce_data", "{\"statuscode\":1,\"ad_data\":1,\"google_reward_video_id\":\"video\","
                + "\"meta_data\":\"{\\\"check_google_rewarded_video_ad\\\":1,\\\"rewarded_video_ad_impressions_interval\\\":1800000}\"}");
        AppUtils.saveString(app(), "last_responce_update_date", String.valueOf(System.currentTimeMillis()));
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.img_video_ads).getVisibility());
        // Tapping the video icon opens a confirmation dialog, and its positive button starts the
        // video request.
        menu.findViewById(R.id.img_video_ads).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        return menu;
    }

    @Test
    public void aWatchedVideoExtendsTheAdFreeTime() {
        MobileAds.setFill(true);
        watchVideo();
        // With Google fill the reward lands: the 1800000 ms (30 minutes) from the meta data
        // becomes the ad-free interval, and the load time is stamped.
        assertEquals(1800000L, AppUtils.loadLong(app(), "rewarded_video_ad_impressions_interval_temp", 0L));
        assertFalse(AppUtils.loadLong(app(), "rewarded_video_ad_previous_load_add_timemills", 0L) == 0L);
    }

    @Test
    public void aVideoThatFailsToLoadSaysSo() {
        // Fill stays off, so the video fails, the no-video message shows, and no reward interval
        // is saved.
        watchVideo();
        assertEquals(app().getString(R.string.msg_no_video_desc), dialogText(android.R.id.message));
        assertEquals(0L, AppUtils.loadLong(app(), "rewarded_video_ad_impressions_interval_temp", 0L));
    }
}
