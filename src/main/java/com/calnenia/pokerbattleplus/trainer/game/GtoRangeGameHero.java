/*
 * Holds the hero side of a spot: seat, NashHand, hole cards, node string and a list of
 * GtoRangeGameHeroAction entries. GtoRangeGame.equals reads the node and both hole cards from
 * here, and its hashCode reads the node. Changing those on a game already stored in a hash set or
 * map leaves that game in the wrong bucket.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.cards.HoleCards;
import com.calnenia.pokerbattleplus.player.NashHand;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class GtoRangeGameHero {

    @JsonProperty("s")
    private SeatPosition seat;

    @JsonProperty("nashHand")
    private NashHand nashHand;

    @JsonProperty("holeCards")
    private HoleCards holeCards;

    @JsonProperty("n")
    private String node;

    /**
     * Starts as an empty ArrayList so getActions returns a list by default, though
     * setActions(null) can still make it null.
     */
    @JsonProperty("ac")
    private List<GtoRangeGameHeroAction> actions = new ArrayList<>();

    @JsonProperty("z")
    private String obfuscatedHands;

    public NashHand getNashHand() {
        return nashHand;
    }

    public void setNashHand(NashHand nashHand) {
        this.nashHand = nashHand;
    }

    public HoleCards getHoleCards() {
        return holeCards;
    }

    public void setHoleCards(HoleCards holeCards) {
        this.holeCards = holeCards;
    }

    public List<GtoRangeGameHeroAction> getActions() {
        return actions;
    }

    public void setActions(List<GtoRangeGameHeroAction> actions) {
        this.actions = actions;
    }

    public String getObfuscatedHands() {
        return obfuscatedHands;
    }

    public void setObfuscatedHands(String obfuscatedHands) {
        this.obfuscatedHands = obfuscatedHands;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public SeatPosition getSeat() {
        return seat;
    }

    public void setSeat(SeatPosition seat) {
        this.seat = seat;
    }
}
