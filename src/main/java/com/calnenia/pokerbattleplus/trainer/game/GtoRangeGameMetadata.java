/*
 * Holds the settings of one GTO range game as read from JSON: the game type, table size, average
 * stack, raw blind and ante amounts, the ante style, and a metadata block for each of MTT, cash
 * and spins. Most members are plain getter and setter pairs that Jackson binds through the
 * @JsonProperty keys, several of them shortened (gt, bBR, sBR, aR). Two accessors add logic:
 * getName never returns null, and getLabel builds a display string from the game type and, for MTT
 * games only, from the MTT block's type.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.spots.metadata.HrcCashMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.HrcMttMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.HrcMttMetadataType;
import com.calnenia.pokerbattleplus.spots.metadata.HrcSpinsMetadata;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class GtoRangeGameMetadata {

    @JsonProperty("key")
    private String key;

    @JsonProperty("name")
    private String name;

    @JsonProperty("gt")
    private GameType gameType;

    @JsonProperty("averageStacksize")
    private Integer averageStacksize;

    @JsonProperty("tablesize")
    private Integer tablesize;

    /**
     * The keys bBR, sBR and aR are the short JSON names for the raw big blind, small blind and
     * ante, so renaming these fields is safe but changing the key strings breaks reading existing
     * JSON.
     */
    @JsonProperty("bBR")
    private BigDecimal bigBlindRaw;

    @JsonProperty("sBR")
    private BigDecimal smallBlindRaw;

    @JsonProperty("aR")
    private BigDecimal anteRaw;

    @JsonProperty("anteBigBlind")
    private BigDecimal anteBigBlind;

    @JsonProperty("anteType")
    private AnteType anteType;

    /**
     * Only the block that matches gameType is read by getLabel, and only for MTT; the cash and
     * spins blocks are carried through here without being inspected.
     */
    @JsonProperty("mtt")
    private HrcMttMetadata mtt;

    @JsonProperty("cash")
    private HrcCashMetadata cash;

    @JsonProperty("spins")
    private HrcSpinsMetadata spins;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * A null name is replaced with an empty string and stored back in the field, so every later
     * call, and anything reading the field, sees the same non-null value.
     */
    public String getName() {

        if (name == null) {
            name = "";
        }

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public Integer getAverageStacksize() {
        return averageStacksize;
    }

    public void setAverageStacksize(Integer averageStacksize) {
        this.averageStacksize = averageStacksize;
    }

    public Integer getTablesize() {
        return tablesize;
    }

    public void setTablesize(Integer tablesize) {
        this.tablesize = tablesize;
    }

    public BigDecimal getBigBlindRaw() {
        return bigBlindRaw;
    }

    public void setBigBlindRaw(BigDecimal bigBlindRaw) {
        this.bigBlindRaw = bigBlindRaw;
    }

    public BigDecimal getSmallBlindRaw() {
        return smallBlindRaw;
    }

    public void setSmallBlindRaw(BigDecimal smallBlindRaw) {
        this.smallBlindRaw = smallBlindRaw;
    }

    public BigDecimal getAnteRaw() {
        return anteRaw;
    }

    public void setAnteRaw(BigDecimal anteRaw) {
        this.anteRaw = anteRaw;
    }

    public BigDecimal getAnteBigBlind() {
        return anteBigBlind;
    }

    public void setAnteBigBlind(BigDecimal anteBigBlind) {
        this.anteBigBlind = anteBigBlind;
    }

    public AnteType getAnteType() {
        return anteType;
    }

    public void setAnteType(AnteType anteType) {
        this.anteType = anteType;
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


    @JsonIgnore
    public String getLabel() {

        String label = getGameType().getLabel();

        if (getGameType() == GameType.MTT) {

            if (getMtt().getType().isPko()) {
                label += " - PKO";
            } else if (getMtt().getType().isIcm()) {
                label += " - ICM";
            } else {
                label += " - " + HrcMttMetadataType.CHIP_EV.getOutOfContextLabel();
            }

        }

        return label;
    }
}
