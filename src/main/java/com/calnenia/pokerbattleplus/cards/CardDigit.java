package com.calnenia.pokerbattleplus.cards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rank of a card, from ace down to two; the one-character code is the first character of a
 * card key such as "As".
 */
public enum CardDigit {
    /**
     * Declared from ace down to two, so values() and ordinal() follow that order; reordering the
     * constants changes both.
     */
    ACE("A"),
    KING("K"),
    QUEEN("Q"),
    JACK("J"),
    TEN("T"),
    NINE("9"),
    EIGHT("8"),
    SEVEN("7"),
    SIX("6"),
    FIVE("5"),
    FOUR("4"),
    THREE("3"),
    TWO("2");

    private String evaluatableStringRepresentation;

    CardDigit(String evaluatableStringRepresentation) {
        this.evaluatableStringRepresentation = evaluatableStringRepresentation;
    }

    /**
     * Copies values() before shuffling so the enum's own array is not reordered.
     */
    public static CardDigit random() {
        List<CardDigit> options = new ArrayList<>(Arrays.asList(CardDigit.values()));
        Collections.shuffle(options);

        // The shuffle puts each rank first with equal chance, so every rank is equally likely.
        return options.get(0);
    }

    /**
     * Case-insensitive match on the one-character code; returns null for unknown or null input.
     */
    public static CardDigit valueOfSafely(String digitString) {
        // A null or multi-character input matches nothing, since every code is a single character.
        for (CardDigit digit : CardDigit.values()) {
            if (digit.evaluatableStringRepresentation.equalsIgnoreCase(digitString)) {
                return digit;
            }
        }
        return null;
    }

    public String getEvaluatableStringRepresentation() {
        return evaluatableStringRepresentation;
    }

    /**
     * Label is the same character as the evaluation code.
     */
    public String getLabel() {
        return evaluatableStringRepresentation;
    }
}
