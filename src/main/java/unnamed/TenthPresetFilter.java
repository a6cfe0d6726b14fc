/*
 * Each channel becomes 0.7 times itself plus 60, so black becomes 60 and white 238.5, narrowing
 * the range to 60..238.5.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Faded: less contrast, lifted blacks. */
public class TenthPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{
                .7f, 0, 0, 0, 60,
                0, .7f, 0, 0, 60,
                0, 0, .7f, 0, 60,
                0, 0, 0, 1, 0});
    }
}
