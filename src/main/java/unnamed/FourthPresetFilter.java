/*
 * Each colour channel becomes 255 minus itself, with alpha kept, so 200,50,0 becomes 55,205,255.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Negative. */
public class FourthPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }
}
