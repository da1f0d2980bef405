/*
 * Shows a battle leaderboard inside a LinearLayout: loadLeaderboard fetches it on a background
 * thread, posts the result back to the UI thread and then shows either a retry panel or one row
 * per entry. Each row records its player id and avatar ImageView in two synchronized collections.
 * loadAllAvatars copies and walks these collections on a second thread, fetching avatar bytes and
 * posting bitmaps back. The running flag, set by start() and cleared by stopSafely(), gates that
 * avatar step, so start() has to be called before avatars can appear. Row taps go to a replaceable
 * click listener, and the logged-in player's id, read once at construction, decides which row gets
 * the highlight and the "You" label.
 */
package com.calnenia.pokerbattleplus.ui.views.leaderboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboard;
import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboardEntry;
import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboardService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.views.FlattenedRowTappable;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BattleLeaderboardView extends LinearLayout {

    private LoginService loginService;
    private Long playerId;
    /**
     * Filled on the UI thread while rows are built and read from the avatar thread, hence
     * synchronized; a player id occurring twice keeps only the ImageView of its last row.
     */
    private Map<Long, ImageView> playerIdsToAvatarImageViews = Collections.synchronizedMap(new HashMap<Long, ImageView>());
    /**
     * Keeps row order so avatars are fetched top to bottom; unlike the map, it keeps duplicate
     * ids.
     */
    private List<Long> orderOfPlayerIdsToLoadAvatars = Collections.synchronizedList(new ArrayList<Long>());
    private View fab_refresh;
    private ViewGroup battle_leaderboard_parent_view_container;
    /**
     * Fallback used until setEntryClickedListener is called; it only logs a warning with the
     * tapped player's username.
     */
    private BattleLeaderboardEntryClickedListener entryClickedListener = new BattleLeaderboardEntryClickedListener() {
        @Override
        public void onClicked(BattleLeaderboardEntry clickedEntry) {
            PokerBattlePlusLogger.w("No entry clicked listener was configured and entry for player [" + clickedEntry.getPlayer().getUsername() + "] was clicked. Nothing is going to happen yet. Please configure a BattleLeaderboardEntryClickedListener to handle this event.");
        }
    };
    /**
     * Starts false, so loadAllAvatars stops after its first fetch and posts nothing until start()
     * is called.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    public BattleLeaderboardView(Context context) {
        super(context);
        // this constructor is called directly from java code
        initView();
    }

    public BattleLeaderboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // this constructor is called when view is created via xml layout
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeaderboardView, 0, 0);
        initView();
        typedArray.recycle();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout directly to it, so the later
        // findViewById calls on this view reach the container and the refresh button.
        View view = inflate(getContext(), R.layout.battle_leaderboard_parent_view, this);
        battle_leaderboard_parent_view_container = (ViewGroup) view.findViewById(R.id.battle_leaderboard_parent_view_container);
        fab_refresh = findViewById(R.id.fab_refresh);
        // The refresh button always forces a reload, unlike the retry button, which reloads
        // without forcing.
        fab_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                forceRefresh();
            }
        });

        // The login is read only here, so playerId stays as it was at construction for every later
        // render.
        loginService = new LoginService(getContext());
        // With no one logged in no row is the player's.
        BattlePlayer login = loginService.getLogin();
        playerId = login == null ? null : login.getId();
    }

    /**
     * Rows read this field at tap time, so a listener set after rendering still receives taps from
     * rows already shown.
     */
    public void setEntryClickedListener(BattleLeaderboardEntryClickedListener entryClickedListener) {
        this.entryClickedListener = entryClickedListener;
    }

    private void forceRefresh() {
        PokerBattlePlusLogger.i("Forcing refresh of leaderboard");
        loadLeaderboard(true);
    }

    /**
     * Replaces all current rows with the loading layout; renderLeaderboardEntries clears it again
     * once data arrives.
     */
    public void showLoading() {
        battle_leaderboard_parent_view_container.removeAllViews();
        View loadingView = inflate(getContext(), R.layout.battle_home_page_leaderboard_loading, null);
        battle_leaderboard_parent_view_container.addView(loadingView);
    }

    /**
     * Passes false as forceRefresh to the service; only the refresh button passes true.
     */
    public void loadLeaderboard() {
        loadLeaderboard(false);
    }

    /**
     * Order on the UI thread: hide the no-connection panel, show the loading layout, then fetch
     * off-thread and post the outcome back, since Android views may only be changed on the UI
     * thread.
     */
    private void loadLeaderboard(final boolean forceRefresh) {
        findViewById(R.id.no_connection_container).setVisibility(View.GONE);
        showLoading();
        // loading may take some time, so a separate thread keeps the UI responsive
        Thread entriesLoadingThread = new Thread() {
            @Override
            public void run() {
                BattleLeaderboardService battleLeaderboardService = new BattleLeaderboardService(getContext());
                final BattleLeaderboard battleLeaderboard = battleLeaderboardService.getCurrentBattleLeaderboard(forceRefresh);

                // post runs the Runnable on the UI thread, where both the retry panel and the rows
                // are built.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (battleLeaderboard == null) {
                            // nothing loaded, show the no connection view with a retry option
                            findViewById(R.id.no_connection_container).setVisibility(View.VISIBLE);
                            // Each failure sets a fresh listener on the same button, replacing the
                            // previous one rather than adding another.
                            findViewById(R.id.retry_button).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadLeaderboard();
                                }
                            });
                        } else {
                            // populate content views with leaderboard entry data
                            renderLeaderboardEntries(battleLeaderboard);
                        }
                    }
                });
            }
        };
        entriesLoadingThread.start();
    }

    /**
     * Clearing the collections first drops the ImageViews of earlier rows, so only rows from this
     * render receive avatars.
     */
    private void renderLeaderboardEntries(BattleLeaderboard leaderboard) {
        battle_leaderboard_parent_view_container.removeAllViews();
        playerIdsToAvatarImageViews.clear();
        orderOfPlayerIdsToLoadAvatars.clear();

        boolean separator_view_added = false;

        List<BattleLeaderboardEntry> topEntries = leaderboard.getTopEntries();
        for (BattleLeaderboardEntry perTopEntry : topEntries) {
            // The separator goes in before the first entry past position 3, and only once:
            // positions 1, 2, 3, 4, 5 give rows 1 to 3, a separator, then rows 4 and 5; if no
            // entry is past 3, none is added here.
            if (perTopEntry.getPosition() > 3 && !separator_view_added) {
                View separator_view = inflate(getContext(), R.layout.battle_leaderboard_separator_view, null);
                battle_leaderboard_parent_view_container.addView(separator_view);

                separator_view_added = true;
            }
            View perTopEntryView = initializePlayerRowView(perTopEntry);
            battle_leaderboard_parent_view_container.addView(perTopEntryView);
        }

        List<BattleLeaderboardEntry> surroundingEntries = leaderboard.getSurroundingEntries();
        // An empty list adds neither a separator nor rows here.
        if (!surroundingEntries.isEmpty()) {
            // entries around the logged in player's own position, shown below the top entries
            View separator_view = inflate(getContext(), R.layout.battle_leaderboard_separator_view, null);
            battle_leaderboard_parent_view_container.addView(separator_view);

            for (BattleLeaderboardEntry perSurroundingEntry : surroundingEntries) {
                View bottomEntryRowView = initializePlayerRowView(perSurroundingEntry);
                battle_leaderboard_parent_view_container.addView(bottomEntryRowView);
            }
        }
        // A closing separator is always added, even when both lists are empty.
        View separator_view = inflate(getContext(), R.layout.battle_leaderboard_separator_view, null);
        battle_leaderboard_parent_view_container.addView(separator_view);

        // Avatars load only after every row has registered its ImageView, so the copies taken by
        // loadAllAvatars are complete.
        loadAllAvatars();
    }

    /**
     * Builds one detached row for the caller to add to the container, and as a side effect
     * registers the row's avatar ImageView and player id for loadAllAvatars.
     */
    private View initializePlayerRowView(final BattleLeaderboardEntry leaderboardEntry) {
        final int position = leaderboardEntry.getPosition();
        View rowView = inflate(getContext(), R.layout.battle_leaderboard_profile_view, null);

        // setup avatar image - the actual avatar is loaded later by loadAllAvatars
        ImageView avatarImageView = (ImageView) rowView.findViewById(R.id.avatar);
        playerIdsToAvatarImageViews.put(leaderboardEntry.getPlayer().getId(), avatarImageView);
        orderOfPlayerIdsToLoadAvatars.add(leaderboardEntry.getPlayer().getId());

        // setup position text field
        TextView positionTextView = (TextView) rowView.findViewById(R.id.position);
        // Colors come from the three helpers below; for example, the player's own entry at
        // position 7 gets black position text and black username and ELO text.
        positionTextView.setTextColor(getResources().getColorStateList(getPositionColorResourceId(leaderboardEntry)));
        positionTextView.setText("#" + position);

        // setup username field
        TextView usernameTextView = (TextView) rowView.findViewById(R.id.username);
        usernameTextView.setTextColor(getResources().getColorStateList(getGeneralTextColorResourceId(leaderboardEntry)));
        boolean isOwnEntry = leaderboardEntry.getPlayer().getId().equals(playerId);
        if (isOwnEntry) {
            usernameTextView.setText("You (" + leaderboardEntry.getPlayer().getUsername() + ")");
        } else {
            usernameTextView.setText(leaderboardEntry.getPlayer().getUsername());
        }

        // setup ELO field
        TextView eloTextView = (TextView) rowView.findViewById(R.id.elo);
        eloTextView.setTextColor(getResources().getColorStateList(getGeneralTextColorResourceId(leaderboardEntry)));
        // Requires every player to have a non-null ELO.
        eloTextView.setText(leaderboardEntry.getPlayer().getElo().toString());

        // setup crown - only visible for the top three positions
        View crownContainer = rowView.findViewById(R.id.crown_container);
        ImageView crownImageView = (ImageView) rowView.findViewById(R.id.crown);
        if (position <= 3) {
            crownContainer.setVisibility(View.VISIBLE);
            // The tint comes from getCrownColorResourceId, so positions 1, 2 and 3 each get their
            // own crown color.
            crownImageView.setImageTintList(getResources().getColorStateList(getCrownColorResourceId(leaderboardEntry)));
        } else {
            crownContainer.setVisibility(View.GONE);
        }

        // Taps are handled on the full-row background view, which forwards the entry to whichever
        // listener is set at that moment.
        FlattenedRowTappable flattenedRowTappable = (FlattenedRowTappable) rowView.findViewById(R.id.background_tappable_row);
        flattenedRowTappable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PokerBattlePlusLogger.i("Tapped leaderboard player [" + leaderboardEntry.getPlayer().getId() + "]");
                BattleLeaderboardView.this.entryClickedListener.onClicked(leaderboardEntry);
            }
        });

        // Only the player's own row changes its enabled background; other rows keep the layout's
        // default.
        if (leaderboardEntry.getPlayer().getId().equals(playerId)) {
            flattenedRowTappable.updateEnabledBackgroundResource(R.color.leaderboard_row_player_background_color);
        }

        return rowView;
    }

    /**
     * Positions 1, 2 and 3 map to their own colors, and any other position falls back to the
     * remaining color.
     */
    public int getCrownColorResourceId(BattleLeaderboardEntry entry) {
        int position = entry.getPosition();
        if (position == 1) {
            return R.color.leaderboard_position_1;
        } else if (position == 2) {
            return R.color.leaderboard_position_2;
        } else if (position == 3) {
            return R.color.leaderboard_position_3;
        }
        return R.color.leaderboard_position_remaining;
    }

    /**
     * Top-three colors take precedence over own-row black: an own entry at position 2 keeps
     * leaderboard_position_2, at position 8 it gets black, and another player at 8 gets the
     * remaining color.
     */
    public int getPositionColorResourceId(BattleLeaderboardEntry entry) {
        int position = entry.getPosition();
        if (position == 1) {
            return R.color.leaderboard_position_1;
        } else if (position == 2) {
            return R.color.leaderboard_position_2;
        } else if (position == 3) {
            return R.color.leaderboard_position_3;
        } else if (entry.getPlayer().getId().equals(playerId)) {
            // the logged in player's row is highlighted, so black text is used there
            return R.color.black;
        }
        return R.color.leaderboard_position_remaining;
    }

    /**
     * Here own-row black wins even inside the top three: an own entry at position 1 gets black
     * text, while another player at position 1 gets white.
     */
    public int getGeneralTextColorResourceId(BattleLeaderboardEntry entry) {
        if (entry.getPlayer().getId().equals(playerId)) {
            // the logged in player's row is highlighted, so black text is used there
            return R.color.black;
        }

        int position = entry.getPosition();
        if (position <= 3) {
            return R.color.white;
        }

        return R.color.leaderboard_position_remaining;
    }

    /**
     * Fetches one avatar at a time in row order on a single background thread, so a slow fetch
     * delays every avatar below it.
     */
    private void loadAllAvatars() {
        Thread avatarsLoadingThread = new Thread() {
            @Override
            public void run() {
                PlayerAvatarService playerAvatarService = new PlayerAvatarService(getContext());
                BitmapUtil bitmapUtil = new BitmapUtil(getContext());

                // iterate over copies, so a re-render clearing the shared collections doesn't interfere
                List<Long> playerIds = new ArrayList<>(orderOfPlayerIdsToLoadAvatars);
                Map<Long, ImageView> playerIdsToImageViews = new HashMap<>(playerIdsToAvatarImageViews);
                for (Long perPlayerId : playerIds) {
                    final ImageView perImageView = playerIdsToImageViews.get(perPlayerId);
                    final byte[] imageAsBytes = playerAvatarService.fetchAvatarForUser(perPlayerId);

                    // Checked after the blocking fetch, so a view stopped during the fetch skips
                    // decoding and ends the whole loop.
                    if (!running.get()) {
                        break;
                    }

                    // A null result leaves that row's ImageView with whatever image the layout
                    // set.
                    if (imageAsBytes != null) {
                        final Bitmap bitmap = bitmapUtil.createBorderedAvatarBitmap(imageAsBytes);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because stopSafely may run
                                // between posting and execution.
                                if (running.get()) {
                                    perImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }
        };
        avatarsLoadingThread.start();
    }

    /**
     * Must be called before the avatar thread reaches its first check, or no avatars are shown for
     * that render.
     */
    public void start() {
        running.set(true);
    }

    /**
     * The avatar loop exits at its next check and already posted bitmaps are dropped; a
     * leaderboard load in progress still completes.
     */
    public void stopSafely() {
        running.set(false);
    }
}
