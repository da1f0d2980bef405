/*
 * Describes a cash game spot by its type and rake level, and each of the two fields is null until
 * set.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public class HrcCashMetadata {
    private HrcCashMetadataType type;
    private HrcCashMetadataRake rake;

    public HrcCashMetadataType getType() {
        return type;
    }

    public void setType(HrcCashMetadataType type) {
        this.type = type;
    }

    public HrcCashMetadataRake getRake() {
        return rake;
    }

    public void setRake(HrcCashMetadataRake rake) {
        this.rake = rake;
    }
}
