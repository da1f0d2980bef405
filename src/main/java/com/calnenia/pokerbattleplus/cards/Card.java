/*
 * Represents a playing card as a digit and a suit, either of which may be null for a partly filled
 * or empty card. from parses the first character of a text as the digit and the second as the
 * suit, using each enum's lenient lookup, and toKey writes the same two-part form back. equals and
 * hashCode compare only the digit and the suit.
 */
package com.calnenia.pokerbattleplus.cards;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class Card implements Serializable {
    private static final long serialVersionUID = 4027140057213200090L;

    /**
     * Blank or one-character input gives an empty card rather than null. Characters after the
     * second are ignored, and an unknown character leaves that half null; for example, a second
     * character x gives a null suit.
     */
    public static Card from(String value) {
        if(StringUtils.isBlank(value)) {
            return new Card(null, null);
        } else if(value.length() < 2) {
            return new Card(null, null);
        } else {
            String digitString = String.valueOf(value.charAt(0));
            String suitString = String.valueOf(value.charAt(1));

            return new Card(CardDigit.valueOfSafely(digitString), CardSuit.valueOfSafely(suitString));
        }
    }

    private CardDigit digit;
    private CardSuit suit;

    public Card() { }

    public Card(CardDigit digit, CardSuit suit) {
        this.digit = digit;
        this.suit = suit;
    }

    /**
     * The digit and the suit are drawn independently.
     */
    public static Card random() {
        return new Card(CardDigit.random(), CardSuit.random());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Card card = (Card) o;
        return digit == card.digit &&
                suit == card.suit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(digit, suit);
    }

    public boolean isComplete() {
        return digit != null && suit != null;
    }

    /**
     * A card with exactly one half set is neither complete nor empty.
     */
    public boolean isEmpty() {
        return digit == null && suit == null;
    }

    public void setDigit(CardDigit digit) {
        this.digit = digit;
    }

    public void setSuit(CardSuit suit) {
        this.suit = suit;
    }

    public CardDigit getDigit() {
        return digit;
    }

    public CardSuit getSuit() {
        return suit;
    }

    public boolean isNotComplete() {
        return !isComplete();
    }

    /**
     * Missing halves are skipped, so an empty card gives an empty string and a suit-only card
     * gives just its letter.
     */
    public String toKey() {
        String result = "";
        if(digit != null) {
            result = result + digit.getEvaluatableStringRepresentation();
        }

        if(suit != null) {
            result = result + suit.getEvaluatableStringRepresentation();
        }
        return result;
    }

    @Override
    public String toString() {
        return toKey();
    }
}
