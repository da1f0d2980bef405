/*
 * Holds the stock avatar picked for one player, fixed when the object is built.
 */
package com.calnenia.pokerbattleplus.ui.util.avatar;

public class PlayerAvatar {
    private final StockAvatar avatar;

    public PlayerAvatar(StockAvatar avatar) {
        this.avatar = avatar;
    }

    public StockAvatar getAvatar() {
        return avatar;
    }
}
