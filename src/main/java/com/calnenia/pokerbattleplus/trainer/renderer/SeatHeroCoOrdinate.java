/*
 * Draws the hero's seat onto a Canvas: a filled, outlined circle shifted left of centerX, the two
 * hole cards to the right of centerX, the seat label and stack size inside the circle, an optional
 * bounty pill left of the circle, and the hero's chips in the pot above it. The setters feed
 * per-hand state that render reads. render dereferences seat and currentSeatState without checks,
 * so both must be set first. A null bounty or a null relative chips size just skips that element.
 * Each render call decodes and resizes the card and chip bitmaps and builds fresh Paints.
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

import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.calnenia.pokerbattleplus.trainer.game.BigBlindValue;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameCurrentSeatState;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHero;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;

import java.math.BigDecimal;

public class SeatHeroCoOrdinate {

    private final BitmapUtil bitmapUtil;

    private final CardRenderer cardRenderer;

    /**
     * Fill color of the rounded rectangle behind the bounty text.
     */
    private int render_training_bounty_bg;

    /**
     * Corner radius of the bounty background as a share of the bounty text size; text size 18
     * gives radius 7.2.
     */
    private static final double FACTOR_BOUNTY_BACKGROUND_ROUNDED_CORNER = 0.4;

    /**
     * Chooses the chip image and stack count; while null, drawChips draws nothing.
     */
    private SeatPositionRelativeChipsInPotSize relativeChipsInPotSize;

    private SeatPosition seat;

    /**
     * When null, render skips the bounty pill entirely.
     */
    private BigDecimal bounty;

    private GtoRangeGameCurrentSeatState currentSeatState;

    private final int centerX;

    private final int centerY;

    private final int diameterInPixels;

    /**
     * Integer half of the diameter, so an odd diameter rounds down: 101 gives 50.
     */
    private final int radiusInPixels;

    private int color_render_training_seat_circle_on;

    private int dimen_render_training_seat_circle_outline_width;

    private int fillColor;

    private int render_training_text_normal;

    private int render_training_text_hint;

    private Context context;

    /**
     * Target widths for the chip bitmap; drawChips picks one from the stack count of
     * relativeChipsInPotSize.
     */
    private int singleStackChipWidth;

    private int doubleStackChipWidth;

    /**
     * Source of the hole cards drawn by render.
     */
    private GtoRangeGameHero hero;

    /**
     * Stores the geometry and colors, and builds the card renderer and bitmap helper from the same
     * context.
     */
    public SeatHeroCoOrdinate(final int centerX, final int centerY, final int diameterInPixels, final int color_render_training_seat_circle_on,
                              final int dimen_render_training_seat_circle_outline_width, final int fillColor, final int render_training_text_normal, final int render_training_text_hint, final int render_training_bounty_bg, final Context context, final int singleStackChipWidth, final int doubleStackChipWidth, final GtoRangeGameHero hero) {
        this.cardRenderer = new CardRenderer(context);
        this.render_training_bounty_bg = render_training_bounty_bg;
        this.centerX = centerX;
        this.centerY = centerY;
        this.diameterInPixels = diameterInPixels;
        this.radiusInPixels = diameterInPixels / 2;
        this.color_render_training_seat_circle_on = color_render_training_seat_circle_on;
        this.dimen_render_training_seat_circle_outline_width = dimen_render_training_seat_circle_outline_width;
        this.fillColor = fillColor;
        this.render_training_text_normal = render_training_text_normal;
        this.render_training_text_hint = render_training_text_hint;
        this.context = context;
        this.bitmapUtil = new BitmapUtil(this.context);
        this.singleStackChipWidth = singleStackChipWidth;
        this.doubleStackChipWidth = doubleStackChipWidth;
        this.hero = hero;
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
     * Draws in layers: circle fill, outline, cards, seat text, stack text, bounty, chips. Later
     * items paint over earlier ones.
     */
    public void render(final Canvas canvas) {
        final Bitmap card1Bitmap = this.cardRenderer.createCard(hero.getHoleCards().getCard1());
        final Bitmap card2Bitmap = this.cardRenderer.createCard(hero.getHoleCards().getCard2());
        // Cards are scaled to 90% of the seat diameter in height so that they fit inside the
        // circle's vertical span.
        final Bitmap resizedCard1 = this.bitmapUtil.resizeBitmapWithHeight(card1Bitmap, (int) (this.diameterInPixels * 0.9));
        final Bitmap resizedCard2 = this.bitmapUtil.resizeBitmapWithHeight(card2Bitmap, (int) (this.diameterInPixels * 0.9));
        // The gap is 5% of the scaled card width, truncated; a 60 px card gives 3 px.
        final int spaceBetweenCards = (int) (resizedCard1.getWidth() * 0.05);
        /**
         * Background and background stroke (hero)
         */
        final int centerXHero = this.centerX - resizedCard1.getWidth();
        // The circle is centred one card width left of centerX, so the cards can start just right
        // of centerX; centerX 300 with 60 px cards puts the circle at 240.
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        //
        // Fill
        //
        paint.setColor(this.fillColor);
        // Fill goes first so the stroke drawn next lies on top of its edge.
        canvas.drawCircle(centerXHero, this.centerY, this.radiusInPixels, paint);
        //
        // Stroke
        //
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.color_render_training_seat_circle_on);
        paint.setStrokeWidth(this.dimen_render_training_seat_circle_outline_width);
        canvas.drawCircle(centerXHero, this.centerY, this.radiusInPixels, paint);

        /**
         * Hero hole cards
         */
        final int bottom = this.centerY + this.radiusInPixels;
        // Both cards are bottom-aligned with the circle's bottom edge. With centerX 300, width 60
        // and gap 3, they start at x 303 and 366.
        canvas.drawBitmap(resizedCard1, (this.centerX + spaceBetweenCards), bottom - resizedCard1.getHeight(), null);
        canvas.drawBitmap(resizedCard2, (this.centerX + spaceBetweenCards) + resizedCard1.getWidth() + spaceBetweenCards, bottom - resizedCard2.getHeight(), null);


        /**
         * Seat label
         */
        final Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.render_training_text_normal);
        // Seat text is 30% of the diameter; a 100 px seat gets 30 px text.
        final float textSize = this.diameterInPixels * 0.3f;
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        final float textWidth = textPaint.measureText(this.seat.getLabel());
        final float textHeight = textSize;
        // The seat label baseline sits 15% of the text size above centerY, which keeps the label
        // above the centre and leaves room for the stack below.
        float spaceBetweenPositionAndStacksize = textHeight * 0.15f;

        // Subtracting half the measured width centres the label on the shifted circle, not on
        // centerX.
        canvas.drawText(this.seat.getLabel(), centerXHero - textWidth / 2, this.centerY - spaceBetweenPositionAndStacksize, textPaint);

        /**
         * Stacksize label
         */
        final Paint textPaintStack = new Paint();
        textPaintStack.setAntiAlias(true);
        textPaintStack.setColor(this.render_training_text_hint);
        // Stack text is 75% of the seat text size.
        final float textSizeStack = textHeight * 0.75f;
        textPaintStack.setTextSize(textSizeStack);
        textPaintStack.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The stack in big blinds is formatted through BigBlindValue with argument 1.
        final String stacksizeLabel = new BigBlindValue(this.currentSeatState.getStacksizeInBigBlinds()).getLabel(1);

        final float textWidthStack = textPaintStack.measureText(stacksizeLabel);
        final float textHeightStack = textSizeStack;
        final float spaceBetweenStacksizeAndBounty = textHeight * 0.1f;

        // Baseline = centerY − 15% + stack size + 10% of the seat text size; for a 100 px seat
        // that is centerY − 4.5 + 22.5 + 3 = centerY + 21.
        canvas.drawText(stacksizeLabel, centerXHero - textWidthStack / 2, this.centerY - spaceBetweenPositionAndStacksize + textHeightStack + spaceBetweenStacksizeAndBounty, textPaintStack);

        /**
         * Bounty label
         */
        if (this.bounty != null) {
            // Bounty text is white at 60% of the seat text size, shortened by PokerRangeFormatter.
            final Paint textPaintBounty = new Paint();
            textPaintBounty.setAntiAlias(true);
            textPaintBounty.setColor(Color.parseColor("#FFFFFF"));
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


            // Padding is half the bounty text size. Width is text plus two paddings, and height is
            // text plus 0.3 padding on each side: 18 px text gives 9 px padding and 23.4 px
            // height.
            final float spaceBetweenBountyAndRect = textHeightBounty * 0.5f;
            final float rectWidth = textWidthBounty + 2 * spaceBetweenBountyAndRect;
            final float rectHeight = spaceBetweenBountyAndRect * 0.3f + textHeightBounty + spaceBetweenBountyAndRect * 0.3f;

            // The pill sits left of the circle, one padding away, with its bottom flush with the
            // circle's bottom.
            final float rectRight = centerXHero - radiusInPixels - spaceBetweenBountyAndRect;
            final float rectLeft = rectRight - rectWidth;
            final float rectBottom = this.centerY + radiusInPixels;
            final float rectTop = rectBottom - rectHeight;

            //
            // Draw round rect for background
            //
            final float rectCorner = (float) (textHeightBounty * FACTOR_BOUNTY_BACKGROUND_ROUNDED_CORNER);
            // The text is centred horizontally in the pill, and its baseline is one text size
            // below the pill's top.
            canvas.drawRoundRect(new RectF(rectLeft, rectTop, rectRight, rectBottom), rectCorner, rectCorner, paintBountyBackground);

            //
            // Draw bounty text above rect
            //
            canvas.drawText(bountyLabel, (rectLeft + rectRight) / 2 - textWidthBounty / 2, rectTop + textHeightBounty, textPaintBounty);

        }

        /**
         * Seat chips
         */
        drawChips(canvas);


    }


    /**
     * Chips are centred on centerX above the circle, not on the shifted circle centre, with the
     * amount in big blinds printed beneath the bitmap.
     */
    private void drawChips(final Canvas canvas) {
        // Read before the null check, so currentSeatState must be set even when no chips get
        // drawn.
        final BigDecimal chipsInPotInBigBlinds = this.currentSeatState.getChipsInPotInBigBlinds();

        Bitmap chipsBitmap = null;

        if (this.relativeChipsInPotSize != null) {
            final Bitmap chipBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.relativeChipsInPotSize.getChipsResourceId());

            // Exactly one stack uses the single-stack width; any other count uses the double-stack
            // width.
            if (this.relativeChipsInPotSize.getNumberOfStacks() == 1) {
                chipsBitmap = this.bitmapUtil.resizeBitmapWithWidth(chipBitmap, this.singleStackChipWidth);
            } else {
                chipsBitmap = this.bitmapUtil.resizeBitmapWithWidth(chipBitmap, this.doubleStackChipWidth);
            }
        }

        // A null bitmap here means relativeChipsInPotSize was null, so nothing is drawn.
        if (chipsBitmap != null) {
            // Repeats render's text sizes so the chip label matches the stack label size.
            final float textSize = this.diameterInPixels * 0.3f;
            final float textSizeStack = textSize * 0.75f;

            /**
             * Top of chips
             */
            final int left = this.centerX - (chipsBitmap.getWidth() / 2);
            // The top clears the circle top by the bitmap height, the label size and half the
            // bitmap width. With centerY 400, radius 50, a 40×60 bitmap and 22.5 px text:
            // 400−50−60−22.5−20 = 247.5, truncated to 247.
            final int top = (int) (this.centerY - this.radiusInPixels - chipsBitmap.getHeight() - textSizeStack - chipsBitmap.getWidth() * 0.5);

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
            chipsTextPaint.setColor(this.render_training_text_normal);
            chipsTextPaint.setTextSize(textSizeStack);
            chipsTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            final String chipsInPotInBigBlindsLabel = new BigBlindValue(chipsInPotInBigBlinds).getLabel(1);
            final float stackLabelWidth = chipsTextPaint.measureText(chipsInPotInBigBlindsLabel);


            // The label baseline is one label size below the bitmap's bottom edge.
            canvas.drawText(chipsInPotInBigBlindsLabel, centerXLabel - stackLabelWidth / 2, top + chipsBitmap.getHeight() + textSizeStack, chipsTextPaint);

        }


    }



}
