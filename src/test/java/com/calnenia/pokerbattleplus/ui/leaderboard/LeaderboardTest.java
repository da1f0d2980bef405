/*
 * Drives the leaderboard screens under Robolectric against the in-process game server from
 * GameServerStandIn. Each of the first two tests has two fresh players play a battle through
 * direct HTTP calls (playBattle, answer, call), so the winner's Elo has moved. It then opens the
 * leaderboard from the home screen and reads the rows through rows and row. The first test checks
 * order, crowns, the highlighted own row and the detail screen. The second checks that coming back
 * keeps the cached board while the refresh button fetches it again. The third checks that the
 * retry view appears when no one is logged in.
 */
package com.calnenia.pokerbattleplus.ui.leaderboard;

import static com.calnenia.pokerbattleplus.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.standin.GameServerStandIn;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The leaderboard from the home screen, against players whose Elo moved in battles on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /**
     * shared() starts the server once per class loader and sets the server system property, and as
     * a field initializer it runs before any test body.
     */
    private final GameServerStandIn server = GameServerStandIn.shared();
    private final Host host = new Host();
    /**
     * The last six digits of nanoTime give each test instance new usernames, because the shared
     * server keeps its players between tests in the same sandbox.
     */
    private final String suffix = String.valueOf(System.nanoTime() % 1000000);
    private final String winner = "lbwinner" + suffix;

    @Test
    public void showsThePlayersInEloOrderWithThePlayerMarkedAndAnEntryOpensItsDetail() {
        // The battle is played before home opens, so the leaderboard the app fetches already holds
        // the winner's new Elo.
        playBattle(winner, "lbloser" + suffix);
        HomeActivity home = host.home();
        // The logged-in player's own row is labelled "You (username)", so this is the text to look
        // for among the rows.
        String you = "You (" + new LoginService(home).getLogin().getUsername() + ")";
        shadowOf(home).clickMenuItem(R.id.action_menu_leaderboard);
        LeaderboardHomeActivity board = host.next(LeaderboardHomeActivity.class);
        // Waits until rows exist and every avatar is a decoded BitmapDrawable, so the loop below
        // reads the finished list rather than one still filling in.
        host.runUntil("rows with their avatars", () -> !rows(board).isEmpty() && rows(board).stream()
                .allMatch(row -> ((ImageView) row.findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable));

        // The start values 0 and Integer.MAX_VALUE let the first row pass the order check whatever
        // its numbers.
        int lastPosition = 0;
        int lastElo = Integer.MAX_VALUE;
        List<String> names = new ArrayList<>();
        for (View row : rows(board)) {
            // The position text has one leading character before the number, which substring(1)
            // drops before parsing.
            int position = Integer.parseInt(text(row, R.id.position).substring(1));
            int elo = Integer.parseInt(text(row, R.id.elo));
            String name = text(row, R.id.username);
            // Positions must rise strictly, while Elo may only stay equal or fall, so tied ratings
            // are allowed.
            assertTrue(position > lastPosition && elo <= lastElo);
            // Only positions 1 to 3 show the crown; from position 4 on, the crown container is
            // GONE rather than INVISIBLE.
            assertEquals(position <= 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.crown_container).getVisibility());
            if (name.equals(you)) {
                assertEquals(board.getColor(R.color.leaderboard_row_player_background_color),
                        ((ColorDrawable) row.findViewById(R.id.flattened_button).getBackground()).getColor());
            } else if (name.equals(winner)) {
                // The row must show the same Elo the server now holds for the winner.
                assertEquals(server.playerNamed(winner).getElo().intValue(), elo);
            }
            names.add(name);
            lastPosition = position;
            lastElo = elo;
        }
        // indexOf returns -1 for a missing name, so this fails unless both rows are present and
        // the winner stands above the logged-in player.
        assertTrue(names.indexOf(winner) >= 0 && names.indexOf(winner) < names.indexOf(you));

        row(board, winner).findViewById(R.id.background_tappable_row).performClick();
        LeaderboardEntryDetailActivity detail = host.next(LeaderboardEntryDetailActivity.class);
        assertEquals(winner, text(detail, R.id.username_field));
        assertEquals(String.valueOf(server.playerNamed(winner).getElo()),
                text(detail, R.id.menu_overall_trainer_stats_gtor_score_value_only_positive_2));
        // The detail screen loads its avatar after it opens, so it is waited for.
        host.runUntil("the avatar", () -> ((ImageView) detail.findViewById(R.id.avatar_player)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void refreshDropsTheCachedLeaderboardAndFetchesAgain() {
        playBattle(winner, "lbloser" + suffix);
        HomeActivity home = host.home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_leaderboard, 0);
        LeaderboardHomeActivity board = host.next(LeaderboardHomeActivity.class);
        host.runUntil("the winner's row", () -> row(board, winner) != null);
        String eloBefore = text(row(board, winner), R.id.elo);

        // The winner wins again; coming back to the screen shows the leaderboard kept in the cache.
        playBattle(winner, "lbloser2" + suffix);
        // Going to the detail and back shows the board again without pressing refresh.
        row(board, winner).findViewById(R.id.background_tappable_row).performClick();
        host.next(LeaderboardEntryDetailActivity.class);
        host.back();
        // Waits until the board is back on top and its rows are built again.
        host.runUntil("the rows again", () -> host.top() == board && row(board, winner) != null);
        // An unchanged Elo shows the rows came from the cache, not from a new fetch.
        assertEquals(eloBefore, text(row(board, winner), R.id.elo));

        board.findViewById(R.id.fab_refresh).performClick();
        ViewGroup list = board.findViewById(R.id.battle_leaderboard_parent_view_container);
        // Right after the tap, the first child is a container whose first child is a ProgressBar
        // and which has no username view. This shows the cached rows are dropped at once and
        // loading is shown.
        assertTrue(list.getChildAt(0).findViewById(R.id.username) == null && list.getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        // Waits until the refetched row shows the Elo the server holds after the second win.
        host.runUntil("the winner's new Elo", () -> row(board, winner) != null
                && text(row(board, winner), R.id.elo).equals(String.valueOf(server.playerNamed(winner).getElo())));
        // Checks that the second win really raised the Elo, so the equality above cannot pass on
        // an unchanged value.
        assertTrue(server.playerNamed(winner).getElo() > Integer.parseInt(eloBefore));
    }

    @Test
    public void withNoOneLoggedInTheLeaderboardOffersARetry() {
        // Launched directly instead of through home, so no login exists and the fetch cannot
        // succeed.
        LeaderboardHomeActivity board = host.launch(LeaderboardHomeActivity.class);
        host.runUntil("the retry", () -> board.findViewById(R.id.no_connection_container).getVisibility() == View.VISIBLE);
    }

    /**
     * Keeps only the children that contain a username view, which skips the progress container and
     * any other non-row children.
     */
    private static List<View> rows(LeaderboardHomeActivity board) {
        ViewGroup list = board.findViewById(R.id.battle_leaderboard_parent_view_container);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.username) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Returns the first row whose username matches exactly, or null; callers wait with runUntil
     * until it appears.
     */
    private static View row(LeaderboardHomeActivity board, String username) {
        for (View row : rows(board)) {
            if (text(row, R.id.username).equals(username)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Two other players' devices play a battle on the stand-in, on a clock the app never asks for so
     * no one else joins; the first answers every game without loss.
     */
    private void playBattle(String winner, String loser) {
        // Logging in by username gives each player the id that the later calls need.
        long a = call("battle/user/login?u=" + winner, BattlePlayer.class).getId();
        long b = call("battle/user/login?u=" + loser, BattlePlayer.class).getId();
        call("battle/create?uid=" + a + "&gd=4321", BattleMatch.class);
        // The second create joins the match the first one opened, and its reply carries the games
        // answered below.
        BattleMatch match = call("battle/create?uid=" + b + "&gd=4321", BattleMatch.class);
        for (BattleGame game : match.getBattleGames()) {
            // The first player answers with zero EV loss and CORRECT, while the second loses 3
            // with MISTAKE, so the first wins every game.
            call(answer(game, a, "0", "CORRECT"), BattleMatch.class);
            call(answer(game, b, "3", "MISTAKE"), BattleMatch.class);
        }
    }

    /**
     * Builds a submitResult path with a fixed GTO score of 0, a 900 ms answer time and action F;
     * only the EV loss and assessment vary.
     */
    private static String answer(BattleGame game, long uid, String evLoss, String assessment) {
        return "battle/game/submitResult?gid=" + game.getId() + "&uid=" + uid + "&ev_loss=" + evLoss + "&gto_score=0&assessment_type="
                + assessment + "&result_type=ANSWER_SUBMITTED&duration_in_millis_to_answer=900&actionchoice_type=F";
    }

    /**
     * Uses the same versioned path prefix the server routes on and decodes the JSON body into the
     * given type. An IOException is rethrown unchecked, so the test fails there.
     */
    private <T> T call(String path, Class<T> type) {
        String url = server.url() + "/pokerrangesplus_v" + PokerBattleServerBroker.SERVER_VERSION + "/webservice/" + path;
        try (InputStream in = new URL(url).openStream()) {
            return JsonHandler.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
