/*
 * Follows the three ways Set Picture takes a new photo: a bundled template picked from a list, a
 * gallery pick and a camera shot, the last two passing through the crop screen. Activity results
 * are fed back by hand through Robolectric's shadow. The test reads the intent Set Picture started
 * and answers it with receiveResult. For crop, it builds KHODAL_CropActivity from the very intent
 * Set Picture sent, then returns its result. Request codes 2 (gallery), 3 (camera) and 9 (crop)
 * tie each answer to its request, and tempPhoto is the file the camera, crop and Set Picture
 * share.
 */
package com.telvotor.KhodiyarClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_CropActivity;
import com.telvotor.KhodiyarClock.KHODAL_activity.KHODAL_SetPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetPictureNewPhotoTest {

    /** Checks that Set Picture opened Crop on tempPhoto, and opens it. */
    private static KHODAL_CropActivity crop(KHODAL_SetPicture screen, IntentForResult started) {
        // The crop request must carry code 9 and tempPhoto's path under image-path; setup then
        // runs the crop screen through create, start and resume on that same intent.
        assertEquals(9, started.requestCode);
        assertEquals(screen.tempPhoto.getAbsolutePath(), started.intent.getStringExtra("image-path"));
        return Robolectric.buildActivity(KHODAL_CropActivity.class, started.intent).setup().get();
    }

    @Test
    public void aTemplateBecomesTheNewOriginal() throws Exception {
        KHODAL_SetPicture screen = SetPictureTest.open();
        screen.findViewById(R.id.imgbackground).performClick();
        assertEquals(View.VISIBLE, screen.templateHolder.getVisibility());
        // Position and id 2 pick the third template in the list.
        screen.templateList.performItemClick(null, 2, 2);
        Screens.settle();
        // khodal_sai3 is purple.
        assertEquals(0xFF9C27B0, Screens.shown(screen.touchImage).getPixel(150, 150));
        // The template is kept as a file named userImage.png whose path becomes myImageOriginal,
        // so a reopened screen starts from it.
        assertTrue(SetPictureTest.prefs().getString("myImageOriginal", "").endsWith("userImage.png"));
        assertEquals(0xFF9C27B0, Screens.shown(SetPictureTest.open().touchImage).getPixel(150, 150));
    }

    @Test
    public void aGalleryPhotoComesThroughCrop() throws Exception {
        KHODAL_SetPicture screen = SetPictureTest.open();
        screen.findViewById(R.id.imgGallery).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        // The pick is answered with a file Uri for the landscape test photo, as a gallery would
        // answer.
        Uri picked = Uri.fromFile(new File(CropActivityTest.landscapeImage()));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        KHODAL_CropActivity crop = crop(screen, shadowOf(screen).getNextStartedActivityForResult());
        // CropImageView centres a square frame as tall as the 320-wide photo, so the asserted 160
        // by 160 crop spans x 80 to 240, and shown pixel (10, 80) is the photo's (90, 80).
        crop.findViewById(R.id.lll_1_1).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        // The answer carries no data intent, yet Set Picture is expected to show the crop.
        shadowOf(screen).receiveResult(crop.getIntent(), Activity.RESULT_OK, null);
        Screens.settle();
        Bitmap shown = Screens.shown(screen.touchImage);
        assertEquals(160, shown.getWidth());
        assertEquals(160, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(10, 80));
        // The frame keeps the mask's size whatever the photo's.
        assertEquals(300, screen.touchImage.getWidth());
        assertEquals(160, Screens.shown(SetPictureTest.open().touchImage).getWidth());
    }

    @Test
    public void aCameraPhotoOpensCropAndCancelKeepsThePicture() throws Exception {
        KHODAL_SetPicture screen = SetPictureTest.open();
        screen.findViewById(R.id.imgCamera).performClick();
        IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(3, capture.requestCode);
        // The camera gets a content Uri naming tempPhoto, the file the test fills in the camera's
        // place.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(screen.tempPhoto.getName(), output.getLastPathSegment());

        // Files.copy without options fails if the target exists, so tempPhoto must not exist
        // before the shot.
        Files.copy(new File(CropActivityTest.landscapeImage()).toPath(), screen.tempPhoto.toPath());
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        KHODAL_CropActivity crop = crop(screen, shadowOf(screen).getNextStartedActivityForResult());
        // Crop gets the whole 320-wide photo, uncut.
        assertEquals(320, crop.cropImageView.getImageBitmap().getWidth());
        crop.findViewById(R.id.buttonCancel).performClick();
        shadowOf(screen).receiveResult(crop.getIntent(), Activity.RESULT_CANCELED, null);

        // A cancelled gallery pick must start nothing, crop included, and after both cancels
        // first_image's orange disc still sits at (60, 150).
        screen.findViewById(R.id.imgGallery).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        Screens.settle();
        assertEquals(SetPictureTest.ORANGE, Screens.shown(screen.touchImage).getPixel(60, 150));
    }
}
