/*
 * Saves a bitmap into the app's private storage as a lossless PNG, so other screens can load it by
 * the path that is returned.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * Writes the bitmap as PNG under name in the app's files folder and returns its absolute path,
     * or null when it can't be written.
     */
    public static String save(Bitmap bitmap, Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // The stream replaces any existing file of that name, and try-with-resources closes it
        // even if compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
