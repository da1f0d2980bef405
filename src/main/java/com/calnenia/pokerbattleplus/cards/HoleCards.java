/*
 * Holds two cards as one serializable value whose equality is by position: card1 is compared only
 * with card1 and card2 with card2, so (As, Kd) and (Kd, As) are different values with different
 * hashes. Objects.equals and Objects.hash accept the null cards that the no-argument constructor
 * leaves, and two nulls match each other.
 */
package com.calnenia.pokerbattleplus.cards;

import java.io.Serializable;
import java.util.Objects;

/**
 * The hero's two hole cards, in the order they are dealt and drawn.
 */
public class HoleCards implements Serializable {
    private static final long serialVersionUID = 6407950262735181330L;

    private Card card1;
    private Card card2;

    public HoleCards() { }

    public HoleCards(Card card1, Card card2) {
        this.card1 = card1;
        this.card2 = card2;
    }

    public Card getCard1() {
        return card1;
    }

    public void setCard1(Card card1) {
        this.card1 = card1;
    }

    public Card getCard2() {
        return card2;
    }

    public void setCard2(Card card2) {
        this.card2 = card2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HoleCards that = (HoleCards) o;
        return Objects.equals(card1, that.card1) && Objects.equals(card2, that.card2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(card1, card2);
    }
}
