/*
 * Red is multiplied by 0.8 and blue by 1.2, with green and alpha kept, so a pixel of 200,100,100
 * becomes 160,100,120.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Cooler: less red, more blue. */
public class EighthPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(.8f, 1f, 1.2f, 1f);
        return matrix;
    }
}
