package com.calnenia.pokerbattleplus.util;

/**
 * Declared by background work for a feature that is locked.
 */
public class FeatureLockedException extends Exception {
}
