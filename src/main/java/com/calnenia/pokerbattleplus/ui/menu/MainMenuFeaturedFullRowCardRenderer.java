/*
 * A menu card that fills a whole row, shows a title string, blanks its spots label and starts a
 * given activity when tapped. Its sort position is an integer resource read once in the
 * constructor.
 */
package com.calnenia.pokerbattleplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.R;

public class MainMenuFeaturedFullRowCardRenderer implements MenuCardRenderer {

    private final int titleResourceId;
    private Class activityClazz;
    private Activity activity;
    private int order;

    public MainMenuFeaturedFullRowCardRenderer(Activity activity, int titleResourceId, Class activityClazz, int orderResourceId) {
        this.activity = activity;
        this.titleResourceId = titleResourceId;
        this.activityClazz = activityClazz;
        // The id is resolved once here; getOrder returns the resolved value, not the id.
        this.order = activity.getResources().getInteger(orderResourceId);
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void render(View baseView) {
        ((TextView) baseView.findViewById(R.id.titleResourceId)).setText(titleResourceId);
        ((TextView) baseView.findViewById(R.id.featured_card_total_spots)).setText("   ");
        // Each render call installs a fresh listener on card_view. A tap starts activityClazz,
        // using the stored activity as both the context and the launcher.
        baseView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, activityClazz));
            }
        });
    }

    @Override
    public boolean fullRowCard() {
        // Always true, so under the interface contract this card takes the full width rather than
        // half a row.
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.menu_main_featured_card;
    }
}
