package com.calnenia.pokerbattleplus.trainer.renderer;

/**
 * Where to render the bounty label relative to the seat
 */
public enum SeatIndexCoOrdinateBountyPosition {

    /**
     * BOUNTY_BOTTOM is also the fallback for any value other than LEFT and RIGHT.
     */
    BOUNTY_LEFT,
    BOUNTY_BOTTOM, BOUNTY_RIGHT,

}
