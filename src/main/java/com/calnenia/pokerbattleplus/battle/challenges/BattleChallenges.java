/*
 * Groups the open challenges the player created and those opponents created, as returned by the
 * open-games poll. Both getters create an empty list on first access when the field is null, so
 * callers never receive a null list from them. getAllOpenInvites merges the two lists into one
 * newest-first list.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BattleChallenges {

    private List<BattleChallenge> usersCreatedChallenges;
    private List<BattleChallenge> opponentCreatedChallenges;

    public List<BattleChallenge> getAllOpenInvites() {
        List<BattleChallenge> allInvites = new ArrayList<>();
        allInvites.addAll(getUsersCreatedChallenges());
        allInvites.addAll(getOpponentCreatedChallenges());
        // Sorts in descending order of create time, because the second argument is compared
        // against the first: times 100 and 200 sort as 200, 100. The sort acts on the fresh merged
        // list, so the stored lists keep their order.
        Collections.sort(allInvites, new Comparator<BattleChallenge>() {
            @Override
            public int compare(BattleChallenge battleChallenge, BattleChallenge battleChallenge2) {
                return battleChallenge2.getCreateTimeInMillisecondsFromEpoch().compareTo(battleChallenge.getCreateTimeInMillisecondsFromEpoch());
            }
        });

        return allInvites;
    }

    public List<BattleChallenge> getUsersCreatedChallenges() {
        if (usersCreatedChallenges == null) {
            usersCreatedChallenges = new ArrayList<>();
        }
        return usersCreatedChallenges;
    }

    public void setUsersCreatedChallenges(List<BattleChallenge> usersCreatedChallenges) {
        this.usersCreatedChallenges = usersCreatedChallenges;
    }

    public List<BattleChallenge> getOpponentCreatedChallenges() {
        if (opponentCreatedChallenges == null) {
            opponentCreatedChallenges = new ArrayList<>();
        }
        return opponentCreatedChallenges;
    }

    public void setOpponentCreatedChallenges(List<BattleChallenge> opponentCreatedChallenges) {
        this.opponentCreatedChallenges = opponentCreatedChallenges;
    }

}
