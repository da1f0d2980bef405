/*
 * Tappable row that inflates a single view. When built from XML it gives that view a dark
 * background drawable. updateEnabledBackgroundResource records a new background id and applies it
 * at once.
 */
package com.calnenia.pokerbattleplus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calnenia.pokerbattleplus.R;

public class FlattenedRowTappable extends LinearLayout {

	private View button;
	private int enabledBackgroundResource;
	private int disabledBackgroundResource;

	public FlattenedRowTappable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation comes first because updateEnabledBackgroundResource below writes to the
		// inflated view.
		initView();

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedRowTappable, 0, 0);

		try {
			updateEnabledBackgroundResource(R.drawable.widget_layout_flattened_dialog_three_buttons_dark_background);
			disabledBackgroundResource = R.drawable.borderless_button_dark_row_clicked;
		} finally {
			a.recycle();
		}
	}

	public FlattenedRowTappable(Context context) {
		super(context);
		// Only inflates; no background drawable is applied on this path.
		initView();
	}

	public void updateEnabledBackgroundResource(int enabledBackgroundResource) {
		// The id is stored as well as applied so the current enabled background stays recorded on
		// the view.
		this.enabledBackgroundResource = enabledBackgroundResource;
		button.setBackgroundResource(enabledBackgroundResource);
	}

	private void initView() {
		View rootView = inflate(getContext(), R.layout.widget_layout_flattened_row_tappable, this);
		button = rootView.findViewById(R.id.flattened_button);
	}
}
