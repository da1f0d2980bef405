/*
 * Plays a four-game match through the screens with god mode switched on in shared preferences, so
 * answer buttons are coloured by their assessment and correctAction can pick the correct one.
 * Three correct answers are given, the third only after six seconds of real sleep. The activity is
 * then paused and resumed during game four so that its clock runs out. Finally the finished
 * screen's result and rating, and the match fetched from the server, are checked.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import static com.calnenia.pokerbattleplus.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.ui.battle.summary.BattleFinishedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    /**
     * Plays three correct answers, so the third carries the streak bonus, the third tapped just as
     * its clock runs out; then leaves the app during the fourth game and lets its clock run out.
     */
    @Test
    public void aMatchIsPlayedFromTheHomeScreenToTheFinishedScreen() throws InterruptedException {
        System.setProperty("pokerbattleplus.standin.games", "4");
        System.setProperty("pokerbattleplus.standin.startDelayMs", "1500");
        Host host = new Host();
        // The preference is committed before home starts, so the screens read god mode as on from
        // the first game.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.calnenia.pokerbattleplus.util.SettingsRegistry", 0)
                .edit().putBoolean("GOD_MODE_ENABLED", true).commit();
        HomeActivity home = host.home();
        BattleHomeActivity battleHome = host.battleHome(home);
        battleHome.findViewById(R.id.start_button).performClick();
        host.next(SearchForBattleActivity.class);
        BattleGameActivity game = host.next(BattleGameActivity.class);

        for (int i = 1; i <= 3; i++) {
            ViewGroup actions = game.findViewById(R.id.bottom_trainer_container);
            host.runUntil("game " + i, () -> actions.getChildCount() > 0
                    && text(actions.getChildAt(0), R.id.training_available_action_button_frequency).isEmpty()
                    && game.findViewById(R.id.battle_game_feedback_overlay).getVisibility() == View.GONE);
            if (i == 3) {
                // The clock's timeout is posted, not yet run, when the tap comes.
                Thread.sleep(6000);
            }
            correctAction(actions).findViewById(R.id.training_available_action_button_button).performClick();
            // The feedback reads CORRECT right after each tap, the late third one included.
            assertEquals("CORRECT", text(game, R.id.training_game_feedback_overlay_value));
        }
        host.runFor(500);
        // Half a second later the third answer still reads CORRECT, so the posted timeout did not
        // replace it.
        assertEquals("CORRECT", text(game, R.id.training_game_feedback_overlay_value));
        ViewGroup actions = game.findViewById(R.id.bottom_trainer_container);
        // Game four is only waited on until its frequency texts are empty; it is never answered.
        host.runUntil("game 4", () -> actions.getChildCount() > 0 && text(actions.getChildAt(0), R.id.training_available_action_button_frequency).isEmpty());
        host.pauseAndResume();
        host.runUntil("the fourth game to time out", () -> "TIMEOUT".equals(text(game, R.id.training_game_feedback_overlay_value)));

        BattleFinishedActivity finished = host.next(BattleFinishedActivity.class);
        host.runUntil("the result", () -> finished.findViewById(R.id.buttons_container) != null
                && finished.findViewById(R.id.buttons_container).getVisibility() == View.VISIBLE);
        // The title must be one of the three outcomes, whichever the answers produced.
        assertTrue(text(finished, R.id.training_game_battle_finished_title).matches("You Won|You Lost|Draw"));
        String elo = text(finished, R.id.training_game_battle_finished_your_new_rating_value);
        // The new rating shown equals the elo stored in the login.
        assertEquals(elo, String.valueOf(new LoginService(finished).getLogin().getElo()));

        BattleMatch match = new FetchBattleService(finished).fetch(finished.getIntent().getLongExtra("BattleFinishedActivity.BUNDLE_KEY_BATTLE_MATCH_ID", 0));
        List<BattleGame> games = match.getBattleGames();
        // The streak bonus is checked against the best gtoscore among the third game's hero
        // actions, e.g. a best of 1.00 must give a recorded 1.15; compareTo ignores BigDecimal
        // scale, which equals would not.
        BigDecimal baseScore = games.get(2).getGame().getHero().getActions().stream()
                .map(action -> action.getGtoscore()).max(BigDecimal::compareTo).get();
        assertEquals(0, baseScore.add(new BigDecimal("0.15")).compareTo(games.get(2).getPlayerResult().getGtoscore()));
        assertEquals(BattlePlayerAnswerType.TIMEOUT, games.get(3).getPlayerResult().getAnswerType());
        // The timed-out game records the action that the game names for a timeout.
        assertEquals(games.get(3).getChosenActionForGameTimeout().getType(), games.get(3).getPlayerResult().getActionChoiceType());
    }

    /** God mode colours each answer button by its assessment. */
    private static View correctAction(ViewGroup actions) {
        // Returns the first button whose ColorDrawable background has the correct colour, and
        // fails the test if none has it.
        int correct = actions.getContext().getColor(R.color.train_me_feedback_correct);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View action = actions.getChildAt(i);
            if (((ColorDrawable) action.getBackground()).getColor() == correct) {
                return action;
            }
        }
        throw new AssertionError("No correct answer shown");
    }
}
