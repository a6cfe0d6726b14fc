/*
 * The image is made grey first, then each channel becomes 1.5 times itself minus 64. Grey 128
 * stays 128, 64 becomes 32 and 200 becomes 236, and results are clamped to 0..255.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Noir: grey with strong contrast. */
public class LastPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        matrix.postConcat(new ColorMatrix(new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
