package com.calnenia.pokerbattleplus.util;

/**
 * Work that runs on the UI thread with the result of a ProgressBarEnabledBackgroundWork.
 */
public interface ProgressBarEnabledUiWork<T> {
    /**
     * Called on the UI thread, so it may touch views.
     */
    void doWorkInForeground(T result);
}
