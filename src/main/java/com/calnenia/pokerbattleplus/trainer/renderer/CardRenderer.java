/*
 * Draws playing cards as bitmaps whose size comes from the suit image resource, plus a face-down
 * card back. createCard draws one of four faces depending on whether the card has a digit and a
 * suit: digit with suit image, digit with a dash in place of the suit, suit image with a dash in
 * place of the digit, or a lone question mark. All layout is proportional to the suit image
 * through the factor constants, and every color comes from the Context's resources.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.cards.Card;
import com.calnenia.pokerbattleplus.cards.CardSuit;

public class CardRenderer {

    private static final double FACTOR_SIDE_PADDING = 0.05;
    private static final double FACTOR_VERTICAL_PADDING = 0.1;

    /**
     * Cards are 1.5 times as wide as the suit image before side padding.
     */
    private static final double FACTOR_WIDTH_OF_CARD_FROM_SUIT_IMAGE = 1.5;

    private static final double FACTOR_ROUNDED_CORNER = 0.1;


    private final Context context;

    public CardRenderer(Context context) {
        this.context = context;
    }

    /**
     * A null card is replaced with an empty Card and then goes through the same drawing as any
     * other card.
     */
    public Bitmap createCard(Card card) {

        if (card == null) {
            card = new Card();
        }

        return doCreateCard(card);
    }

    private Bitmap doCreateCard(Card card) {

        //We have a backup option, if the user has not made a selection yet
        final boolean suitFound;
        // A card with no suit still borrows the diamond image to size the card, but suitFound
        // stays false, so that image is never drawn.
        CardSuit suit = card.getSuit();
        if (suit == null) {
            suitFound = false;
            suit = CardSuit.DIAMOND;
        } else {
            suitFound = true;
        }

        final boolean digitFound = (card.getDigit() != null);

        Bitmap suitImage = loadSuitImage(suit);

        // Layout example with a 40x40 suit image: cardImageWidth 60, side padding 3 each, width
        // 66, widthCenter 33; top and bottom padding 4 each, height 4+40+4+40+4 = 92, heightCenter
        // 46.
        int cardImageWidth = (int) (FACTOR_WIDTH_OF_CARD_FROM_SUIT_IMAGE * suitImage.getWidth());
        int topArea = suitImage.getHeight();
        int middleArea = suitImage.getHeight();
        int bottomArea = suitImage.getHeight();

        int leftPadding = (int) (cardImageWidth * FACTOR_SIDE_PADDING);
        int rightPadding = leftPadding;

        int topPadding = (int) (topArea * FACTOR_VERTICAL_PADDING);
        int bottomPadding = (int) (bottomArea * FACTOR_VERTICAL_PADDING);

        int width = cardImageWidth + leftPadding + rightPadding;
        int widthCenter = width / 2;
        // The height counts topPadding twice and leaves out bottomArea, so only two suit-image
        // heights of content fit: the suit at the top and the text below it.
        int height = topPadding + topArea + topPadding + middleArea + bottomPadding;
        int heightCenter = height / 2;

        Bitmap cardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cardBitmap);

        float roundedCorner = (float) (cardImageWidth * FACTOR_ROUNDED_CORNER);
        Rect rect = new Rect(0, 0, cardBitmap.getWidth(), cardBitmap.getHeight());
        RectF rectF = new RectF(rect);

        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.bitmap_card_background));

        canvas.drawRoundRect(rectF, roundedCorner, roundedCorner, paint);

        // Text is 90 percent of the suit image height: 36 with the 40px example.
        int textSize = (int) (middleArea * 0.9);
        int suitOffsetCenter = (suitImage.getWidth() / 2);

        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        int suitXOffset = widthCenter - suitOffsetCenter;

        if (digitFound && suitFound) {

            String drawDigit = card.getDigit().getLabel();
            float drawDigitWidthCenter = textPaint.measureText(drawDigit) / 2;
            float digitXOffset = widthCenter - drawDigitWidthCenter;

            textPaint.setColor(context.getResources().getColor(suit.getColorResourceId()));

            // The y argument is the text baseline, set at heightCenter + textSize (46 + 36 = 82 in
            // the example), so the digit sits in the lower half below the suit.
            canvas.drawText(drawDigit, digitXOffset, heightCenter + textSize, textPaint);
            // The suit image is drawn horizontally centered, starting at the top padding.
            canvas.drawBitmap(suitImage, suitXOffset, topPadding, null);

        } else if (digitFound) {

            String line = "-";
            float lineOffsetCenter = textPaint.measureText(line) / 2;
            float lineXOffset = widthCenter - lineOffsetCenter;

            String drawDigit = card.getDigit().getLabel();
            float drawDigitWidthCenter = textPaint.measureText(drawDigit) / 2;
            float digitXOffset = widthCenter - drawDigitWidthCenter;

            textPaint.setColor(getUnspecifiedColor());

            canvas.drawText(drawDigit, digitXOffset, heightCenter + textSize, textPaint);
            // With no suit, a dash is raised a third of the text size above the center to take the
            // suit's place.
            canvas.drawText(line, lineXOffset, heightCenter - (textSize / 3), textPaint);
        } else if (suitFound) {

            String line = "-";
            float lineOffsetCenter = textPaint.measureText(line) / 2;
            float lineXOffset = widthCenter - lineOffsetCenter;

            textPaint.setColor(getUnspecifiedColor());

            canvas.drawBitmap(suitImage, suitXOffset, topPadding, null);
            // With no digit, the dash goes on the digit's baseline instead.
            canvas.drawText(line, lineXOffset, heightCenter + textSize, textPaint);
        } else {

            //None specified
            String questionMark = "?";
            float questionMarkOffsetCenter = textPaint.measureText(questionMark) / 2;
            float questionMarkXOffset = widthCenter - questionMarkOffsetCenter;

            textPaint.setColor(getUnspecifiedColor());

            // With neither known, only a question mark is drawn, on the digit's baseline.
            canvas.drawText(questionMark, questionMarkXOffset, heightCenter + textSize, textPaint);
        }

        return cardBitmap;
    }

    /**
     * Decodes the resource again on every call; nothing is cached.
     */
    private Bitmap loadSuitImage(CardSuit cardSuit) {
        return BitmapFactory.decodeResource(context.getResources(), cardSuit.getImageResourceId());
    }

    private int getUnspecifiedColor() {
        return context.getResources().getColor(R.color.card_suit_color_unspecified);
    }

    /**
     * Sized from the heart image with the same formulas as createCard, so the back matches a face
     * whose suit image has the heart's dimensions. An outer rounded rectangle in the border color
     * is overlaid with an inner one in the fill color.
     */
    public Bitmap createTurnedOverCard() {

        Bitmap suitImage = loadSuitImage(CardSuit.HEART);

        int cardImageWidth = (int) (FACTOR_WIDTH_OF_CARD_FROM_SUIT_IMAGE * suitImage.getWidth());
        int topArea = suitImage.getHeight();
        int middleArea = suitImage.getHeight();
        int bottomArea = suitImage.getHeight();

        int leftPadding = (int) (cardImageWidth * FACTOR_SIDE_PADDING);
        int rightPadding = leftPadding;

        int topPadding = (int) (topArea * FACTOR_VERTICAL_PADDING);
        int bottomPadding = (int) (bottomArea * FACTOR_VERTICAL_PADDING);

        int width = cardImageWidth + leftPadding + rightPadding;
        int widthCenter = width / 2;
        int height = topPadding + topArea + topPadding + middleArea + bottomPadding;
        int heightCenter = height / 2;

        Bitmap cardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cardBitmap);

        float roundedCorner = (float) (cardImageWidth * FACTOR_ROUNDED_CORNER);
        Rect rect = new Rect(0, 0, cardBitmap.getWidth(), cardBitmap.getHeight());
        RectF rectF = new RectF(rect);

        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.bitmap_unturned_card_border));

        canvas.drawRoundRect(rectF, roundedCorner, roundedCorner, paint);

        // The inset is 5 percent of the width, used on all four sides, including top and bottom. A
        // 66px-wide card gets (int) 3.3 = 3.
        int padding = (int) (cardBitmap.getWidth() * 0.05f);
        Rect innerRect = new Rect(padding, padding, cardBitmap.getWidth() - padding, cardBitmap.getHeight() - padding);
        RectF innerRectF = new RectF(innerRect);

        paint.setColor(context.getResources().getColor(R.color.bitmap_unturned_card_fill));
        canvas.drawRoundRect(innerRectF, roundedCorner, roundedCorner, paint);

        return cardBitmap;
    }
}
