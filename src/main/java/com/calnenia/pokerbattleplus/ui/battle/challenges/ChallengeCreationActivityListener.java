/*
 * Callbacks through which a challenge poll reports that the opponent accepted or rejected the
 * challenge.
 */
package com.calnenia.pokerbattleplus.ui.battle.challenges;

import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;

public interface ChallengeCreationActivityListener {

	public void onBattleChallengeAccepted(BattleChallenge response);
	public void onBattleChallengeRejected(BattleChallenge response);

}
