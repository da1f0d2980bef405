/*
 * Maps each of nine seat placements on the table, three on each of the left, top and right sides,
 * to a fixed triple of chip, card and bounty placements that the three getters return unchanged.
 * The triple for each constant is set once through the constructor and cannot change afterwards.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

/**
 * Placement of a seat on the table, with where its chips, cards and bounty are drawn relative to that seat.
 */
public enum SeatIndexCoOrdinateKey {

    /**
     * The three left-side constants share one triple: chips to the right, cards to the left and
     * the bounty below, so they differ only in their own identity.
     */
    LEFT_BOTTOM(SeatIndexCoOrdinateChipPosition.CHIP_RIGHT,
            SeatIndexCoOrdinateCardPosition.CARD_LEFT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    LEFT_MID(SeatIndexCoOrdinateChipPosition.CHIP_RIGHT,
            SeatIndexCoOrdinateCardPosition.CARD_LEFT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    LEFT_TOP(SeatIndexCoOrdinateChipPosition.CHIP_RIGHT,
            SeatIndexCoOrdinateCardPosition.CARD_LEFT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    /**
     * Top seats all put chips below, but TOP_LEFT is the only top placement whose cards and bounty
     * go left; TOP_RIGHT and TOP_MID both put them right.
     */
    TOP_LEFT(SeatIndexCoOrdinateChipPosition.CHIP_BOTTOM,
            SeatIndexCoOrdinateCardPosition.CARD_LEFT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_LEFT),
    TOP_RIGHT(SeatIndexCoOrdinateChipPosition.CHIP_BOTTOM,
            SeatIndexCoOrdinateCardPosition.CARD_RIGHT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_RIGHT),
    TOP_MID(SeatIndexCoOrdinateChipPosition.CHIP_BOTTOM,
            SeatIndexCoOrdinateCardPosition.CARD_RIGHT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_RIGHT),
    /**
     * Right-side seats mirror the left ones for chips and cards (chips left, cards right), but
     * like the left side they keep the bounty below.
     */
    RIGHT_TOP(SeatIndexCoOrdinateChipPosition.CHIP_LEFT,
            SeatIndexCoOrdinateCardPosition.CARD_RIGHT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    RIGHT_MID(SeatIndexCoOrdinateChipPosition.CHIP_LEFT,
            SeatIndexCoOrdinateCardPosition.CARD_RIGHT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    RIGHT_BOTTOM(SeatIndexCoOrdinateChipPosition.CHIP_LEFT,
            SeatIndexCoOrdinateCardPosition.CARD_RIGHT,
            SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM);

    private final SeatIndexCoOrdinateBountyPosition bountyPosition;
    private final SeatIndexCoOrdinateChipPosition chipPosition;
    private final SeatIndexCoOrdinateCardPosition cardPosition;

    /**
     * Arguments come in chip, card, bounty order, unlike the field order; each has its own enum
     * type, so swapping two in a constant fails to compile.
     */
    SeatIndexCoOrdinateKey(
                           final SeatIndexCoOrdinateChipPosition chipPosition,
                           final SeatIndexCoOrdinateCardPosition cardPosition,
                           final SeatIndexCoOrdinateBountyPosition bountyPosition) {
        this.bountyPosition = bountyPosition;
        this.chipPosition = chipPosition;
        this.cardPosition = cardPosition;
    }

    public SeatIndexCoOrdinateBountyPosition getBountyPosition() {
        return bountyPosition;
    }

    public SeatIndexCoOrdinateChipPosition getChipPosition() {
        return chipPosition;
    }

    public SeatIndexCoOrdinateCardPosition getCardPosition() {
        return cardPosition;
    }
}
