/*
 * Maps an effect number to a preset and renders it through a new FilterRenderer on each call; the
 * input bitmap is not changed.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * The background effects, numbered from 1: the preset filters in their order.
 */
public class ImageFilter {
    /**
     * The index is the effect number minus 1, so 1 is grey, 3 is the negative and 11 is noir.
     * Valid numbers run from 1 to 11, and any other number throws ArrayIndexOutOfBoundsException.
     * All calls share these presets.
     */
    private static final PhotoFilter[] EFFECTS = {new SecondPresetFilter(), new ThirdPresetFilter(),
            new FourthPresetFilter(), new FifthPresetFilter(1f), new SixthPresetFilter(),
            new SeventhPresetFilter(3f), new EighthPresetFilter(), new NinthPresetFilter(),
            new TenthPresetFilter(), new EleventhPresetFilter(), new LastPresetFilter()};

    /** A filtered copy of the bitmap with effect number type. */
    public static Bitmap apply(Bitmap bitmap, int type) {
        // The shown FilterRenderer constructor does nothing with its context, so passing null is
        // enough here.
        FilterRenderer renderer = new FilterRenderer(null);
        renderer.setImage(bitmap);
        renderer.setFilter(EFFECTS[type - 1]);
        return renderer.getFilteredBitmap();
    }
}
