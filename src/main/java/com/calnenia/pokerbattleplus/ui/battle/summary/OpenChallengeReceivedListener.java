/*
 * Callback contract for the open-challenge polling thread: a call at each poll round, then one
 * call per matching challenge, or a no-challenges call.
 */
package com.calnenia.pokerbattleplus.ui.battle.summary;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;

public interface OpenChallengeReceivedListener {

    void onOpenChallengeReceived(BattleChallenge openChallenge, BattlePlayer challenger, BattlePlayer destinationPlayer);

    void onOpenChallengesPollingNext();

    void onNoChallengesFound();

}
