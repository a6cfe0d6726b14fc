/*
 * Scales each channel about 128, which stays fixed. ImageFilter's strength of 3 gives a contrast
 * of 1.3 and a shift of 128 × -0.3 = -38.4, so 200 becomes 221.6 and 50 becomes 26.6. A strength
 * of 0 changes nothing.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** More contrast around mid grey, by a tenth of the given strength. */
public class SeventhPresetFilter extends PhotoFilter {
    private final float strength;

    public SeventhPresetFilter(float strength) {
        this.strength = strength;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        float contrast = 1f + strength / 10f;
        float shift = 128f * (1f - contrast);
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0});
    }
}
