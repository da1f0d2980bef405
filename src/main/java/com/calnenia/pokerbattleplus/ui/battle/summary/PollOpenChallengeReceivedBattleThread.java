/*
 * Background loop that watches the open-games list for challenges created by the other side of a
 * battle and reports them to an OpenChallengeReceivedListener. On start it picks whichever of the
 * two battle players is not the logged-in user. Each round then signals the listener, polls the
 * challenges opponents created, forwards every one whose maker matches that player, and reports
 * when none did. Rounds repeat every 250 ms until killSafely clears the volatile running flag.
 */
package com.calnenia.pokerbattleplus.ui.battle.summary;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.OpenGamesServices;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

public class PollOpenChallengeReceivedBattleThread extends Thread {

    private final OpenChallengeReceivedListener openChallengeReceivedListener;
    private final Context context;
    private final OpenGamesServices openGamesServices;
    private final LoginService loginService;

    private BattlePlayer battleMatchOpponent;
    private BattlePlayer battleMatchPlayer;

    private volatile boolean running = true;

    public PollOpenChallengeReceivedBattleThread(Context context, OpenChallengeReceivedListener openChallengeReceivedListener, BattlePlayer battleMatchOpponent, BattlePlayer battleMatchPlayer) {
        this.battleMatchOpponent = battleMatchOpponent;
        this.battleMatchPlayer = battleMatchPlayer;
        this.context = context;
        this.openChallengeReceivedListener = openChallengeReceivedListener;
        this.openGamesServices = new OpenGamesServices(context);
        this.loginService = new LoginService(context);
    }

    @Override
    public void run() {

        // If the logged-in id equals the player's id, the opponent is watched; otherwise the
        // player is. Example: login 7, player 7, opponent 9, so player 9 is watched. A null login
        // or id throws here.
        BattlePlayer opponentToActivelyLookFor = loginService.getLogin().getId().equals(battleMatchPlayer.getId()) ? battleMatchOpponent : battleMatchPlayer;
        PokerBattlePlusLogger.i("Looking for open challenges from this battles opponent [" + opponentToActivelyLookFor.getUsername() + "]/[" + opponentToActivelyLookFor.getId() + "].");

        while (running) {
            openChallengeReceivedListener.onOpenChallengesPollingNext();

            // Records whether this round matched at least one challenge, so onNoChallengesFound
            // fires only for rounds without a match.
            boolean foundAChallengeFromTheOpponent = false;

            for (BattleChallenge openChallenge : openGamesServices.poll().getOpponentCreatedChallenges()) {

                // Lets killSafely cut a round short mid-list, but the no-challenges check below
                // still runs once more before the loop exits.
                if (!running) {
                    break;
                }

                BattlePlayer challengeMaker = openChallenge.getPlayer();
                BattlePlayer destinationPlayer = openChallenge.getOpponent();

                // Only the maker is compared and the destination player is passed through
                // unchecked. Several matching challenges in one round each get their own callback.
                if (challengeMaker.getId().equals(opponentToActivelyLookFor.getId())) {
                    PokerBattlePlusLogger.i("Found a challenge [" + openChallenge.getId() + "] that came from the current battle opponent [" + opponentToActivelyLookFor.getUsername() +"]/[" + opponentToActivelyLookFor.getId() + "]. Alerting user.");
                    openChallengeReceivedListener.onOpenChallengeReceived(openChallenge, challengeMaker, destinationPlayer);
                    foundAChallengeFromTheOpponent = true;
                } else {
                    PokerBattlePlusLogger.d("Found challenge [" + openChallenge.getId() + "] but it was from a different opponent [" + challengeMaker.getUsername() + "]/[" + challengeMaker.getId() + "]. Ignoring");
                }

            }



            if (!foundAChallengeFromTheOpponent) {
                PokerBattlePlusLogger.i("Found no challenges. Informing listener.");
                openChallengeReceivedListener.onNoChallengesFound();
            }

            // Pause between rounds. The same challenge is reported again on every later round in
            // which the poll still returns it.
            ThreadUtil.sleepFor(250);

        }

        PokerBattlePlusLogger.i("PollOpenChallengeReceivedBattleThread - Shut down polling open challenges thread.");
    }

    public void killSafely() {
        this.running = false;
    }

}
