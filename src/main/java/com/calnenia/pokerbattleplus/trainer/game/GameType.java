/*
 * Lists the game formats, each with a priority number, a short tab label, an icon drawable
 * resource and a table colour as a hex string. It implements GameTypeTabbedPageLabel so a format
 * can supply its label to code written against that interface.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.R;

public enum GameType implements GameTypeTabbedPageLabel {
    /**
     * Priority numbers are not contiguous: USER uses 100, so ordering by priority puts it after
     * the rest. Several formats share #EB6136.
     */
    MTT(0, "MTT", R.drawable.game_type_mtt, "#5bb17a"),
    CASH(1, "Cash", R.drawable.game_type_cash, "#FF4081"),
    SPIN_AND_GO(2, "Spins", R.drawable.game_type_spin, "#7C4DFF"),
    HEADS_UP(3, "HU", R.drawable.game_type_headsup_cash, "#EB6136"),
    TOURNAMENT_WSOP(4, "WSOP", R.drawable.game_type_tournament_wsop, "#EB6136"),
    USER(100, "USER", R.drawable.ic_gametype_user, "#EB6136"),
    ;

    private final int priorityOrder;
    private String label;
    private int iconDrawableResourceId;
    private String tableHexColorString;

    GameType(int priorityOrder, String label, int iconDrawableResourceId, String tableHexColorString) {
        this.priorityOrder = priorityOrder;
        this.label = label;
        this.iconDrawableResourceId = iconDrawableResourceId;
        this.tableHexColorString = tableHexColorString;
    }

    public String getTableHexColorString() {
        return tableHexColorString;
    }

    public int getIconDrawableResourceId() {
        return iconDrawableResourceId;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public int getPriorityOrder() {
        return priorityOrder;
    }
}
