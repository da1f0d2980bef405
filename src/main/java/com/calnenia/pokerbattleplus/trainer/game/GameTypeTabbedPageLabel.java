/*
 * Exposes just a display label; GameType implements it.
 */
package com.calnenia.pokerbattleplus.trainer.game;

public interface GameTypeTabbedPageLabel {
    String getLabel();
}
