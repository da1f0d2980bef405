/*
 * Holds the fixed volumes for music and for effects on SoundPool's 0.0 to 1.0 scale; effects are
 * played louder than music.
 */
package com.calnenia.pokerbattleplus.util.sounds;

public class SoundLevel {

    private static final float LEVEL_MUSIC = 0.5f;
    private static final float LEVEL_EFFECTS = 0.8f;

    public static float getMusicLevel() {
        return LEVEL_MUSIC;
    }

    public static float getEffectsLevel() {
        return LEVEL_EFFECTS;
    }
}
