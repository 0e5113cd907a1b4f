/*
 * These Robolectric tests build the main menu with a fresh cached settings answer, then click its
 * buttons and check the dialogs, saved preferences and started intents that follow. Every click
 * goes through click(), which idles the main looper so that work posted with a short delay runs
 * before the asserts. Started intents are read from a queue that each read empties by one, so each
 * test reads them in the order the clicks produced them. The rate-prompt test counts returns from
 * the settings screen, and that count lives in preferences.
 */
package com.zenvodor.truthordare.activity;

import static com.zenvodor.truthordare.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.truth.or.dare.questions.spin.the.bottle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicInteger;

/** The main menu and its small jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private MainActivity menu;
    private ShadowActivity shadow;

    @Before
    public void openMenu() {
        // A fresh cached answer: the menu applies it and sends no settings request.
        AppUtils.saveString(app(), "last_responce_data", "{\"statuscode\":1}");
        // The date is stored as epoch milliseconds in a string. It must be saved before the
        // activity is built, because setup() runs the menu's startup code.
        AppUtils.saveString(app(), "last_responce_update_date", String.valueOf(System.currentTimeMillis()));
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(menu);
    }

    /**
     * Ten milliseconds of looper time runs only tasks due that soon. A task posted with a longer
     * delay needs its own idle(), as in returnShowsRatePrompt.
     */
    private void click(int id) {
        menu.findViewById(id).performClick();
        idle(10);
    }

    /**
     * Each call removes one intent from the shadow's queue and gives null when none is left, which
     * the offline feedback check depends on.
     */
    private Intent started() {
        return shadow.getNextStartedActivity();
    }

    @Test
    public void gameTypeDialogSavesTheTypeAndCanBeSkippedNextTime() {
        click(R.id.btnPlay);
        Dialog gameType = dialog();
        ((RadioButton) gameType.findViewById(R.id.rd_auto_next_turn)).setChecked(true);
        ((CheckBox) gameType.findViewById(R.id.simpleCheckBox)).setChecked(true);
        // The radio button picks the auto-next-turn type. The checked box tells the menu to skip
        // this dialog on later Play clicks.
        gameType.findViewById(R.id.btn_play).performClick();

        assertFalse(gameType.isShowing());
        assertEquals(menu.getString(R.string.auto_next_turn), AppUtils.loadString(menu, Constants.GAME_TYPE_KEY, ""));
        assertEquals(GameModeActivity.class.getName(), started().getComponent().getClassName());

        click(R.id.btnPlay);
        // assertSame shows that no new dialog was shown on the second click: the latest dialog is
        // still the one already dismissed, yet the game mode screen starts directly.
        assertSame(gameType, dialog());
        assertEquals(GameModeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void volumeFlipsTheSoundSettingAndIconAndTheClickFollowsIt() {
        AtomicInteger sounds = new AtomicInteger();
        // Each MediaPlayer created counts as one click sound, which shows whether the menu played
        // a sound for a click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.incrementAndGet());
        ImageView volume = menu.findViewById(R.id.img_volume);
        click(R.id.img_volume);
        // The default is the opposite of the expected value, so a missing key cannot make the
        // assert pass. The same holds at the second check.
        assertFalse(AppUtils.loadBoolean(menu, "KEY_SOUND", true));
        assertEquals(R.drawable.btn_sound_off, shadowOf(volume.getDrawable()).getCreatedFromResId());
        // No sound on the click that turns sound off; the click that turns it back on plays one.
        assertEquals(0, sounds.get());
        click(R.id.img_volume);
        assertTrue(AppUtils.loadBoolean(menu, "KEY_SOUND", false));
        assertEquals(R.drawable.btn_sound_on, shadowOf(volume.getDrawable()).getCreatedFromResId());
        assertEquals(1, sounds.get());
    }

    @Test
    public void exitAsksFirst() {
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.exit_msg), dialogText(R.id.txt_age_msg));
        dialog().findViewById(R.id.btn_no).performClick();
        assertFalse(menu.isFinishing());

        // The exit icon shows the same confirm dialog as the back key, and its yes button finishes
        // the menu.
        click(R.id.img_exit);
        dialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(menu.isFinishing());
    }

    /** A return from a screen opened for result (here the settings) counts towards the prompt. */
    private boolean returnShowsRatePrompt() {
        // The intent just started is the settings screen's, and receiveResult hands RESULT_OK back
        // to the menu as if that screen had closed.
        click(R.id.img_settings);
        shadow.receiveResult(started(), Activity.RESULT_OK, null);
        // The prompt appears after a delay, so a full second of looper time is run before the
        // dialog is checked.
        idle(1000);
        Dialog d = dialog();
        // dialog() can return an older dialog that is already closed, so isShowing and the rate-us
        // label on the positive button are what tell a new prompt apart.
        return d instanceof AlertDialog && d.isShowing()
                && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText().equals(menu.getString(R.string.btn_rate_us));
    }

    @Test
    public void rateUsPromptCycle() {
        assertTrue(returnShowsRatePrompt());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        // -99 as the default separates a stored 0 from a missing key.
        assertEquals(0, AppUtils.loadInt(menu, "rateus_count", -99));

        assertFalse(returnShowsRatePrompt());
        assertFalse(returnShowsRatePrompt());
        assertTrue(returnShowsRatePrompt());

        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(-1, AppUtils.loadInt(menu, "rateus_count", -99));
        assertEquals("market://details?id=" + menu.getPackageName(), started().getDataString());
        for (int i = 0; i < 4; i++) {
            assertFalse(returnShowsRatePrompt());
        }
    }

    @Test
    public void settingsShowsTheVersion() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // "1.0" is the version name the test build reports.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.txt_version_name)).getText().toString());
        // onBack is called directly with a null view rather than through a click.
        settings.onBack(null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void privacyPolicyOpensInTheWebViewAndOfflineShowsTheAlert() {
        click(R.id.txt_privacy_policy);
        Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(menu.getString(R.string.privacy_policy_url), web.getStringExtra("web_url"));
        // The intent the menu sent is replayed into a real WebViewActivity so the URL it loads can
        // be checked.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(menu.getString(R.string.privacy_policy_url), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        offline();
        // The page is built again after going offline, so its startup check sees no network and
        // shows the alert.
        page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(menu.getString(R.string.msg_connection_not_available), dialogText(android.R.id.message));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackSharesAndRateLeaveTheAppOnlineOnly() {
        click(R.id.image_feedback);
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{menu.getString(R.string.support_address)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(R.id.img_share);
        // The share click starts a chooser, and the actual share intent is carried inside it under
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + menu.getPackageName()));

        click(R.id.img_rate_us);
        assertEquals("market://details?id=" + menu.getPackageName(), started().getDataString());

        offline();
        // Offline, the feedback click starts nothing and only shows the connection alert.
        click(R.id.image_feedback);
        assertNull(started());
        assertEquals(menu.getString(R.string.msg_connection_not_available), dialogText(android.R.id.message));
    }
}
