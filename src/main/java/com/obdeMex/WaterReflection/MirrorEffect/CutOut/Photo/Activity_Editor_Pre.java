/*
 * Lets the user pose a cut-out image and an upside-down copy of it over a chosen background, then
 * passes the composed result on to Activity_Editor. onCreate puts the shared
 * CutOutApp.cutOutBitmap into two image views: the second is flipped by flipVertical, and the
 * alpha seek bar fades it. The arrow buttons step bgIndex through 25 background drawables and
 * record each choice in CutOutApp.defaultBackgroundRes. onWindowFocusChanged sizes the save frame
 * to match a dummy view once layout is known. Saving clears the background, draws the frame to a
 * bitmap, crops it to its visible pixels on a background thread, stores it in
 * Activity_Editor.sourceBitmap and then opens that activity.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

@SuppressLint("UseValueOf")
public class Activity_Editor_Pre extends Activity {
    /**
     * The frame that is drawn into the saved bitmap. It is looked up again from the same id in
     * onWindowFocusChanged, where its layout size is copied from dummyView.
     */
    FrameLayout saveFrame;
    /**
     * Created and shown by each SaveImageTask constructor and dismissed in finishSave; a newer
     * task replaces the reference.
     */
    ProgressDialog progressDialog;
    ImageView dummyView;

    private ImageView backgroundView;

    /**
     * Selected background as an index 0..24, mapped to big_bg_01..big_bg_25; both arrow handlers
     * clamp it to that range after stepping.
     */
    private int bgIndex = 0;
    /**
     * Size of dummyView, read at each focus change and applied to the layout params of saveFrame.
     */
    private int frameWidth;
    private int frameHeight;
    private ImageView btnSave;
    private ImageView btnBgMenu;
    private ImageView btnBgLeft;
    private ImageView btnBgRight;
    private LinearLayout linearBackground;
    private SeekBar seekBarAlpha;
    private ImageView imgFace1;
    private ImageView imgFace2;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_editor_pre);

        saveFrame = findViewById(R.id.suitSave);
        backgroundView = findViewById(R.id.imgBG123);
        btnBgLeft = findViewById(R.id.btn_bg_left);
        btnBgRight = findViewById(R.id.btn_bg_right);
        seekBarAlpha = findViewById(R.id.seekBarAlpha);
        linearBackground = findViewById(R.id.linearBackground);
        btnBgMenu = findViewById(R.id.btn_alpha);
        imgFace1 = findViewById(R.id.imgFace1);
        imgFace2 = findViewById(R.id.imgFace2);
        btnSave = findViewById(R.id.btn_suit_save);

        // Both views start from the same cut-out, and the second gets a vertically mirrored copy
        // to act as the reflection.
        imgFace1.setImageBitmap(CutOutApp.cutOutBitmap);
        imgFace2.setImageBitmap(flipVertical(CutOutApp.cutOutBitmap));

        // Each face view has its own TransformTouchListener, but both report touch starts to the
        // same callback.
        imgFace1.setOnTouchListener(new TransformTouchListener(callback));
        imgFace2.setOnTouchListener(new TransformTouchListener(callback));


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If capturing throws, for example because the frame still has zero width or
                    // height before layout, the empty catch drops the exception and the click does
                    // nothing.
                    if (Activity_Editor_Pre.this.captureSaveFrame() != null) {
                        // The task constructor shows the progress dialog at once on the UI thread,
                        // before the background crop starts.
                        new SaveImageTask(Activity_Editor_Pre.this.captureSaveFrame(), false).execute(new Void[0]);
                    } else {
                        Toast.makeText(getApplicationContext(), "try again...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
        btnBgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click toggles the background strip.
                if (linearBackground.getVisibility() == View.GONE) {
                    linearBackground.setVisibility(View.VISIBLE);
                } else {
                    linearBackground.setVisibility(View.GONE);
                }
            }
        });


        // Progress 0..255 is used directly as the reflection's alpha, so the start value 255 is
        // fully opaque and 0 is fully transparent. The original face view is never faded.
        seekBarAlpha.setMax(255);
        seekBarAlpha.setProgress(255);
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                imgFace2.setAlpha(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnBgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrement, then clamp: from 0 the index goes to -1 and is reset to 0, so the
                // first background is shown again along with the End toast.
                bgIndex--;
                if (bgIndex == -1) {
                    bgIndex = 0;
                }
                // Each branch records the drawable in CutOutApp.defaultBackgroundRes as well as
                // showing it, so after a click the shared value matches the on-screen background.
                // The End toast appears whenever the index lands on 0, including a step down from
                // 1.
                if (bgIndex == 0) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_01;
                    backgroundView.setImageResource(R.drawable.big_bg_01);
                    Toast.makeText(getApplicationContext(), "End", Toast.LENGTH_SHORT).show();
                } else if (bgIndex == 1) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_02;
                    backgroundView.setImageResource(R.drawable.big_bg_02);
                } else if (bgIndex == 2) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_03;
                    backgroundView.setImageResource(R.drawable.big_bg_03);
                } else if (bgIndex == 3) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_04;
                    backgroundView.setImageResource(R.drawable.big_bg_04);
                } else if (bgIndex == 4) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_05;
                    backgroundView.setImageResource(R.drawable.big_bg_05);
                } else if (bgIndex == 5) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_06;
                    backgroundView.setImageResource(R.drawable.big_bg_06);
                } else if (bgIndex == 6) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_07;
                    backgroundView.setImageResource(R.drawable.big_bg_07);
                } else if (bgIndex == 7) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_08;
                    backgroundView.setImageResource(R.drawable.big_bg_08);
                } else if (bgIndex == 8) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_09;
                    backgroundView.setImageResource(R.drawable.big_bg_09);
                } else if (bgIndex == 9) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_10;
                    backgroundView.setImageResource(R.drawable.big_bg_10);
                } else if (bgIndex == 10) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_11;
                    backgroundView.setImageResource(R.drawable.big_bg_11);
                } else if (bgIndex == 11) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_12;
                    backgroundView.setImageResource(R.drawable.big_bg_12);
                } else if (bgIndex == 12) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_13;
                    backgroundView.setImageResource(R.drawable.big_bg_13);
                } else if (bgIndex == 13) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_14;
                    backgroundView.setImageResource(R.drawable.big_bg_14);
                } else if (bgIndex == 14) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_15;
                    backgroundView.setImageResource(R.drawable.big_bg_15);
                } else if (bgIndex == 15) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_16;
                    backgroundView.setImageResource(R.drawable.big_bg_16);
                } else if (bgIndex == 16) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_17;
                    backgroundView.setImageResource(R.drawable.big_bg_17);
                } else if (bgIndex == 17) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_18;
                    backgroundView.setImageResource(R.drawable.big_bg_18);
                } else if (bgIndex == 18) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_19;
                    backgroundView.setImageResource(R.drawable.big_bg_19);
                } else if (bgIndex == 19) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_20;
                    backgroundView.setImageResource(R.drawable.big_bg_20);
                } else if (bgIndex == 20) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_21;
                    backgroundView.setImageResource(R.drawable.big_bg_21);
                } else if (bgIndex == 21) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_22;
                    backgroundView.setImageResource(R.drawable.big_bg_22);
                } else if (bgIndex == 22) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_23;
                    backgroundView.setImageResource(R.drawable.big_bg_23);
                } else if (bgIndex == 23) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_24;
                    backgroundView.setImageResource(R.drawable.big_bg_24);
                } else if (bgIndex == 24) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_25;
                    backgroundView.setImageResource(R.drawable.big_bg_25);
                }
            }
        });
        btnBgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increment, then clamp: from 24 the index would become 25 and is held at 24,
                // which shows big_bg_25 again with the End toast. Because bgIndex starts at 0, the
                // first click shows big_bg_02.
                bgIndex++;
                if (bgIndex == 25) {
                    bgIndex = 24;
                }
                if (bgIndex == 0) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_01;
                    backgroundView.setImageResource(R.drawable.big_bg_01);
                } else if (bgIndex == 1) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_02;
                    backgroundView.setImageResource(R.drawable.big_bg_02);
                } else if (bgIndex == 2) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_03;
                    backgroundView.setImageResource(R.drawable.big_bg_03);
                } else if (bgIndex == 3) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_04;
                    backgroundView.setImageResource(R.drawable.big_bg_04);
                } else if (bgIndex == 4) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_05;
                    backgroundView.setImageResource(R.drawable.big_bg_05);
                } else if (bgIndex == 5) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_06;
                    backgroundView.setImageResource(R.drawable.big_bg_06);
                } else if (bgIndex == 6) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_07;
                    backgroundView.setImageResource(R.drawable.big_bg_07);
                } else if (bgIndex == 7) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_08;
                    backgroundView.setImageResource(R.drawable.big_bg_08);
                } else if (bgIndex == 8) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_09;
                    backgroundView.setImageResource(R.drawable.big_bg_09);
                } else if (bgIndex == 9) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_10;
                    backgroundView.setImageResource(R.drawable.big_bg_10);
                } else if (bgIndex == 10) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_11;
                    backgroundView.setImageResource(R.drawable.big_bg_11);
                } else if (bgIndex == 11) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_12;
                    backgroundView.setImageResource(R.drawable.big_bg_12);
                } else if (bgIndex == 12) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_13;
                    backgroundView.setImageResource(R.drawable.big_bg_13);
                } else if (bgIndex == 13) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_14;
                    backgroundView.setImageResource(R.drawable.big_bg_14);
                } else if (bgIndex == 14) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_15;
                    backgroundView.setImageResource(R.drawable.big_bg_15);
                } else if (bgIndex == 15) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_16;
                    backgroundView.setImageResource(R.drawable.big_bg_16);
                } else if (bgIndex == 16) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_17;
                    backgroundView.setImageResource(R.drawable.big_bg_17);
                } else if (bgIndex == 17) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_18;
                    backgroundView.setImageResource(R.drawable.big_bg_18);
                } else if (bgIndex == 18) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_19;
                    backgroundView.setImageResource(R.drawable.big_bg_19);
                } else if (bgIndex == 19) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_20;
                    backgroundView.setImageResource(R.drawable.big_bg_20);
                } else if (bgIndex == 20) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_21;
                    backgroundView.setImageResource(R.drawable.big_bg_21);
                } else if (bgIndex == 21) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_22;
                    backgroundView.setImageResource(R.drawable.big_bg_22);
                } else if (bgIndex == 22) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_23;
                    backgroundView.setImageResource(R.drawable.big_bg_23);
                } else if (bgIndex == 23) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_24;
                    backgroundView.setImageResource(R.drawable.big_bg_24);
                } else if (bgIndex == 24) {
                    CutOutApp.defaultBackgroundRes = R.drawable.big_bg_25;
                    backgroundView.setImageResource(R.drawable.big_bg_25);
                    Toast.makeText(getApplicationContext(), "End", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Shared by both TransformTouchListener instances. Its empty body means that a touch start
     * triggers no extra action in this activity.
     */
    TouchStartListener callback = new TouchStartListener() {
        @Override
        public void onTouchStart() {

        }
    };

    // Crops the bitmap to the bounding box of its non-transparent pixels
    private Bitmap cropToContent(Bitmap bitmap) {
        int height;
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int x = 0;
        int maxY = 0;
        int maxX = 0;
        // Reads every pixel column by column with getPixel, so a 1080x1920 bitmap costs about
        // 2,073,600 calls. This runs on the SaveImageTask worker thread, not on the UI thread.
        while (x < bitmap.getWidth()) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only a pixel equal to Color.TRANSPARENT, with all four channels zero, counts as
                // empty. A pixel with zero alpha but any non-zero colour channel still widens the
                // bounds.
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if (minY > y) {
                        minY = y;
                    }
                    if (maxY < y) {
                        maxY = y;
                    }
                    if (minX > x) {
                        minX = x;
                    }
                    if (maxX < x) {
                        maxX = x;
                    }
                }
            }
            x++;
        }
        // The width counts both the first and the last content column. For content in columns
        // 10..19 the crop starts at x=10 with width 10.
        int width = maxX - minX + 1;
        // If there is no content (minX stays at the width while maxX is 0), the uncropped bitmap
        // is returned.
        if (width <= 0 || (height = maxY - minY + 1) <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, minX, minY, width, height);
    }

    private Bitmap captureSaveFrame() {
        // The background image is removed first so that only the face views end up in the bitmap.
        // It is not restored here, because the activity finishes after saving.
        backgroundView.setImageBitmap(null);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.suitSave);
        // A new ARGB_8888 bitmap starts fully transparent, so areas no view paints stay
        // transparent and cropToContent can trim them. The frame's current laid-out size is used,
        // so a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        frameLayout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Runs the crop off the UI thread and hands the result to Activity_Editor through its static
     * sourceBitmap field. The non-cancelable dialog blocks the back key and outside touches while
     * the crop runs.
     */
    public class SaveImageTask extends AsyncTask {
        Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap, boolean z) {
            this.bitmap = bitmap;
            progressDialog = new ProgressDialog(Activity_Editor_Pre.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The raw AsyncTask signature passes an Object array; it is cast to Void[] for
            // saveImage, which does not read it.
            return saveImage((Void[]) params);
        }

        @Override
        @SuppressLint("UseValueOf")
        protected void onPostExecute(Object result) {
            finishSave((Void) result);
        }

        protected Void saveImage(Void... params) {
            // The static field is written here, before onPostExecute runs, so the cropped bitmap
            // is already set when finishSave starts Activity_Editor.
            Activity_Editor.sourceBitmap = cropToContent(bitmap);
            return null;
        }

        @SuppressLint("UseValueOf")
        protected void finishSave(Void result) {
            // Calls AsyncTask's own onPostExecute. It then starts Activity_Editor and finishes
            // this activity so that back navigation skips the pose screen, and dismisses the
            // dialog last.
            super.onPostExecute(result);

            Intent i = new Intent(Activity_Editor_Pre.this, Activity_Editor.class);
            startActivity(i);
            finish();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors the rows top to bottom. createBitmap applies the matrix to the
        // whole source with filtering on, so the copy keeps the original width and height.
        matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both focus gain and focus loss, since hasFocus is not checked. By the first
        // focus the dummy view has been measured, unlike in onCreate, where its size would still
        // be 0.
        super.onWindowFocusChanged(hasFocus);

        dummyView = findViewById(R.id.suitDummy);
        saveFrame = findViewById(R.id.suitSave);

        frameWidth = dummyView.getWidth();
        frameHeight = dummyView.getHeight();

        // Only the fields of the existing layout params are changed, so the save frame, and the
        // bitmap later captured from it, take the dummy view's size once the frame is laid out
        // again.
        saveFrame.getLayoutParams().width = frameWidth;
        saveFrame.getLayoutParams().height = frameHeight;
    }
}
