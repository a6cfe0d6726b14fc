/*
 * Reads and writes a single int in private shared preferences, returning 0 until a value is
 * stored. apply writes to disk in the background, but reads in the same process see the new value
 * at once.
 */
package unnamed;

import android.content.Context;

/**
 * The clock size, kept under "speed" in the "mypref" preferences that Clock Position also uses.
 */
public class SpeedPrefs {

    public static int getClockSize(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("speed", 0);
    }

    public static void setClockSize(Context context, int clockSize) {
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("speed", clockSize).apply();
    }
}
