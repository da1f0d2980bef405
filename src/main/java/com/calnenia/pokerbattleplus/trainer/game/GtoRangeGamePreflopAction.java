/*
 * Pairs a preflop action type with the seats that count as key opponents for it. Jackson can bind
 * both through their JSON keys with the empty constructor and setters, and code can build one
 * directly through the two-argument constructor.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GtoRangeGamePreflopAction {

    @JsonProperty("type")
    private PreflopActionType type;

    @JsonProperty("keyOpponents")
    private List<SeatPosition> keyOpponents;

    /**
     * Leaves both fields null until setters or JSON binding fill them.
     */
    public GtoRangeGamePreflopAction() {

    }

    /**
     * Keeps the list reference as passed, so later changes to that list show up through
     * getKeyOpponents.
     */
    public GtoRangeGamePreflopAction(PreflopActionType type, List<SeatPosition> keyOpponents) {
        this.type = type;
        this.keyOpponents = keyOpponents;
    }

    public PreflopActionType getType() {
        return type;
    }

    public void setType(PreflopActionType type) {
        this.type = type;
    }

    public List<SeatPosition> getKeyOpponents() {
        return keyOpponents;
    }

    public void setKeyOpponents(List<SeatPosition> keyOpponents) {
        this.keyOpponents = keyOpponents;
    }
}
