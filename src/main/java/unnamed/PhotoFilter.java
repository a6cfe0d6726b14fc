/*
 * Returns a new identity matrix on each call, so a caller can change the result without affecting
 * later calls.
 */
package unnamed;

import android.graphics.ColorMatrix;

/**
 * The plain filter, which leaves the picture as it is. The presets extend it, each with its own
 * colour matrix, and FilterRenderer draws the picture through that matrix.
 */
public class PhotoFilter {

    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
