/*
 * Drives the Set Picture screen's filter strip under Robolectric: opening it, tapping a filter,
 * and checking that the chosen filter is shown, stored in the MY_PREF preferences and reapplied
 * when the screen opens again. pickNegative is the shared path. It opens the screen, taps the
 * filters button, lets the main looper run, then taps the fourth item. The first two tests start
 * from that state. The third test bypasses the screen and runs every entry of its filters list
 * through FilterRenderer on a made-up bitmap, checking that no two filters give the same result.
 */
package com.telvotor.KhodiyarClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_SetPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import unnamed.FilterRenderer;

@RunWith(RobolectricTestRunner.class)
public class SetPictureFiltersTest {
    // filters.get(3) is the negative: first_image's orange and blue turned round.
    static final int NEGATIVE_ORANGE = 0xFF19AEFF, NEGATIVE_BLUE = 0xFF7E2B05;

    /**
     * Idling the main looper for a second lets the strip finish sliding in and the list lay out
     * its items; findViewHolderForAdapterPosition finds nothing for an item not yet laid out.
     */
    static KHODAL_SetPicture pickNegative() throws Exception {
        KHODAL_SetPicture screen = SetPictureTest.open();
        screen.findViewById(R.id.imgFilters).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.filterList.findViewHolderForAdapterPosition(3).itemView.performClick();
        Screens.settle();
        return screen;
    }

    @Test
    public void theStripSlidesInAndATapShowsAndStoresItsFilter() throws Exception {
        KHODAL_SetPicture screen = pickNegative();
        // A translation of 0 means the strip has slid fully into place, and 21 items means every
        // filter is on offer.
        assertEquals(0f, screen.filterHolder.getTranslationY(), 0f);
        assertEquals(View.VISIBLE, screen.filterHolder.getVisibility());
        assertEquals(21, screen.filterList.getAdapter().getItemCount());
        // (60, 150) lies in first_image's orange disc, so the negative turns (230, 81, 0) into
        // (25, 174, 255).
        assertEquals(NEGATIVE_ORANGE, Screens.shown(screen.touchImage).getPixel(60, 150));
        // The default -1 makes a missing key fail; a newly opened screen must then reapply filter
        // 3 from this setting.
        assertEquals(3, SetPictureTest.prefs().getInt("filterPosition", -1));
        assertEquals(NEGATIVE_ORANGE, Screens.shown(SetPictureTest.open().touchImage).getPixel(60, 150));
    }

    @Test
    public void doneAndMirrorKeepTheStoredFilter() throws Exception {
        KHODAL_SetPicture screen = pickNegative();
        screen.findViewById(R.id.imgMirror).performClick();
        // Mirroring moves the disc to the right side but keeps the negative on both sides.
        assertEquals(NEGATIVE_BLUE, Screens.shown(screen.touchImage).getPixel(60, 150));
        assertEquals(NEGATIVE_ORANGE, Screens.shown(screen.touchImage).getPixel(240, 150));

        // Done writes the filtered, mask-cut picture under myImageFilter and leaves myImage unset;
        // (5, 5) lies outside the mask, hence transparent.
        screen.findViewById(R.id.iv_done).performClick();
        Bitmap saved = BitmapFactory.decodeFile(SetPictureTest.prefs().getString("myImageFilter", null));
        assertEquals(Color.TRANSPARENT, saved.getPixel(5, 5));
        assertEquals(NEGATIVE_ORANGE, saved.getPixel(240, 150));
        assertFalse(SetPictureTest.prefs().contains("myImage"));
    }

    @Test
    public void eachFilterGivesItsOwnResult() throws Exception {
        KHODAL_SetPicture screen = SetPictureTest.open();
        Bitmap colourful = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                // Red and green climb 17 per step and blue falls 8 per step of x or y, so (15, 15)
                // gives (255, 255, 15); any filter that changes colour shows somewhere among the
                // 256 pixels.
                colourful.setPixel(x, y, Color.rgb(x * 17, y * 17, 255 - x * 8 - y * 8));
            }
        }
        int[][] results = new int[screen.filters.size()][256];
        for (int i = 0; i < results.length; i++) {
            // A fresh renderer per filter keeps one filter's output from carrying into the next.
            FilterRenderer renderer = new FilterRenderer(screen);
            renderer.setImage(colourful);
            renderer.setFilter(screen.filters.get(i));
            renderer.getFilteredBitmap().getPixels(results[i], 0, 16, 0, 0, 16, 16);
            // Each result is compared with every earlier one, 210 pairs for 21 filters, so any two
            // filters that agree fail.
            for (int j = 0; j < i; j++) {
                assertFalse("filters " + j + " and " + i + " alike", Arrays.equals(results[i], results[j]));
            }
        }
        int[] original = new int[256];
        colourful.getPixels(original, 0, 16, 0, 0, 16, 16);
        // Filter 0 must leave every pixel as it was.
        assertTrue(Arrays.equals(original, results[0]));

        // filters.get(11) maps black to (.44, .43, .62) and white to (.87, .97, .79).
        Bitmap blackAndWhite = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        blackAndWhite.setPixel(0, 0, Color.BLACK);
        blackAndWhite.setPixel(1, 0, Color.WHITE);
        FilterRenderer renderer = new FilterRenderer(screen);
        renderer.setImage(blackAndWhite);
        renderer.setFilter(screen.filters.get(11));
        Bitmap mapped = renderer.getFilteredBitmap();
        // Times 255, black's 0.44 gives 112, 0.43 gives 109.65, read as 110, and 0.62 gives 158;
        // white's give 222, 247 and 201.
        assertColour(Color.rgb(112, 110, 158), mapped.getPixel(0, 0));
        assertColour(Color.rgb(222, 247, 201), mapped.getPixel(1, 0));
    }

    /**
     * Allows one step per channel for rounding and ignores alpha.
     */
    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 1);
        assertEquals(Color.green(expected), Color.green(actual), 1);
        assertEquals(Color.blue(expected), Color.blue(actual), 1);
    }
}
