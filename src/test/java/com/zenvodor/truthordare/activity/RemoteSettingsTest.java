/*
 * These tests build the main menu against a local HTTP backend, or offline, and check which
 * settings it fetches, caches and saves and which dialog it shows. startBackend must run before
 * the activity is built, because the system property it sets is the URL the app posts to, and
 * requestCount() on the backend shows whether a request was made. HTTP runs on real threads, so
 * the tests wait with waitFor or sleeps between idles before asserting.
 */
package com.zenvodor.truthordare.activity;

import static com.zenvodor.truthordare.activity.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.android.objects.ResponseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppBackend;

/** Remote settings: fetch, cache and apply the backend's answer; offline and cached paths. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    /**
     * Left null in tests that never start a backend; stopBackend checks for that.
     */
    private AppBackend backend;

    private void startBackend(String currentVersion) throws Exception {
        // The path is relative to the working directory of the test run.
        Properties settings = AppBackend.load(Paths.get("stubs/backend/server/backend.properties"));
        settings.setProperty("current_app_version", currentVersion);
        settings.setProperty("ad_data", "2");
        settings.setProperty("google_banner_id", "google-banner");
        settings.setProperty("facebook_interstitial_id", "facebook-interstitial");
        // Port 0 lets the system choose a free port, which port() then reads back.
        backend = AppBackend.start(0, settings);
        System.setProperty("truthordare.api.url", "http://127.0.0.1:" + backend.port() + "/");
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private boolean updatePromptShown() {
        Dialog d = dialog();
        // The null checks cover the case where no dialog, or one without a message view, was
        // shown.
        return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null
                && dialogText(android.R.id.message).equals(app().getString(R.string.update_msg));
    }

    @Test
    public void firstLaunchFetchesCachesAndAppliesSettingsAndPromptsForANewerVersion() throws Exception {
        // Version 2 must be newer than the version code the app sends, while 1 in the next test
        // must not be.
        startBackend("2");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The saved banner id marks the point where the response has been applied.
        waitFor(() -> AppUtils.loadString(app(), "google_banner_id", "").length() > 0);

        assertEquals(1, backend.requestCount());
        assertTrue(AppUtils.loadString(app(), "last_responce_data", "").contains("\"statuscode\":1"));
        assertEquals("facebook-interstitial", AppUtils.loadString(app(), "facebook_interstitial_id", ""));
        // The response's ad_data value of 2 is expected under both add_data and
        // interstitial_add_data.
        assertEquals(2, AppUtils.loadInt(app(), "add_data", 0));
        assertEquals(2, AppUtils.loadInt(app(), "interstitial_add_data", 0));
        assertEquals(5, AppUtils.loadInt(app(), "max_ad_error_count", 0));
        assertTrue(updatePromptShown());
    }

    @Test
    public void noPromptWhenTheBackendHasNoNewerVersion() throws Exception {
        startBackend("1");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppUtils.loadString(app(), "google_banner_id", "").length() > 0);
        assertEquals("google-banner", AppUtils.loadString(app(), "google_banner_id", ""));
        assertFalse(updatePromptShown());
    }

    @Test
    public void aResponseWithRelatedAppsCanBeSerialized() throws Exception {
        ResponseApp response = new Gson().fromJson("{\"statuscode\":1,\"related\":[{\"package_name\":\"a.b\"}]}",
                new TypeToken<ResponseApp>() {}.getType());
        // ObjectOutputStream throws if any object in the graph is not Serializable, so this line
        // passes only if the response and its related items all are.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(response);
        // The JSON field "related" fills moreAppDataArrayList.
        assertEquals("a.b", response.moreAppDataArrayList.get(0).package_name);
    }

    @Test
    public void offlineWithoutCacheShowsTheConnectionAlert() {
        offline();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no network and no cached answer, the alert appears without any request being tried.
        idle(1000);
        assertTrue(dialog().isShowing());
        assertEquals(app().getString(R.string.msg_connection_not_available), dialogText(android.R.id.message));
    }

    @Test
    public void aFreshCacheIsAppliedWithoutARequest() throws Exception {
        startBackend("1");
        AppUtils.saveString(app(), "last_responce_data", "{\"statuscode\":1,\"ad_data\":4,\"google_banner_id\":\"cached-banner\"}");
        // Saved one second ago, the cached answer counts as fresh.
        AppUtils.saveString(app(), "last_responce_update_date", String.valueOf(System.currentTimeMillis() - 1000));
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1500);
        // The real sleep gives any background request time to reach the backend, and the idles
        // around it run whatever it posts back, so a zero count proves no request was made.
        Thread.sleep(500);
        idle(100);
        assertEquals(0, backend.requestCount());
        assertEquals("cached-banner", AppUtils.loadString(app(), "google_banner_id", ""));
        // The cached ad_data of 4 ends up under banner_add_data.
        assertEquals(4, AppUtils.loadInt(app(), "banner_add_data", 0));
    }
}
