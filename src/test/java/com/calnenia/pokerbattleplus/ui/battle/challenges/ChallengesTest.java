/*
 * Covers challenges sent by name and challenges received, with every test starting at the battle
 * home and playing one-game matches. The first test sends a challenge to a name that never
 * answers, backs out, rejoins it from the outgoing list and cancels it. It then challenges
 * BOT_USERNAME, plays the match and has a rematch accepted. The second test has GameServerStandIn
 * create two bot challenges, rejects one and accepts the other from the incoming list, plays the
 * match, then accepts a rematch offer on the finished screen. Besides the screens,
 * OpenGamesServices.poll and the server's challenge records confirm each outcome.
 */
package com.calnenia.pokerbattleplus.ui.battle.challenges;

import static com.calnenia.pokerbattleplus.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengeStatus;
import com.calnenia.pokerbattleplus.battle.challenges.OpenGamesServices;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.standin.GameServerStandIn;
import com.calnenia.pokerbattleplus.ui.battle.BattleGameActivity;
import com.calnenia.pokerbattleplus.ui.battle.BattleHomeActivity;
import com.calnenia.pokerbattleplus.ui.battle.summary.BattleFinishedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host();

    /**
     * A challenge to a player who does not answer is left, rejoined from the battle home and
     * cancelled; a challenge to the stand-in's opponent is accepted into a match, and after it a
     * rematch is accepted too.
     */
    @Test
    public void aChallengeByNameIsCancelledOrAcceptedAndRematched() {
        BattleHomeActivity battleHome = battleHome();
        OpenGamesServices openGames = new OpenGamesServices(battleHome);

        challenge(battleHome, "quietrival");
        ChallengeBattleActivity waiting = host.next(ChallengeBattleActivity.class);
        // The label changes to waiting once the challenge has been sent.
        host.runUntil("the challenge", () -> text(waiting, R.id.rematch_requesting_label).equals("Waiting for opponent to accept"));
        assertEquals("quietrival", text(waiting, R.id.training_game_battle_finished_username_label_opponent));
        host.back();
        ViewGroup outgoing = battleHome.findViewById(R.id.outgoing_challenges_data_container);
        host.runUntil("the open challenge", () -> outgoing.findViewById(R.id.past_games_row_username) != null);
        assertEquals("quietrival", text(outgoing, R.id.past_games_row_username));
        // The server lists this challenge as the only one the user has created.
        List<BattleChallenge> open = openGames.poll().getUsersCreatedChallenges();
        assertEquals(1, open.size());
        outgoing.findViewById(R.id.background_tappable_row).performClick();
        ChallengeBattleActivity rejoined = host.next(ChallengeBattleActivity.class);
        host.runUntil("the rejoined challenge", () -> text(rejoined, R.id.rematch_requesting_label).equals("Waiting for opponent to accept"));
        rejoined.findViewById(R.id.cancel_challenge_button).performClick();
        host.runUntil("the battle home", () -> host.top() == battleHome && outgoing.findViewById(R.id.past_games_row_username) == null);
        // A cancelled challenge is recorded on the server with the REJECTED status.
        assertEquals(BattleChallengeStatus.REJECTED, GameServerStandIn.shared().challenge(open.get(0).getId()).getStatus());

        challenge(battleHome, GameServerStandIn.BOT_USERNAME);
        ChallengeBattleActivity accepted = host.next(ChallengeBattleActivity.class);
        // A challenge to BOT_USERNAME is accepted, and the label turns to loading before the game
        // opens.
        host.runUntil("the accept", () -> text(accepted, R.id.rematch_requesting_label).equals("Challenge accepted. Loading game..."));
        BattleFinishedActivity finished = playToTheEnd(host.next(BattleGameActivity.class));
        finished.findViewById(R.id.rematch_button).performClick();
        RematchBattleActivity rematch = host.next(RematchBattleActivity.class);
        host.runUntil("the rematch request", () -> text(rematch, R.id.rematch_requesting_label).equals("Waiting for opponent to respond"));
        // The acceptance must still reach the screen after the activity has been paused and
        // resumed while waiting.
        host.pauseAndResume();
        host.runUntil("the rematch accepted", () -> text(rematch, R.id.rematch_requesting_label).equals("Rematch accepted. Loading game..."));
        BattleGameActivity rematchGame = host.next(BattleGameActivity.class);
        assertEquals(GameServerStandIn.BOT_USERNAME, text(rematchGame.findViewById(R.id.profile_opponent_container), R.id.training_game_profile_username));
        // Once the rematch is under way, none of the user's challenges is left open.
        assertTrue(openGames.poll().getUsersCreatedChallenges().isEmpty());
    }

    /**
     * Challenges sent to the player show on the battle home: one is rejected, one accepted into a
     * match; after it, a rematch offer on the finished screen is accepted.
     */
    @Test
    public void openChallengesAreRejectedOrAccepted() {
        BattleHomeActivity battleHome = battleHome();
        long uid = new LoginService(battleHome).getLogin().getId();
        BattleChallenge rejected = GameServerStandIn.shared().challengeFromBot(uid, 5000);
        BattleChallenge accepted = GameServerStandIn.shared().challengeFromBot(uid, 5000);
        ViewGroup incoming = battleHome.findViewById(R.id.incoming_challenges_data_container);
        // Both rows must exist, and the second must already show its accept button, before any row
        // is used.
        host.runUntil("two open challenges", () -> incoming.getChildCount() == 2 && incoming.getChildAt(1).findViewById(R.id.action_accept) != null);
        // The first row names the bot as the one who challenged the player.
        assertEquals("challenged You", text(incoming.getChildAt(0), R.id.battle_home_open_challenges_you_rematched_you_rematched_label));

        // Rejecting asks for confirmation, which confirm answers.
        incoming.getChildAt(0).findViewById(R.id.action_reject).performClick();
        confirm();
        // The rejected row drops out, leaving the accepted challenge as row 0.
        host.runUntil("one open challenge", () -> incoming.getChildCount() == 1 && incoming.getChildAt(0).findViewById(R.id.action_accept) != null);
        assertEquals(BattleChallengeStatus.REJECTED, GameServerStandIn.shared().challenge(rejected.getId()).getStatus());

        incoming.getChildAt(0).findViewById(R.id.action_accept).performClick();
        confirm();
        // An accepted challenge passes through AcceptRematchBattleActivity before the game opens.
        host.next(AcceptRematchBattleActivity.class);
        BattleFinishedActivity finished = playToTheEnd(host.next(BattleGameActivity.class));
        assertEquals(BattleChallengeStatus.ACCEPTED, GameServerStandIn.shared().challenge(accepted.getId()).getStatus());

        BattleChallenge offer = GameServerStandIn.shared().challengeFromBot(uid, 5000);
        // A bot challenge made after the match shows as a rematch offer on the finished screen.
        host.runUntil("the rematch offer", () -> finished.findViewById(R.id.battle_detail_open_challenge_received_container).getVisibility() == View.VISIBLE);
        assertEquals("Rematch received from " + GameServerStandIn.BOT_USERNAME, text(finished, R.id.battle_detail_open_challenge_received_opponent));
        finished.findViewById(R.id.action_accept).performClick();
        host.next(AcceptRematchBattleActivity.class);
        BattleGameActivity rematchGame = host.next(BattleGameActivity.class);
        assertEquals(GameServerStandIn.BOT_USERNAME, text(rematchGame.findViewById(R.id.profile_opponent_container), R.id.training_game_profile_username));
        assertEquals(BattleChallengeStatus.ACCEPTED, GameServerStandIn.shared().challenge(offer.getId()).getStatus());
    }

    /**
     * The properties are set before the Host starts home, so matches have the single game that
     * playToTheEnd answers.
     */
    private BattleHomeActivity battleHome() {
        System.setProperty("pokerbattleplus.standin.games", "1");
        System.setProperty("pokerbattleplus.standin.startDelayMs", "1000");
        return host.battleHome(host.home());
    }

    private void challenge(BattleHomeActivity battleHome, String username) {
        battleHome.findViewById(R.id.random_username_container).performClick();
        ((TextView) battleHome.findViewById(R.id.opponent_text_field)).setText(username);
        battleHome.findViewById(R.id.start_button).performClick();
    }

    private void confirm() {
        // Running briefly lets the confirmation dialog show before its positive button is pressed.
        host.runFor(100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Answers the match's one game and waits for the result. */
    private BattleFinishedActivity playToTheEnd(BattleGameActivity game) {
        ViewGroup actions = game.findViewById(R.id.bottom_trainer_container);
        host.runUntil("the game", () -> actions.getChildCount() > 0
                && text(actions.getChildAt(0), R.id.training_available_action_button_frequency).isEmpty());
        // The first button is pressed whatever its assessment; this test only needs the match to
        // finish.
        actions.getChildAt(0).findViewById(R.id.training_available_action_button_button).performClick();
        BattleFinishedActivity finished = host.next(BattleFinishedActivity.class);
        host.runUntil("the result", () -> finished.findViewById(R.id.buttons_container) != null
                && finished.findViewById(R.id.buttons_container).getVisibility() == View.VISIBLE);
        return finished;
    }
}
