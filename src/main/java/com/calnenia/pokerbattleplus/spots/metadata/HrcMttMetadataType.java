/*
 * Lists the MTT spot formats: chip EV plus ICM and PKO stages. Each has a full label and a shorter
 * label that leaves out the model. Membership in the ICM or PKO groups comes from the constant's
 * name prefix, so renaming a constant changes which group it falls into. CHIP_EV belongs to
 * neither group.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum HrcMttMetadataType {

    CHIP_EV("Chip EV", "Chip EV"),

    /**
     * The out-of-context labels repeat between ICM and PKO constants, so "Final Table" alone
     * cannot tell them apart.
     */
    ICM_FINAL_TABLE("ICM - Final Table", "Final Table"),
    ICM_FINAL_TWO_TABLES("ICM - Final 2 Tables", "Final 2 Tables"),
    ICM_NEAR_BUBBLE("ICM - Near Bubble", "Near Bubble"),
    ICM_FIFTY_PERCENT("ICM - 50% Left", "50% Left"),

    PKO_FINAL_TABLE("PKO - Final Table", "Final Table"),
    PKO_FINAL_TWO_TABLES("PKO - Final 2 Tables", "Final 2 Tables"),
    PKO_NEAR_BUBBLE("PKO - Near Bubble", "Near Bubble"),
    PKO_FIFTY_PERCENT("PKO - 50% Left", "50% Left"),
    ;

    private String label;
    private String outOfContextLabel;

    HrcMttMetadataType(String label, String outOfContextLabel) {
        this.label = label;
        this.outOfContextLabel = outOfContextLabel;
    }

    public String getOutOfContextLabel() {
        return outOfContextLabel;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Rebuilds the PKO list on every call by scanning values(), so it costs a full pass each time.
     */
    public boolean isPko() {
        return getAllPkosList().contains(this);
    }

    public boolean isIcm() {
        return getAllIcmsList().contains(this);
    }

    /**
     * Keeps declaration order: for the current constants the result is ICM_FINAL_TABLE,
     * ICM_FINAL_TWO_TABLES, ICM_NEAR_BUBBLE, ICM_FIFTY_PERCENT.
     */
    public static HrcMttMetadataType[] getAllIcms() {
        List<HrcMttMetadataType> results = new ArrayList<>();
        for (HrcMttMetadataType hrcMttMetadataType : values()) {
            if (hrcMttMetadataType.name().startsWith("ICM")) {
                results.add(hrcMttMetadataType);
            }
        }
        return results.toArray(new HrcMttMetadataType[0]);
    }

    /**
     * Returns a new ArrayList each call, so callers may modify it without affecting later results.
     */
    public static List<HrcMttMetadataType> getAllIcmsList() {
        return new ArrayList<>(Arrays.asList(getAllIcms()));
    }


    /**
     * Same scan as getAllIcms, but with the "PKO" name prefix.
     */
    public static HrcMttMetadataType[] getAllPkos() {
        List<HrcMttMetadataType> results = new ArrayList<>();
        for (HrcMttMetadataType hrcMttMetadataType : values()) {
            if (hrcMttMetadataType.name().startsWith("PKO")) {
                results.add(hrcMttMetadataType);
            }
        }
        return results.toArray(new HrcMttMetadataType[0]);
    }

    public static List<HrcMttMetadataType> getAllPkosList() {
        return new ArrayList<>(Arrays.asList(getAllPkos()));
    }


}
