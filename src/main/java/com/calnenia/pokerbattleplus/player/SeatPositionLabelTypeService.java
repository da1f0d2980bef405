/*
 * Maps a table size of two to nine players to the ordered list of seat positions used at that
 * size. Static initializers build one list per size from the nine-seat order UTG through BB, then
 * register each list under its size in a lookup map. Callers ask the service for a size and get
 * back a fresh copy of that list. The shared lists are private, built once when the class loads,
 * and never changed by this class afterwards.
 */
package com.calnenia.pokerbattleplus.player;

import android.content.Context;

import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SeatPositionLabelTypeService {

    /**
     * Full nine-handed order from UTG to BB. Every smaller list is this order with some entries
     * removed and the rest kept in the same relative order.
     */
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_9 = new ArrayList<SeatPosition>();
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_8;
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_7;
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_6;
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_5;
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_4;
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_3;
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_2;
    /**
     * Keyed by table size 2 through 9. Each value holds exactly as many seats as its key.
     */
    private static final Map<Integer, List<SeatPosition>> SEAT_POSITION_TRANSLATION_LOOKUP;

    private Context context;



    //Handle translation of modern seat positions labels to current table size:
    //UTG, UTG1, MP, LJ, HJ, CO, BTN, SB, BB

    static {
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.UTG);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.UTG1);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.MP);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.LJ);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.BB);
    }

    static {
        // Eight-handed removes only UTG1 from the nine-seat order, keeping both UTG and MP.
        TRANSLATED_TO_MODERN_TABLESIZE_8 = new ArrayList<SeatPosition>();
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.UTG);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.MP);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.LJ);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.BB);
    }

    static {
        // Seven-handed removes both UTG1 and MP, so UTG is followed directly by LJ.
        TRANSLATED_TO_MODERN_TABLESIZE_7 = new ArrayList<SeatPosition>();
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.UTG);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.LJ);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.BB);
    }

    static {
        // From six down, each size keeps just the last N seats of the nine-seat order; for
        // example, six keeps LJ through BB and three keeps BTN, SB, BB.
        TRANSLATED_TO_MODERN_TABLESIZE_6 = new ArrayList<SeatPosition>();
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.LJ);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.BB);
    }

    static {
        TRANSLATED_TO_MODERN_TABLESIZE_5 = new ArrayList<SeatPosition>();
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.BB);
    }

    static {
        TRANSLATED_TO_MODERN_TABLESIZE_4 = new ArrayList<SeatPosition>();
        TRANSLATED_TO_MODERN_TABLESIZE_4.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_4.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_4.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_4.add(SeatPosition.BB);
    }

    static {
        TRANSLATED_TO_MODERN_TABLESIZE_3 = new ArrayList<SeatPosition>();
        TRANSLATED_TO_MODERN_TABLESIZE_3.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_3.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_3.add(SeatPosition.BB);
    }

    static {
        TRANSLATED_TO_MODERN_TABLESIZE_2 = new ArrayList<SeatPosition>();
        TRANSLATED_TO_MODERN_TABLESIZE_2.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_2.add(SeatPosition.BB);
    }

    static {
        // This block must stay after the blocks that assign the lists. Static initializers run in
        // source order, so moving it earlier would put null values into the map.
        SEAT_POSITION_TRANSLATION_LOOKUP = new HashMap<Integer, List<SeatPosition>>();
        SEAT_POSITION_TRANSLATION_LOOKUP.put(2, TRANSLATED_TO_MODERN_TABLESIZE_2);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(3, TRANSLATED_TO_MODERN_TABLESIZE_3);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(4, TRANSLATED_TO_MODERN_TABLESIZE_4);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(5, TRANSLATED_TO_MODERN_TABLESIZE_5);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(6, TRANSLATED_TO_MODERN_TABLESIZE_6);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(7, TRANSLATED_TO_MODERN_TABLESIZE_7);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(8, TRANSLATED_TO_MODERN_TABLESIZE_8);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(9, TRANSLATED_TO_MODERN_TABLESIZE_9);
    }

    public SeatPositionLabelTypeService(final Context context) {
        this.context = context;
    }


    //Expects a tablesize between 2 and 9 at all times.
    public List<SeatPosition> getSeatsForTablesize(final int tableSize) {
        // Copies the shared list into a new LinkedList, so callers can add, remove or reorder
        // seats without changing what later calls receive. For example, 6 returns [LJ, HJ, CO,
        // BTN, SB, BB]. A size outside 2 to 9 has no map entry, and passing the resulting null to
        // the LinkedList constructor throws NullPointerException.
        return new LinkedList<SeatPosition>(SEAT_POSITION_TRANSLATION_LOOKUP.get(Integer.valueOf(tableSize)));
    }


}
