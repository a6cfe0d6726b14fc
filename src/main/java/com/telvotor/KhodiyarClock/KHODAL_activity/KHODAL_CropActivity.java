/*
 * Loads an image from a file path passed in the launching intent, scales it to the screen, and
 * lets the user crop it in a CropImageView with a free, fit-image or fixed-ratio frame and rotate
 * it in 90 degree steps. onCreate sets the layout, then calls initViews, which binds every view
 * and selects Free as the starting mode. Each ratio button resets all highlights through
 * clearSelection, tints its own icon and label, then changes the crop frame. Done stores the crop
 * in the static croppedBitmap field and sets RESULT_OK, so the caller reads the image from that
 * field rather than from an intent extra.
 */
package com.telvotor.KhodiyarClock.KHODAL_activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotor.KhodiyarClock.R;
import com.isseiaoki.simplecropview.CropImageView;

public class KHODAL_CropActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity and is shared by every instance; it is written only by
     * the Done button and keeps the last crop until the next Done replaces it.
     */
    public static Bitmap croppedBitmap;
    public LinearLayout ratio1_1Button;
    public LinearLayout ratio3_4Button;
    public LinearLayout ratio4_3Button;
    public LinearLayout ratio4_6Button;
    public LinearLayout ratio6_4Button;
    public LinearLayout ratio9_16Button;
    public LinearLayout ratio16_9Button;
    public LinearLayout originalButton;
    public LinearLayout doneButton;
    public LinearLayout cancelButton;
    public LinearLayout freeButton;
    public ImageView rotateLeftButton;
    public ImageView rotateRightButton;

    public Bitmap sourceBitmap;
    public CropImageView cropImageView;

    /**
     * Each crop option has one icon here and one label below; the selected option's pair is tinted
     * with colorPrimary and all others are reset.
     */
    public ImageView freeIcon, originalIcon, icon1_1, icon3_4, icon4_3, icon4_6, icon6_4, icon9_16, icon16_9;
    public TextView freeLabel, originalLabel, label1_1, label3_4, label4_3, label4_6, label6_4, label9_16, label16_9;


    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout.
     * The order inside matters too: clearSelection touches all nine icons and labels, so they must
     * be assigned before it is called.
     */
    public final void initViews() {
        cropImageView = findViewById(R.id.cropImageView);

        freeButton = findViewById(R.id.lll_free);
        freeButton.setOnClickListener(this);
        originalButton = findViewById(R.id.lll_Original);
        originalButton.setOnClickListener(this);
        ratio1_1Button = findViewById(R.id.lll_1_1);
        ratio1_1Button.setOnClickListener(this);
        ratio3_4Button = findViewById(R.id.lll_3_4);
        ratio3_4Button.setOnClickListener(this);
        ratio4_3Button = findViewById(R.id.lll_4_3);
        ratio4_3Button.setOnClickListener(this);
        ratio4_6Button = findViewById(R.id.lll_4_6);
        ratio4_6Button.setOnClickListener(this);
        ratio6_4Button = findViewById(R.id.lll_6_4);
        ratio6_4Button.setOnClickListener(this);
        ratio9_16Button = findViewById(R.id.lll_9_16);
        ratio9_16Button.setOnClickListener(this);
        ratio16_9Button = findViewById(R.id.lll_16_9);
        ratio16_9Button.setOnClickListener(this);

        freeIcon = findViewById(R.id.ll_free);
        originalIcon = findViewById(R.id.ll_Original);
        icon1_1 = findViewById(R.id.ll_1_1);
        icon3_4 = findViewById(R.id.ll_3_4);
        icon4_3 = findViewById(R.id.ll_4_3);
        icon4_6 = findViewById(R.id.ll_4_6);
        icon6_4 = findViewById(R.id.ll_6_4);
        icon9_16 = findViewById(R.id.ll_9_16);
        icon16_9 = findViewById(R.id.ll_16_9);

        freeLabel = findViewById(R.id.tv_free);
        originalLabel = findViewById(R.id.tv_Original);
        label1_1 = findViewById(R.id.tv_1_1);
        label3_4 = findViewById(R.id.tv_3_4);
        label4_3 = findViewById(R.id.tv_4_3);
        label4_6 = findViewById(R.id.tv_4_6);
        label6_4 = findViewById(R.id.tv_6_4);
        label9_16 = findViewById(R.id.tv_9_16);
        label16_9 = findViewById(R.id.tv_16_9);

        // Starts in Free mode, matching what a click on the Free button would do, so the highlight
        // and the crop mode agree from the first frame.
        clearSelection();
        freeIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
        freeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }
    /**
     * Removes the tint from all nine icons and makes all nine labels white; it does not touch the
     * crop mode, so each caller must set the new mode itself after highlighting its own pair.
     */
    public final void clearSelection() {
        freeIcon.setColorFilter(null);
        originalIcon.setColorFilter(null);
        icon1_1.setColorFilter(null);
        icon3_4.setColorFilter(null);
        icon4_3.setColorFilter(null);
        icon4_6.setColorFilter(null);
        icon6_4.setColorFilter(null);
        icon9_16.setColorFilter(null);
        icon16_9.setColorFilter(null);

        freeLabel.setTextColor(getResources().getColor(R.color.white));
        originalLabel.setTextColor(getResources().getColor(R.color.white));
        label1_1.setTextColor(getResources().getColor(R.color.white));
        label3_4.setTextColor(getResources().getColor(R.color.white));
        label4_3.setTextColor(getResources().getColor(R.color.white));
        label4_6.setTextColor(getResources().getColor(R.color.white));
        label6_4.setTextColor(getResources().getColor(R.color.white));
        label9_16.setTextColor(getResources().getColor(R.color.white));
        label16_9.setTextColor(getResources().getColor(R.color.white));
    }
    /**
     * Keeps the bitmap's aspect ratio and makes one side equal the matching screen side; the other
     * side is derived from it and truncated to an int when the scaled copy is made. Small images
     * are scaled up as well as down, and the original bitmap is left as it is.
     */
    public Bitmap fitBitmapToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;

        // Calculate the aspect ratio of the bitmap
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float aspectRatio = bitmapWidth / bitmapHeight;
        // Example on a 1080x2340 screen: an 800x600 bitmap has aspectRatio 1.333 and inverseRatio
        // 0.75.
        float inverseRatio = bitmapHeight / bitmapWidth;

        // Set a threshold for determining if the aspect ratio is "portrait-like"
        float portraitThreshold = 0.75f;
        // Fit by width unless the bitmap is too tall for the screen or clearly portrait
        if (bitmapWidth > screenWidth
                || !(bitmapHeight > screenHeight) && (aspectRatio > portraitThreshold || !(inverseRatio > 1.5f))) {
            // Only one dimension is recomputed here; the other keeps the screen value, which keeps
            // the bitmap's proportions.
            screenHeight = screenWidth * inverseRatio;
        } else {
            // Otherwise, fit it by height
            screenWidth = screenHeight * aspectRatio;
        }

        // Resize the bitmap with the calculated dimensions
        return Bitmap.createScaledBitmap(bitmap, (int) screenWidth, (int) screenHeight, false);
    }

    /**
     * Delegates only, so Back closes the activity without calling setResult, the same as Cancel.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's id. Any Exception or Error thrown by a branch is caught and
     * shown as a toast, so the activity stays open; if the crop itself fails, croppedBitmap keeps
     * its earlier value.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.buttonDone:
                    // Crops the bitmap that was set on the view, which is the screen-scaled copy,
                    // so the result's size is limited by fitBitmapToScreen and not by the file's
                    // own resolution.
                    croppedBitmap = cropImageView.getCroppedBitmap(); // Get cropped bitmap
                    // No data intent is attached; the caller gets the image only through
                    // croppedBitmap.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case R.id.lll_free:
                    clearSelection();
                    freeIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    freeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_Original:
                    clearSelection();
                    originalIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    originalLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // FIT_IMAGE makes the frame take the image's own proportions.
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_1_1:
                    clearSelection();
                    icon1_1.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label1_1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    clearSelection();
                    icon3_4.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label3_4.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    clearSelection();
                    icon4_3.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label4_3.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    clearSelection();
                    icon4_6.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label4_6.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // The 4:6 and 6:4 options use setCustomRatio instead of a CropMode constant;
                    // the frame has the same shape as 2:3 and 3:2.
                    cropImageView.setCustomRatio(4, 6);
                    break;
                case R.id.lll_6_4:
                    clearSelection();
                    icon6_4.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label6_4.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCustomRatio(6, 4);
                    break;
                case R.id.lll_9_16:
                    clearSelection();
                    icon9_16.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label9_16.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    clearSelection();
                    icon16_9.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label16_9.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                // Finishes without setResult, so the caller sees the default cancelled result and
                // croppedBitmap is not touched.
                case R.id.buttonCancel:
                    finish();
                    break;
                case R.id.buttonRotateLeft:
                    // Rotation changes only the image; the chosen ratio and its highlight stay as
                    // they are.
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
            }
        } catch (Exception | Error e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The layout must be set before initViews, since its findViewById calls need the inflated
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.khodal_activity_crop);
        getActionBar().hide();

        try {
            initViews();
           // BitmapFactory.decodeFile returns null when the file cannot be decoded;
           // fitBitmapToScreen then throws on the null bitmap, the empty catch below absorbs it,
           // and the crop view is left without an image.
           sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
           sourceBitmap = fitBitmapToScreen(sourceBitmap);
            // The image is set only when the view has none yet, so a bitmap already on the view is
            // not replaced.
            if (cropImageView.getImageBitmap() == null) {
                cropImageView.setImageBitmap(sourceBitmap);
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * The pause and resume overrides only delegate to the superclass; no crop state is saved or
     * restored here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
