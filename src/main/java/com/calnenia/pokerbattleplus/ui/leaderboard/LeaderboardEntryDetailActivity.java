/*
 * Detail screen for one leaderboard entry, showing the avatar, username, join date, Elo score and
 * position, with a colored crown for the top three. Callers pass the entry through
 * openLeaderboardEntryDetail, which parks it in a static field before starting the activity.
 * performFirstInit moves it into the instance field and clears the static. The view code in
 * onCreate reads that instance field, and it starts the avatar load on a separate thread.
 */
package com.calnenia.pokerbattleplus.ui.leaderboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboardEntry;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;
import com.calnenia.pokerbattleplus.ui.views.EloRatingLabelView;

public class LeaderboardEntryDetailActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Hand-off slot shared by all instances. It holds an entry only between
     * openLeaderboardEntryDetail and the next performFirstInit that takes it.
     */
    private static BattleLeaderboardEntry loadedLeaderboardEntry;

    private PlayerAvatarService playerAvatarService;
    private BitmapUtil bitmapUtil;

    private BattleLeaderboardEntry leaderboardEntry;

    /**
     * Stores the entry before starting the activity, so a second call before the first screen
     * initialises replaces the first entry.
     */
    public static void openLeaderboardEntryDetail(Activity fromActivity, BattleLeaderboardEntry leaderboardEntry) {
        LeaderboardEntryDetailActivity.loadedLeaderboardEntry = leaderboardEntry;

        fromActivity.startActivity(new Intent(fromActivity, LeaderboardEntryDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.playerAvatarService = new PlayerAvatarService(LeaderboardEntryDetailActivity.this);
        this.bitmapUtil = new BitmapUtil(LeaderboardEntryDetailActivity.this);

        // The avatar fetch and bitmap building run off the UI thread, and only setting the image
        // is posted back through runOnUiThread.
        new Thread() {

            public void run() {
                byte[] avatarBytes = playerAvatarService.fetchAvatarForUser(leaderboardEntry.getPlayer().getId());
                final Bitmap avatarBitmap = bitmapUtil.createBorderedAvatarBitmap(avatarBytes);

                LeaderboardEntryDetailActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView avatarImageView = findViewById(R.id.avatar_player);
                        avatarImageView.setImageBitmap(avatarBitmap);
                    }
                });
            }

        }.start();

        // Text fields are filled synchronously while the avatar may still be loading.
        TextView usernameField = this.findViewById(R.id.username_field);
        usernameField.setText(leaderboardEntry.getPlayer().getUsername());

        String sinceText = "Joined " + PokerRangeFormatter.formatForDate(leaderboardEntry.getPlayer().getCreateTime());

        TextView joinedField = this.findViewById(R.id.joined_field);
        // The join text goes through Html.fromHtml, so any markup in the formatted date is
        // rendered rather than shown literally.
        joinedField.setText(Html.fromHtml(sinceText));

        EloRatingLabelView eloRatingScoreView = this.findViewById(R.id.elo_rating_score_view);
        eloRatingScoreView.updateWithScore(leaderboardEntry.getPlayer().getElo());

        TextView positionView = this.findViewById(R.id.battle_leaderboard_detail_position);
        positionView.setText("#" + String.valueOf(leaderboardEntry.getPosition()));
        // Uses the same position color that tints the crown below.
        positionView.setTextColor(getResources().getColorStateList(getPositionColorResourceId(leaderboardEntry)));

        View crownContainer = this.findViewById(R.id.crown_container);
        ImageView crown = this.findViewById(R.id.crown);

        // The crown is hidden from position 4 upward. Positions 1 to 3 show it tinted with their
        // own color.
        if (leaderboardEntry.getPosition() > 3) {
            crownContainer.setVisibility(View.GONE);
        } else {
            crownContainer.setVisibility(View.VISIBLE);
            crown.setImageTintList(getResources().getColorStateList(getPositionColorResourceId(leaderboardEntry)));
        }

    }

    /**
     * Maps the position to a color resource: 1, 2 and 3 each get their own leaderboard color, and
     * every other value, including 0 or negatives, falls back to white.
     */
    public int getPositionColorResourceId(BattleLeaderboardEntry leaderboardEntry) {
        int position = leaderboardEntry.getPosition();

        if (position == 1) {
            return R.color.leaderboard_position_1;
        } else if (position == 2) {
            return R.color.leaderboard_position_2;
        } else if (position == 3) {
            return R.color.leaderboard_position_3;
        } else {
            return R.color.white;
        }
    }

    @Override
    protected boolean performFirstInit() {
        // Takes the pending entry and clears the static, so each hand-off is used once. If none is
        // pending, an entry this instance already holds is kept.
        if (LeaderboardEntryDetailActivity.loadedLeaderboardEntry != null) {
            this.leaderboardEntry = LeaderboardEntryDetailActivity.loadedLeaderboardEntry;
            LeaderboardEntryDetailActivity.loadedLeaderboardEntry = null;
        }

        // Reports whether an entry is available, since everything in onCreate after super.onCreate
        // reads it.
        return this.leaderboardEntry != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leaderboard_entry_detail;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.leaderboard_detail_title;
    }
}
