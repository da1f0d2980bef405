/*
 * Chip-stack images for a bet placed in front of a seat, from the smallest level to ALL_IN, each
 * pairing a raw resource id with a stack count of one or two. ALL_IN carries the same image and
 * count as LEVEL_5, and getAllNormalBets lists every level except it.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import com.calnenia.pokerbattleplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SeatPositionRelativeChipsInPotSize {

    LEVEL_1(R.raw.chips_sb, 1),

    LEVEL_2(R.raw.chips_bb, 1),

    LEVEL_3(R.raw.chips_big_single_stack, 1),

    LEVEL_4(R.raw.chips_double_stack_max, 2),

    LEVEL_5(R.raw.chips_triple_max, 2),

    /**
     * ALL_IN draws exactly like LEVEL_5 and is told apart only by the constant itself.
     */
    ALL_IN(R.raw.chips_triple_max, 2);

    /**
     * Returns a new mutable list each call, LEVEL_1 to LEVEL_5 in declaration order; the ArrayList
     * copy is needed because the fixed-size list from Arrays.asList rejects remove.
     */
    public static List<SeatPositionRelativeChipsInPotSize> getAllNormalBets() {
        List<SeatPositionRelativeChipsInPotSize> normalBets = new ArrayList<>(Arrays.asList(SeatPositionRelativeChipsInPotSize.values()));
        normalBets.remove(ALL_IN);
        return normalBets;
    }

    private int numberOfStacks;
    private int chipsResourceId;

    SeatPositionRelativeChipsInPotSize(final int chipsResourceId,
                                       final int numberOfStacks) {
        this.chipsResourceId = chipsResourceId;
        this.numberOfStacks = numberOfStacks;
    }

    public int getNumberOfStacks() {
        return numberOfStacks;
    }

    public int getChipsResourceId() {
        return chipsResourceId;
    }
}
