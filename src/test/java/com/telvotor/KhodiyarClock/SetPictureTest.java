/*
 * Covers the Set Picture screen's basics under Robolectric: what the first opening shows, pan and
 * pinch-zoom of the photo, saving on done or back, and mirroring. The helpers are shared with the
 * other SetPicture tests. open launches the screen, prefs reads the MY_PREF preferences the screen
 * writes, and values reads the nine entries of the photo view's image matrix. Several tests reopen
 * the screen partway through to check that stored settings come back: the saved picture, the pan
 * matrix and the MIRRORED flag.
 */
package com.telvotor.KhodiyarClock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_SetPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetPictureTest {
    // first_image: an orange disc on the left of a light blue square.
    static final int ORANGE = 0xFFE65100, BLUE = 0xFF81D4FA;

    static KHODAL_SetPicture open() throws Exception {
        return Screens.<KHODAL_SetPicture>launch("KHODAL_SetPicture").get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
    }

    /**
     * getValues fills the matrix row by row: scale x, skew x, translate x, skew y, scale y,
     * translate y, then the perspective row, which stays 0, 0, 1 here.
     */
    static float[] values(KHODAL_SetPicture screen) {
        float[] values = new float[9];
        screen.touchImage.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void firstOpenShowsThePhotoInTheFrameUnderTheClock() throws Exception {
        KHODAL_SetPicture screen = open();
        Bitmap shown = Screens.shown(screen.touchImage);
        // The photo fills the 300-pixel frame at scale 1, with (60, 150) in the disc and (240,
        // 150) in the blue; the frame and its mask are both 300 wide.
        assertEquals(ORANGE, shown.getPixel(60, 150));
        assertEquals(BLUE, shown.getPixel(240, 150));
        assertEquals(300, screen.touchImage.getWidth());
        assertEquals(300, screen.touchImage.getMask().getWidth());
        // watch_bg_2 behind, ticks and hands over the photo.
        assertEquals(0xFF1A237E, ((BitmapDrawable) screen.mainLayout.getBackground()).getBitmap().getPixel(5, 5));
        assertEquals(View.VISIBLE, screen.preview.getVisibility());
        assertEquals(0xFF212121, Screens.shown(screen.preview).getPixel(150, 20));
        assertEquals(0xFFD32F2F, Screens.shown(screen.preview).getPixel(150, 100));
        // No loading dialog may remain, and the ad banner shows while a network is up.
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(View.VISIBLE, screen.bannerLayout.getVisibility());

        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network, a newly opened screen hides the banner.
        assertEquals(View.GONE, open().bannerLayout.getVisibility());
    }

    @Test
    public void panAndZoomMoveTheMatrix() throws Exception {
        KHODAL_SetPicture screen = open();
        // A one-finger drag from (50, 50) to (80, 70) moves the photo by (30, 20) at scale 1.
        Screens.touch(screen.touchImage, MotionEvent.ACTION_DOWN, 50, 50);
        Screens.touch(screen.touchImage, MotionEvent.ACTION_MOVE, 80, 70);
        Screens.touch(screen.touchImage, MotionEvent.ACTION_UP, 80, 70);
        assertArrayEquals(new float[]{1, 0, 30, 0, 1, 20, 0, 0, 1}, values(screen), 0.001f);

        Screens.touch(screen.touchImage, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger's index 1 rides in the action's pointer bits; the fingers start 100
        // apart and end 200 apart.
        Screens.touch(screen.touchImage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Scaling by 2 about (150, 100) after the earlier pan gives translate x 2 × 30 − 150 = −90
        // and y 2 × 20 − 100 = −60.
        Screens.touch(screen.touchImage, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        // Twice as far apart: twice the size about the fingers' midpoint (150, 100).
        assertArrayEquals(new float[]{2, 0, -90, 0, 2, -60, 0, 0, 1}, values(screen), 0.001f);
    }

    @Test
    public void doneSavesThePictureCutToTheMaskAndBackKeepsThePan() throws Exception {
        KHODAL_SetPicture screen = open();
        // Done finishes the screen and saves a 300-wide bitmap cut to the mask; (5, 5) lies
        // outside the mask, hence transparent.
        screen.findViewById(R.id.iv_done).performClick();
        assertTrue(screen.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(prefs().getString("myImage", null));
        assertEquals(300, saved.getWidth());
        assertEquals(Color.TRANSPARENT, saved.getPixel(5, 5));
        assertEquals(ORANGE, saved.getPixel(60, 150));
        assertEquals(BLUE, saved.getPixel(240, 150));

        screen = open();
        // After a 40-pixel drag and then back, saved x shows photo x − 40, so (45, 150) is photo x
        // 5, in the blue, and (190, 150) is photo x 150, in the disc.
        Screens.touch(screen.touchImage, MotionEvent.ACTION_DOWN, 50, 50);
        Screens.touch(screen.touchImage, MotionEvent.ACTION_MOVE, 90, 50);
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
        // Saved as shown: the disc moved 40 pixels right.
        saved = BitmapFactory.decodeFile(prefs().getString("myImage", null));
        assertEquals(BLUE, saved.getPixel(45, 150));
        assertEquals(ORANGE, saved.getPixel(190, 150));
        // The pan itself is stored too: a reopened screen starts at translate (40, 0).
        assertArrayEquals(new float[]{1, 0, 40, 0, 1, 0, 0, 0, 1}, values(open()), 0.001f);
    }

    @Test
    public void mirrorFlipsIsStoredAndTwiceGivesTheOriginal() throws Exception {
        KHODAL_SetPicture screen = open();
        // Mirroring swaps the two sides and stores MIRRORED as true.
        screen.findViewById(R.id.imgMirror).performClick();
        assertEquals(BLUE, Screens.shown(screen.touchImage).getPixel(60, 150));
        assertEquals(ORANGE, Screens.shown(screen.touchImage).getPixel(240, 150));
        assertTrue(prefs().getBoolean("MIRRORED", false));

        // A reopened screen comes up mirrored; a second tap restores the original and stores
        // false, which the default of true could not fake.
        screen = open();
        assertEquals(ORANGE, Screens.shown(screen.touchImage).getPixel(240, 150));
        screen.findViewById(R.id.imgMirror).performClick();
        assertEquals(ORANGE, Screens.shown(screen.touchImage).getPixel(60, 150));
        assertFalse(prefs().getBoolean("MIRRORED", true));
    }
}
