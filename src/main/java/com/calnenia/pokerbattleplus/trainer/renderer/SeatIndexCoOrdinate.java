/*
 * Draws one table seat onto a Canvas: a circle with the seat label and stack size, an optional
 * bounty pill, and the seat's chips in the pot. Placement comes from the SeatIndexCoOrdinateKey
 * given at construction. The key supplies the bounty side and the chip side, and some key values
 * also get their own chip offsets. A seat whose current action is F gets the folded color for its
 * outline and circle text, a background_primary fill, and no bounty. The setters must supply seat
 * and currentSeatState before render, since both are dereferenced unchecked. A null bounty or a
 * null relative chips size only skips that element.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.calnenia.pokerbattleplus.trainer.game.BigBlindValue;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameCurrentSeatState;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;

import java.math.BigDecimal;

public class SeatIndexCoOrdinate {

    private final BitmapUtil bitmapUtil;

    private int render_training_bounty_bg;

    /**
     * Corner radius of the bounty pill as a share of bounty text size; 18 px text gives 7.2.
     */
    private static final double FACTOR_BOUNTY_BACKGROUND_ROUNDED_CORNER = 0.4;

    /**
     * Decides the bounty side and chip side; the LEFT_TOP, RIGHT_TOP, TOP_LEFT and TOP_RIGHT
     * values also change chip offsets in drawChips.
     */
    private SeatIndexCoOrdinateKey coOrdinateKey;

    /**
     * When null, drawChips draws nothing.
     */
    private SeatPositionRelativeChipsInPotSize relativeChipsInPotSize;

    private SeatPosition seat;

    /**
     * When null, or when the seat has folded, no bounty pill is drawn.
     */
    private BigDecimal bounty;

    private GtoRangeGameCurrentSeatState currentSeatState;

    private final int centerX;

    private final int centerY;

    private final int diameterInPixels;

    /**
     * Integer half of the diameter; 101 gives 50.
     */
    private final int radiusInPixels;

    private int color_render_training_seat_circle_on;

    private int color_render_training_seat_circle_off;

    private int dimen_render_training_seat_circle_outline_width;

    private int fillColor;

    private int render_training_text_normal;

    private int render_training_text_hint;

    private Context context;

    private int singleStackChipWidth;

    private int doubleStackChipWidth;

    /**
     * Replaces the outline color and both circle text colors when the seat has folded.
     */
    private int render_training_folded;

    /**
     * Circle fill used for a folded seat instead of fillColor.
     */
    private final int background_primary;

    /**
     * Stores geometry, colors and the placement key, and builds a bitmap helper from the context.
     */
    public SeatIndexCoOrdinate(final int centerX, final int centerY, final int diameterInPixels, final int color_render_training_seat_circle_on, final int color_render_training_seat_circle_off, final int dimen_render_training_seat_circle_outline_width, final int fillColor, final int render_training_text_normal, final int render_training_text_hint, final int render_training_bounty_bg, final Context context, final int singleStackChipWidth, final int doubleStackChipWidth, final SeatIndexCoOrdinateKey coOrdinateKey, final int render_training_folded, final int background_primary) {
        this.render_training_bounty_bg = render_training_bounty_bg;
        this.doubleStackChipWidth = doubleStackChipWidth;
        this.singleStackChipWidth = singleStackChipWidth;
        this.context = context;
        this.bitmapUtil = new BitmapUtil(this.context);
        this.centerX = centerX;
        this.centerY = centerY;
        this.diameterInPixels = diameterInPixels;
        this.radiusInPixels = diameterInPixels / 2;
        this.color_render_training_seat_circle_on = color_render_training_seat_circle_on;
        this.color_render_training_seat_circle_off = color_render_training_seat_circle_off;
        this.dimen_render_training_seat_circle_outline_width = dimen_render_training_seat_circle_outline_width;
        this.fillColor = fillColor;
        this.render_training_text_normal = render_training_text_normal;
        this.render_training_text_hint = render_training_text_hint;
        this.coOrdinateKey = coOrdinateKey;
        this.render_training_folded = render_training_folded;
        this.background_primary = background_primary;
    }

    public void setRelativeChipsInPotSize(final SeatPositionRelativeChipsInPotSize relativeChipsInPotSize) {
        this.relativeChipsInPotSize = relativeChipsInPotSize;
    }

    public void setSeatPosition(final SeatPosition seat) {
        this.seat = seat;
    }

    public void setBounty(final BigDecimal bounty) {
        this.bounty = bounty;
    }

    public void setCurrentSeatState(final GtoRangeGameCurrentSeatState currentSeatState) {
        this.currentSeatState = currentSeatState;
    }


    /**
     * Layers are drawn in order: fill, outline, seat label, stack label, bounty, chips. Each later
     * layer paints over the earlier ones.
     */
    public void render(final Canvas canvas) {

        // Start from the normal colors; the fold check below overrides all three together.
        int localOutlineColor = this.color_render_training_seat_circle_on;
        int localTextColorNormal = this.render_training_text_normal;
        int localTextColorHint = this.render_training_text_hint;

        /**
         * Only use this color for everything when in "Fold" state
         */
        if (currentSeatState.getActionType() == OptimisedActionType.F) {
            // All three become the same folded color, so outline and circle text match.
            localOutlineColor = this.render_training_folded;
            localTextColorNormal = this.render_training_folded;
            localTextColorHint = this.render_training_folded;
        }

        /**
         * Background and background stroke
         */
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        //
        // Fill
        //
        if (currentSeatState.getActionType() == OptimisedActionType.F) {
            // Folded seats get background_primary; the other seats get the configured fill.
            paint.setColor(this.background_primary);
        } else {
            paint.setColor(this.fillColor);
        }
        // Fill before stroke so the outline stays visible on top.
        canvas.drawCircle(this.centerX, this.centerY, this.radiusInPixels, paint);
        //
        // Stroke
        //
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(localOutlineColor);
        paint.setStrokeWidth(this.dimen_render_training_seat_circle_outline_width);
        canvas.drawCircle(this.centerX, this.centerY, this.radiusInPixels, paint);

        /**
         * Seat label
         */
        final Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(localTextColorNormal);
        // Seat text is 30% of the diameter; a 100 px seat gets 30 px.
        final float textSize = this.diameterInPixels * 0.3f;
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        final float textWidth = textPaint.measureText(this.seat.getLabel());
        final float textHeight = textSize;
        // The seat label baseline sits 15% of the text size above centerY, which leaves room for
        // the stack label below the centre.
        float spaceBetweenPositionAndStacksize = textHeight * 0.15f;

        // Centred on centerX by subtracting half the measured width.
        canvas.drawText(this.seat.getLabel(), this.centerX - textWidth / 2, this.centerY - spaceBetweenPositionAndStacksize, textPaint);

        /**
         * Stacksize label
         */
        final Paint textPaintStack = new Paint();
        textPaintStack.setAntiAlias(true);
        textPaintStack.setColor(localTextColorHint);
        final float textSizeStack = textHeight * 0.75f;
        textPaintStack.setTextSize(textSizeStack);
        textPaintStack.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The stack in big blinds is formatted through BigBlindValue with argument 1.
        final String stacksizeLabel = new BigBlindValue(this.currentSeatState.getStacksizeInBigBlinds()).getLabel(1);
        final float textWidthStack = textPaintStack.measureText(stacksizeLabel);
        final float textHeightStack = textSizeStack;
        final float spaceBetweenStacksizeAndBounty = textHeight * 0.1f;


        // Baseline = centerY − 15% + stack size (75%) + 10% of the seat text size; for a 100 px
        // seat, centerY + 21.
        canvas.drawText(stacksizeLabel, this.centerX - textWidthStack / 2, this.centerY - spaceBetweenPositionAndStacksize + textHeightStack + spaceBetweenStacksizeAndBounty, textPaintStack);


        /**
         * Bounty label
         */
        if (currentSeatState.getActionType() != OptimisedActionType.F) {
            // A folded seat shows no bounty even when one is set.
            if (this.bounty != null) {
                final Paint textPaintBounty = new Paint();
                textPaintBounty.setAntiAlias(true);
                textPaintBounty.setColor(Color.parseColor("#FFFFFF"));
                // Bounty text is white at 60% of the seat text size.
                final float textSizeBounty = textHeight * 0.60f;
                textPaintBounty.setTextSize(textSizeBounty);
                textPaintBounty.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                final String bountyLabel = PokerRangeFormatter.formatForBountiesShortened(this.bounty);

                final float textWidthBounty = textPaintBounty.measureText(bountyLabel);
                final float textHeightBounty = textSizeBounty;

                /**
                 * Draw the background for Bounty
                 */
                final Paint paintBountyBackground = new Paint();
                paintBountyBackground.setAntiAlias(true);
                paintBountyBackground.setColor(this.render_training_bounty_bg);


                // Horizontal padding is half the text size and vertical padding 15%; 18 px text
                // gives 9 and 2.7.
                final float spaceBetweenBountyAndRect = textHeightBounty * 0.5f;
                final float extraVerticalHeight = textHeightBounty * 0.15f;
                final float rectWidth;
                final float rectHeight;

                // The three branches compute the same size; only the position below depends on the
                // bounty side.
                if (this.coOrdinateKey.getBountyPosition() == SeatIndexCoOrdinateBountyPosition.BOUNTY_LEFT) {
                    // Left
                    rectWidth = textWidthBounty + 2 * spaceBetweenBountyAndRect;
                    rectHeight = textHeightBounty + 2 * extraVerticalHeight;

                } else if (this.coOrdinateKey.getBountyPosition() == SeatIndexCoOrdinateBountyPosition.BOUNTY_RIGHT) {
                    // Right
                    rectWidth = textWidthBounty + 2 * spaceBetweenBountyAndRect;
                    rectHeight = textHeightBounty + 2 * extraVerticalHeight;

                } else {
                    // Bottom
                    rectWidth = textWidthBounty + 2 * spaceBetweenBountyAndRect;
                    rectHeight = textHeightBounty + 2 * extraVerticalHeight;
                }


                float rectLeft;
                float rectRight;
                float rectTop;
                float rectBottom;

                // Left of the circle, one padding away. The pill top is centerY − radius/3
                // (integer) − text − vertical padding, and its bottom is centerY − radius/3 +
                // vertical padding. With centerY 400, radius 50, 18 px text: top 363.3, bottom
                // 386.7.
                if (this.coOrdinateKey.getBountyPosition() == SeatIndexCoOrdinateBountyPosition.BOUNTY_LEFT) {
                    rectRight = this.centerX - radiusInPixels - spaceBetweenBountyAndRect;
                    rectLeft = rectRight - rectWidth;
                    rectBottom = this.centerY - (this.radiusInPixels / 3) - textHeightBounty - extraVerticalHeight + rectHeight;
                    rectTop = rectBottom - rectHeight;
                } else if (this.coOrdinateKey.getBountyPosition() == SeatIndexCoOrdinateBountyPosition.BOUNTY_RIGHT) {
                    // Mirror of the left case: one padding right of the circle at the same height.
                    rectLeft = this.centerX + radiusInPixels + spaceBetweenBountyAndRect;
                    rectRight = rectLeft + rectWidth;
                    rectBottom = this.centerY - (this.radiusInPixels / 3) - textHeightBounty - extraVerticalHeight + rectHeight;
                    rectTop = rectBottom - rectHeight;
                } else {
                    // Default is below the circle, centred on centerX, with its top three vertical
                    // paddings below the circle's bottom.
                    rectLeft = this.centerX - (textWidthBounty / 2) - spaceBetweenBountyAndRect;
                    rectRight = this.centerX + (textWidthBounty / 2) + spaceBetweenBountyAndRect;
                    rectTop = this.centerY + radiusInPixels + (3 * extraVerticalHeight);
                    rectBottom = rectTop + textHeightBounty + 2 * extraVerticalHeight;
                }

                //
                // Draw round rect for background
                //
                final float rectCorner = (float) (textHeightBounty * FACTOR_BOUNTY_BACKGROUND_ROUNDED_CORNER);
                // The text baseline is one text size below the pill's top, centred horizontally in
                // the pill.
                canvas.drawRoundRect(new RectF(rectLeft, rectTop, rectRight, rectBottom), rectCorner, rectCorner, paintBountyBackground);

                //
                // Draw bounty text above rect
                //
                canvas.drawText(bountyLabel, (rectLeft + rectRight) / 2 - textWidthBounty / 2, rectTop + textHeightBounty, textPaintBounty);


            }
        }


        /**
         * Seat chips
         */
        drawChips(canvas);

    }

    /**
     * Picks and scales the chip image, places it from the key's chip side and specific key values,
     * then prints the amount in big blinds under the bitmap.
     */
    private void drawChips(final Canvas canvas) {
        // Read before the null check, so currentSeatState must be set even when no chips get
        // drawn.
        final BigDecimal chipsInPotInBigBlinds = this.currentSeatState.getChipsInPotInBigBlinds();

        Bitmap chipsBitmap = null;

        // Horizontal gap from the circle, in chip widths: 0.5 for multi-stack bitmaps, 0.75 when
        // exactly one stack is used.
        double factor = 0.5;

        if (this.relativeChipsInPotSize != null) {
            final Bitmap chipBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.relativeChipsInPotSize.getChipsResourceId());

            if (this.relativeChipsInPotSize.getNumberOfStacks() == 1) {
                chipsBitmap = this.bitmapUtil.resizeBitmapWithWidth(chipBitmap, this.singleStackChipWidth);
                factor = 0.75;
            } else {
                chipsBitmap = this.bitmapUtil.resizeBitmapWithWidth(chipBitmap, this.doubleStackChipWidth);
            }
        }

        if (chipsBitmap != null) {

            int left;
            int top;

            // Right side: left = centerX + radius + factor × width; centerX 300, radius 50 and a
            // 40 px single stack give 380.
            if (this.coOrdinateKey.getChipPosition() == SeatIndexCoOrdinateChipPosition.CHIP_RIGHT) {

                /**
                 * Chips on the right side
                 */
                left = (int) (this.centerX + this.radiusInPixels + (chipsBitmap.getWidth() * factor));

                // The bitmap sits 70% of its height above centerY, except for LEFT_TOP, which sits
                // only 25% above and so lower.
                if (SeatIndexCoOrdinateKey.LEFT_TOP != this.coOrdinateKey) {
                    top = (int) (this.centerY - (chipsBitmap.getHeight() * 0.70));

                } else {
                    top = (int) (this.centerY - (chipsBitmap.getHeight() * 0.25));
                }


            } else if (this.coOrdinateKey.getChipPosition() == SeatIndexCoOrdinateChipPosition.CHIP_LEFT) {

                /**
                 * Chips on the left side
                 */
                left = (int) (this.centerX - this.radiusInPixels - chipsBitmap.getWidth() - (chipsBitmap.getWidth() * factor));

                // Left side mirrors the right: the bitmap ends factor × width before the circle
                // edge. RIGHT_TOP is the key lowered to 25% here.
                if (SeatIndexCoOrdinateKey.RIGHT_TOP != this.coOrdinateKey) {
                    top = (int) (this.centerY - (chipsBitmap.getHeight() * 0.70));
                } else {
                    top = (int) (this.centerY - (chipsBitmap.getHeight() * 0.25));
                }

            } else if (SeatIndexCoOrdinateKey.TOP_LEFT == this.coOrdinateKey) {

                /**
                 * Chips on Table - left - up
                 */
                left = (int) (this.centerX + (this.radiusInPixels * 0.3));
                // TOP_LEFT puts the chips just below the circle, shifted right by 30% of the
                // radius.
                top = this.centerY + (this.radiusInPixels);

            } else if (SeatIndexCoOrdinateKey.TOP_RIGHT == this.coOrdinateKey) {

                /**
                 * Chips on Table - right - up
                 */
                left = (int) (this.centerX - (this.radiusInPixels * 0.3) - chipsBitmap.getWidth());
                // TOP_RIGHT mirrors TOP_LEFT: the bitmap ends 30% of the radius left of centerX.
                top = this.centerY + (this.radiusInPixels);

            } else {
                /**
                 * Top of chips
                 */
                left = this.centerX - (chipsBitmap.getWidth() / 2);
                // Otherwise the chips are centred under the circle, with a gap of half the bitmap
                // width.
                top = (int) (this.centerY + this.radiusInPixels + (chipsBitmap.getWidth() * 0.5));

            }

            canvas.drawBitmap(chipsBitmap, left, top, null);

            /**
             * Center label below chips
             */
            final int centerXLabel = left + (chipsBitmap.getWidth() / 2);

            /**
             * Draw chips label
             */
            final Paint chipsTextPaint = new Paint();
            chipsTextPaint.setAntiAlias(true);
            // The chip label always uses the normal text color, even for a folded seat.
            chipsTextPaint.setColor(this.render_training_text_normal);

            final float textSize = this.diameterInPixels * 0.3f;
            final float textSizeStack = textSize * 0.75f;

            chipsTextPaint.setTextSize(textSizeStack);
            chipsTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            final String chipsInPotInBigBlindsLabel = new BigBlindValue(chipsInPotInBigBlinds).getLabel(1);
            final float stackLabelWidth = chipsTextPaint.measureText(chipsInPotInBigBlindsLabel);


            // The label baseline is one label size below the bitmap's bottom, centred on the
            // bitmap.
            canvas.drawText(chipsInPotInBigBlindsLabel, centerXLabel - stackLabelWidth / 2, top + chipsBitmap.getHeight() + textSizeStack, chipsTextPaint);

        }
    }

}
