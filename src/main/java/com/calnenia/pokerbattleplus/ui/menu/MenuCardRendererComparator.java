/*
 * Orders menu card renderers by ascending getOrder value, lowest first; equal orders compare as 0.
 */
package com.calnenia.pokerbattleplus.ui.menu;

import java.util.Comparator;

public class MenuCardRendererComparator implements Comparator<MenuCardRenderer> {
    @Override
    public int compare(MenuCardRenderer lhs, MenuCardRenderer rhs) {
        return Integer.valueOf(lhs.getOrder()).compareTo(rhs.getOrder());
    }
}
