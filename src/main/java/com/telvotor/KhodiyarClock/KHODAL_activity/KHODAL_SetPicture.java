/*
 * Lets the user choose a photo from the gallery, the camera or a bundled template, crop it, mirror
 * it, give it a filter and position it behind a clock preview, then saves the masked result.
 * onCreate chooses where the temp file lives and calls initViews, which reads the screen size and
 * mirror flag from the "MY_PREF" preferences, starts LoadImageTask and builds the filter and
 * template lists. LoadImageTask decodes the saved photo, the mask and the clock layers, and then
 * on the UI thread sizes the touch view to the mask and restores the saved filter and matrix.
 * Gallery and camera images pass through KHODAL_CropActivity, whose static croppedBitmap becomes
 * the new picture. Leaving by back or done draws the picture through the touch view's matrix, cuts
 * it with the mask and stores the file path in preferences.
 */
package com.telvotor.KhodiyarClock.KHODAL_activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.KhodiyarClock.KHODAL_Utils.KHODAL_HorizontalListView;
import com.telvotor.KhodiyarClock.KHODAL_Utils.KHODAL_TouchImageView;
import com.telvotor.KhodiyarClock.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.BitmapSaver;
import unnamed.DefaultClockImage;
import unnamed.EighthPresetFilter;
import unnamed.EleventhPresetFilter;
import unnamed.FifthPresetFilter;
import unnamed.FilterAdapter;
import unnamed.FilterClickListener;
import unnamed.FilterRenderer;
import unnamed.FourthPresetFilter;
import unnamed.ImageFilter;
import unnamed.LastPresetFilter;
import unnamed.MultiValueFilter;
import unnamed.NinthPresetFilter;
import unnamed.PhotoFilter;
import unnamed.SecondPresetFilter;
import unnamed.SeventhPresetFilter;
import unnamed.SixthPresetFilter;
import unnamed.TemplateAdapter;
import unnamed.TemplateItem;
import unnamed.TenthPresetFilter;
import unnamed.ThirdPresetFilter;

public class KHODAL_SetPicture extends Activity implements View.OnClickListener, FilterClickListener {

    public ArrayList<TemplateItem> templates;
    public LinearLayout templateHolder;
    public RelativeLayout mainLayout, filterHolder;
    public ImageView preview;
    public KHODAL_HorizontalListView templateList;
    public KHODAL_TouchImageView touchImage;
    /**
     * picture always holds the unfiltered photo, already flipped when mirrored is true, so every
     * filter is rendered fresh from it. mask fixes the size of the touch view and of the saved
     * output.
     */
    public Bitmap picture, mask;
    public FilterAdapter filterAdapter;
    public RecyclerView filterList;
    public ArrayList<PhotoFilter> filters;
    public TemplateAdapter templateAdapter;
    public ProgressDialog progressDialog;
    /**
     * Shared hand-off file: the camera writes into it, a gallery pick is copied into it, and the
     * crop screen reads it by path.
     */
    public File tempPhoto;
    public int pictureHeight, pictureWidth;
    /**
     * Indexed by the stored "BG" number minus one, so the BG values 1 to 10 select watch_bg_1 to
     * watch_bg_10.
     */
    public int[] backgrounds = {R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3, R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6, R.drawable.watch_bg_7, R.drawable.watch_bg_8, R.drawable.watch_bg_9, R.drawable.watch_bg_10};
    /**
     * filterPosition is -1 until LoadImageTask finishes. After that it is the restored index, or 0
     * when no filter was saved.
     */
    public int screenHeight = 0, screenWidth = 0, filterPosition = -1;
    /**
     * Persisted under "MIRRORED" so LoadImageTask can flip the unflipped saved file again on the
     * next load.
     */
    public boolean mirrored = false;
    public LinearLayout bannerLayout;
    public StartAppAd startAppAd = new StartAppAd(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_done:
                // The screen is left both when the ad closes and when it cannot be shown, so the
                // save in onBackPressed runs in either case.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        onBackPressed();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        //empty
                    }

                    @Override
                    public void adClicked(Ad ad) {
                        //empty
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        onBackPressed();
                    }
                });

                break;
            case R.id.imgFilters:
                // Undoes the downward translation that LoadImageTask applies, which slides the
                // filter strip back into view.
                filterHolder.animate().translationY(0);
                break;
            case R.id.imgbackground:
                filterHolder.setVisibility(View.GONE);
                templateHolder.setVisibility(View.VISIBLE);
                break;
            case R.id.imgMirror:
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                // A scale of -1 on x mirrors the bitmap. createBitmap shifts the flipped content
                // back into bounds, so width and height stay the same.
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);

                // After a load with no saved filter, filterPosition is 0, so this branch also runs
                // then and renders the first entry of filters.
                if (filterPosition != -1) {
                    FilterRenderer imageFilterRender = new FilterRenderer(KHODAL_SetPicture.this);
                    imageFilterRender.setImage(picture);
                    imageFilterRender.setFilter(filters.get(filterPosition));
                    Bitmap b = imageFilterRender.getFilteredBitmap();
                    // Copies a picture-sized region from the top-left of the rendered bitmap, so
                    // the shown image matches the picture's dimensions. This throws if the
                    // renderer returned a smaller bitmap.
                    b = Bitmap.createBitmap(b, 0, 0, picture.getWidth(), picture.getHeight(), new Matrix(), true);
                    touchImage.setImageBitmap(b);
                } else {
                    touchImage.setImageBitmap(picture);
                }
                // The flag is toggled only after picture has been flipped, so the persisted value
                // always describes the current pixels.
                mirrored = !mirrored;
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("MIRRORED", mirrored).apply();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.imgGallery:
                // Request code 2 is handled in onActivityResult by copying the chosen content into
                // tempPhoto.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                break;
            case R.id.imgCamera:
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image straight into tempPhoto through a content URI.
                // The authority built here has to match the one the FileProvider is registered
                // under, or getUriForFile throws.
                capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempPhoto));
                capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Request code 3 sends the captured file straight to the crop screen.
                startActivityForResult(capture, 3);
                break;
        }
    }

    @SuppressLint("WrongConstant")
    public final void initViews() {
        // One non-cancelable dialog is shared by LoadImageTask and ApplyFilterTask.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        touchImage = findViewById(R.id.imgRDS);
        mainLayout = findViewById(R.id.activity_set_picture);
        filterHolder = findViewById(R.id.relativeFilterHolder);
        preview = findViewById(R.id.imgPreview);
        filterAdapter = new FilterAdapter(this, this);
        filterList = findViewById(R.id.recyclerFilter);
        LinearLayoutManager filterListLayoutManager = new LinearLayoutManager(this);
        filterListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(filterListLayoutManager);
        filterList.setAdapter(filterAdapter);

        // Both values default to 0 when never stored. They are used only to compute the background
        // scale ratio.
        screenWidth = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_WIDTH", 0);
        screenHeight = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_HEIGHT", 0);
        mirrored = getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("MIRRORED", false);

        // onPostExecute of the task runs on the main thread only after onCreate returns.
        // initFilters below has therefore already filled filters when the task reads it.
        loadPicture();
        initFilters();

        findViewById(R.id.iv_done).setOnClickListener(this);
        findViewById(R.id.imgMirror).setOnClickListener(this);
        findViewById(R.id.imgbackground).setOnClickListener(this);
        findViewById(R.id.imgFilters).setOnClickListener(this);
        findViewById(R.id.imgGallery).setOnClickListener(this);
        findViewById(R.id.imgCamera).setOnClickListener(this);
        // Calls onBackPressed directly, so leaving this way also saves the edited image and
        // matrix.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        templateHolder = findViewById(R.id.lltemplete);
        setupTemplateList();

    }

    /**
     * Order matters: the list index is what gets stored as "filterPosition", so reordering changes
     * which filter a saved index restores.
     */
    public final void initFilters() {
        filters = new ArrayList<>();
        filters.add(new PhotoFilter());
        filters.add(new SecondPresetFilter());
        filters.add(new ThirdPresetFilter());
        filters.add(new FourthPresetFilter());
        filters.add(new FifthPresetFilter(1f));
        filters.add(new SixthPresetFilter());
        filters.add(new SeventhPresetFilter(3f));
        filters.add(new EighthPresetFilter());
        filters.add(new NinthPresetFilter());
        filters.add(new TenthPresetFilter());
        filters.add(new EleventhPresetFilter());
        filters.add(new MultiValueFilter(.44f, .43f, .62f, .87f, .97f, .79f));
        filters.add(new MultiValueFilter(.69f, 0f, .09f, .31f, 1f, .22f));
        filters.add(new MultiValueFilter(0f, .26f, .8f, 1f, 1f, .25f));
        filters.add(new MultiValueFilter(.65f, 0f, .52f, 1f, 1f, .25f));
        filters.add(new MultiValueFilter(0f, 0f, 0f, 0f, 1f, .4f));
        filters.add(new MultiValueFilter(0f, 0f, 0f, 0f, .98f, 1f));
        filters.add(new MultiValueFilter(0f, 0f, 0f, 1f, .36f, .97f));
        filters.add(new MultiValueFilter(.12f, 1f, 0f, .26f, .01f, .57f));
        filters.add(new MultiValueFilter(1f, .28f, 0f, .26f, .01f, .57f));
        filters.add(new LastPresetFilter());
    }

    public final void loadPicture() {
        new LoadImageTask().execute();
    }

    public final void setupTemplateList() {
        createTemplates();
        templateList = findViewById(R.id.templetelist);
        templateAdapter = new TemplateAdapter(this, templates);
        templateList.setAdapter(templateAdapter);
        // A template is decoded from its drawable and saved as userImage.png, which becomes the
        // "myImageOriginal" path. It is shown at once, and then the whole preview is reloaded.
        templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), templates.get(position).getImageResource());
                new SaveImageTask().execute(b);
                touchImage.reset();
                touchImage.setImageBitmap(b);
                new SaveImageTask().execute(b);
                loadPicture();
            }
        });
    }

    /**
     * The position in this list is the index that onItemClick uses to find the drawable.
     */
    public final void createTemplates() {
        templates = new ArrayList<>();
        templates.add(new TemplateItem(R.drawable.khodal_sai1));
        templates.add(new TemplateItem(R.drawable.khodal_sai2));
        templates.add(new TemplateItem(R.drawable.khodal_sai3));
        templates.add(new TemplateItem(R.drawable.khodal_sai4));
        templates.add(new TemplateItem(R.drawable.khodal_sai5));
        templates.add(new TemplateItem(R.drawable.khodal_sai6));
        templates.add(new TemplateItem(R.drawable.khodal_sai7));
        templates.add(new TemplateItem(R.drawable.khodal_sai8));
        templates.add(new TemplateItem(R.drawable.khodal_sai9));
        templates.add(new TemplateItem(R.drawable.khodal_sai10));

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera capture is already in tempPhoto, so it goes straight to cropping. Request code
        // 3 matches neither branch below.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            launchCropActivity();
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                try {
                    // The picked image is copied into tempPhoto so the crop screen can read a
                    // plain file path. try-with-resources closes both streams before the crop
                    // screen is launched.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempPhoto)) {
                        copyStream(inputStream, fileOutputStream);
                    }
                    launchCropActivity();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 9) {
                // The crop screen passes its result through a static field. Replacing picture
                // makes later filter renders and the final save use the new photo.
                Bitmap b = KHODAL_CropActivity.croppedBitmap;
                picture = b;
                // The new photo is saved and shown unflipped, so it starts unmirrored.
                mirrored = false;
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("MIRRORED", mirrored).apply();
                // Saving it as the original means the next LoadImageTask starts from this cropped
                // photo.
                new SaveImageTask().execute(b);
                touchImage.reset();
                touchImage.setImageBitmap(b);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.khodal_activity_set_picture);
        bannerLayout = findViewById(R.id.baannnerbottom);
        // The banner is shown only if a network is connected or connecting when the activity is
        // created.
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        // tempPhoto goes on external storage when it is mounted, and in app-private storage
        // otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhoto = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhoto = new File(getFilesDir(), "temp_photo.jpg");
        }
        initViews();
    }

    /**
     * The crop screen gets tempPhoto's path under "image-path" and reports back with request code
     * 9.
     */
    public final void launchCropActivity() {
        Intent intent = new Intent(this, KHODAL_CropActivity.class);
        intent.putExtra("image-path", tempPhoto.getAbsolutePath());
        startActivityForResult(intent, 9);
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        // The output is sized to the mask, so this needs LoadImageTask to have decoded mask first.
        saveEditedImage(mask.getWidth(), mask.getHeight());
        // setMatrixValues restores this string in LoadImageTask.onPostExecute, so pan and zoom
        // survive to the next visit.
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putString("matrix", touchImage.getMatrixValues()).apply();
        finish();
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    /**
     * The picture is drawn through the touch view's current image matrix onto a mask-sized canvas.
     * The mask is then drawn with DST_IN, which keeps only the destination pixels where the mask
     * is opaque and scales their alpha by the mask's alpha. Filtered and unfiltered results go to
     * different files and preference keys. Any exception is only printed, and in that case no path
     * is stored.
     */
    public void saveEditedImage(int width, int height) {
        Bitmap toSave = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(toSave);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Reads the persisted index, not the filterPosition field, so the saved image follows the
        // last filter the user clicked.
        int filter = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1);
        if (filter != -1) {
            try {
                FilterRenderer imageFilterRender = new FilterRenderer(KHODAL_SetPicture.this);
                imageFilterRender.setImage(picture);
                imageFilterRender.setFilter(filters.get(filter));
                canvas.drawBitmap(imageFilterRender.getFilteredBitmap(), touchImage.getImageMatrix(), null);
                canvas.drawBitmap(touchImage.getMask(), 0, 0, paint);
                String myImage = BitmapSaver.save(toSave, KHODAL_SetPicture.this, "testFilter.png");
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putString("myImageFilter", myImage).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                canvas.drawBitmap(picture, touchImage.getImageMatrix(), null);
                canvas.drawBitmap(touchImage.getMask(), 0, 0, paint);
                String myImage = BitmapSaver.save(toSave, KHODAL_SetPicture.this, "test.png");
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putString("myImage", myImage).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the larger of the two ratios when both sides are at or above the screen, or both at
     * or below it. Otherwise it returns the ratio of the side that fits. Example: 500x500 on
     * 1080x1920 gives max(2.16, 3.84) = 3.84, and 1000x2000 on 1080x1920 takes the last branch and
     * gives 1080/1000 = 1.08. A width or height of 0 yields an infinite ratio.
     */
    public final float calculateScale(int width, int height, int screenWidth, int screenHeight) {
        float scale = 1.0f;
        if (width >= screenWidth && height >= screenHeight) {
            scale = Math.max((float) screenWidth / width, (float) screenHeight / height);
        } else if (width <= screenWidth && height <= screenHeight) {
            scale = Math.max((float) screenWidth / width, (float) screenHeight / height);
        } else if (width > screenWidth && height <= screenHeight) {
            scale = (float) screenHeight / height;
        } else if (height > screenHeight && width <= screenWidth) {
            scale = (float) screenWidth / width;
        }
        return scale;
    }

    public Bitmap applyEffect(Bitmap bitmap, int type) {
        return ImageFilter.apply(bitmap, type);
    }

    /**
     * Writes the bitmap to userImage.png off the main thread. It stores the returned path as
     * "myImageOriginal" only after the write finishes.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, String, String> {
        @Override
        public String doInBackground(Bitmap... params) {
            return BitmapSaver.save(params[0], KHODAL_SetPicture.this, "userImage.png");
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putString("myImageOriginal", result).apply();
        }
    }

    /**
     * Builds the preview layers in the background. The result is a list of three bitmaps: index 0
     * is the background, index 1 is ticks and hands combined, and index 2 is the cropped bitmap.
     */
    public class LoadImageTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public ArrayList<Bitmap> doInBackground(Void... params) {
            // "noImage" is the default used when nothing has been saved. In that case the bundled
            // first_image is used.
            String imagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageOriginal", "noImage");
            if (imagePath.equals("noImage")) {
                picture = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } else {
                picture = BitmapFactory.decodeFile(imagePath);
            }
            // The saved file is never flipped, so the mirror is applied here again whenever the
            // flag is set.
            if (mirrored) {
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
            }

            mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);

            // The preferences hold numbers as strings. A non-numeric value makes parseInt throw. A
            // BG value of 0 or below indexes outside backgrounds.
            int bgNumber = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "2"));
            int hands = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("khodal_hands", "1"));
            int ticks = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("khodal_ticks", "1"));
            Bitmap bgBitmap;
            // Values above 10 use the custom image held in DefaultClockImage.image instead of a
            // bundled background.
            if (bgNumber > 10) {
                bgBitmap = DefaultClockImage.image;
            } else {
                bgBitmap = BitmapFactory.decodeResource(getResources(), backgrounds[bgNumber - 1]);
            }
            // The drawable is looked up by composed name, so the defaults of "1" give ticks_c1 and
            // hands_1_custom.
            Bitmap tickBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticks, "drawable", getPackageName()));
            Bitmap handsBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + hands + "_custom", "drawable", getPackageName()));


            float ratio = calculateScale(bgBitmap.getWidth(), bgBitmap.getHeight(), screenWidth, screenHeight);
            if (ratio != 1) {
                // The bitmaps are re-created at their current size
                bgBitmap = Bitmap.createScaledBitmap(bgBitmap, bgBitmap.getWidth(), bgBitmap.getHeight(), true);
                tickBitmap = Bitmap.createScaledBitmap(tickBitmap, tickBitmap.getWidth(), tickBitmap.getHeight(), true);
                handsBitmap = Bitmap.createScaledBitmap(handsBitmap, handsBitmap.getWidth(), handsBitmap.getHeight(), true);
                mask = Bitmap.createScaledBitmap(mask, mask.getWidth(), mask.getHeight(), true);
            }
            // The overlay canvas is sized to the ticks bitmap, and the hands are drawn over the
            // ticks at the origin.
            Bitmap toDisplay = Bitmap.createBitmap(tickBitmap.getWidth(), tickBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(toDisplay);
            canvas.drawBitmap(tickBitmap, new Matrix(), null);
            canvas.drawBitmap(handsBitmap, new Matrix(), null);
            ArrayList<Bitmap> array = new ArrayList<>();
            // Reads the effect choice from a static field of KHODAL_ChooseBackground. A value of 0
            // means the background is used unchanged.
            int effectsType = KHODAL_ChooseBackground.effectType;
            if (effectsType != 0) {
                array.add(applyEffect(bgBitmap, effectsType));
            } else {
                array.add(bgBitmap);
            }
            array.add(toDisplay);
            array.add(KHODAL_CropActivity.croppedBitmap);
            return array;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);
            // setBackground needs API 16. On older versions no background is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackground(new BitmapDrawable(result.get(0)));
            }
            preview.setImageBitmap(result.get(1));
            // The touch view is sized exactly to the mask and centered. Its image matrix therefore
            // maps into the same coordinates as the mask-sized canvas in saveEditedImage.
            pictureHeight = mask.getHeight();
            pictureWidth = mask.getWidth();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pictureWidth, pictureHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            touchImage.setLayoutParams(layoutParams);
            touchImage.setMask(mask);
            // Restores the last chosen filter. If rendering fails, the screen is left through
            // onBackPressed, which still saves.
            int filter = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1);
            if (filter != -1) {
                try {
                    FilterRenderer imageFilterRender = new FilterRenderer(KHODAL_SetPicture.this);
                    imageFilterRender.setImage(picture);
                    imageFilterRender.setFilter(filters.get(filter));
                    touchImage.setImageBitmap(imageFilterRender.getFilteredBitmap());
                    filterPosition = filter;
                } catch (Exception e) {
                    e.printStackTrace();
                    onBackPressed();
                }
            } else {
                touchImage.setImageBitmap(picture);
                // 0 rather than -1 marks that loading has finished with no saved filter.
                filterPosition = 0;
            }
            // An empty string is passed when no matrix has been saved yet.
            touchImage.setMatrixValues(getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("matrix", ""));
            preview.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
            // The filter strip is pushed down by the picture height and made visible only when
            // that animation ends. The imgFilters button slides it back.
            filterHolder.animate().translationY(pictureHeight).setListener(new ShowHolderListener());
        }

        public class ShowHolderListener extends AnimatorListenerAdapter {
            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                filterHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFilterClick(View view, int position, int itemId) {
        filterPosition = position;
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("filterPosition", filterPosition).apply();
        new ApplyFilterTask().execute(filterPosition);
    }

    public class ApplyFilterTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog keeps this message for any later show, including a later LoadImageTask.
            progressDialog.setMessage("Applying filter...");
            progressDialog.show();
        }

        @Override
        public Bitmap doInBackground(Integer... params) {
            FilterRenderer imageFilterRender = new FilterRenderer(KHODAL_SetPicture.this);
            imageFilterRender.setImage(picture);
            imageFilterRender.setFilter(filters.get(params[0]));
            return imageFilterRender.getFilteredBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            touchImage.setImageBitmap(bitmap);
            progressDialog.dismiss();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller owns them.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Returns true while a network is still connecting, not only once it is connected. It returns
     * false when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

}
