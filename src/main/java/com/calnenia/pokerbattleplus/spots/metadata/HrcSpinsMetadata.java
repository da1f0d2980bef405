/*
 * Wraps the spins format type of a spot in a single field, null until set.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public class HrcSpinsMetadata {
    private HrcSpinsMetadataType type;

    public HrcSpinsMetadataType getType() {
        return type;
    }

    public void setType(HrcSpinsMetadataType type) {
        this.type = type;
    }
}
