/*
 * Runs under Robolectric and opens both launcher screens through Screens, which waits for their
 * background tasks. It checks that exactly two launcher activities exist, that Set Picture opens
 * and stays open, and that Clock Position, opened after Done, stays open as well.
 */
package com.telvotor.KhodiyarClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_ClockPosition;
import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_SetPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void bothScreensOpenFromTheLauncher() throws Exception {
        // Fails if the manifest declares any other number of launcher activities.
        assertEquals(2, Screens.launchers().size());
        KHODAL_SetPicture setPicture = Screens.<KHODAL_SetPicture>launch("KHODAL_SetPicture").get();
        assertNotNull(setPicture.findViewById(R.id.activity_set_picture));
        assertFalse(setPicture.isFinishing());
        // Done saves the picture that Clock Position then shows.
        setPicture.findViewById(R.id.iv_done).performClick();
        // Opened only after Done, because Clock Position closes itself when no picture has been
        // saved.
        Activity clockPosition = Screens.<KHODAL_ClockPosition>launch("KHODAL_ClockPosition").get();
        assertNotNull(clockPosition.findViewById(R.id.activity_clock_position));
        assertFalse(clockPosition.isFinishing());
    }
}
