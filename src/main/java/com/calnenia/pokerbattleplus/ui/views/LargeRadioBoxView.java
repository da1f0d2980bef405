/*
 * Large tappable radio box whose label and checkbox background switch between on and off drawables
 * and text styles. Tapping a box that is off calls toggleOn, which silently switches off every
 * peer in allViewsInGroup, notifies this box's listener with true, then shows the on state.
 * Tapping a box that is already on does nothing, so boxes that list each other behave like a radio
 * group. The NoListener variants change only the visuals and the toggleOn flag, letting code set
 * state without firing callbacks.
 */
package com.calnenia.pokerbattleplus.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LargeRadioBoxView extends LinearLayout {

    /**
     * Default listener, so toggleOn and toggleOff never need a null check; it only logs a debug
     * line.
     */
    private static final LargeRadioBoxListener NO_OP_LISTENER = new LargeRadioBoxListener() {

        @Override
        public void onEvent(boolean isOn) {
            PokerBattlePlusLogger.d("No listener provided ... using default empty listener.");
        }
    };

    private LargeRadioBoxListener largeRadioBoxListener = NO_OP_LISTENER;

    private TextView labelText;
    private ViewGroup checkebox_bg;
    /**
     * Mirrors the drawn state; the tap handler reads it to ignore taps on a box that is already
     * on.
     */
    private boolean toggleOn;

    /** Other views in the same group; they are switched off when this one is switched on. */
    private List<LargeRadioBoxView> allViewsInGroup = new ArrayList<>();
    private int overrideTextStyleResourceOnId;
    private int overrideTextStyleResourceOffId;

    public LargeRadioBoxView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.LargeRadioBoxView, 0, 0);

        // initView runs before the attributes are read, so its initial toggleOff happens before
        // the text style fields are assigned. That is why the off style is applied once more
        // further down.
        initView();

        try {
            String label = a.getString(R.styleable.LargeRadioBoxView_lrbLabel);
            if (StringUtils.isNotBlank(label)) {
                // Pads both sides one space at a time until the label has at least five
                // characters. "AB" becomes " AB " (4 characters) and then "  AB  " (6). "ABCD"
                // becomes " ABCD " (6).
                while (label.length() < 5) {
                    label = " " + label + " ";
                }
                labelText.setText(label.toUpperCase());
            }

            //override text styles from attributes if given
            this.overrideTextStyleResourceOnId = R.style.LargeRadioBoxView_checkbox_label_on;
            // -1 marks the attribute as absent, in which case the default on style stays.
            int overrideResourceOn = a.getResourceId(R.styleable.LargeRadioBoxView_lrbTextStyleOn, -1);
            if (overrideResourceOn != -1) {
                this.overrideTextStyleResourceOnId = overrideResourceOn;
            }
            this.overrideTextStyleResourceOffId = R.style.LargeRadioBoxView_checkbox_label_off;
            int overrideResourceOff = a.getResourceId(R.styleable.LargeRadioBoxView_lrbTextStyleOff, -1);
            if (overrideResourceOff != -1) {
                this.overrideTextStyleResourceOffId = overrideResourceOff;
            }
            //do final update with off style for now.
            labelText.setTextAppearance(this.overrideTextStyleResourceOffId);

            //override checkbox dimensions if needed.
            int widthResourceId = a.getResourceId(R.styleable.LargeRadioBoxView_lrbWidth, -1);
            // The width is changed only when the attribute is given; otherwise the layout's width
            // stays.
            if (widthResourceId != -1) {
                int w = context.getResources().getDimensionPixelSize(widthResourceId);
                checkebox_bg.getLayoutParams().width = w;
            }
            int heightResourceId = a.getResourceId(R.styleable.LargeRadioBoxView_lrbLayoutHeight, -1);
            int height;
            if (heightResourceId != -1) {
                height = context.getResources().getDimensionPixelSize(heightResourceId);
            } else {
                //set a default if none-set.
                height = context.getResources().getDimensionPixelSize(R.dimen.postflop_rounded_rect_checkbox_view_height);
            }
            // The height is always written, from the attribute when present and from the default
            // dimension otherwise.
            checkebox_bg.getLayoutParams().height = height;

            //center the checkbox within this layout
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            a.recycle();
        }
    }

    public List<LargeRadioBoxView> getAllViewsInGroup() {
        // Returns the live list, not a copy, so adding to it changes which peers toggleOn switches
        // off.
        return this.allViewsInGroup;
    }

    public void setLargeRadioBoxListener(LargeRadioBoxListener largeRadioBoxListener) {
        // null maps to the logging no-op, so toggling never fails for lack of a listener.
        if (largeRadioBoxListener == null) {
            this.largeRadioBoxListener = NO_OP_LISTENER;
        } else {
            this.largeRadioBoxListener = largeRadioBoxListener;
        }
    }

    /** Go ahead and toggle on, but turn off the other views in the group. */
    public void toggleOn() {
        // Peers are switched off without calling their listeners, so only this box's listener
        // hears about the change.
        for (LargeRadioBoxView largeRadioBoxView : allViewsInGroup) {
            largeRadioBoxView.toggleOffNoListener();
        }

        // The listener fires before this box shows the on state and sets its flag.
        largeRadioBoxListener.onEvent(true);
        toggleOnNoListener();
    }

    /** Go ahead and toggle on, but don't call the listener. */
    public void toggleOnNoListener() {
        toggleOn = true;
        checkebox_bg.setBackgroundResource(R.drawable.large_checkbox_bg_on);
        labelText.setTextAppearance(getContext(), this.overrideTextStyleResourceOnId);
    }

    public void toggleOff() {
        // Notifies with false and then shows the off state; peers in the group are left untouched.
        largeRadioBoxListener.onEvent(false);
        toggleOffNoListener();
    }

    /**
     * Go ahead and toggle off, but leave listeners alone.
     */
    public void toggleOffNoListener() {
        toggleOn = false;
        checkebox_bg.setBackgroundResource(R.drawable.large_checkbox_bg_off);
        labelText.setTextAppearance(getContext(), this.overrideTextStyleResourceOffId);
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.large_radiobox_view, this);

        labelText = rootView.findViewById(R.id.labelView);
        checkebox_bg = rootView.findViewById(R.id.checkebox_bg);

        //start in the off state.
        toggleOff();
        initializeCheckboxClickedListener();
    }

    private void initializeCheckboxClickedListener() {
        checkebox_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only a box that is off reacts, so tapping cannot clear a selection.
                if (!toggleOn) {
                    toggleOn();
                }
            }
        });
    }

    public void toggleEnabled() {
        checkebox_bg.setAlpha(1);
        // Restores full opacity and reattaches the tap handler that toggleDisabled removed.
        initializeCheckboxClickedListener();
    }

    public void toggleDisabled() {
        checkebox_bg.setAlpha(0.25f);
        // With the click listener removed, taps are ignored, while programmatic toggle calls still
        // work.
        checkebox_bg.setOnClickListener(null);
    }
}
