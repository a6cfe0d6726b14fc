/*
 * Each matrix row takes one source channel at weight 1 and keeps alpha, so a pure red pixel
 * 255,0,0 becomes 0,255,0.
 */
package unnamed;

import android.graphics.ColorMatrix;

/** Swapped channels: red takes blue, green takes red, blue takes green. */
public class EleventhPresetFilter extends PhotoFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0, 1, 0});
    }
}
