/*
 * Enumerates eleven stock avatars, each tied to a raw image resource id. getRandoms builds a new
 * mutable list of all values and shuffles it. If the current millisecond count is even, it
 * shuffles the list a second time. randomAvatar takes the first element of that list.
 */
package com.calnenia.pokerbattleplus.ui.util.avatar;

import com.calnenia.pokerbattleplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum StockAvatar {
    ONE(R.raw.stock_avatar_1),
    TWO(R.raw.stock_avatar_2),
    THREE(R.raw.stock_avatar_3),
    FOUR(R.raw.stock_avatar_4),
    FIVE(R.raw.stock_avatar_5),
    SIX(R.raw.stock_avatar_6),
    SEVEN(R.raw.stock_avatar_7),
    EIGHT(R.raw.stock_avatar_8),
    NINE(R.raw.stock_avatar_9),
    TEN(R.raw.stock_avatar_10),
    ELEVEN(R.raw.stock_avatar_11);

    private final int rawImageResourceId;

    /**
     * Returns all avatars in shuffled order.
     */
    public static List<StockAvatar> getRandoms() {
        // The values are copied into a fresh ArrayList, so shuffling never reorders the enum's own
        // values array, and callers may modify the returned list.
        List<StockAvatar> avatarList = new ArrayList<>(Arrays.asList(StockAvatar.values()));
        Collections.shuffle(avatarList);
        if (System.currentTimeMillis() % 2 == 0) {
            Collections.shuffle(avatarList);
        }
        return avatarList;
    }

    public static StockAvatar randomAvatar() {
        // The list always holds all eleven values, so get(0) cannot fail.
        return getRandoms().get(0);
    }

    StockAvatar(int rawImageResourceId) {
        this.rawImageResourceId = rawImageResourceId;
    }

    public int getRawImageResourceId() {
        return rawImageResourceId;
    }

}
