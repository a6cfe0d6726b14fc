/*
 * Builds a 4x5 colour matrix row by row. Each output channel is the pixel's luma times the span
 * between the two colours, plus the dark colour's value scaled up to 0..255.
 */
package unnamed;

import android.graphics.ColorMatrix;

/**
 * A two-tone map. The six values, each 0 to 1, are two RGB colours: each pixel's brightness takes
 * it from the first colour (black) to the second (white).
 */
public class MultiValueFilter extends PhotoFilter {
    private final float[] dark;
    private final float[] light;

    public MultiValueFilter(float darkRed, float darkGreen, float darkBlue, float lightRed, float lightGreen, float lightBlue) {
        dark = new float[]{darkRed, darkGreen, darkBlue};
        light = new float[]{lightRed, lightGreen, lightBlue};
    }

    @Override
    public ColorMatrix getColorMatrix() {
        float[] values = new float[20];
        for (int channel = 0; channel < 3; channel++) {
            // Example for red, with dark 0.2 and light 0.6: the range is 0.4, so black gives 51
            // and white gives 51 + 0.4 × 255 = 153. If light is below dark, the range is negative
            // and the map is inverted.
            float range = light[channel] - dark[channel];
            // Brightness weights add up to 1, so white gives the light colour exactly.
            values[channel * 5] = .299f * range;
            values[channel * 5 + 1] = .587f * range;
            values[channel * 5 + 2] = .114f * range;
            // Index 4 of each row is the constant term, which is added in 0..255 units, hence the
            // factor of 255.
            values[channel * 5 + 4] = 255f * dark[channel];
        }
        // Index 18 is the alpha row's own weight, so alpha passes through unchanged; all other
        // alpha terms stay 0.
        values[18] = 1f;
        return new ColorMatrix(values);
    }
}
