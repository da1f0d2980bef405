/*
 * Groups a default table bitmap, a second table bitmap and seat positions, each set once in the
 * constructor and returned as given.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import android.graphics.Bitmap;

import java.util.List;

public class GtoTableBitmaps {
    private final List<GameSeatCoOrdinate> seatCoOrdinates;
    private final Bitmap defaultTableImage;
    private final Bitmap withBetAsPotPercentage;

    /**
     * Argument order differs from field order: default image first, then the second bitmap, then
     * the seats; nulls are not checked.
     */
    public GtoTableBitmaps(Bitmap defaultTableImage, Bitmap withBetAsPotPercentage, List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.seatCoOrdinates = seatCoOrdinates;
        this.defaultTableImage = defaultTableImage;
        this.withBetAsPotPercentage = withBetAsPotPercentage;
    }

    public List<GameSeatCoOrdinate> getSeatCoOrdinates() {
        return seatCoOrdinates;
    }

    public Bitmap getDefaultTableImage() {
        return defaultTableImage;
    }

    public Bitmap getWithBetAsPotPercentage() {
        return withBetAsPotPercentage;
    }
}
