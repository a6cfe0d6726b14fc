/*
 * Saturation is 1 plus strength: 0 leaves the image unchanged, the 1 that ImageFilter passes
 * doubles the saturation, and -1 turns the image grey.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Livelier colours: the saturation is raised by the given strength. */
public class FifthPresetFilter extends PhotoFilter {
    private final float strength;

    public FifthPresetFilter(float strength) {
        this.strength = strength;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1f + strength);
        return matrix;
    }
}
