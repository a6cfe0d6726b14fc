/*
 * A single static bitmap shared between screens; it stays null until some code assigns it.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * The shared clock background used when the stored background number is above 10.
 */
public class DefaultClockImage {
    public static Bitmap image;
}
