/*
 * Stores one JSON text per long id at the files directory, then the subclass's folder, then the id
 * with ".json". Each call rebuilds the path from the context and getJsonDirectoryName, so that
 * name must stay the same across calls or earlier files are no longer found. A failed write is
 * logged and swallowed, so saveJson gives the caller no sign of it.
 */
package com.calnenia.pokerbattleplus.util;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps JSON texts as files named by id, in a folder of the app's files directory that the
 * subclass names. A missing or unreadable file reads as null.
 */
public abstract class AbstractFilesystemJsonHandler {
    private final Context context;

    protected AbstractFilesystemJsonHandler(Context context) {
        this.context = context;
    }

    protected abstract String getJsonDirectoryName();

    public void saveJson(long id, String json) {
        try {
            // writeStringToFile creates any missing parent folders, so the first save needs no
            // setup.
            FileUtils.writeStringToFile(getFile(id), json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            PokerBattlePlusLogger.w("Failed to save json for id [" + id + "] in [" + getJsonDirectoryName() + "]", e);
        }
    }

    public String getJsonForId(long id) {
        File file = getFile(id);
        // A missing path gives null instead of an exception, and so does a directory that has the
        // file's name.
        if (!file.isFile()) {
            return null;
        }
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            PokerBattlePlusLogger.w("Failed to read json for id [" + id + "] in [" + getJsonDirectoryName() + "]", e);
            return null;
        }
    }

    public void delete(long id) {
        FileUtils.deleteQuietly(getFile(id));
    }

    public void deleteAll() {
        // Removes the folder with every saved id in it; a later save creates it again.
        FileUtils.deleteQuietly(getDirectory());
    }

    private File getFile(long id) {
        // Id 42 maps to 42.json, and a negative id keeps its sign, as in -3.json.
        return new File(getDirectory(), id + ".json");
    }

    private File getDirectory() {
        return new File(context.getFilesDir(), getJsonDirectoryName());
    }
}
