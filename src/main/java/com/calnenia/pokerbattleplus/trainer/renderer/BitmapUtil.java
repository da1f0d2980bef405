/*
 * Builds and converts Android bitmaps for the trainer UI: filling in backgrounds, scaling to a
 * target size, cropping to a circle, framing avatars with a rounded or circular border, and
 * encoding to PNG bytes. Sizes and colors for the avatar frames come from dimension and color
 * resources looked up through the Context held by the instance. The avatar entry points chain
 * together: byte arrays are decoded, resized to a square of the avatar width, then framed by
 * createAvatar or by the circular variant. toByteArray recycles the bitmap it encodes, so it must
 * be the last use of that bitmap.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.util.CloseableUtility;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    private final Context context;

    public BitmapUtil(Context context) {
        this.context = context;
    }

    /**
     * The result is a new ARGB_8888 bitmap of the same size: it is filled with the color and the
     * source is drawn over it, so transparent parts of the source show the color. The source is
     * left untouched.
     */
    public Bitmap drawOnBackgroundColor(Bitmap source, int color) {

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);

        resultCanvas.drawColor(color);
        resultCanvas.drawBitmap(source, 0, 0, null);
        return result;
    }

    /**
     * Keeps the aspect ratio: a 200x100 bitmap with newWidth 50 has ratio 2.0, so the height
     * becomes round(50 / 2.0) = 25.
     */
    public Bitmap resizeBitmapWithWidth(Bitmap bitmap, int newWidth) {
        float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        int height = Math.round(newWidth / aspectRatio);
        return resizeBitmap(bitmap, newWidth, height);
    }

    /**
     * Keeps the aspect ratio: a 100x200 bitmap with height 50 has ratio 0.5, so the width becomes
     * round(50 * 0.5) = 25.
     */
    public Bitmap resizeBitmapWithHeight(Bitmap bitmap, int height) {
        float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        int width = Math.round(height * aspectRatio);
        return resizeBitmap(bitmap, width, height);
    }

    /**
     * Scales x and y separately, so the aspect ratio can change: 100x50 to 50x50 scales x by 0.5
     * and y by 1.0. The last createBitmap argument turns filtering off.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        float scaleWidth = ((float) width) / originalWidth;
        float scaleHeight = ((float) height) / originalHeight;
        scaleMatrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, scaleMatrix, false);
    }

    /**
     * Paints an opaque circle, then draws the original with SRC_IN so only the pixels inside that
     * circle are kept and the rest stay transparent. The radius is half the width and the center
     * is the middle of the bitmap, so on a non-square image the circle's size follows the width;
     * integer division rounds odd sizes down.
     */
    public Bitmap cropToCircle(Bitmap original) {

        Bitmap output = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, original.getWidth(), original.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(original.getWidth() / 2, original.getHeight() / 2, original.getWidth() / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, rect, rect, paint);

        return output;
    }

    /**
     * Decodes the drawable and scales it to a square of the avatar-width dimension before framing
     * it; a non-square drawable is stretched to fit.
     */
    public Bitmap createAvatar(int drawableResourceId) {

        Bitmap avatarRaw = BitmapFactory.decodeResource(context.getResources(), drawableResourceId);
        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.battle_search_user_avatar_width);
        avatarRaw = resizeBitmap(avatarRaw, imageWidth, imageWidth);

        return createAvatar(avatarRaw);
    }

    /**
     * Does the same square resize as the resource version, for a bitmap that has already been
     * decoded.
     */
    public Bitmap createAvatarFromRaw(Bitmap avatarRaw) {

        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.battle_search_user_avatar_width);
        avatarRaw = resizeBitmap(avatarRaw, imageWidth, imageWidth);

        return createAvatar(avatarRaw);
    }

    /**
     * The canvas is one border width larger on each side than the avatar. A filled rounded
     * rectangle acts as a mask, the avatar is drawn into it with SRC_IN, and the border stroke is
     * drawn last on top. For example, a 100px avatar with a 4px border gives a 108x108 bitmap
     * whose rounded rectangle runs from 2 to 106.
     */
    public Bitmap createAvatar(Bitmap avatarRaw) {

        int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.avatar_border_width);

        int calculatedWidth = avatarRaw.getWidth() + (2 * borderWidth);
        int calculatedHeight = avatarRaw.getHeight() + (2 * borderWidth);

        int centerX = calculatedWidth / 2;
        int centerY = calculatedHeight / 2;

        Bitmap stagingBitmap = Bitmap.createBitmap(calculatedWidth, calculatedHeight, Bitmap.Config.ARGB_8888);
        Canvas stagingCanvas = new Canvas(stagingBitmap);

        int round = context.getResources().getDimensionPixelSize(R.dimen.avatar_corner_radius);


        Paint borderPaint = new Paint();
        borderPaint.setColor(context.getResources().getColor(R.color.avatar_border_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);

        float[] corners = new float[] { round, round, round, round, round, round, round, round };

        Path rectanglePath = new Path();
        // The rectangle is inset by half the border width because a stroke is centered on its
        // path; this keeps the whole border inside the canvas.
        RectF rect = new RectF(borderWidth / 2, borderWidth / 2, calculatedWidth - borderWidth / 2, calculatedHeight - borderWidth / 2);
        rectanglePath.addRoundRect(rect, corners, Path.Direction.CW);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        stagingCanvas.drawARGB(0, 0, 0, 0);

        paint.setColor(context.getResources().getColor(R.color.avatar_border_color));

        // This fill sets where the avatar may appear: with SRC_IN the avatar's pixels survive only
        // where the rounded rectangle has been painted.
        stagingCanvas.drawRoundRect(rect, round, round, paint);

        // The avatar sits one border width in from each edge.
        final Rect avatarBounds = new Rect(borderWidth, borderWidth, borderWidth + avatarRaw.getWidth(), borderWidth + avatarRaw.getHeight());

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rectangle draws the whole avatar scaled into avatarBounds.
        stagingCanvas.drawBitmap(avatarRaw, null, avatarBounds, paint);

        // Drawn after the avatar so the border covers the avatar's clipped edge.
        stagingCanvas.drawPath(rectanglePath, borderPaint);

        return stagingBitmap;
    }

    /**
     * BitmapFactory returns null when the bytes cannot be decoded as an image; a null array throws
     * here because of the length read.
     */
    public Bitmap createAvatarBitmap(byte[] avatarRawBytes) {
        return BitmapFactory.decodeByteArray(avatarRawBytes, 0, avatarRawBytes.length);
    }

    public Bitmap createBorderedAvatarBitmap(byte[] avatarRawBytes) {

        Bitmap rawBitmap = createAvatarBitmap(avatarRawBytes);
        // Bytes that are no image give no avatar.
        if (rawBitmap == null) {
            return null;
        }

        // The decoded bitmap goes through the square resize and the rounded-rectangle frame.
        return createAvatarFromRaw(rawBitmap);
    }

    /**
     * Returns null for null bytes or bytes that are no image; the canvas gets two border widths of
     * margin on each side around the circle.
     */
    public Bitmap createBorderedCircleAvatarBitmap(byte[] avatarRawBytes,
                                                   int dimenResourceId,
                                                   int borderWidthResourceId) {


        if (avatarRawBytes == null) {
            return null;
        }

        // Read before decoding, so the resize below makes a square of this size whatever the
        // source shape.
        int imageWidth = context.getResources().getDimensionPixelSize(dimenResourceId);

        Bitmap rawBitmap = createAvatarBitmap(avatarRawBytes);
        if (rawBitmap == null) {
            return null;
        }
        rawBitmap = resizeBitmap(rawBitmap, imageWidth, imageWidth);

        Bitmap croppedBitmap = cropToCircle(rawBitmap);

        int borderWidth = context.getResources().getDimensionPixelSize(borderWidthResourceId);

        // The canvas gets four border widths beyond the image in each direction. For example, an
        // 80px image with a 3px border gives a 92x92 bitmap.
        int calculatedWidth = croppedBitmap.getWidth() + (2 * borderWidth) + (2 * borderWidth);
        int calculatedHeight = croppedBitmap.getHeight() + (2 * borderWidth) + (2 * borderWidth);

        final Bitmap borderedBitmap = Bitmap.createBitmap(calculatedWidth, calculatedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(borderedBitmap);

        //Draw source bitmap
        canvas.drawBitmap(croppedBitmap, 0 + borderWidth, 0 + borderWidth, new Paint());

        //Add paint object for borders drawing
        Paint borderPaint = new Paint();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        //Overall transparency for the canvas
        canvas.drawARGB(0, 0, 0, 0);
        borderPaint.setColor(context.getResources().getColor(R.color.avatar_border_color));
        // The center is one border width in from the top-left plus half the image size, so the
        // circle lines up with the cropped image drawn at that offset. The stroke straddles the
        // image's edge by half a border width. With 80px and 3px the center is at 43 and the
        // radius is 40.
        canvas.drawCircle(borderWidth + imageWidth / 2, borderWidth + imageWidth / 2, imageWidth / 2, borderPaint);

        return borderedBitmap;
    }

    /**
     * PNG is lossless, and the quality argument of 100 has no effect on it. The bitmap is recycled
     * once the bytes are taken, so callers must not use it afterwards. The finally block closes
     * the stream even when compress throws, although recycle is then skipped.
     */
    public byte[] toByteArray(Bitmap bitmap) {

        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] imageRaw = bos.toByteArray();

            bitmap.recycle();

            return imageRaw;
        } finally {
            CloseableUtility.close(bos);
        }
    }
}
