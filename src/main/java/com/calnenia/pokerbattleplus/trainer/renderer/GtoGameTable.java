/*
 * Pairs one table bitmap with its seat positions, both fixed at construction.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import android.graphics.Bitmap;

import java.util.List;

public class GtoGameTable {
    private final Bitmap gameTableBitmap;
    private final List<GameSeatCoOrdinate> seatCoOrdinates;

    public GtoGameTable(Bitmap gameTableBitmap, List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.gameTableBitmap = gameTableBitmap;
        this.seatCoOrdinates = seatCoOrdinates;
    }

    public Bitmap getGameTableBitmap() {
        return this.gameTableBitmap;
    }

    /**
     * Returns the very list passed in, not a copy, so edits by either side are shared.
     */
    public List<GameSeatCoOrdinate> getSeatCoOrdinates() {
        return this.seatCoOrdinates;
    }
}
