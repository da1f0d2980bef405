/*
 * Enumerates the four suits, tying each one to a one-letter code used in card keys and to resource
 * ids for its image, colour and bright image. valueOfSafely maps a letter back to a suit, and
 * random picks one with equal chance.
 */
package com.calnenia.pokerbattleplus.cards;

import com.calnenia.pokerbattleplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum CardSuit {
    SPADE("s", R.raw.suit_spade, R.color.card_suit_color_spade, R.raw.suit_spade_bright),
    CLUB("c", R.raw.suit_club, R.color.card_suit_color_club, R.raw.suit_club_bright),
    DIAMOND("d", R.raw.suit_diamond, R.color.card_suit_color_diamond, R.raw.suit_diamond_bright),
    HEART("h", R.raw.suit_heart, R.color.card_suit_color_heart, R.raw.suit_heart_bright);
    private String evaluatableStringRepresentation;
    private int imageResourceId;
    private int colorResourceId;
    private int imageBrightResourceId;

    /**
     * Shuffles a fresh list of all values and takes the first, so each of the four suits is
     * equally likely.
     */
    public static CardSuit random() {
        List<CardSuit> options = new ArrayList<>(Arrays.asList(CardSuit.values()));
        Collections.shuffle(options);

        return options.get(0);
    }

    /**
     * Matches case-insensitively, so both H and h give HEART. Null, empty or unknown strings
     * return null instead of throwing, because equalsIgnoreCase returns false for null.
     */
    public static CardSuit valueOfSafely(String suitString) {
        for (CardSuit suit : CardSuit.values()) {
            if(suit.evaluatableStringRepresentation.equalsIgnoreCase(suitString)) {
                return suit;
            }
        }
        return null;
    }

    CardSuit(String evaluatableStringRepresentation, int imageResourceId, int colorResourceId, int imageBrightResourceId) {
        this.evaluatableStringRepresentation = evaluatableStringRepresentation;
        this.imageResourceId = imageResourceId;
        this.colorResourceId = colorResourceId;
        this.imageBrightResourceId = imageBrightResourceId;
    }

    public int getImageBrightResourceId() {
        return imageBrightResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public String getEvaluatableStringRepresentation() {
        return evaluatableStringRepresentation;
    }

    /**
     * The label is the same one-letter code as the key form.
     */
    public String getLabel() {
        return evaluatableStringRepresentation;
    }

}
