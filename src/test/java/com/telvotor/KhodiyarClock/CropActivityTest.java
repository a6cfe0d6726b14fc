/*
 * Robolectric tests of the crop screen, which is opened with an explicit intent carrying an image
 * path. A two-coloured landscape PNG written to the cache lets the tests check fitting, rotation
 * and where a crop was taken from by sampling pixels. The cropped result is read from the
 * activity's static croppedBitmap after Done.
 */
package com.telvotor.KhodiyarClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Each row holds an option's container, icon and label ids, then the ratio's width and height;
     * 0,0 marks free and original, which both keep the whole image.
     */
    private static final int[][] OPTIONS = {
            {R.id.lll_free, R.id.ll_free, R.id.tv_free, 0, 0},
            {R.id.lll_Original, R.id.ll_Original, R.id.tv_Original, 0, 0},
            {R.id.lll_1_1, R.id.ll_1_1, R.id.tv_1_1, 1, 1},
            {R.id.lll_3_4, R.id.ll_3_4, R.id.tv_3_4, 3, 4},
            {R.id.lll_4_3, R.id.ll_4_3, R.id.tv_4_3, 4, 3},
            {R.id.lll_4_6, R.id.ll_4_6, R.id.tv_4_6, 4, 6},
            {R.id.lll_6_4, R.id.ll_6_4, R.id.tv_6_4, 6, 4},
            {R.id.lll_9_16, R.id.ll_9_16, R.id.tv_9_16, 9, 16},
            {R.id.lll_16_9, R.id.ll_16_9, R.id.tv_16_9, 16, 9}};

    /** A 640x320 image: left half red, right half blue. */
    static String landscapeImage() throws Exception {
        Bitmap image = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 320; x < 640; x++) {
            for (int y = 0; y < 320; y++) {
                image.setPixel(x, y, Color.BLUE);
            }
        }
        // Written to the app's cache so the activity can read it back by its absolute path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "landscape.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static KHODAL_CropActivity open(String path) {
        // The path goes in the image-path extra, and setup takes the activity through create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KHODAL_CropActivity.class).putExtra("image-path", path);
        return Robolectric.buildActivity(KHODAL_CropActivity.class, intent).setup().get();
    }

    @Test
    public void opensFittedWithFreePickedAndSurvivesAMissingImage() throws Exception {
        KHODAL_CropActivity crop = open(landscapeImage());
        // 640x320 on the 320 pixel wide screen is fitted by width.
        assertEquals(320, crop.cropImageView.getImageBitmap().getWidth());
        assertEquals(160, crop.cropImageView.getImageBitmap().getHeight());
        // Free is picked by default, which shows as the primary text colour on its label.
        assertEquals(crop.getColor(R.color.colorPrimary), crop.freeLabel.getCurrentTextColor());
        assertFalse(crop.getActionBar().isShowing());

        // A missing file leaves the crop view empty, and the screen stays open.
        KHODAL_CropActivity empty = open("/no/such/image.png");
        assertNull(empty.cropImageView.getImageBitmap());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void eachRatioHighlightsItselfAloneAndSetsTheFrame() throws Exception {
        KHODAL_CropActivity crop = open(landscapeImage());
        int primary = crop.getColor(R.color.colorPrimary);
        // Clicking an option's container must colour only its own label and tint only its own
        // icon, leaving every other label white and every other icon untinted.
        for (int[] option : OPTIONS) {
            crop.findViewById(option[0]).performClick();
            for (int[] other : OPTIONS) {
                // Compared by reference, since each row is its own array.
                boolean picked = other == option;
                TextView label = crop.findViewById(other[2]);
                ImageView icon = crop.findViewById(other[1]);
                assertEquals(picked ? primary : crop.getColor(R.color.white), label.getCurrentTextColor());
                assertEquals(picked, icon.getColorFilter() != null);
            }
            crop.findViewById(R.id.buttonDone).performClick();
            // Each Done replaces the static croppedBitmap.
            Bitmap frame = KHODAL_CropActivity.croppedBitmap;
            if (option[3] == 0) {
                assertEquals(320, frame.getWidth());
                assertEquals(160, frame.getHeight());
            } else {
                // The largest centred frame of that ratio within the 320x160 image.
                float scale = Math.min(320f / option[3], 160f / option[4]);
                // For 3:4 the scale is min(320 / 3, 160 / 4) = 40, giving 120x160; for 4:3 it is
                // min(80, 40) = 40, giving 160x120.
                assertEquals((int) (option[3] * scale), frame.getWidth());
                assertEquals((int) (option[4] * scale), frame.getHeight());
            }
        }
    }

    @Test
    public void rotateTurnsTheImageBothWays() throws Exception {
        KHODAL_CropActivity crop = open(landscapeImage());
        // Rotating right turns the 320x160 image into a 160x320 one.
        crop.findViewById(R.id.buttonRotateRight).performClick();
        Bitmap right = crop.cropImageView.getImageBitmap();
        assertEquals(160, right.getWidth());
        assertEquals(320, right.getHeight());
        // Turned clockwise, the red left half is now on top.
        assertEquals(Color.RED, right.getPixel(80, 40));
        // Two left turns after one right turn make one net left turn from the start, so the blue
        // right half ends up on top.
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        Bitmap left = crop.cropImageView.getImageBitmap();
        assertEquals(Color.BLUE, left.getPixel(80, 40));
    }

    @Test
    public void doneReturnsTheSquareCropAndCancelKeepsTheLastOne() throws Exception {
        KHODAL_CropActivity crop = open(landscapeImage());
        // 1:1 on the 320x160 image gives the largest centred square, 160x160, spanning x from 80
        // to 240.
        crop.findViewById(R.id.lll_1_1).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        Bitmap square = KHODAL_CropActivity.croppedBitmap;
        assertEquals(160, square.getWidth());
        assertEquals(160, square.getHeight());
        // The centred square takes the middle of the image: red on its left, blue on its right.
        assertEquals(Color.RED, square.getPixel(10, 80));
        assertEquals(Color.BLUE, square.getPixel(150, 80));
        // Done returns RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());

        KHODAL_CropActivity cancelled = open(landscapeImage());
        cancelled.findViewById(R.id.buttonCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
        // Cancel leaves croppedBitmap as the earlier Done set it, the very same object.
        assertSame(square, KHODAL_CropActivity.croppedBitmap);
    }
}
