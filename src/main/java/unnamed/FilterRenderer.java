/*
 * Holds an image and a filter that the caller sets, and renders only when asked. The filter
 * defaults to the plain PhotoFilter, so rendering without setFilter returns an unchanged copy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Draws the image through the filter's colour matrix on the CPU, into a new bitmap of the image's
 * size.
 */
public class FilterRenderer {
    private Bitmap image;
    private PhotoFilter filter = new PhotoFilter();

    public FilterRenderer(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(PhotoFilter filter) {
        this.filter = filter;
    }

    public Bitmap getFilteredBitmap() {
        // The copy is ARGB_8888 whatever the source's config, so alpha and full colour survive.
        // setImage must be called first.
        Bitmap filtered = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        // The image is drawn at 0,0 without scaling, and every pixel passes through the colour
        // matrix; the source bitmap is not changed.
        new Canvas(filtered).drawBitmap(image, 0, 0, paint);
        return filtered;
    }
}
