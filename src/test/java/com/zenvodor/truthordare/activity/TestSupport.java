/*
 * Static helpers for the Robolectric screen tests: they reach the application, run the main
 * looper, wait for background work, cut the network, read the latest toast or dialog, and store
 * players for a game.
 */
package com.zenvodor.truthordare.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.data.ItemLoader;
import com.hd.fashion.truth.or.dare.model.Player;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Small helpers shared by the screen tests. */
final class TestSupport {
    private TestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * This advances the main looper's clock by the given milliseconds and runs every task that
     * falls due within it.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while background work (HTTP) runs, until done or 10 s pass. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms of real sleep come to about 10 s. The idle in each round runs the
        // callbacks the background work posts to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        // One more idle runs whatever the last round of background work posted.
        idle(50);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both mobile and Wi-Fi network info set to null, the shadow connectivity manager
        // reports no network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    static String toast() {
        // This needs a toast with a custom view that holds an R.id.text TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    static Dialog dialog() {
        // This is the latest dialog shown in the test, even if it has since closed, and null if
        // none was shown.
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view in the latest dialog (its message: android.R.id.message). */
    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void players(String... names) {
        for (String name : names) {
            ItemLoader.addPlayer(app(), new Player(name));
        }
        // The players are read back and put in AppUtils.cachedItems so screens that use that cache
        // see them.
        AppUtils.cachedItems = ItemLoader.getPlayers(app());
    }
}
