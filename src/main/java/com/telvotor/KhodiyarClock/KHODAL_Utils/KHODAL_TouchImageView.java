/*
 * Keeps its own image matrix and rewrites it from touch input. One finger drags the image, and a
 * second finger starts a pinch that scales it about the point between the two fingers. Every move
 * rebuilds the matrix from a snapshot taken when the gesture began, so movements never add up
 * twice. getMatrixValues and setMatrixValues turn the matrix into text and back. When a mask
 * bitmap is set, onDraw clips the drawn image to that mask.
 */
package com.telvotor.KhodiyarClock.KHODAL_Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView in matrix scale type that the user pans with one finger and zooms with two. It
 * shows the photo cut to the mask, as Set Picture saves it.
 */
public class KHODAL_TouchImageView extends ImageView {
    /**
     * Gesture state: a first finger starts DRAG and a second finger starts ZOOM, while ACTION_UP
     * and ACTION_POINTER_UP both return it to NONE.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    /**
     * The transform that is shown; savedMatrix is its copy at the last down event and is the base
     * for each move.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    /**
     * The centre of the pinch, fixed when the second finger lands.
     */
    private final PointF mid = new PointF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startDistance;
    private int mode = NONE;
    private Bitmap mask;

    public KHODAL_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes setImageMatrix take effect; the image starts unscaled at the
        // view's top-left corner.
        setScaleType(ScaleType.MATRIX);
        // DST_IN keeps the drawn image only where the mask is opaque, scaled by the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                savedMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(savedMatrix);
                if (mode == DRAG) {
                    // Example: a down at 50,150 followed by a move to 70,160 shifts the saved
                    // matrix by 20,10.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && startDistance > 0) {
                    // Example: fingers that start 100 apart and are now 150 apart scale by 1.5
                    // about mid. The startDistance > 0 guard skips the division when both fingers
                    // began on the same spot.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }
        // Returning true claims the whole gesture, so the move and up events keep arriving.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Back to the starting matrix, the identity. */
    public void reset() {
        matrix.reset();
        setImageMatrix(matrix);
    }

    /** The matrix's nine values, comma-separated. */
    public String getMatrixValues() {
        // The identity matrix gives 1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0, in Matrix's row order.
        float[] values = new float[9];
        matrix.getValues(values);
        StringBuilder text = new StringBuilder();
        for (float value : values) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(value);
        }
        return text.toString();
    }

    /** Applies values as given by getMatrixValues; an empty string changes nothing. */
    public void setMatrixValues(String text) {
        if (text.isEmpty()) {
            return;
        }
        // Fewer than nine parts throw ArrayIndexOutOfBoundsException, and a part that is not a
        // number throws NumberFormatException; parts after the ninth are ignored.
        String[] parts = text.split(",");
        float[] values = new float[9];
        for (int i = 0; i < values.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        matrix.setValues(values);
        setImageMatrix(matrix);
    }

    public Bitmap getMask() {
        return mask;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer confines DST_IN to this view's own drawing, so the mask cuts the
        // image and not whatever lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // The mask is drawn unscaled at 0,0, so it stays fixed while the image pans and zooms
        // underneath it.
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        // Restoring the layer composites the masked result onto the canvas.
        canvas.restoreToCount(layer);
    }
}
