/*
 * Covers how finished battles are browsed, in one long scenario. First, ten battles are accepted
 * and timed out through the services, as if on another device. Then one two-game battle is played
 * through the screens, recording each chosen action label and the result title. Home's past-games
 * list, the archive, the detail screen with its rematch popup and the replay are then checked
 * against those recordings, with runUntil waiting for each load. The replay's open-range button is
 * tried without the GTO Ranges+ package and then with it, covering both the store dialog and the
 * share chooser.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import static com.calnenia.pokerbattleplus.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.battle.UpdateBattleGameService;
import com.calnenia.pokerbattleplus.battle.challenges.AcceptRematchRequestService;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengeStatus;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.standin.GameServerStandIn;
import com.calnenia.pokerbattleplus.trainer.GtoScore;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHeroAction;
import com.calnenia.pokerbattleplus.ui.battle.summary.BattleFinishedActivity;
import com.calnenia.pokerbattleplus.util.JsonHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BattleHistoryTest {

    /**
     * Ten earlier battles (played elsewhere) and one played here make eleven: home shows ten rows
     * and the more-games row, which opens the archive, newest first; its first row opens the detail
     * of the battle just played, where a rematch offer is turned down, and the replay steps through
     * its games and hands a game to GTO Ranges+ or offers its store page.
     */
    @Test
    public void pastBattlesOpenFromHomeIntoArchiveDetailAndReplay() {
        // The two-game setting matches the two answers played below and the two results checked on
        // the detail screen.
        System.setProperty("pokerbattleplus.standin.games", "2");
        System.setProperty("pokerbattleplus.standin.startDelayMs", "1000");
        GameServerStandIn server = GameServerStandIn.shared();
        Host host = new Host();
        HomeActivity home = host.home();
        // The guest's id is the target of every bot challenge in this test.
        long uid = new LoginService(home).getLogin().getId();
        // Ten timed-out battles plus the one played here make the eleven the archive must list.
        for (int i = 0; i < 10; i++) {
            timeOutOnAnotherDevice(home, server.challengeFromBot(uid, 1000));
        }

        BattleHomeActivity battleHome = host.battleHome(home);
        battleHome.findViewById(R.id.start_button).performClick();
        host.next(SearchForBattleActivity.class);
        BattleGameActivity game = host.next(BattleGameActivity.class);
        List<String> chosen = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            ViewGroup actions = game.findViewById(R.id.bottom_trainer_container);
            // A game is ready for an answer once its buttons are drawn, the frequency texts are
            // empty and the feedback overlay is gone; the first button is then the one pressed.
            host.runUntil("game " + i, () -> actions.getChildCount() > 0
                    && text(actions.getChildAt(0), R.id.training_available_action_button_frequency).isEmpty()
                    && game.findViewById(R.id.battle_game_feedback_overlay).getVisibility() == View.GONE);
            // The chosen label is kept so the replay can be checked to mark the same action.
            chosen.add(text(actions.getChildAt(0), R.id.training_available_action_button_action_label));
            actions.getChildAt(0).findViewById(R.id.training_available_action_button_button).performClick();
        }
        BattleFinishedActivity finished = host.next(BattleFinishedActivity.class);
        // The match id travels in the intent extra; 0 is only the default when the extra is
        // missing.
        long matchId = finished.getIntent().getLongExtra("BattleFinishedActivity.BUNDLE_KEY_BATTLE_MATCH_ID", 0);
        // The buttons container is checked for null before its visibility, since it may not be in
        // the layout yet.
        host.runUntil("the result", () -> finished.findViewById(R.id.buttons_container) != null
                && finished.findViewById(R.id.buttons_container).getVisibility() == View.VISIBLE);
        String result = text(finished, R.id.training_game_battle_finished_title);
        host.back();
        host.back();

        ViewGroup past = home.findViewById(R.id.home_user_profile_past_games_container);
        host.runUntil("the more-games row", () -> past.findViewById(R.id.more_games_button) != null);
        // Home shows ten of the eleven battles; the more-games row has no username view, so rows
        // leaves it out of the count.
        assertEquals(10, rows(past).size());
        past.findViewById(R.id.more_games_button).findViewById(R.id.flattened_button).performClick();
        BattleArchiveActivity archive = host.next(BattleArchiveActivity.class);
        ViewGroup archived = archive.findViewById(R.id.arhives_data_container);
        host.runUntil("the archive", () -> archived.getChildCount() > 0);
        List<View> archiveRows = rows(archived);
        // The archive lists all eleven, newest first, so row 0 is the battle just played against
        // the bot.
        assertEquals(11, archiveRows.size());
        assertEquals(GameServerStandIn.BOT_USERNAME, text(archiveRows.get(0), R.id.past_games_row_username));
        // The result letter is the first letter of the title without "You ", e.g. "You Won" gives
        // "W" and "Draw" gives "D".
        assertEquals(result.replace("You ", "").substring(0, 1), text(archiveRows.get(0), R.id.past_games_row_result_char));

        archiveRows.get(0).findViewById(R.id.background_tappable_row).performClick();
        BattleDetailActivity detail = host.next(BattleDetailActivity.class);
        assertEquals(matchId, detail.getIntent().getLongExtra("BattleDetailActivity.BUNDLE_KEY_BATTLE_MATCH_ID", 0));
        host.runUntil("the detail", () -> detail.findViewById(R.id.battle_detail_content_container).getVisibility() == View.VISIBLE);
        assertEquals(result, text(detail, R.id.training_game_battle_finished_title));
        // The opponent's results row holds one child per game, two here.
        assertEquals(2, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.results_checkbox_parent_container_opponent)).getChildAt(0)).getChildCount());

        // A bot challenge that arrives while the detail screen is shown appears there as a rematch
        // popup.
        BattleChallenge offer = server.challengeFromBot(uid, 5000);
        View popup = detail.findViewById(R.id.battle_detail_open_challenge_received_container);
        host.runUntil("the rematch offer", () -> popup.getVisibility() == View.VISIBLE);
        assertEquals("Rematch received from " + GameServerStandIn.BOT_USERNAME, text(detail, R.id.battle_detail_open_challenge_received_opponent));
        detail.findViewById(R.id.action_reject).performClick();
        // The popup hides at once on reject; the server's REJECTED status is then awaited
        // separately.
        assertEquals(View.GONE, popup.getVisibility());
        host.runUntil("the offer rejected", () -> server.challenge(offer.getId()).getStatus() == BattleChallengeStatus.REJECTED);

        detail.findViewById(R.id.replay_battle_button).performClick();
        ReplayBattleActivity replay = host.next(ReplayBattleActivity.class);
        ViewGroup replayActions = replay.findViewById(R.id.bottom_trainer_container);
        host.runUntil("the first game", () -> replayActions.getChildCount() > 0);
        // The replay opens on the first game, so there is no previous game to go to.
        assertFalse(replay.findViewById(R.id.replay_button_previous_game).isEnabled());
        assertEquals(chosen.get(0), markedByPlayer(replayActions));
        // The first game's view is kept so that a swap to the second game can be detected even
        // though both games draw the same kind of buttons.
        View firstGameAction = replayActions.getChildAt(0);
        replay.findViewById(R.id.replay_button_next_game).performClick();
        host.runUntil("the second game", () -> replayActions.getChildCount() > 0 && replayActions.getChildAt(0) != firstGameAction);
        // On the last of the two games, next is disabled and previous is enabled.
        assertFalse(replay.findViewById(R.id.replay_button_next_game).isEnabled());
        assertTrue(replay.findViewById(R.id.replay_button_previous_game).isEnabled());
        assertEquals(chosen.get(1), markedByPlayer(replayActions));

        // Without GTO Ranges+ installed, the button offers a dialog whose positive button opens
        // the store page through an ACTION_VIEW intent.
        replay.findViewById(R.id.replay_button_open_range).performClick();
        host.runFor(100);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GTO Ranges+ app required", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.runFor(100);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calnenia.pokerrangesplus", store.getDataString());

        // Registering a package of that name with the shadow package manager makes the second tap
        // send the game to the app through a chooser instead.
        PackageInfo gtoRangesPlus = new PackageInfo();
        gtoRangesPlus.packageName = "com.calnenia.pokerrangesplus";
        shadowOf(replay.getPackageManager()).installPackage(gtoRangesPlus);
        replay.findViewById(R.id.replay_button_open_range).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.calnenia.pokerrangesplus.intent.action.DIRECT_OPEN_GAME", share.getAction());
        BattleMatch played = new FetchBattleService(replay).fetch(matchId);
        // The game shared is the second one (index 1), the one the replay is showing, serialized
        // the same way JsonHandler serializes the fetched match.
        assertEquals(JsonHandler.toJson(played.getBattleGames().get(1).getGame()), share.getStringExtra("serializedGameJson"));
    }

    /** A battle the player accepted elsewhere and let every game of run out on. */
    private static void timeOutOnAnotherDevice(Context device, BattleChallenge challenge) {
        // Accepts the challenge through the service, then reports every game as TIMEOUT with the
        // action and the score deltas that the game itself names for a timeout.
        BattleMatch match = new AcceptRematchRequestService(device).accept(challenge.getId()).getAcceptedBattleMatch();
        for (BattleGame game : match.getBattleGames()) {
            GtoRangeGameHeroAction action = game.getChosenActionForGameTimeout();
            GtoScore score = new GtoScore();
            score.setEvLossChange(action.getEvLoss());
            score.setGtoScoreChange(action.getGtoscore());
            score.setResultType(action.getAssessmentType());
            assertNotNull(new UpdateBattleGameService(device).update(game, score, BattlePlayerAnswerType.TIMEOUT, 1500, action.getType(), action.getAmount()));
        }
    }

    /**
     * Keeps only children that contain a username view, so other children such as the more-games
     * row are skipped.
     */
    private static List<View> rows(ViewGroup container) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).findViewById(R.id.past_games_row_username) != null) {
                rows.add(container.getChildAt(i));
            }
        }
        return rows;
    }

    /** The label of the one action that shows the player's avatar. */
    private static String markedByPlayer(ViewGroup actions) {
        String marked = null;
        for (int i = 0; i < actions.getChildCount(); i++) {
            // An avatar at full alpha marks the player's pick; assertNull fails if a second one is
            // marked, and the result is null when none is.
            if (actions.getChildAt(i).findViewById(R.id.replay_battle_action_button_player).getAlpha() == 1f) {
                assertNull(marked);
                marked = text(actions.getChildAt(i), R.id.training_available_action_button_action_label);
            }
        }
        return marked;
    }
}
