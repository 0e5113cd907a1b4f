/*
 * Robolectric tests for the spin-the-bottle screen, the auto-play screen and the results screen.
 * The players come from TestSupport.players, and the games start in Teen mode. Spins are made by
 * sending touch sequences to SpinningDrawableView, with idle letting the spin run out. Scores are
 * read back from AppUtils under each player's key, and GameResultActivity ranks those same stored
 * values.
 */
package com.zenvodor.truthordare.activity;

import static com.zenvodor.truthordare.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.views.SpinningDrawableView;
import com.hd.fashion.truth.or.dare.data.ItemLoader;
import com.hd.fashion.truth.or.dare.model.Player;
import com.hd.fashion.truth.or.dare.model.Question;
import com.hd.fashion.truth.or.dare.type.QuestionType;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.truth.or.dare.questions.spin.the.bottle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Spin the bottle, auto next turn and the results. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private static Intent game(Class<?> screen) {
        return new Intent(app(), screen).putExtra("game_mode", Constants.TEEN_MODE);
    }

    /** Drags a finger a quarter turn around the bottle in the given time and lets go. */
    private static void fling(SpinningDrawableView bottle, long millis) {
        fling(bottle, millis, 100);
    }

    /** r < 0 turns the other way round (anticlockwise). */
    private static void fling(SpinningDrawableView bottle, long millis, float r) {
        // The drag starts straight above the centre at distance |r|, passes a point at 45 degrees,
        // and ends level with the centre on r's side. So r = 100 sweeps a quarter turn clockwise
        // on screen, and r = -100 sweeps it anticlockwise.
        float cx = bottle.getWidth() / 2f, cy = bottle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bottle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - Math.abs(r), 0));
        // The move comes at half of millis and the lift at all of it, so a smaller millis means a
        // faster drag.
        bottle.dispatchTouchEvent(MotionEvent.obtain(t, t + millis / 2, MotionEvent.ACTION_MOVE, cx + r * 0.7f, cy - Math.abs(r) * 0.7f, 0));
        bottle.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, cx + r, cy, 0));
    }

    @Test
    public void aFlingPicksThePlayerUnderTheBottleAndPlaysATurn() {
        players("Ann", "Bob", "Cid");
        ItemLoader.addQuestion(app(), new Question("My own truth", QuestionType.TRUTH, 1, null));
        GamePlayActivity play = Robolectric.buildActivity(GamePlayActivity.class, game(GamePlayActivity.class)).setup().get();
        SpinningDrawableView bottle = play.findViewById(R.id.spinBottleView);
        // Finishing before any turn has been played only shows the play_gmae toast.
        play.FinishGame(null);
        assertEquals(app().getString(R.string.play_gmae), toast());

        // A 400 ms quarter turn is too slow to spin: the screen shows the retry toast and opens no
        // dialog, while the 20 ms fling below does spin.
        fling(bottle, 400);
        idle(10000);
        assertEquals(app().getString(R.string.retry), toast());
        assertNull(dialog());

        fling(bottle, 20);
        idle(10000);
        // With three players each one owns a 120-degree sector of the final rotation; for example,
        // 130 degrees gives ceil(1.08) = 2, which is index 1. The min call caps the index at the
        // last player.
        Player player = AppUtils.cachedItems.get((int) Math.min(3, Math.ceil(bottle.getRotation() / 120)) - 1);
        assertEquals(player.name + "'s turn", dialogText(R.id.tv_playerTurnName));
        dialog().findViewById(R.id.btnTruth).performClick();
        // The question shown is the custom truth added above.
        assertEquals("My own truth", dialogText(R.id.tv_question));
        dialog().findViewById(R.id.btnDone).performClick();
        // Done adds one point to the stored score, and Forfeit below takes one away.
        assertEquals(1, AppUtils.loadInt(app(), player.getKey(), 0));

        fling(bottle, 20);
        idle(10000);
        player = AppUtils.cachedItems.get((int) Math.min(3, Math.ceil(bottle.getRotation() / 120)) - 1);
        int before = AppUtils.loadInt(app(), player.getKey(), 0);
        dialog().findViewById(R.id.btnDare).performClick();
        assertFalse(dialogText(R.id.tv_question).isEmpty());
        dialog().findViewById(R.id.btnForfeit).performClick();
        assertEquals(before - 1, AppUtils.loadInt(app(), player.getKey(), 0));

        dialog().dismiss();
        // An anticlockwise fling still leaves the rotation within 0 to 360 and opens a turn
        // dialog.
        fling(bottle, 20, -100);
        idle(10000);
        assertTrue(bottle.getRotation() >= 0 && bottle.getRotation() < 360);
        assertTrue(dialog().isShowing());

        play.FinishGame(null);
        Intent results = shadowOf(play).getNextStartedActivity();
        assertEquals(GameResultActivity.class.getName(), results.getComponent().getClassName());
        // Results reached from the bottle game carry flag_result false, while auto play sends
        // true.
        assertFalse(results.getBooleanExtra("flag_result", true));
    }

    @Test
    public void autoPlayPassesTheTurnInOrderAndWraps() {
        players("Ann", "Bob", "Cid");
        AutoPlayActivity play = Robolectric.buildActivity(AutoPlayActivity.class, game(AutoPlayActivity.class)).setup().get();
        TextView turn = play.findViewById(R.id.tv_playerTurnName);
        assertEquals("Ann's turn", turn.getText().toString());
        play.FinishGame(null);
        assertEquals(app().getString(R.string.play_gmae), toast());

        // Turns pass in roster order and wrap around: Ann answers, Bob forfeits, Cid answers, and
        // then it is Ann again. The scores are stored under the plain names as 1, -1 and 1.
        play.findViewById(R.id.btnTruth).performClick();
        assertFalse(((TextView) play.findViewById(R.id.tv_question)).getText().toString().isEmpty());
        play.findViewById(R.id.btnDone).performClick();
        assertEquals("Bob's turn", turn.getText().toString());
        play.findViewById(R.id.btnDare).performClick();
        play.findViewById(R.id.btnForfeit).performClick();
        play.findViewById(R.id.btnTruth).performClick();
        play.findViewById(R.id.btnDone).performClick();
        assertEquals("Ann's turn", turn.getText().toString());
        assertEquals(1, AppUtils.loadInt(app(), "Ann", 0));
        assertEquals(-1, AppUtils.loadInt(app(), "Bob", 0));
        assertEquals(1, AppUtils.loadInt(app(), "Cid", 0));

        play.FinishGame(null);
        assertTrue(shadowOf(play).getNextStartedActivity().getBooleanExtra("flag_result", false));
    }

    private static GameResultActivity results(int... scores) {
        for (int i = 0; i < scores.length; i++) {
            // Each score is saved under the name of the cached player at the same position in the
            // roster, before the results screen reads them.
            AppUtils.saveInt(app(), AppUtils.cachedItems.get(i).name, scores[i]);
        }
        Intent intent = new Intent(app(), GameResultActivity.class).putExtra("flag_result", true);
        return Robolectric.buildActivity(GameResultActivity.class, intent).setup().get();
    }

    private static String text(GameResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void resultsNameWinnerAndLoserWithTiesAndPlayAgainClearsScores() {
        players("Ann", "Bob", "Cid");
        GameResultActivity screen = results(2, 5, -1);
        // The highest score wins and the lowest loses. Tied top scores are joined with two spaces,
        // which is why trim is applied only at the ends.
        assertEquals("Bob", text(screen, R.id.txt_winner_point));
        assertEquals("Cid", text(screen, R.id.txt_looser_point));

        screen = results(3, 3, -1);
        assertEquals("Ann  Bob", text(screen, R.id.txt_winner_point));
        assertEquals("Cid", text(screen, R.id.txt_looser_point));

        // Play_Again finishes the screen and resets every score to 0; the default of 7 proves that
        // a 0 was written.
        screen.Play_Again(null);
        assertTrue(screen.isFinishing());
        assertEquals(0, AppUtils.loadInt(app(), "Ann", 7));
        assertEquals(0, AppUtils.loadInt(app(), "Cid", 7));
    }

    @Test
    public void exitClosesTheGameScreens() {
        players("Ann", "Bob");
        GameModeActivity modes = Robolectric.buildActivity(GameModeActivity.class).setup().get();
        AddPlayerActivity roster = Robolectric.buildActivity(AddPlayerActivity.class, game(AddPlayerActivity.class)).setup().get();
        GamePlayActivity play = Robolectric.buildActivity(GamePlayActivity.class, game(GamePlayActivity.class)).setup().get();
        GameResultActivity screen = results(1, 0);
        // After one short idle, the results screen and every open game screen are finishing, and
        // the scores are back to 0.
        screen.onExit(null);
        idle(10);
        assertTrue(screen.isFinishing());
        assertTrue(modes.isFinishing());
        assertTrue(roster.isFinishing());
        assertTrue(play.isFinishing());
        assertEquals(0, AppUtils.loadInt(app(), "Ann", 7));
    }
}
