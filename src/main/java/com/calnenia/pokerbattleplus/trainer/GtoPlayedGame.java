/*
 * Holds one played training hand as a plain mutable record: its ids and score, the assessed
 * result, the spot, the table and blind setup, format-specific metadata, the hero's seat, hand and
 * cards, pot figures and the raw game JSON. Each field is reached only through its own getter and
 * setter, with no validation or derived values, so any field may be left null or zero and fields
 * never update one another.
 */
package com.calnenia.pokerbattleplus.trainer;

import com.calnenia.pokerbattleplus.cards.Card;
import com.calnenia.pokerbattleplus.player.NashHand;
import com.calnenia.pokerbattleplus.spots.metadata.HrcCashMetadataRake;
import com.calnenia.pokerbattleplus.spots.metadata.HrcCashMetadataType;
import com.calnenia.pokerbattleplus.spots.metadata.HrcMttMetadataType;
import com.calnenia.pokerbattleplus.spots.metadata.HrcSpinsMetadataType;
import com.calnenia.pokerbattleplus.spots.metadata.HrcTournamentWsopEvent;
import com.calnenia.pokerbattleplus.spots.metadata.HrcTournamentWsopStage;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.calnenia.pokerbattleplus.trainer.game.AnteType;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;

import java.math.BigDecimal;
import java.util.Date;

public class GtoPlayedGame {

    /**
     * Primitive, so it reads 0 until set, and an unset id cannot be told apart from a stored 0.
     */
    private long id;
    /**
     * Kept apart from gtoScore: setting either one leaves the other as it was, so keeping them in
     * step falls to the caller.
     */
    private long gtoScoresId;

    private GtoScore gtoScore;

    /**
     * Not derived from gtoScore here; it holds whatever the caller sets.
     */
    private GtoRangeGameActionChoiceAssessmentType resultType;
    /**
     * Stored and returned by reference, so later changes to the caller's Date show up in this
     * record.
     */
    private Date createdOn;
    private String gameServerCallTypeId;

    /**
     * The spot fields are free-form strings with no format check.
     */
    private String spotKey;
    private String spotNode;
    private String spotName;

    private GameType gameType;
    /**
     * Boxed, so null means absent, unlike the primitive ids; unboxing a null value throws
     * NullPointerException.
     */
    private Integer averageStacksize;
    private Integer tablesize;
    /**
     * The blind and ante amounts are independent: nothing here computes totalAnteInBb from
     * anteInBb and the table size, or checks smallBlind against bigBlind.
     */
    private BigDecimal bigBlind;
    private BigDecimal smallBlind;
    private BigDecimal anteInBb;

    private AnteType anteType;

    /**
     * Each format's metadata may stay null, and nothing ties these fields to gameType.
     */
    private HrcMttMetadataType mttType;
    private HrcCashMetadataType cashType;

    private HrcCashMetadataRake cashRake;

    private HrcSpinsMetadataType spinType;

    private HrcTournamentWsopEvent tournamentWsopEvent;
    private HrcTournamentWsopStage tournamentWsopStage;

    private String pastSequenceAbbreviation;
    /**
     * Together with tablesize, this decides the dealer through SeatPosition.isDealer: at size 2
     * the SB seat deals, and at any other size the BTN seat deals.
     */
    private SeatPosition heroSeat;
    private NashHand heroNashHand;
    /**
     * The two cards are separate fields; nothing checks that they differ or that they agree with
     * heroNashHand.
     */
    private Card heroCard1;
    private Card heroCard2;

    /**
     * Stored as given, not computed from the blinds or antes.
     */
    private BigDecimal potSizeInBb;
    private BigDecimal totalAnteInBb;

    /**
     * Raw JSON text kept exactly as set; nothing here parses it.
     */
    private String gameOriginalJson;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGtoScoresId() {
        return gtoScoresId;
    }

    /**
     * Changes only the id, not the GtoScore object held alongside it.
     */
    public void setGtoScoresId(long gtoScoresId) {
        this.gtoScoresId = gtoScoresId;
    }

    public GtoScore getGtoScore() {
        return gtoScore;
    }

    public void setGtoScore(GtoScore gtoScore) {
        this.gtoScore = gtoScore;
    }

    /**
     * Returns the stored Date itself, so changing it alters this record.
     */
    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getGameServerCallTypeId() {
        return gameServerCallTypeId;
    }

    public void setGameServerCallTypeId(String gameServerCallTypeId) {
        this.gameServerCallTypeId = gameServerCallTypeId;
    }

    public String getSpotKey() {
        return spotKey;
    }

    public void setSpotKey(String spotKey) {
        this.spotKey = spotKey;
    }

    public String getSpotNode() {
        return spotNode;
    }

    public void setSpotNode(String spotNode) {
        this.spotNode = spotNode;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    /**
     * May return null, and assigning that to an int throws NullPointerException.
     */
    public Integer getAverageStacksize() {
        return averageStacksize;
    }

    public void setAverageStacksize(Integer averageStacksize) {
        this.averageStacksize = averageStacksize;
    }

    /**
     * Follows the same null rule as the average stack size; SeatPosition.isDealer takes an int, so
     * unboxing a null here would throw.
     */
    public Integer getTablesize() {
        return tablesize;
    }

    public void setTablesize(Integer tablesize) {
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

    public BigDecimal getAnteInBb() {
        return anteInBb;
    }

    public void setAnteInBb(BigDecimal anteInBb) {
        this.anteInBb = anteInBb;
    }

    public AnteType getAnteType() {
        return anteType;
    }

    public void setAnteType(AnteType anteType) {
        this.anteType = anteType;
    }

    public HrcMttMetadataType getMttType() {
        return mttType;
    }

    public void setMttType(HrcMttMetadataType mttType) {
        this.mttType = mttType;
    }

    public HrcCashMetadataType getCashType() {
        return cashType;
    }

    public void setCashType(HrcCashMetadataType cashType) {
        this.cashType = cashType;
    }

    public HrcCashMetadataRake getCashRake() {
        return cashRake;
    }

    public void setCashRake(HrcCashMetadataRake cashRake) {
        this.cashRake = cashRake;
    }

    public HrcSpinsMetadataType getSpinType() {
        return spinType;
    }

    public void setSpinType(HrcSpinsMetadataType spinType) {
        this.spinType = spinType;
    }

    public HrcTournamentWsopEvent getTournamentWsopEvent() {
        return tournamentWsopEvent;
    }

    public void setTournamentWsopEvent(HrcTournamentWsopEvent tournamentWsopEvent) {
        this.tournamentWsopEvent = tournamentWsopEvent;
    }

    public HrcTournamentWsopStage getTournamentWsopStage() {
        return tournamentWsopStage;
    }

    public void setTournamentWsopStage(HrcTournamentWsopStage tournamentWsopStage) {
        this.tournamentWsopStage = tournamentWsopStage;
    }

    public String getPastSequenceAbbreviation() {
        return pastSequenceAbbreviation;
    }

    public void setPastSequenceAbbreviation(String pastSequenceAbbreviation) {
        this.pastSequenceAbbreviation = pastSequenceAbbreviation;
    }

    public SeatPosition getHeroSeat() {
        return heroSeat;
    }

    public void setHeroSeat(SeatPosition heroSeat) {
        this.heroSeat = heroSeat;
    }

    public NashHand getHeroNashHand() {
        return heroNashHand;
    }

    public void setHeroNashHand(NashHand heroNashHand) {
        this.heroNashHand = heroNashHand;
    }

    public Card getHeroCard1() {
        return heroCard1;
    }

    public void setHeroCard1(Card heroCard1) {
        this.heroCard1 = heroCard1;
    }

    public Card getHeroCard2() {
        return heroCard2;
    }

    public void setHeroCard2(Card heroCard2) {
        this.heroCard2 = heroCard2;
    }

    public BigDecimal getPotSizeInBb() {
        return potSizeInBb;
    }

    public void setPotSizeInBb(BigDecimal potSizeInBb) {
        this.potSizeInBb = potSizeInBb;
    }

    public BigDecimal getTotalAnteInBb() {
        return totalAnteInBb;
    }

    public void setTotalAnteInBb(BigDecimal totalAnteInBb) {
        this.totalAnteInBb = totalAnteInBb;
    }

    public String getGameOriginalJson() {
        return gameOriginalJson;
    }

    /**
     * Replaces the stored text without parsing it, so malformed JSON is accepted.
     */
    public void setGameOriginalJson(String gameOriginalJson) {
        this.gameOriginalJson = gameOriginalJson;
    }

    public GtoRangeGameActionChoiceAssessmentType getResultType() {
        return resultType;
    }

    public void setResultType(GtoRangeGameActionChoiceAssessmentType resultType) {
        this.resultType = resultType;
    }
}
