package com.calnenia.pokerbattleplus.util;

/**
 * Work that runs on a background thread; its result is handed to a ProgressBarEnabledUiWork on
 * the UI thread.
 */
public interface ProgressBarEnabledBackgroundWork<T> {
    /**
     * Throws FeatureLockedException instead of returning a result when the feature is locked.
     */
    T doWorkInBackground() throws FeatureLockedException;
}
