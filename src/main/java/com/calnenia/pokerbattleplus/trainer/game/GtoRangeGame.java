/*
 * Describes one training spot for JSON mapping. It holds the metadata, the hero, HrcMetadata,
 * starting seats, the past action sequence, preflop actions, pot, antes and each seat's current
 * state. Jackson fills it through the @JsonProperty keys, while originalJson is skipped by Jackson
 * and set separately. Two games are equal when the metadata key, hero node and both hole cards
 * match. The hash uses only the key and node, which keeps equal games hashing alike.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GtoRangeGame {

    @JsonIgnore
    private String originalJson;

    @JsonProperty("randomed")
    private boolean randomed = false;

    /**
     * Keys m and m2 separate GtoRangeGameMetadata from HrcMetadata; both must stay stable for JSON
     * already written.
     */
    @JsonProperty("m")
    private GtoRangeGameMetadata metadata;

    @JsonProperty("hero")
    private GtoRangeGameHero hero;

    @JsonProperty("m2")
    private HrcMetadata hrcMetadata;

    @JsonProperty("startingSeats")
    private List<GtoRangeGameStartingSeat> startingSeats;

    @JsonProperty("sequence")
    private List<GtoRangeGamePastSequence> pastSequence;

    @JsonProperty("preflopActions")
    private List<GtoRangeGamePreflopAction> preflopActions;

    @JsonProperty("potSize")
    private BigDecimal potSize;

    @JsonProperty("totalAnte")
    private BigDecimal totalAnte;

    @JsonProperty("anteType")
    private AnteType anteType;

    @JsonProperty("currentSeatStates")
    private List<GtoRangeGameCurrentSeatState> currentSeatStates;

    public boolean isRandomed() {
        return randomed;
    }

    public void setRandomed(boolean randomed) {
        this.randomed = randomed;
    }

    public HrcMetadata getHrcMetadata() {
        return hrcMetadata;
    }

    public void setHrcMetadata(HrcMetadata hrcMetadata) {
        this.hrcMetadata = hrcMetadata;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public BigDecimal getPotSize() {
        return potSize;
    }

    public void setPotSize(BigDecimal potSize) {
        this.potSize = potSize;
    }

    public BigDecimal getTotalAnte() {
        return totalAnte;
    }

    public void setTotalAnte(BigDecimal totalAnte) {
        this.totalAnte = totalAnte;
    }

    public AnteType getAnteType() {
        return anteType;
    }

    public void setAnteType(AnteType anteType) {
        this.anteType = anteType;
    }

    public List<GtoRangeGameCurrentSeatState> getCurrentSeatStates() {
        return currentSeatStates;
    }

    @JsonIgnore
    public Map<SeatPosition, GtoRangeGameCurrentSeatState> getMapOfCurrentSeatStates() {
        Map<SeatPosition, GtoRangeGameCurrentSeatState> map = new HashMap<>();
        for (GtoRangeGameCurrentSeatState currentSeatState : currentSeatStates) {
            map.put(currentSeatState.getSeat(), currentSeatState);
        }
        return map;
    }

    public void setCurrentSeatStates(List<GtoRangeGameCurrentSeatState> currentSeatStates) {
        this.currentSeatStates = currentSeatStates;
    }

    public GtoRangeGameHero getHero() {
        return hero;
    }

    public void setHero(GtoRangeGameHero hero) {
        this.hero = hero;
    }

    public GtoRangeGameMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(GtoRangeGameMetadata metadata) {
        this.metadata = metadata;
    }

    public List<GtoRangeGameStartingSeat> getStartingSeats() {
        return startingSeats;
    }

    public void setStartingSeats(List<GtoRangeGameStartingSeat> startingSeats) {
        this.startingSeats = startingSeats;
    }

    public List<GtoRangeGamePastSequence> getPastSequence() {
        // Unlike the other list getters, this one creates and stores an empty ArrayList when none
        // is set. Callers can append without a null check, and the list they get stays attached to
        // this game.
        if (this.pastSequence == null) {
            this.pastSequence = new ArrayList<>();
        }
        return this.pastSequence;
    }

    public void setPastSequence(List<GtoRangeGamePastSequence> pastSequence) {
        this.pastSequence = pastSequence;
    }

    public List<GtoRangeGamePreflopAction> getPreflopActions() {
        return preflopActions;
    }

    public void setPreflopActions(List<GtoRangeGamePreflopAction> preflopActions) {
        this.preflopActions = preflopActions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GtoRangeGame that = (GtoRangeGame) o;
        return
                Objects.equals(metadata.getKey(), that.metadata.getKey()) &&
                Objects.equals(hero.getNode(), that.hero.getNode()) &&
                Objects.equals(hero.getHoleCards().getCard1(), that.hero.getHoleCards().getCard1()) &&
                Objects.equals(hero.getHoleCards().getCard2(), that.hero.getHoleCards().getCard2())
                ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(metadata.getKey(), hero.getNode());
    }
}
