/*
 * Runs the matchmaking exchange for SearchForBattleActivity on a background thread. It first asks
 * the service to connect to a battle with the chosen duration and game type. It then polls every
 * 250 ms while the status is WAITING_FOR_OPPONENT, taking the status and match from each response.
 * A null from either call reports a lost connection to the activity and ends the thread. Once the
 * status is past waiting and the thread is still running, it tells the activity the battle is
 * connected and then fetches both players' avatars.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattleMatchStatus;
import com.calnenia.pokerbattleplus.battle.BattleMatchWaitingForOpponentResponse;
import com.calnenia.pokerbattleplus.battle.StartBattleService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

class SearchForBattleThread extends Thread {

    private final StartBattleService startBattleService;
    private final SearchForBattleActivity searchForBattleActivity;
    private final long gameDurationInMillis;
    private final GameType gameType;
    private volatile boolean running = true;
    private PlayerAvatarService avatarService;

    public SearchForBattleThread(SearchForBattleActivity searchForBattleActivity, long gameDurationInMillis, GameType gameType) {
        this.searchForBattleActivity = searchForBattleActivity;
        this.startBattleService = new StartBattleService(searchForBattleActivity);
        this.gameDurationInMillis = gameDurationInMillis;
        this.gameType = gameType;
        this.avatarService = new PlayerAvatarService(searchForBattleActivity);
    }

    @Override
    public void run() {

        BattleMatch battleMatch = startBattleService.connectToBattle(gameDurationInMillis, gameType);
        // A null match means the first call failed. The activity is told, and the polling loop
        // never starts.
        if(battleMatch == null){
            searchForBattleActivity.onBattleNoConnection();  //call activity
            running = false;
            return;
        }

        searchForBattleActivity.onBattleCreatedResponse();    //call activity

        BattleMatchStatus battleMatchStatus = battleMatch.getStatus();
        Long battleMatchId = battleMatch.getId();
        // If the first response already has a different status, no polling happens and the check
        // after the loop decides at once.
        while (running && battleMatchStatus == BattleMatchStatus.WAITING_FOR_OPPONENT){
            BattleMatchWaitingForOpponentResponse battleMatchWaitingForOpponentResponse = startBattleService.poll(battleMatchId);
            if(battleMatchWaitingForOpponentResponse == null){
                searchForBattleActivity.onBattleNoConnection();  //call activity
                running = false;
                return;
            }
            battleMatchStatus = battleMatchWaitingForOpponentResponse.getStatus();
            // The match is replaced on every poll, so the one passed on later comes from the last
            // response. That is why it is null-checked below.
            battleMatch = battleMatchWaitingForOpponentResponse.getBattleMatch();

            ThreadUtil.sleepFor(250);
        }

        PokerBattlePlusLogger.i("SearchForBattleThread has finished.");
        PokerBattlePlusLogger.i("Battle match found: ["+battleMatch+"]");
        PokerBattlePlusLogger.i("Battle status: "+battleMatchStatus);
        PokerBattlePlusLogger.i("Thread still running? "+running);

        //the thread may have been stopped while polling, so check again before starting the battle
        if(running && battleMatch != null && battleMatchStatus.isPastWaitingForOpponent()){
            PokerBattlePlusLogger.i("Have connected to a live battle. Starting battle now.");
            // The activity is told before the avatar fetches, so the game screen starts while both
            // avatars are still downloading on this thread.
            searchForBattleActivity.onBattleConnected(battleMatch);    //call activity

            //start downloading avatars so we can start using them in-battle
            avatarService.fetchAvatarForUser(battleMatch.getPlayer());
            avatarService.fetchAvatarForUser(battleMatch.getOpponent());
        }
    }

    public void killSafely() {
        running = false;
    }
}
