/*
 * Section header row that inflates a single title TextView. From XML attributes it sets the title
 * text and the top padding, using either a normal or a compressed dimension. It then either
 * centers the text with no side padding or left-aligns it with row padding. setTitleText later
 * replaces the title, interpreting the string as HTML.
 */
package com.calnenia.pokerbattleplus.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.R;

import org.apache.commons.lang3.StringUtils;

public class FlattenedRowSectionHeaderView extends LinearLayout {

	private TextView title_text;

	public FlattenedRowSectionHeaderView(Context context) {
		super(context);
		initView();
	}

	public FlattenedRowSectionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources.Theme theme = context.getTheme();
		TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.FlattenedRowSectionHeaderView, 0, 0);
		// Inflation precedes the try block since every attribute step writes to title_text.
		initView();

		try {
			String title = a.getString(R.styleable.FlattenedRowSectionHeaderView_frshTitle);
			if (StringUtils.isNotBlank(title)) {
				title_text.setText(title);
			}

			boolean compressed = a.getBoolean(R.styleable.FlattenedRowSectionHeaderView_frshCompressed, false);

			// Starts from the layout's padding so that only the sides changed below differ; the
			// bottom always keeps its inflated value.
			int paddingLeft = title_text.getPaddingLeft();
			int paddingTop = title_text.getPaddingTop();
			int paddingRight = title_text.getPaddingRight();
			int paddingBottom = title_text.getPaddingBottom();

			if (compressed) {
				paddingTop = getResources().getDimensionPixelSize(R.dimen.flattened_header_padding_top_compressed);
			} else {
				paddingTop = getResources().getDimensionPixelSize(R.dimen.flattened_header_padding_top);
			}

			int gravity = a.getInt(R.styleable.FlattenedRowSectionHeaderView_frshGravity, 0);
			// frshGravity 1 centers the text with zero side padding. Any other value, including
			// the default 0, left-aligns it with flattened_row_padding on the left and keeps the
			// layout's right padding.
			if (gravity == 1) {
				paddingLeft = 0;
				paddingRight = 0;
				title_text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			} else {
				paddingLeft = getResources().getDimensionPixelSize(R.dimen.flattened_row_padding);
				title_text.setGravity(Gravity.LEFT);
			}

			title_text.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			//center the header within this layout
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		} finally {
			a.recycle();
		}
	}

	public void setTitleText(String title) {
		// Html.fromHtml renders tags such as <b> as styling, whereas the frshTitle attribute is
		// shown as plain text.
		title_text.setText(Html.fromHtml(title));
	}

	private void initView() {
		View rootView = inflate(getContext(), R.layout.widget_layout_flattened_row_section_header, this);
		title_text = rootView.findViewById(R.id.widget_layout_flattened_row_section_header_text);
		title_text.setTextAppearance(getContext(), R.style.flattenedRowSectionHeader);
	}
}
