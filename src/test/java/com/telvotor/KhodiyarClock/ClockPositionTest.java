/*
 * Robolectric tests of the Clock Position screen. Before each test Set Picture saves a picture.
 * Each test then opens the screen from the launcher and checks the preview, its position, the
 * background, the size dialog and the stored values. The tests reopen the screen to prove that
 * values come back from storage rather than from the old instance.
 */
package com.telvotor.KhodiyarClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_ChooseBackground;
import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_ClockPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SpeedPrefs;

@RunWith(RobolectricTestRunner.class)
public class ClockPositionTest {
    // On the 320x470 screen the 360x640 background scales by 8/9: the 300 pixel clock becomes 266.
    private static final int CLOCK = 266, CENTRE_X = 27, CENTRE_Y = 102;

    /**
     * Each call starts a new activity instance after its tasks have finished.
     */
    private static KHODAL_ClockPosition open() throws Exception {
        return Screens.<KHODAL_ClockPosition>launch("KHODAL_ClockPosition").get();
    }

    /**
     * The preview's margins give its position and its width and height give its size, so tests
     * read both from here.
     */
    private static RelativeLayout.LayoutParams place(KHODAL_ClockPosition screen) {
        return (RelativeLayout.LayoutParams) screen.clockPreview.getLayoutParams();
    }

    /**
     * Runs before every test so Clock Position has a saved picture; without one the screen closes
     * itself, as the first test shows.
     */
    @Before
    public void savePicture() throws Exception {
        SetPictureTest.open().findViewById(R.id.iv_done).performClick();
    }

    @Test
    public void showsTheSavedPictureCentredOverTheBackgroundOrClosesWithoutOne() throws Exception {
        KHODAL_ClockPosition screen = open();
        assertFalse(screen.isFinishing());
        // The preview bitmap is sized to CLOCK, 266 pixels.
        assertEquals(CLOCK, Screens.shown(screen.clockPreview).getWidth());
        assertEquals(SetPictureTest.ORANGE, Screens.shown(screen.clockPreview).getPixel(53, 133));
        assertEquals(0xFF212121, Screens.shown(screen.clockPreview).getPixel(133, 20));
        assertEquals(CENTRE_X, place(screen).leftMargin);
        assertEquals(CENTRE_Y, place(screen).topMargin);
        BitmapDrawable background = (BitmapDrawable) screen.clockRoot.getBackground();
        // The background is scaled to the screen's width of 320 before it is set.
        assertEquals(320, background.getBitmap().getWidth());
        assertEquals(0xFF1A237E, background.getBitmap().getPixel(5, 5));
        assertEquals(View.VISIBLE, screen.bannerLayout.getVisibility());

        // A chosen background effect, here number 3, the negative, is applied to it.
        KHODAL_ChooseBackground.selectedFilter = 3;
        try {
            background = (BitmapDrawable) open().clockRoot.getBackground();
            // This is the negative of 0xFF1A237E, channel by channel: 255 - 0x1A = 0xE5, 255 -
            // 0x23 = 0xDC and 255 - 0x7E = 0x81.
            assertEquals(0xFFE5DC81, background.getBitmap().getPixel(5, 5));
        } finally {
            // The field is static, so it is reset in finally to keep it out of later tests even
            // when the assertion fails.
            KHODAL_ChooseBackground.selectedFilter = 0;
        }

        // commit writes synchronously, so the cleared state holds before the next open; with
        // nothing stored, the screen shows a toast and finishes.
        SetPictureTest.prefs().edit().clear().commit();
        screen = open();
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dragStaysOnScreenResetCentresAndDoneStores() throws Exception {
        KHODAL_ClockPosition screen = open();
        // A drag moves the view by the finger's delta: from 50,150 to 70,160 is +20, +10.
        Screens.touch(screen.clockPreview, MotionEvent.ACTION_DOWN, 50, 150);
        Screens.touch(screen.clockPreview, MotionEvent.ACTION_MOVE, 70, 160);
        assertEquals(CENTRE_X + 20, screen.clockPreview.getX(), 0f);
        assertEquals(CENTRE_Y + 10, screen.clockPreview.getY(), 0f);
        // Past the right edge: x stays, y still follows.
        Screens.touch(screen.clockPreview, MotionEvent.ACTION_MOVE, 200, 170);
        // A move to 200 would put x at 27 + 150 = 177, and 177 + 266 is past 320, so x keeps its
        // old value while y still takes the full +20.
        assertEquals(CENTRE_X + 20, screen.clockPreview.getX(), 0f);
        assertEquals(CENTRE_Y + 20, screen.clockPreview.getY(), 0f);

        // Reset returns the view to the centre margins.
        screen.resetButton.performClick();
        assertEquals(CENTRE_X, screen.clockPreview.getX(), 0f);
        assertEquals(CENTRE_Y, screen.clockPreview.getY(), 0f);

        // A second drag of +10, -10 is followed by Done, which stores the values and closes the
        // screen.
        Screens.touch(screen.clockPreview, MotionEvent.ACTION_DOWN, 50, 150);
        Screens.touch(screen.clockPreview, MotionEvent.ACTION_MOVE, 60, 140);
        screen.doneButton.performClick();
        assertTrue(screen.isFinishing());
        // X holds the left position, 27 + 10 = 37, in SetPictureTest's preferences.
        assertEquals(CENTRE_X + 10, SetPictureTest.prefs().getInt("X", 0));
        assertEquals(20, screen.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("khodal_position", 0));
        screen = open();
        // A reopened screen places the clock from the stored values, at 37 and 92.
        assertEquals(CENTRE_X + 10, place(screen).leftMargin);
        assertEquals(CENTRE_Y - 10, place(screen).topMargin);
    }

    @Test
    public void clockSizeDialogSizesAndStoresAndBackCloses() throws Exception {
        KHODAL_ClockPosition screen = open();
        screen.findViewById(R.id.clocksize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekBar1);
        // setProgress calls the seek bar listener at once, so the preview becomes 250x250 and the
        // size is stored before OK is pressed.
        bar.setProgress(250);
        assertEquals(250, place(screen).width);
        assertEquals(250, place(screen).height);
        assertEquals(250, SpeedPrefs.getClockSize(RuntimeEnvironment.getApplication()));
        dialog.findViewById(R.id.okbtn).performClick();
        assertFalse(dialog.isShowing());

        // The reopened screen reads the stored 250 both for the preview and for the seek bar.
        screen = open();
        assertEquals(250, place(screen).width);
        screen.findViewById(R.id.clocksize).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(250, ((SeekBar) dialog.findViewById(R.id.seekBar1)).getProgress());
        // This button only closes the dialog here.
        dialog.findViewById(R.id.canclebtn).performClick();
        assertFalse(dialog.isShowing());

        // The back button finishes the screen.
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
