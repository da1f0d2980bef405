/*
 * Enumerates three ante modes; two are big-blind-ante orderings.
 */
package com.calnenia.pokerbattleplus.trainer.game;

public enum AnteType {
    BB_ANTE_BLIND_FIRST,
    BB_ANTE_ANTE_FIRST,
    REGULAR;
}
