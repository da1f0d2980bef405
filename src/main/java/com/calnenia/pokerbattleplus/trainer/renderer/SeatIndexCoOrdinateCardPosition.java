package com.calnenia.pokerbattleplus.trainer.renderer;

/**
 * Where to render the cards relative to the seat
 */
public enum SeatIndexCoOrdinateCardPosition {

    /**
     * Values are listed as left, then right.
     */
    CARD_LEFT, CARD_RIGHT

}
