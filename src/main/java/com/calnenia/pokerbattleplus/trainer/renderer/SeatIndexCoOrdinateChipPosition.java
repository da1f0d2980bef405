package com.calnenia.pokerbattleplus.trainer.renderer;

/**
 * Where to render the chip stack relative to the seat
 */
public enum SeatIndexCoOrdinateChipPosition {

    /**
     * Any value other than LEFT and RIGHT falls through to the key-specific branches in drawChips.
     */
    CHIP_LEFT,
    CHIP_RIGHT, CHIP_BOTTOM,

}
