package com.calnenia.pokerbattleplus.ui.menu;

import android.view.View;

/**
 * A menu card drawn from its own layout and placed by getOrder, lowest first when sorted with
 * MenuCardRendererComparator.
 */
public interface MenuCardRenderer {

    int getOrder();

    void render(View view);

    /**
     * At this point  we support either a 50% size range or a 100% size range. The true ensures this renders at 100% spot.
     *
     * @return if true we will render at full size.
     */
    boolean fullRowCard();

    /**
     * @return the layout id for the inflation of this menu.
     */
    int getLayoutResourceId();
}
