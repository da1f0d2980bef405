package com.calnenia.pokerbattleplus.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes quietly: null is ignored and a failure to close is only logged.
 */
public final class CloseableUtility {
    private CloseableUtility() { }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is caught; an unchecked exception thrown by close still propagates.
            closeable.close();
        } catch (IOException e) {
            PokerBattlePlusLogger.w("Failed to close [" + closeable + "]", e);
        }
    }
}
