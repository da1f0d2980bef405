package com.calnenia.pokerbattleplus.player;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The 169 starting hands laid out as a 13x13 grid, rank order A down to 2. Pairs sit on the
 * diagonal, suited hands to its right and offsuit hands below it, so the combo counts add up to
 * 13*6 + 78*4 + 78*12 = 1326.
 */
public enum NashHand {

        AA
        , AKs, AQs, AJs, ATs, A9s, A8s, A7s, A6s, A5s, A4s, A3s, A2s
        , AKo, KK, KQs, KJs, KTs, K9s, K8s, K7s, K6s, K5s, K4s, K3s, K2s
        , AQo, KQo, QQ, QJs, QTs, Q9s, Q8s, Q7s, Q6s, Q5s, Q4s, Q3s, Q2s
        , AJo, KJo, QJo, JJ, JTs, J9s, J8s, J7s, J6s, J5s, J4s, J3s, J2s
        , ATo, KTo, QTo, JTo, TT, T9s, T8s, T7s, T6s, T5s, T4s, T3s, T2s
        , A9o, K9o, Q9o, J9o, T9o, _a99, _a98s, _a97s, _a96s,_a95s,_a94s,_a93s,_a92s
        , A8o, K8o, Q8o, J8o, T8o, _a98o, _a88,_a87s,_a86s,_a85s,_a84s,_a83s,_a82s
        , A7o, K7o, Q7o, J7o, T7o, _a97o,_a87o,_a77,_a76s,_a75s,_a74s,_a73s,_a72s
        , A6o, K6o, Q6o, J6o, T6o, _a96o,_a86o,_a76o,_a66,_a65s,_a64s,_a63s,_a62s
        , A5o, K5o, Q5o, J5o, T5o, _a95o,_a85o,_a75o,_a65o,_a55,_a54s,_a53s,_a52s
        , A4o, K4o, Q4o, J4o, T4o, _a94o,_a84o,_a74o,_a64o,_a54o,_a44,_a43s,_a42s
        , A3o, K3o, Q3o, J3o, T3o, _a93o,_a83o,_a73o,_a63o,_a53o,_a43o,_a33,_a32s
        , A2o, K2o, Q2o, J2o, T2o, _a92o,_a82o,_a72o,_a62o,_a52o,_a42o,_a32o,_a22;


    /**
     * Every pair must be listed here. getComboCount checks this set before the suit letter, since
     * pair keys have no third character.
     */
    private final static Set<NashHand> POCKET_PAIRS = new HashSet<NashHand>(Arrays.asList(
      AA
    , KK
    , QQ
    , JJ
    , TT
    , _a99
    , _a88
    , _a77
    , _a66
    , _a55
    , _a44
    , _a33
    , _a22
    ));



    public String toLabel() {
        //Able to use a shorter key than the actual name since, for example,
        // the enum names can't start with number values
        return getKey();
    }


    public static NashHand valueFromKey(final String key) {

        if (StringUtils.isBlank(key)) {
            return null;
        }

        //Linear, case-insensitive scan over all hands; the first name containing the key wins.
        for (final NashHand nh : values()) {
            if (nh.name().toLowerCase().contains(key.toLowerCase())) {
                return nh;
            }
        }

        return null;
    }

    public String getLabel() {
        return getKey();
    }

    public String getKey() {
        final String key = name();

        //Enum names cannot begin with a number, so hands starting with a number
        // are named with an extra "_a" prefix, which is removed here to get the key.

        return (key.startsWith("_a")) ? key.replace("_a", "") : key;
    }

    public boolean isOffsuit() {
        final String key = getKey();
        // A two-character key counts as offsuit, so "AA" returns true here, as does "AKo". Pairs
        // must be caught before this in getComboCount.
        return "o".equalsIgnoreCase((key.length() > 2) ? String.valueOf(key.charAt(2)) : "o");
    }

    public boolean isSuited() {
        final String key = getKey();
        if (key.length() < 3) {
            return false;
        }
        return "s".equalsIgnoreCase(String.valueOf(key.charAt(2)));
    }

    public boolean isPocketPair() {
        return POCKET_PAIRS.contains(this);
    }

    /**
     * Order matters: the pair check must come first, or "KK" would fall into the offsuit branch
     * and report 12 instead of 6.
     */
    public int getComboCount() {
        if (isPocketPair()) {
            return 6;
        } else if (isOffsuit()) {
            return 12;
        } else if (isSuited()) {
            return 4;
        }
        //Else not pocket pair nor offsuit nor suited;
        // treat the same as offsuit for combo count.
        return 12;
    }

}
