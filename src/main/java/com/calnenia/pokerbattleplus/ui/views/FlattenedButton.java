/*
 * Wraps one inflated Button in a LinearLayout and styles it from XML attributes: text color, text
 * appearance, label gravity with left padding, and label text. themeView sets the dark backgrounds
 * used for the enabled and disabled states. setButtonEnabled swaps between those backgrounds and
 * sets the button's enabled flag at the same time. Enabled state and click listeners set on this
 * view are forwarded to the inner button, because that button is what receives taps.
 */
package com.calnenia.pokerbattleplus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnenia.pokerbattleplus.R;

import org.apache.commons.lang3.StringUtils;

public class FlattenedButton extends LinearLayout {

	private Button button;
	private int enabledBackgroundResource;
	private int disabledBackgroundResource;

	public FlattenedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first, because every attribute step below writes to the inflated
		// button.
		initView();

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedButton, 0, 0);

		try {
			boolean bold = a.getBoolean(R.styleable.FlattenedButton_fbIsBold, false);
			if (bold) {
				button.setTextColor(Color.parseColor("#000000"));
			} else {
				int textColor = a.getColor(R.styleable.FlattenedButton_fbColor, Color.parseColor("#BB000000"));
				button.setTextColor(textColor);
			}
			themeView();

			// fbStyle 0 selects the bold text appearance, and any other value, including the
			// default 1, selects the normal one.
			int textAppearance = a.getColor(R.styleable.FlattenedButton_fbStyle, 1);
			if (textAppearance == 0) {
				button.setTextAppearance(context, R.style.flattened_button_text_appearance);
			} else {
				button.setTextAppearance(context, R.style.flattened_button_text_appearance_normal);
			}
			// Set after setTextAppearance because applying an appearance can replace the text
			// color, so this is the color the button finally shows.
			button.setTextColor(getResources().getColor(R.color.text_inverted));

			// fbLabelGravity 1 left-aligns the label and replaces only the left padding with
			// flattened_row_padding, keeping the button's other padding. Any other value,
			// including the default 0, centers the label.
			int gravity = a.getColor(R.styleable.FlattenedButton_fbLabelGravity, 0);
			if (gravity == 1) {
				button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				int paddingLeft = getResources().getDimensionPixelSize(R.dimen.flattened_row_padding);
				int paddingTop = button.getPaddingTop();
				int paddingRight = button.getPaddingRight();
				int paddingBottom = button.getPaddingBottom();
				button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			} else {
				button.setGravity(Gravity.CENTER);
			}

			String text = a.getString(R.styleable.FlattenedButton_fbText);
			// Missing or blank text leaves the layout's own button text in place.
			if (StringUtils.isNotBlank(text)) {
				button.setText(text);
			}
		} finally {
			a.recycle();
		}
	}

	public FlattenedButton(Context context) {
		super(context);
		// Only inflates; no attributes or backgrounds are applied on this path, so the layout's
		// defaults stay.
		initView();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Routes to the inner button, which owns the background and the enabled flag. The
		// container's own enabled state is not changed because super is not called.
		setButtonEnabled(enabled);
	}

	public void setBold() {
		button.setTextAppearance(getContext(), R.style.flattened_button_text_appearance);
	}

	public void setText(String title) {
		button.setText(title);
	}

	public void setTextColor(int color) {
		button.setTextColor(color);
	}

	public void setButtonClickedListener(OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	public void setOnClickListener(OnClickListener listener) {
		// The listener goes on the inner button rather than the container, since the button is
		// what receives the taps.
		button.setOnClickListener(listener);
	}

	public void setButtonEnabled(boolean enabled) {
		if (enabled) {
			// The background swaps together with the enabled flag so the look always matches
			// clickability.
			button.setBackgroundResource(enabledBackgroundResource);
		} else {
			button.setBackgroundResource(disabledBackgroundResource);
		}
		button.setEnabled(enabled);
	}

	private void initView() {
		View rootView = inflate(getContext(), R.layout.widget_layout_flattened_button, this);
		button = rootView.findViewById(R.id.flattened_button);
	}

	private void themeView() {
		// Fixed dark backgrounds; the button starts out showing the enabled one.
		enabledBackgroundResource = R.drawable.widget_layout_flattened_button_three_buttons_dark_background;
		disabledBackgroundResource = R.drawable.borderless_button_dark_row_clicked;
		button.setBackgroundResource(R.drawable.widget_layout_flattened_button_three_buttons_dark_background);
	}
}
