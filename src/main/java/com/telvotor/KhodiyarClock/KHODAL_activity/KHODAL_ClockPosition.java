/*
 * Lets the user place and size a clock preview over the chosen background. onCreate fills the
 * screen metrics and views, then loadPreview layers the stored user image, ticks and hands into
 * one bitmap and places it at the saved X/Y or at screen centre. Dragging moves the preview within
 * the screen, reset recentres it, and Done saves its position to "MY_PREF" before finishing. A
 * size dialog's seek bar writes a square side length to "mypref" and SpeedPrefs as it moves, and
 * onResume reapplies that stored size. onResume sets prefs, which the seek-bar listener then
 * writes through.
 */
package com.telvotor.KhodiyarClock.KHODAL_activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotor.KhodiyarClock.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import unnamed.SpeedPrefs;
import unnamed.DefaultClockImage;
import unnamed.ImageFilter;

public class KHODAL_ClockPosition extends Activity {
    public RelativeLayout clockRoot;
    public SharedPreferences prefs;
    public DisplayMetrics screenMetrics;
    public ImageView clockPreview;
    public Button resetButton;
    /**
     * Difference between the preview's position and the finger's raw screen position, taken at
     * ACTION_DOWN and added to later raw positions so the view keeps its offset from the finger
     * instead of jumping under it.
     */
    public int touchOffsetX, touchOffsetY;
    public ImageView doneButton;
    public LinearLayout bannerLayout;
    public SeekBar clockSizeSeekBar;
    /**
     * Fallback for the stored size in onResume; nothing here assigns it, so it holds the int
     * default 0, which onResume treats as keeping the wrap-content size.
     */
    public int defaultClockSize;
    public static int progressLimit;
    public int clockSize;
    /**
     * Latest seek-bar value, used as both width and height of the preview in pixels.
     */
    public static int lastProgress;

    /**
     * Background choices are stored 1-based, so stored index n picks bgImages[n - 1]; loadPreview
     * uses DefaultClockImage.image for indices above 10.
     */
    public int[] bgImages = new int[]{R.drawable.watch_bg_1, R.drawable.watch_bg_2,
            R.drawable.watch_bg_3, R.drawable.watch_bg_4,
            R.drawable.watch_bg_5, R.drawable.watch_bg_6,
            R.drawable.watch_bg_7, R.drawable.watch_bg_8,
            R.drawable.watch_bg_9, R.drawable.watch_bg_10};

    /**
     * Bound to this activity; onPause and onResume forward the lifecycle to it.
     */
    public StartAppAd startAppAd = new StartAppAd(this);

    // Scale factor that fits an image of IW x IH to a screen of SW x SH
    public final float getScale(int IW, int IH, int SW, int SH) {
        // Both sides larger, or both smaller, take the larger ratio so the image covers the
        // screen: 500x800 on 720x1280 gives max(1.44, 1.6) = 1.6, so 800x1280, with width
        // overflowing.
        if (IW >= SW && IH >= SH) {
            return Math.max((float) SW / IW, (float) SH / IH);
        } else if (IW <= SW && IH <= SH) {
            return Math.max((float) SW / IW, (float) SH / IH);
        } else if (IW > SW && IH <= SH) {
            return ((float) SH / IH);
        } else if (IH > SH && IW <= SW) {
            return ((float) SW / IW);
        } else {
            return 1f;
        }
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void loadPreview() {
        // Any exception or OutOfMemoryError while reading prefs or building bitmaps shows a toast
        // and finishes the activity.
        try {
            // Indices are stored as strings; a non-numeric value makes parseInt throw, which the
            // catch below handles.
            int bgToApply = Integer.parseInt(getSharedPreferences(
                    "previewBG", MODE_PRIVATE).getString("BG", "2"));
            int ticksToApply = Integer.parseInt(getSharedPreferences(
                    "previewTicks", MODE_PRIVATE).getString("khodal_ticks", "1"));
            int handsToApply = Integer.parseInt(getSharedPreferences(
                    "previewHands", MODE_PRIVATE).getString("khodal_hands", "1"));
            String myImagePath;
            // A filterPosition of -1 means no filter was chosen, so the unfiltered "myImage" path
            // is used; otherwise the filtered copy's path.
            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1) != -1) {
                myImagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter", "noImage");
            } else
                myImagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage", "noImage");
            Bitmap myImage = BitmapFactory.decodeFile(myImagePath);
            // Stored "2" selects watch_bg_2; an index of 0 or below throws
            // ArrayIndexOutOfBoundsException and ends in the catch.
            Bitmap bg = (bgToApply > 10) ? DefaultClockImage.image : BitmapFactory.decodeResource(getResources(), bgImages[bgToApply - 1]);
            // Resource names are built from the indices, e.g. ticks "3" gives ticks_c3 and hands
            // "1" gives hands_1_custom.
            Bitmap ticks = BitmapFactory.decodeResource(getResources(), getResources()
                    .getIdentifier("ticks_c" + ticksToApply, "drawable", getPackageName()));
            Bitmap hands = BitmapFactory.decodeResource(getResources(), getResources()
                    .getIdentifier("hands_" + handsToApply + "_custom", "drawable", getPackageName()));
            // Resizing the user image to the hands' size lets all three layers share one canvas
            // origin.
            myImage = Bitmap.createScaledBitmap(myImage, hands.getWidth(), hands.getHeight(), true);
            // One scale, from background versus screen, is applied to every layer so the clock
            // keeps its proportion to the background.
            float scale = getScale(bg.getWidth(), bg.getHeight(), screenMetrics.widthPixels, screenMetrics.heightPixels);
            if (scale != 1f) {
                bg = Bitmap.createScaledBitmap(bg, (int) (bg.getWidth() * scale), (int) (bg.getHeight() * scale), true);
                ticks = Bitmap.createScaledBitmap(ticks, (int) (ticks.getWidth() * scale),
                        (int) (ticks.getHeight() * scale), true);
                myImage = Bitmap.createScaledBitmap(myImage, (int) (myImage.getWidth() * scale),
                        (int) (myImage.getHeight() * scale), true);
                hands = Bitmap.createScaledBitmap(hands, (int) (hands.getWidth() * scale),
                        (int) (hands.getHeight() * scale), true);
            }
            // The static filter type chosen on the background screen; nonzero means that filter is
            // applied to the scaled background.
            if (KHODAL_ChooseBackground.selectedFilter != 0) {
                bg = applyFilter(bg, KHODAL_ChooseBackground.selectedFilter);
                clockRoot.setBackground(new BitmapDrawable(bg));
            } else {
                clockRoot.setBackground(new BitmapDrawable(bg));
            }
            // Canvas is sized to the scaled hands; layers draw bottom to top as user image, ticks,
            // hands.
            Bitmap bmOverlay = Bitmap.createBitmap(hands.getWidth(),
                    hands.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(myImage, new Matrix(), null);
            canvas.drawBitmap(ticks, new Matrix(), null);
            canvas.drawBitmap(hands, new Matrix(), null);
            clockPreview.setImageBitmap(bmOverlay);
            // Default centres the overlay: 1080 px screen width and a 600 px overlay give 240.
            int x = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", screenMetrics.widthPixels / 2 - bmOverlay.getWidth() / 2);
            int y = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", screenMetrics.heightPixels / 2 - bmOverlay.getHeight() / 2);
            // WRAP_CONTENT lets the view take the bitmap's size; the margins place it inside the
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            clockPreview.setLayoutParams(layoutParams);
            // Source bitmaps are recycled only after being drawn into bmOverlay; bmOverlay stays
            // shown and bg stays the background drawable, so neither is recycled.
            if (myImage != null) {
                myImage.recycle();
            }
            if (hands != null) {
                hands.recycle();
            }
            if (ticks != null) {
                ticks.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public Bitmap applyFilter(Bitmap src, int type) {
        return ImageFilter.apply(src, type);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting; onCreate uses it
        // to show or hide the banner.
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saved X/Y default to the centre computed from the preview's current size, matching the
        // reset position.
        int x = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", screenMetrics.widthPixels / 2 - clockPreview.getWidth() / 2);
        int y = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", screenMetrics.heightPixels / 2 - clockPreview.getHeight() / 2);
        // The int saved values are promoted to float and compared with the view's current
        // position.
        if (x == clockPreview.getX() && y == clockPreview.getY()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.khodal_activity_clock_position);
        bannerLayout = findViewById(R.id.baannnerbottom);
        // Network is checked once at creation; the banner's visibility is not updated later.
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        // Metrics must be filled before loadPreview, which needs them for scaling and centring.
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        clockRoot = findViewById(R.id.activity_clock_position);
        Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");
        resetButton = findViewById(R.id.btnReset);
        resetButton.setTypeface(font);
        resetButton.setOnClickListener(new ResetClickListener());
        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(new DoneClickListener());
        // The preview must be found before loadPreview, which sets its bitmap and layout params.
        clockPreview = findViewById(R.id.imgClockPreview);
        loadPreview();
        clockPreview.setOnTouchListener(new DragTouchListener());
        //clickback button
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //clock size
        findViewById(R.id.clocksize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(KHODAL_ClockPosition.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.khodal_customseekbar);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so only OK or Cancel closes it; both just cancel, since the
                // listener has already saved each size change.
                dialog.setCancelable(false);
                clockSizeSeekBar = dialog.findViewById(R.id.seekBar1);
                // Progress is used directly as the preview's side length in pixels, so sizes range
                // from 0 to 600.
                clockSizeSeekBar.setMax(600);
                clockSizeSeekBar.setProgress(clockSize);
                Log.e("hello2", String.valueOf(clockSize));
                TextView okButton = dialog.findViewById(R.id.okbtn);
                TextView cancelButton = dialog.findViewById(R.id.canclebtn);
                // This replaces the progress set from clockSize a few lines above, so the
                // SpeedPrefs value is what shows.
                clockSizeSeekBar.setProgress(SpeedPrefs.getClockSize(getBaseContext()));
                clockSizeSeekBar.setOnSeekBarChangeListener(new SpeedChangeListener());
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Each progress change saves the value to "mypref" under "speed" (read back in onResume) and
     * to SpeedPrefs, then resizes the preview at once; it writes through prefs, which onResume
     * assigns.
     */
    public class SpeedChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("speed", progress);
            Log.e("hello1", String.valueOf(progress));
            editor.commit();
            progressLimit = 100;
            SpeedPrefs.setClockSize(getBaseContext(), progress);
            lastProgress = progress;
            int handsToApply = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("khodal_hands", "1"));
            Bitmap hands = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handsToApply + "_custom", "drawable", getPackageName()));


            // Built only for its dimensions, to centre the preview when no X/Y has been saved.
            Bitmap bmOverlay = Bitmap.createBitmap(hands.getWidth(), hands.getHeight(), Bitmap.Config.ARGB_8888);
            int x = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", screenMetrics.widthPixels / 2 - bmOverlay.getWidth() / 2);
            int y = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", screenMetrics.heightPixels / 2 - bmOverlay.getHeight() / 2);
            // Square params make the preview progress pixels on each side, e.g. 300 gives 300x300.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lastProgress, lastProgress);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            clockPreview.setLayoutParams(layoutParams);


        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onResume() {

        startAppAd.onResume();
        // prefs is set here, so it is ready before the size dialog can be opened.
        this.prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        this.clockSize = this.prefs.getInt("speed", defaultClockSize);
        Log.e("hello", String.valueOf(clockSize));
        // A stored size of 0 keeps the wrap-content size that loadPreview set.
        if (clockSize != 0){
            Log.e("hello", String.valueOf(clockSize));
            int handsToApply = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("khodal_hands", "1"));
            Bitmap hands = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handsToApply + "_custom", "drawable", getPackageName()));
            Bitmap bmOverlay = Bitmap.createBitmap(hands.getWidth(), hands.getHeight(), Bitmap.Config.ARGB_8888);
            int x = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", screenMetrics.widthPixels / 2 - bmOverlay.getWidth() / 2);
            int y = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", screenMetrics.heightPixels / 2 - bmOverlay.getHeight() / 2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clockSize, clockSize);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            clockPreview.setLayoutParams(layoutParams);

        }


        super.onResume();
    }

    public class ResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // setX and setY move the view without changing its margins; the new position is saved
            // only when Done is pressed.
            clockPreview.setX(screenMetrics.widthPixels / 2 - clockPreview.getWidth() / 2);
            clockPreview.setY(screenMetrics.heightPixels / 2 - clockPreview.getHeight() / 2);
        }

    }

    public class DoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            prefs = getSharedPreferences("mypref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The marker is written with commit, which is synchronous, while X and Y below use
            // apply, which is asynchronous.
            editor.putInt("khodal_position", 20);
            editor.commit();
            // Positions are truncated from float to int, and loadPreview later applies them as
            // left and top margins.
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("X", (int) clockPreview.getX()).apply();
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("Y", (int) clockPreview.getY()).apply();
            finish();
        }

    }

    public class DragTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    // Example: view at x=200 and finger at raw 250 give an offset of -50, so
                    // moving the finger to 400 puts the view at 350.
                    touchOffsetX = (int) (clockPreview.getX() - event.getRawX());
                    touchOffsetY = (int) (clockPreview.getY() - event.getRawY());
                    Log.e("TAG", clockPreview.getX() + " " + clockPreview.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each axis moves only if its new position lies strictly between 0 and screen
                    // size minus view size; otherwise that axis keeps its last position, and the
                    // case falls through to the default break.
                    if (event.getRawX() + touchOffsetX < (screenMetrics.widthPixels - clockPreview.getWidth()) &&
                            event.getRawX() + touchOffsetX > 0)
                        clockPreview.setX(event.getRawX() + touchOffsetX);
                    if (event.getRawY() + touchOffsetY < (screenMetrics.heightPixels - clockPreview.getHeight()) &&
                            event.getRawY() + touchOffsetY > 0)
                        clockPreview.setY(event.getRawY() + touchOffsetY);
                default:
                    break;
            }
            // Returning true consumes the gesture so this listener keeps receiving the MOVE events
            // after DOWN.
            return true;
        }

    }

}
