/*
 * Stores cached web service response bodies as JSON files through the shared filesystem handler,
 * kept in a directory named web_cache.
 */
package com.calnenia.pokerbattleplus.broker.cache;

import android.content.Context;

import com.calnenia.pokerbattleplus.util.AbstractFilesystemJsonHandler;

public class WebCacheResponseBodyHandler extends AbstractFilesystemJsonHandler {
    public WebCacheResponseBodyHandler(Context context) {
        super(context);
    }

    @Override
    protected String getJsonDirectoryName() {
        return "web_cache";
    }
}
