/*
 * Saturation 0 gives every channel the same luma-weighted mix of red, green and blue, while alpha
 * is kept.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Grey. */
public class SecondPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        return matrix;
    }
}
