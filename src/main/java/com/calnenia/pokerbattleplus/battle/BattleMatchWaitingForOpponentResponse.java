/*
 * Holds a match id and status alongside the full BattleMatch; the fields are independent, so
 * nothing keeps this status in step with the one inside battleMatch.
 */
package com.calnenia.pokerbattleplus.battle;

public class BattleMatchWaitingForOpponentResponse {
    private Long id;
    private BattleMatchStatus status;
    private BattleMatch battleMatch;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BattleMatchStatus getStatus() {
        return status;
    }

    public void setStatus(BattleMatchStatus status) {
        this.status = status;
    }

    public BattleMatch getBattleMatch() {
        return battleMatch;
    }

    public void setBattleMatch(BattleMatch battleMatch) {
        this.battleMatch = battleMatch;
    }
}
