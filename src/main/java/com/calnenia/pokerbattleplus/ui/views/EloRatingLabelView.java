/*
 * Shows a rating value inside an inflated badge layout. The same text goes into two text views,
 * and a separate caption can be set with updateBadgeLabel. The two-argument constructor reads the
 * background, outline and badge drawables and the background alpha from XML attributes. Only after
 * that does initView inflate the layout and apply those fields, so the fields must be set before
 * initView runs.
 */
package com.calnenia.pokerbattleplus.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.R;

public class EloRatingLabelView extends LinearLayout {

    private TextView gtorScoreValueLabelOnlyPositive1;
    private TextView gtorScoreValueLabelOnlyPositive2;
    private View gtor_score_label_outside_bg_3;
    private TextView menu_overall_trainer_stats_gtor_score_label;
    private View gtor_score_label_outside_outline_only;
    private View gtor_score_label_badge;
    private int highlightBadgeBackgroundResourceId;
    private int highlightOutlineBackgroundResourceId;
    private int highlightBackgroundResourceId;
    /**
     * Opacity applied to the outer background view, kept between 0 and 1 by the attribute
     * constructor.
     */
    private float bgAlpha;

    public EloRatingLabelView(Context context) {
        super(context);
        // No attributes are read on this path, so initView applies the fields' Java defaults:
        // alpha 0 and resource ids of 0.
        initView();
    }

    public EloRatingLabelView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.EloRatingLabelView, 0, 0);

        try {
            this.highlightBadgeBackgroundResourceId = a.getResourceId(R.styleable.EloRatingLabelView_eloBadgeBackground, R.drawable.gtor_score_label_inside_bg_3);

            this.highlightOutlineBackgroundResourceId = a.getResourceId(R.styleable.EloRatingLabelView_eloOutlineBackground, R.drawable.gtor_score_label_outside_bg_3_outline_only);

            this.highlightBackgroundResourceId = a.getResourceId(R.styleable.EloRatingLabelView_eloBackground, R.drawable.gtor_score_label_outside_bg_3);

            // A missing attribute yields -1, and any value outside 0..1 (for example 1.5 or -1)
            // falls back to fully opaque 1.0.
            this.bgAlpha = a.getFloat(R.styleable.EloRatingLabelView_eloBackgroundAlpha, -1);
            if (bgAlpha < 0.0f || bgAlpha > 1.0f) {
                bgAlpha = 1.0f;
            }
        } finally {
            // Recycling in finally returns the TypedArray to the theme even if a lookup throws.
            a.recycle();
        }

        // initView has to run after the attribute reads because it pushes these fields onto the
        // inflated views.
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout's views directly under this LinearLayout,
        // and the returned root is this view.
        View rootView = inflate(getContext(), R.layout.gtor_score_label, this);
        gtorScoreValueLabelOnlyPositive1 = rootView.findViewById(R.id.menu_overall_trainer_stats_gtor_score_value_only_positive_1);
        gtorScoreValueLabelOnlyPositive2 = rootView.findViewById(R.id.menu_overall_trainer_stats_gtor_score_value_only_positive_2);
        gtor_score_label_outside_bg_3 = rootView.findViewById(R.id.gtor_score_label_outside_bg_3);
        gtor_score_label_outside_bg_3.setAlpha(bgAlpha);
        gtor_score_label_outside_bg_3.setBackgroundResource(this.highlightBackgroundResourceId);
        menu_overall_trainer_stats_gtor_score_label = rootView.findViewById(R.id.menu_overall_trainer_stats_gtor_score_label);
        gtor_score_label_outside_outline_only = rootView.findViewById(R.id.gtor_score_label_outside_outline_only);
        gtor_score_label_outside_outline_only.setBackgroundResource(this.highlightOutlineBackgroundResourceId);
        gtor_score_label_badge = rootView.findViewById(R.id.gtor_score_label_badge);
        gtor_score_label_badge.setBackgroundResource(this.highlightBadgeBackgroundResourceId);
    }

    public void updateBadgeLabel(String label) {
        this.menu_overall_trainer_stats_gtor_score_label.setText(label);
    }

    public void updateWithScore(final int updatedScore) {
        // Converts the number to text, for example 1520 becomes "1520", then shows it through
        // updateWithLabel.
        updateWithLabel(String.valueOf(updatedScore));
    }

    public void updateWithLabel(final String label) {
        // Both value views always receive identical text.
        gtorScoreValueLabelOnlyPositive1.setText(label);
        gtorScoreValueLabelOnlyPositive2.setText(label);
    }

}
