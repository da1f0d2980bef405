/*
 * Wraps the MTT format type of a spot in a single field, null until set.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public class HrcMttMetadata {

    private HrcMttMetadataType type;

    public HrcMttMetadataType getType() {
        return type;
    }

    public void setType(HrcMttMetadataType type) {
        this.type = type;
    }
}
