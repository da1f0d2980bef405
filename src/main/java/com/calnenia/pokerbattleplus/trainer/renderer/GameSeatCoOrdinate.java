/*
 * Ties a seat position to a rectangular screen area so that touch coordinates can be mapped back
 * to a seat. Instances cannot be changed after construction.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;

public class GameSeatCoOrdinate {


    private final SeatPosition seatPosition;

    private final int startX;
    private final int endX;

    private final int startY;
    private final int endY;


    public GameSeatCoOrdinate(SeatPosition seatPosition, int startX, int endX, int startY, int endY) {
        this.seatPosition = seatPosition;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    /**
     * Every edge is inclusive: with startX 10 and endX 20, x values 10 and 20 both hit. If a start
     * is greater than its end, no point hits.
     */
    public boolean isHit(int xco, int yco) {
        return (xco >= startX && xco <= endX
                && yco >= startY && yco <= endY);
    }
}
