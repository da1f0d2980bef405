/*
 * Lists the player's past battles, fetched with fetchPastBattles(100), as tappable rows, then
 * fills in opponent avatars on a separate thread. Every onResume reloads the list. The fetch runs
 * in the background, and its UI step clears the container, builds one row per result, and collects
 * a fresh opponent-id set and an id-to-ImageView map. A thread then walks those ids, cached ones
 * first, and posts each avatar bitmap back to the UI thread. The volatile running flag, set in
 * onResume and cleared in onPause, makes that thread stop before its next fetch.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResults;
import com.calnenia.pokerbattleplus.battle.player.FetchPlayerPastBattlesService;
import com.calnenia.pokerbattleplus.battle.player.PlayersBattleMatchGameResults;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.views.FlattenedRowTappable;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BattleArchiveActivity extends AbstractPokerRangesPlusActivity {

    private PlayerAvatarService avatarService;
    /**
     * One opponent can appear in several rows, so each id maps to every avatar ImageView that
     * shows that opponent.
     */
    private Map<Long, List<ImageView>> pastGamesRowsOpponentIdsToAvatarImageViews;
    /**
     * The distinct opponent ids of the current load; its iteration order sets the fetch order
     * within the cached and uncached groups.
     */
    private Set<Long> pastGamesRowsOpponentIds;
    private LoginService loginService;
    private BitmapUtil bitmapUtil;
    /**
     * Read by the avatar thread to stop fetching once the activity pauses.
     */
    volatile boolean running;
    private FetchPlayerPastBattlesService fetchPlayerPastBattlesService;

    /**
     * The services are built once with this activity as their context; no loading happens until
     * onResume.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bitmapUtil = new BitmapUtil(this);
        this.avatarService = new PlayerAvatarService(this);
        this.loginService = new LoginService(this);
        this.fetchPlayerPastBattlesService = new FetchPlayerPastBattlesService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before loadPastGames, so the avatar thread this load starts does not
        // return at once.
        running = true;
        loadPastGames();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The avatar thread returns before its next fetch; a fetch already under way still
        // finishes and may post its bitmap.
        running = false;
    }

    private void loadPastGames() {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<PlayersBattleMatchGameResults>() {
            @Override
            public PlayersBattleMatchGameResults doWorkInBackground() throws FeatureLockedException {
                // A FeatureLockedException from the fetch goes to the helper rather than being
                // handled here.
                return fetchPlayerPastBattlesService.fetchPastBattles(100);
            }
        }, new ProgressBarEnabledUiWork<PlayersBattleMatchGameResults>() {
            @Override
            public void doWorkInForeground(final PlayersBattleMatchGameResults playersBattleMatchGameResults) {
                // A null result skips the whole refresh: the old rows, set and map stay, and no
                // avatar thread starts.
                if (playersBattleMatchGameResults != null) {

                    final ViewGroup archivesDataContainer = findViewById(R.id.arhives_data_container);

                    // Clearing the rows and swapping in new collections stops rows doubling on
                    // each resume, and leaves any earlier avatar thread with the collections it
                    // captured.
                    archivesDataContainer.removeAllViews();
                    pastGamesRowsOpponentIds = new HashSet<>();
                    pastGamesRowsOpponentIdsToAvatarImageViews = new HashMap<>();
                    // With no results there is no subtitle or rows, and the avatar step still runs
                    // over an empty set, so its thread does nothing.
                    if (!playersBattleMatchGameResults.getResults().isEmpty()) {
                        archivesDataContainer.addView(getLayoutInflater().inflate(R.layout.past_games_subtitle, null));

                        for (final BattleMatchGameResults battleMatchGameResults : playersBattleMatchGameResults.getResults()) {
                            addPastGamesRow(archivesDataContainer, battleMatchGameResults);
                        }
                    }

                    loadAndRenderOpponentAvatars();
                }
            }
        });
    }

    /**
     * Adds a row for one past battle and registers its opponent avatar view for later loading.
     *
     * @param archivesDataContainer
     * @param matchGameResults
     */
    private void addPastGamesRow(
            final ViewGroup archivesDataContainer,
            final BattleMatchGameResults matchGameResults) {
        final View pastGamesRow = getLayoutInflater().inflate(R.layout.past_games_row, null);

        FlattenedRowTappable background_tappable_row = pastGamesRow.findViewById(R.id.background_tappable_row);
        background_tappable_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The click opens the summary for this row's battle id, captured when the row was
                // built.
                BattleDetailActivity.openSummary(BattleArchiveActivity.this, matchGameResults.getId());
            }
        });

        ((TextView) pastGamesRow.findViewById(R.id.past_games_row_username)).setText(matchGameResults.getOpponent().getUsername());
        ((TextView) pastGamesRow.findViewById(R.id.past_games_row_elo)).setText("(" + matchGameResults.getStatistics().getOpponentEloAfterMatch() + ")");

        final View past_games_row_container = pastGamesRow.findViewById(R.id.past_games_row_result_char_container);
        final TextView past_games_row_char = pastGamesRow.findViewById(R.id.past_games_row_result_char);
        // The three checks are separate ifs: if several flags were true, the later one wins (D
        // over L over W); if none is, the indicator keeps its inflated look.
        if (matchGameResults.getStatistics().isWin()) {
            past_games_row_char.setText("W");
            past_games_row_container.setBackgroundResource(R.drawable.past_games_results_indicator_bg_correct);
        }
        if (matchGameResults.getStatistics().isLost()) {
            past_games_row_char.setText("L");
            past_games_row_container.setBackgroundResource(R.drawable.past_games_results_indicator_bg_wrong);
        }
        if (matchGameResults.getStatistics().isDraw()) {
            past_games_row_char.setText("D");
            past_games_row_container.setBackgroundResource(R.drawable.past_games_results_indicator_bg_draw);
        }

        // The set removes duplicates, so each opponent's avatar is fetched only once, however many
        // rows that opponent has.
        pastGamesRowsOpponentIds.add(matchGameResults.getOpponent().getId());

        // Get-or-create: three rows against opponent 7 give the set {7} and the map 7 -> three
        // ImageViews, which one fetch then fills.
        List<ImageView> imageViewsForId = pastGamesRowsOpponentIdsToAvatarImageViews.get(matchGameResults.getOpponent().getId());
        if (imageViewsForId == null) {
            imageViewsForId = new ArrayList<>();
            pastGamesRowsOpponentIdsToAvatarImageViews.put(matchGameResults.getOpponent().getId(), imageViewsForId);
        }
        imageViewsForId.add((ImageView) pastGamesRow.findViewById(R.id.avatar_opponent));

        // Rows are appended after the subtitle in the order the results came.
        archivesDataContainer.addView(pastGamesRow);
    }

    private void loadAndRenderOpponentAvatars() {
        // This load's set and map; a later load replaces the fields with new ones.
        final Set<Long> opponentIds = pastGamesRowsOpponentIds;
        final Map<Long, List<ImageView>> opponentIdsToAvatarImageViews = pastGamesRowsOpponentIdsToAvatarImageViews;
        new Thread() {
            @Override
            public void run() {
                // The cache check runs on this thread, so any lookup cost stays off the UI thread.
                final List<Long> userIdsInCacheAssumedImmediateLoad = new ArrayList<>();
                final List<Long> userIdsNotInCacheNeedsNetworkLoad = new ArrayList<>();
                for (final Long opponentId : opponentIds) {
                    if (avatarService.isCached(opponentId)) {
                        userIdsInCacheAssumedImmediateLoad.add(opponentId);
                    } else {
                        userIdsNotInCacheNeedsNetworkLoad.add(opponentId);
                    }
                }

                // cached avatars first so they show without waiting on the uncached ones
                final List<Long> userIdsInLoadOrder = new ArrayList<>();
                userIdsInLoadOrder.addAll(userIdsInCacheAssumedImmediateLoad);
                userIdsInLoadOrder.addAll(userIdsNotInCacheNeedsNetworkLoad);

                for (final Long playerId : userIdsInLoadOrder) {
                    // The flag is read only between fetches, so a pause stops the loop at the next
                    // id, not in the middle of a fetch.
                    if (!running) {
                        return;
                    }
                    final byte[] avatarBytes = avatarService.fetchAvatarForUser(playerId);
                    // For null bytes nothing is posted, and that opponent's views keep the image
                    // they were inflated with.
                    if (avatarBytes != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Looked up in the map of the load that listed this opponent.
                                final List<ImageView> imageViews = opponentIdsToAvatarImageViews.get(playerId);
                                // The list is never null here, because addPastGamesRow puts each
                                // id into the set and the map together.
                                for (final ImageView imageView : imageViews) {
                                    // The bordered bitmap is built once per view, so an opponent
                                    // shown in three rows gets three bitmaps.
                                    imageView.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBytes));
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.battle_archive;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.battle_archive_title;
    }

    /**
     * Returns false, so this screen shows no hamburger.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
