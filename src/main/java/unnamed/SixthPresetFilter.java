/*
 * Red is multiplied by 1.2, green by 1.05 and blue by 0.8, with alpha kept, so 100,100,100 becomes
 * 120,105,80.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Warmer: more red, less blue. */
public class SixthPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1.2f, 1.05f, .8f, 1f);
        return matrix;
    }
}
