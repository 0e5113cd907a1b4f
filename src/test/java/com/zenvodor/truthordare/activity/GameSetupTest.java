/*
 * Robolectric tests for the steps before play: choosing an age group, building the roster,
 * starting a game, and writing custom truths and dares. They call the screens' public handlers
 * directly with a null View, then check the started intents, the toasts, and what ItemLoader reads
 * back from storage. The TestSupport helpers app, dialog and toast supply the context and the
 * latest dialog or toast.
 */
package com.zenvodor.truthordare.activity;

import static com.zenvodor.truthordare.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.hd.fashion.truth.or.dare.data.ItemLoader;
import com.hd.fashion.truth.or.dare.model.Player;
import com.hd.fashion.truth.or.dare.type.QuestionType;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Age group, roster and custom questions. */
@RunWith(RobolectricTestRunner.class)
public class GameSetupTest {

    /**
     * Roster and game screens are started with a game_mode extra; without one they finish
     * themselves, as the last setup test shows.
     */
    private static Intent withMode(String mode) {
        return new Intent(app(), AddPlayerActivity.class).putExtra("game_mode", mode);
    }

    @Test
    public void ageGroupOpensTheRosterWithItsModeAndAdultAsksFirst() {
        GameModeActivity modes = Robolectric.buildActivity(GameModeActivity.class).setup().get();
        // Teen starts the next screen at once and passes the Teen mode along.
        modes.ClickTeen(null);
        assertEquals(Constants.TEEN_MODE, shadowOf(modes).getNextStartedActivity().getStringExtra("game_mode"));

        // Adult first shows a dialog. No activity starts before btn_yes is pressed, and btn_no
        // starts none.
        modes.ClickAdult(null);
        assertNull(shadowOf(modes).getNextStartedActivity());
        dialog().findViewById(R.id.btn_no).performClick();
        assertNull(shadowOf(modes).getNextStartedActivity());

        modes.ClickAdult(null);
        dialog().findViewById(R.id.btn_yes).performClick();
        Intent roster = shadowOf(modes).getNextStartedActivity();
        assertEquals(AddPlayerActivity.class.getName(), roster.getComponent().getClassName());
        assertEquals(Constants.ADULT_MODE, roster.getStringExtra("game_mode"));
    }

    /**
     * Types into the name field and calls the add handler, the same path a tap would take.
     */
    private static void add(AddPlayerActivity roster, String name) {
        ((EditText) roster.findViewById(R.id.et_player_name)).setText(name);
        roster.addPlayer(null);
    }

    private static ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (Player p : ItemLoader.getPlayers(app())) {
            names.add(p.name);
        }
        return names;
    }

    @Test
    public void rosterAddsRefusesAndRemovesPlayers() {
        AddPlayerActivity roster = Robolectric.buildActivity(AddPlayerActivity.class, withMode(Constants.KIDS_MODE)).setup().get();
        add(roster, "Ann");
        // " D'Arcy " is trimmed before it is stored, so the exact "D'Arcy" after it is refused as
        // a duplicate. An empty name is refused too, leaving two players.
        add(roster, " D'Arcy ");
        add(roster, "D'Arcy");
        assertEquals(app().getString(R.string.same_player), toast());
        add(roster, "");
        assertEquals(app().getString(R.string.player_null), toast());
        assertEquals(2, names().size());
        assertEquals("D'Arcy", names().get(1));

        RecyclerView list = roster.findViewById(R.id.lv_players);
        // Measure and layout give the RecyclerView child rows to click; without them getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        // Removing the first row deletes Ann from both storage and the adapter.
        list.getChildAt(0).findViewById(R.id.img_remove).performClick();
        assertEquals("[D'Arcy]", names().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // This loop fills the roster up to AppUtils.maxPlayers, counting D'Arcy. The check for 12
        // pins that limit, and a 13th add is refused with player_msg.
        for (int i = 1; i < AppUtils.maxPlayers; i++) {
            add(roster, "P" + i);
        }
        assertEquals(12, names().size());
        add(roster, "One more");
        assertEquals(app().getString(R.string.player_msg), toast());
        assertEquals(12, names().size());
    }

    @Test
    public void startNeedsTwoPlayersAndOpensTheSavedGameWithTheMode() {
        // The saved game type picks the screen: auto_next_turn opens AutoPlayActivity and
        // spin_the_bottle opens GamePlayActivity. The mode extra is passed on either way.
        AppUtils.saveString(app(), Constants.GAME_TYPE_KEY, app().getString(R.string.auto_next_turn));
        AddPlayerActivity roster = Robolectric.buildActivity(AddPlayerActivity.class, withMode(Constants.TEEN_MODE)).setup().get();
        add(roster, "Ann");
        // A single player is below the minimum, so nothing starts.
        roster.startPlaying(null);
        assertEquals(app().getString(R.string.minimum_player), toast());
        assertNull(shadowOf(roster).getNextStartedActivity());

        add(roster, "Bob");
        roster.startPlaying(null);
        Intent game = shadowOf(roster).getNextStartedActivity();
        assertEquals(AutoPlayActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Constants.TEEN_MODE, game.getStringExtra("game_mode"));

        AppUtils.saveString(app(), Constants.GAME_TYPE_KEY, app().getString(R.string.spin_the_bottle));
        roster.startPlaying(null);
        assertEquals(GamePlayActivity.class.getName(), shadowOf(roster).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensOpenedWithoutAModeCloseAndCanBeDestroyed() {
        for (Class<? extends LocalBaseActivity> screen : java.util.Arrays.asList(
                AddPlayerActivity.class, GamePlayActivity.class, AutoPlayActivity.class)) {
            // Each game screen built with no extra is already finishing and still gets through
            // destroy.
            assertTrue(Robolectric.buildActivity(screen).setup().destroy().get().isFinishing());
        }
    }

    private static void write(AddTruthActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_player_name)).setText(text);
        screen.AddTruthOrDare(null);
    }

    @Test
    public void customTruthsAreAddedRemovedAndKept() {
        AddTruthActivity truths = Robolectric.buildActivity(AddTruthActivity.class).setup().get();
        // Empty text is refused with truth_msg.
        write(truths, "");
        assertEquals(app().getString(R.string.truth_msg), toast());
        write(truths, "First truth");
        write(truths, "Second truth");
        write(truths, "Third truth");
        RecyclerView list = truths.findViewById(R.id.lv_players);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        // Removing the middle one of three means a fresh screen reloads two, with "Third truth"
        // second. The saved truths never come back as dares.
        list.getChildAt(1).findViewById(R.id.img_remove).performClick();

        truths = Robolectric.buildActivity(AddTruthActivity.class).setup().get();
        list = truths.findViewById(R.id.lv_players);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Third truth", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        assertTrue(ItemLoader.getQuestions(app(), QuestionType.DARE, 1).isEmpty());
    }

    @Test
    public void customDaresAreAddedAndKeptApartFromTruths() {
        AddDareActivity dares = Robolectric.buildActivity(AddDareActivity.class).setup().get();
        ((EditText) dares.findViewById(R.id.et_player_name)).setText("");
        dares.AddTruthOrDare(null);
        assertEquals(app().getString(R.string.dare_msg), toast());
        ((EditText) dares.findViewById(R.id.et_player_name)).setText("  Sing a song ");
        dares.AddTruthOrDare(null);

        Robolectric.buildActivity(AddDareActivity.class).setup();
        assertEquals("Sing a song", ItemLoader.getQuestions(app(), QuestionType.DARE, 1).get(0).text);
        assertTrue(ItemLoader.getQuestions(app(), QuestionType.TRUTH, 1).isEmpty());
    }
}
