/*
 * Adds 40 to red, green and blue, clamped at 255, so 100 becomes 140 and 230 becomes 255; alpha is
 * kept.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Brighter. */
public class NinthPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, 40,
                0, 1, 0, 0, 40,
                0, 0, 1, 0, 40,
                0, 0, 0, 1, 0});
    }
}
