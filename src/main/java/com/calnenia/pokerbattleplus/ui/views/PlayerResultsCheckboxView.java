/*
 * Paints a rounded, color-filled box with an optional icon showing one player's result. Each draw
 * method sets two state fields, a fill type and an answer type, then calls invalidate. onDraw
 * picks a background color and an icon from those fields. Icons are drawable resources turned into
 * bitmaps. Bitmap drawables are decoded, vector drawables are rendered at their intrinsic size,
 * and any other type throws IllegalArgumentException. Each icon is resized to a square dimension
 * and drawn at an equal x and y offset from the top-left corner.
 */
package com.calnenia.pokerbattleplus.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;

public class PlayerResultsCheckboxView extends View {

    /**
     * Starts unfilled with a submitted answer, so the first draw is a plain background with no
     * icon.
     */
    private PlayerResultsCheckboxViewType checkboxViewType = PlayerResultsCheckboxViewType.UNFILLED;
    /**
     * This is null only in the question-mark state, which drawCheckboxArea checks before reading
     * it.
     */
    private BattlePlayerAnswerType answerType = BattlePlayerAnswerType.ANSWER_SUBMITTED;

    public PlayerResultsCheckboxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void drawUnfilledCheckbox() {
        checkboxViewType = PlayerResultsCheckboxViewType.UNFILLED;
        answerType = BattlePlayerAnswerType.ANSWER_SUBMITTED;
        invalidate();
    }

    public void drawCorrectCheckbox() {
        checkboxViewType = PlayerResultsCheckboxViewType.CORRECT;
        answerType = BattlePlayerAnswerType.ANSWER_SUBMITTED;
        invalidate();
    }

    public void drawWrongCheckbox() {
        checkboxViewType = PlayerResultsCheckboxViewType.WRONG;
        answerType = BattlePlayerAnswerType.ANSWER_SUBMITTED;
        invalidate();
    }

    public void drawOkCheckbox() {
        checkboxViewType = PlayerResultsCheckboxViewType.OK;
        answerType = BattlePlayerAnswerType.ANSWER_SUBMITTED;
        invalidate();
    }

    public void drawTimeoutCheckbox() {
        // The fill type is CORRECT, but TIMEOUT in answerType takes precedence in
        // drawCheckboxArea, so the timeout icon is drawn on the wrong color.
        checkboxViewType = PlayerResultsCheckboxViewType.CORRECT;
        answerType = BattlePlayerAnswerType.TIMEOUT;
        invalidate();
    }

    public void drawQuestionMarkCheckbox() {
        checkboxViewType = PlayerResultsCheckboxViewType.QUESTION_MARK;
        answerType = null;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        drawCheckboxArea(canvas);
        invalidate();
    }

    private void drawCheckboxArea(final Canvas canvas) {
        // Branch order decides the look: a question mark beats everything, and a timeout beats the
        // fill type. UNFILLED is the only case that draws a background without an icon.
        if (checkboxViewType == PlayerResultsCheckboxViewType.QUESTION_MARK) {
            drawCheckboxBackground(canvas, R.color.player_results_checkbox_question_mark);
            drawInnerImage(canvas, R.drawable.player_results_checkbox_ic_questionmark);
        } else if (answerType == BattlePlayerAnswerType.TIMEOUT) {
            drawCheckboxBackground(canvas, R.color.player_results_checkbox_wrong);
            drawInnerImage(canvas, R.drawable.player_results_checkbox_ic_timeout);
        } else if (checkboxViewType == PlayerResultsCheckboxViewType.UNFILLED) {
            drawCheckboxBackground(canvas, R.color.player_results_checkbox_unfilled);
        } else if (checkboxViewType == PlayerResultsCheckboxViewType.WRONG) {
            drawCheckboxBackground(canvas, R.color.player_results_checkbox_wrong);
            drawInnerImage(canvas, R.drawable.player_results_checkbox_ic_wrong);
        } else if (checkboxViewType == PlayerResultsCheckboxViewType.OK) {
            drawCheckboxBackground(canvas, R.color.player_results_checkbox_ok);
            drawInnerImage(canvas, R.drawable.player_results_checkbox_ic_ok);
        } else if (checkboxViewType == PlayerResultsCheckboxViewType.CORRECT) {
            drawCheckboxBackground(canvas, R.color.player_results_checkbox_correct);
            drawInnerImage(canvas, R.drawable.player_results_checkbox_ic_correct);
        }
    }

    private void drawInnerImage(final Canvas canvas, final int rawVectorResourceId) {
        Context context = getContext();
        Resources resources = context.getResources();
        int innerImageSize = resources.getDimensionPixelSize(R.dimen.player_results_checkbox_inner_image);
        int innerImageOffsetSize = resources.getDimensionPixelSize(R.dimen.player_results_checkbox_inner_image_offset);

        BitmapUtil bitmapUtil = new BitmapUtil(getContext());
        // The drawable is first turned into a bitmap at its own size, then BitmapUtil is asked for
        // an innerImageSize by innerImageSize version.
        Bitmap bitmap = bitmapUtil.resizeBitmap(getBitmap(getContext(), rawVectorResourceId), innerImageSize, innerImageSize);
        // Placed with its top-left corner at (offset, offset) in view pixels, so both the
        // horizontal and vertical inset equal innerImageOffsetSize.
        canvas.drawBitmap(bitmap, innerImageOffsetSize, innerImageOffsetSize, new Paint());
    }

    private void drawCheckboxBackground(final Canvas canvas, final int colorResourceId) {
        int smallCornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.player_results_checkbox_corner_radius);

        Paint paint = new Paint();
        // The argument is a color resource id, resolved to an ARGB value here.
        paint.setColor(getResources().getColor(colorResourceId));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        float smallest = smallCornerRadius;

        // The eight values are x and y radius pairs for the four corners, so every corner gets the
        // same circular radius.
        float[] cornerRadii = new float[]{smallest, smallest, smallest, smallest, smallest, smallest, smallest, smallest};
        Path path = new Path();
        // The rounded rectangle spans the view's full current width and height.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private Bitmap getBitmap(VectorDrawable vectorDrawable) {
        // Sized to the vector's intrinsic width and height; ARGB_8888 keeps transparency around
        // the icon shape.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    private Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // For a BitmapDrawable the resource is decoded straight from its id instead of being drawn
        // from the loaded drawable.
        if (drawable instanceof BitmapDrawable) {
            return BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        if (drawable instanceof VectorDrawable) {
            return getBitmap((VectorDrawable) drawable);
        } else {
            // Any drawable that is neither a bitmap nor a vector, such as a shape or color
            // drawable, ends drawing with this exception.
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }
}
