/*
 * Lists the seats in order from UTG to BB, giving each a color resource and a dot drawable
 * resource through its constructor. A static set of the constant names, built once when the enum
 * loads, lets isSeatPosition test any string, and isDealer picks the dealer seat from the table
 * size.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

import com.calnenia.pokerbattleplus.R;

import java.util.HashSet;
import java.util.Set;

public enum SeatPosition {

    UTG(R.color.seat_utg, R.drawable.preflop_multiway_summary_row_dot_utg),
    UTG1(R.color.seat_utg1, R.drawable.preflop_multiway_summary_row_dot_utg1),
    HJ(R.color.seat_hj, R.drawable.preflop_multiway_summary_row_dot_hj),
    LJ(R.color.seat_lj, R.drawable.preflop_multiway_summary_row_dot_lj),
    MP(R.color.seat_mp, R.drawable.preflop_multiway_summary_row_dot_mp),
    CO(R.color.seat_co, R.drawable.preflop_multiway_summary_row_dot_co),
    BTN(R.color.seat_btn, R.drawable.preflop_multiway_summary_row_dot_btn),
    SB(R.color.seat_sb, R.drawable.preflop_multiway_summary_row_dot_sb),
    BB(R.color.seat_bb, R.drawable.preflop_multiway_summary_row_dot_bb);

    /**
     * Holds the exact constant names, so matching is case-sensitive: "BTN" matches and "btn" does
     * not.
     */
    private static final Set<String> SEAT_POSITION_NAMES = new HashSet<>();

    public static boolean isSeatPosition(final String seatPosition) {
        return SEAT_POSITION_NAMES.contains(seatPosition);
    }

    static {
        // Runs after every constant exists, so values() already returns all nine seats.
        for (SeatPosition seatPosition : values()) {
            SEAT_POSITION_NAMES.add(seatPosition.name());
        }
    }

    private int colorResourceId;
    private int dotResourceId;

    SeatPosition(int colorResourceId, int dotResourceId) {
        this.colorResourceId = colorResourceId;
        this.dotResourceId = dotResourceId;
    }

    public int getDotResourceId() {
        return dotResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    /**
     * Example: tableSize 2 gives true only for SB, while 6, 9 or any other size gives true only
     * for BTN.
     */
    public boolean isDealer(int tableSize) {
        if (tableSize == 2) {
            // 2-Max the SB is the dealer.
            return SB == this;
        } else {
            return BTN == this;
        }
    }

    public String getLabel() {
        return name();
    }

}
