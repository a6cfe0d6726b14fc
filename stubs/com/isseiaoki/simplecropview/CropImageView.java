/*
 * Stand-in for the crop view library, which no registry here serves, written from its callers in
 * KHODAL_CropActivity alone. It shows the image with the crop frame over it: the largest centred
 * rectangle of the chosen ratio within the image, or the whole image for FREE and FIT_IMAGE.
 * getCroppedBitmap cuts the frame out.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Only a white outline is drawn, and the frame stays where the ratio puts it; touches never move
 * or resize it, unlike the library's view, where the user drags the frame and its corners.
 */
public class CropImageView extends ImageView {

    public enum CropMode { FREE, FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9 }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private final Paint framePaint = new Paint();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    // 0 by 0 stands for the whole image.
    private int ratioX, ratioY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode mode) {
        switch (mode) {
            case SQUARE:
                setCustomRatio(1, 1);
                break;
            case RATIO_3_4:
                setCustomRatio(3, 4);
                break;
            case RATIO_4_3:
                setCustomRatio(4, 3);
                break;
            case RATIO_9_16:
                setCustomRatio(9, 16);
                break;
            case RATIO_16_9:
                setCustomRatio(16, 9);
                break;
            default:
                setCustomRatio(0, 0);
        }
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        updateFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        updateFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public Bitmap getCroppedBitmap() {
        return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
    }

    private void updateFrame() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            float scale = Math.min(width / ratioX, height / ratioY);
            float frameWidth = ratioX * scale;
            float frameHeight = ratioY * scale;
            frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
        } else {
            frame.set(0, 0, width, height);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF();
        getImageMatrix().mapRect(shown, frame);
        shown.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(shown, framePaint);
    }
}
