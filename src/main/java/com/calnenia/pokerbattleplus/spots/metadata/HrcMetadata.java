/*
 * Collects the metadata for one solved spot: its key, game type, table size, blinds, ante, stacks
 * and optional format details. At most one of the mtt, cash and spins sections is used by
 * getGameTypeLabel, checked in that order. The tournament and general sections hang alongside
 * them. Callers fill it either through the full constructor or through the no-argument constructor
 * and setters. Starting stacks are kept in a final map that callers fill through its getter.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

import com.calnenia.pokerbattleplus.trainer.game.GameType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class HrcMetadata {

    private String name;
    private String description;
    private HrcMttMetadata mtt;
    private HrcCashMetadata cash;
    private HrcSpinsMetadata spins;
    private HrcTournamentWsopMetadata tournamentWsop;
    private HrcAdditionalGeneralMetadata generalMetadata;
    private BigDecimal ante;

    /**
     * Null until setStacksizeClassifications is called; neither constructor creates it.
     */
    private Map<SeatPosition, StacksizeClassification> stacksizeClassifications;
    /**
     * Final with no setter, so callers add entries through getStartingStacksizes(); the map is
     * never replaced.
     */
    private final Map<SeatPosition, BigDecimal> startingStacksizes = new HashMap<>();
    private String key;
    private int averageStacksize;
    private GameType gameType;
    private int tablesize;
    private BigDecimal bigBlind;
    private BigDecimal smallBlind;

    public HrcMetadata() {
    }

    /**
     * Sets only the core table values. Name, description, every format section and the stack
     * classifications stay null.
     */
    public HrcMetadata(String key, GameType gt, int averageStacksize, int tablesize, BigDecimal bb, BigDecimal sb, BigDecimal ante) {
        this.key = key;
        this.averageStacksize = averageStacksize;
        this.gameType = gt;
        this.tablesize = tablesize;
        this.bigBlind = bb;
        this.smallBlind = sb;
        this.ante = ante;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HrcMttMetadata getMtt() {
        return mtt;
    }

    public void setMtt(HrcMttMetadata mtt) {
        this.mtt = mtt;
    }

    public HrcCashMetadata getCash() {
        return cash;
    }

    public void setCash(HrcCashMetadata cash) {
        this.cash = cash;
    }

    public HrcSpinsMetadata getSpins() {
        return spins;
    }

    public void setSpins(HrcSpinsMetadata spins) {
        this.spins = spins;
    }

    public Map<SeatPosition, StacksizeClassification> getStacksizeClassifications() {
        return stacksizeClassifications;
    }

    public void setStacksizeClassifications(Map<SeatPosition, StacksizeClassification> stacksizeClassifications) {
        this.stacksizeClassifications = stacksizeClassifications;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getAverageStacksize() {
        return averageStacksize;
    }

    public void setAverageStacksize(int averageStacksize) {
        this.averageStacksize = averageStacksize;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public Map<SeatPosition, BigDecimal> getStartingStacksizes() {
        return startingStacksizes;
    }

    public int getTablesize() {
        return tablesize;
    }

    public void setTablesize(int tablesize) {
        this.tablesize = tablesize;
    }

    public BigDecimal getBigBlind() {
        return bigBlind;
    }

    public void setBigBlind(BigDecimal bigBlind) {
        this.bigBlind = bigBlind;
    }

    public BigDecimal getSmallBlind() {
        return smallBlind;
    }

    public void setSmallBlind(BigDecimal smallBlind) {
        this.smallBlind = smallBlind;
    }

    public HrcTournamentWsopMetadata getTournamentWsop() {
        return tournamentWsop;
    }

    public void setTournamentWsop(HrcTournamentWsopMetadata tournamentWsop) {
        this.tournamentWsop = tournamentWsop;
    }

    public HrcAdditionalGeneralMetadata getGeneralMetadata() {
        return generalMetadata;
    }

    public void setGeneralMetadata(HrcAdditionalGeneralMetadata generalMetadata) {
        this.generalMetadata = generalMetadata;
    }

    public BigDecimal getAnte() {
        return ante;
    }

    public void setAnte(BigDecimal ante) {
        this.ante = ante;
    }

    /**
     * Prints only table size, blinds and ante, so two spots with different keys or game types can
     * print the same.
     */
    @Override
    public String toString() {
        return "HrcMetadata{" +
                "tablesize=" + tablesize +
                ", bigBlind=" + bigBlind +
                ", smallBlind=" + smallBlind +
                ", ante=" + ante +
                '}';
    }

    /**
     * Builds "<game type label>" plus " - <format type label>" from the first of mtt, cash or
     * spins that is non-null. For example, with mtt null and cash of type CLASSIC it yields the
     * game type label followed by " - Classic". With all three null it returns the game type label
     * alone. A null game type, or a present section whose type is null, throws
     * NullPointerException.
     */
    public String getGameTypeLabel() {
        String label = this.getGameType().getLabel();
        if (mtt != null) {
            label += " - " + mtt.getType().getLabel();
        } else if (cash != null) {
            label += " - " + cash.getType().getLabel();
        } else if (spins != null) {
            label += " - " + spins.getType().getLabel();
        }
        return label;
    }
}
