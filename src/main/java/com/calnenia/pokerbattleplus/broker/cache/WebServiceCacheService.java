/*
 * Persists web service responses in two places: a webservice_cache table row holding the path and
 * creation time, and a JSON file per row id holding the body. save inserts the row and then writes
 * the file under the new id. getByPath reads the row, loads the file by that id, and flags entries
 * older than one day as expired instead of deleting them. Callers can then call deleteCache, or
 * call extendLife to restart the age clock, and clearAll wipes both stores. Every database step
 * runs through a DatabaseCommandExecutor with an anonymous DatabaseCommand.
 */
package com.calnenia.pokerbattleplus.broker.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerbattleplus.sqlite.DatabaseCommand;
import com.calnenia.pokerbattleplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.TimeUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class WebServiceCacheService  {
    private final Context context;
    final private WebCacheResponseBodyHandler webCacheResponseBodyHandler;
    /**
     * Age limit for getByPath in milliseconds; an entry exactly this old still counts as fresh
     * because the check uses strictly greater.
     */
    private static final long MAX_TIME_TO_CACHE = TimeUtil.ONE_DAY;

    public WebServiceCacheService(Context context) {
        this.context = context;
        webCacheResponseBodyHandler = new WebCacheResponseBodyHandler(context);
    }

    public void save(final WebServiceCache cache) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                ContentValues values = new ContentValues();
                values.put("created_on", cache.getCreatedOn().getTime());
                values.put("path", cache.getPath());
                // The id returned by insert names the body file, so the file is written only after
                // the row exists.
                long id = getDatabase().insert("webservice_cache", null, values);
                webCacheResponseBodyHandler.saveJson(id, cache.getResponseBody());
                return null;
            }
        });
    }

    public WebServiceCache getByPath(final String path) {
        WebServiceCache result = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<WebServiceCache>() {
            @Override
            public WebServiceCache execute() {
                // LIMIT 1 returns at most one row for the path.
                Cursor cur = rawQuery("SELECT id, created_on, path FROM webservice_cache WHERE path = ? LIMIT 1 "
                        , new String[]{path});

                WebServiceCache cache = null;
                if (cur.moveToFirst()) {
                    String cachePath;
                    Date createdOn;
                    Long id;
                    int col = cur.getColumnIndex("id");
                    id = cur.getLong(col);
                    col = cur.getColumnIndex("created_on");
                    createdOn = new Date(cur.getLong(col));
                    col = cur.getColumnIndex("path");
                    cachePath = cur.getString(col);

                    String responseBody = webCacheResponseBodyHandler.getJsonForId(id);
                    // A row whose body file is missing or blank counts as no cache at all: the
                    // caller gets null and the row stays in the table.
                    if(StringUtils.isBlank(responseBody)) {
                        return null;
                    }

                    cache = new WebServiceCache(cachePath,
                            responseBody,
                            createdOn,
                            id
                    );
                }
                return cache;
            }
        });

        // A found entry older than the limit is still returned, only marked expired. For example,
        // one created two days ago comes back non-null with isExpired true, so the caller decides
        // whether to use it or refresh.
        if(result != null) {
            long timeSinceCreation = System.currentTimeMillis() - result.getCreatedOn().getTime();
            if(timeSinceCreation > MAX_TIME_TO_CACHE) {
                PokerBattlePlusLogger.w("Found cache for [" + path + "] but time since is [" + timeSinceCreation + "]ms " +
                        "which exceeds max cache time [" + MAX_TIME_TO_CACHE + "]ms. So marking as expired.");
                result.expire();
            }
        }

        return result;
    }

    public void deleteCache(final WebServiceCache cache) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Deletes every row with this path, but removes only the body file for this
                // entry's own id.
                getDatabase().execSQL("delete from webservice_cache where path = ? "
                        , new Object[]{cache.getPath()});
                webCacheResponseBodyHandler.delete(cache.getId());
                return null;
            }
        });
    }

    public void extendLife(final WebServiceCache cache) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Resets created_on to now, so the next getByPath measures age from this moment.
                // The object passed in keeps its old createdOn and its expired flag.
                getDatabase().execSQL("update webservice_cache set created_on = ? where id = ? "
                        , new Object[]{System.currentTimeMillis(), cache.getId()});
                return null;
            }
        });
    }

    public void clearAll() {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL("delete from webservice_cache"
                        , new Object[0]);
                return null;
            }
        });
        // Runs after the table delete, outside the database command, and removes all body files.
        webCacheResponseBodyHandler.deleteAll();
    }
}
