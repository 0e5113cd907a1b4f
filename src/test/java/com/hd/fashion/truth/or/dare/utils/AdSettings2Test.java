/*
 * Robolectric tests that drive AdSettings2 through values saved with AppUtils under the keys it
 * reads, then check the stored results or boolean answers. The cache helper writes a raw server
 * response, and the meta helper writes the meta_data JSON. Each test seeds only the keys it needs
 * and starts from the fresh preferences Robolectric gives each test.
 */
package com.hd.fashion.truth.or.dare.utils;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad-settings rules that the remote settings and the ad gate rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdSettings2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores the text under the same key the app's own update check reads. The misspelled key must
     * stay exactly as written.
     */
    private void cache(String response) {
        AppUtils.saveString(context, "last_responce_data", response);
    }

    private void meta(String json) {
        AppUtils.saveString(context, "meta_data", json);
    }

    @Test
    public void anUpdateIsRequiredOnlyWhenOfferedForANewerVersion() {
        // With nothing cached the answer is false. Each later case changes one field: is_update 0,
        // version 1 instead of 2, or statuscode 0 each turns it off.
        assertFalse(AdSettings2.isUpdateRequired(context));
        cache("{\"statuscode\":1,\"is_update\":2,\"current_app_version\":2}");
        assertTrue(AdSettings2.isUpdateRequired(context));
        cache("{\"statuscode\":1,\"is_update\":0,\"current_app_version\":2}");
        assertFalse(AdSettings2.isUpdateRequired(context));
        cache("{\"statuscode\":1,\"is_update\":1,\"current_app_version\":1}");
        assertFalse(AdSettings2.isUpdateRequired(context));
        cache("{\"statuscode\":0,\"is_update\":1,\"current_app_version\":2}");
        assertFalse(AdSettings2.isUpdateRequired(context));
    }

    @Test
    public void metaDataZeroesKeepDefaultsAndDirectModesDropAlternation() {
        // With add_data 1 the meta values are taken as given. The zeros for impressions_interval
        // and direct_ad_error_count leave the defaults of one hour (3600000 ms) and 5 errors in
        // place.
        AppUtils.saveInt(context, "add_data", 1);
        meta("{\"impressions_interval\":0,\"banner_ad_percentage\":3,\"direct_ad_error_count\":0,\"check_previous_load_banner_add_data\":1}");
        AdSettings2.applyMetaData(context);
        assertEquals(3, AppUtils.loadInt(context, "banner_ad_percentage", 0));
        assertEquals(5, AppUtils.loadInt(context, "max_ad_error_count", 0));
        assertEquals(3600000L, AppUtils.loadLong(context, "last_update_data_interval", 0));
        assertTrue(AppUtils.loadBoolean(context, "check_previous_load_banner_add_data", false));
        // A key missing from the JSON is stored as false, which the default of true in loadInt
        // proves.
        assertFalse(AppUtils.loadBoolean(context, "check_google_rewarded_video_ad", true));

        // The same meta with add_data 0 forces the percentage from 3 down to 1 and clears the
        // previous-load flag.
        AppUtils.saveInt(context, "add_data", 0);
        AdSettings2.applyMetaData(context);
        assertEquals(1, AppUtils.loadInt(context, "banner_ad_percentage", 0));
        assertFalse(AppUtils.loadBoolean(context, "check_previous_load_banner_add_data", true));
    }

    @Test
    public void idListsRotateByTheHourAndTheScreenFilterMatchesNames() {
        // One list gives the banner ids to rotate; the other gives screen names, one of which has
        // padding and an inner space.
        meta("{\"google_banner_id_data\":[\"a\",\"b\",\"c\"],\"ad_display_activity_data\":[\" GamePlay Activity \",\"MainActivity\"]}");
        AdSettings2.applyAdIds(context);
        // The expected id is the entry at hour of day modulo the list size. At 14:00 with three
        // ids, 14 % 3 = 2 gives "c".
        String expected = new String[]{"a", "b", "c"}[Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % 3];
        assertEquals(expected, AppUtils.loadString(context, "google_banner_id", ""));
        // The names are joined with commas after all their spaces are removed, both at the ends
        // and inside.
        assertEquals("GamePlayActivity,MainActivity", AppUtils.loadString(context, "ad_display_activity_data", ""));
        // With a screen list saved this answers false here; reapplying an empty meta_data turns it
        // back to true.
        assertFalse(AdSettings2.canShowDisplayActivityAd(context));
        meta("");
        AdSettings2.applyAdIds(context);
        assertTrue(AdSettings2.canShowDisplayActivityAd(context));
    }

    @Test
    public void directAdsWaitForTheirTurnAndARewardHoldsThemOff() {
        // The checks at counter values 0 to 3 all say no, and after four increments the check says
        // yes; a reset returns the counter to the start.
        for (int i = 0; i < 4; i++) {
            assertFalse(AdSettings2.canShowDirectAd(context));
            AdSettings2.incrementDirectAdCounter(context);
        }
        assertTrue(AdSettings2.canShowDirectAd(context));
        AdSettings2.resetDirectAdCounter(context);
        assertFalse(AdSettings2.canShowDirectAd(context));

        // Base interval of 60 s plus a reward value of 120 s. A load made just now is blocked.
        AppUtils.saveLong(context, "rewarded_video_ad_impressions_interval", 60000L);
        AppUtils.saveLong(context, "rewarded_video_ad_impressions_interval_temp", 120000L);
        AppUtils.saveLong(context, "rewarded_video_ad_previous_load_add_timemills", System.currentTimeMillis());
        assertFalse(AdSettings2.canShowRewardedVideoAd(context));
        // A load 130 s ago passes, so the wait is the 120 s reward value, not the 180 s the two
        // would add up to.
        AppUtils.saveLong(context, "rewarded_video_ad_previous_load_add_timemills", System.currentTimeMillis() - 130000L);
        assertTrue(AdSettings2.canShowRewardedVideoAd(context));
        // A passing check spends the reward, setting it back to 0; the default of -1 proves a 0
        // was written.
        assertEquals(0L, AppUtils.loadLong(context, "rewarded_video_ad_impressions_interval_temp", -1L));
    }
}
