/*
 * Makes the image grey first, then scales the channels by 1, 0.87 and 0.68, so grey 200 becomes
 * 200,174,136. postConcat makes the tint apply after the desaturation.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Sepia: grey, then tinted brown. */
public class ThirdPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, .87f, .68f, 1f);
        matrix.postConcat(tint);
        return matrix;
    }
}
