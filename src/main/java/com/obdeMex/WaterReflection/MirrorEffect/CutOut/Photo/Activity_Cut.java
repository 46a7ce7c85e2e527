/*
 * Runs a two-stage photo cut-out screen. In the first stage an image arrives from the intent data
 * or a shared stream, is adjusted in a flip/rotate dialog, and is shown in cutView, where the
 * bottom menu picks a rectangular, circular or manual selection shape. "Advance" starts
 * LoadImageTask, which computes the cropped bitmap off the UI thread and moves it into zoomView
 * with an eraser fragment on the back stack. The back stack count is what tells the stages apart
 * in the menu, back-key and home handling. Save runs SaveImageTask, which writes the selected
 * layer as PNG and either returns the file to the caller or opens Activity_Fether with it.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrodor.libs.gesture.ControlVisibilityListener;
import com.solrodor.libs.manualdraw.CutView;
import com.solrodor.libs.manualdraw.CutZoomView;
import com.solrodor.libs.manualdraw.ImageLayer;
import com.solrodor.libs.manualdraw.ManualDrawView;
import com.solrodor.libs.fragments.CutOptionFragment;
import com.solrodor.libs.fragments.EraserOptionFragment;
import com.solrodor.libs.effects.ImageFileManager;
import com.solrodor.libs.effects.StoragePermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The edge, zoom, gesture and reset callbacks at the end of the class ignore their arguments, so
 * only getDrawView and resetDrawing do any work for the views that call back.
 */
public class Activity_Cut extends AppCompatActivity implements DrawController,ControlVisibilityListener {

    /**
     * Holds whichever help or crop dialog was created last, and DialogDismissListener sets it back
     * to null once that dialog closes.
     */
    private androidx.appcompat.app.AlertDialog dialog;
    private CutView cutView;
    private CutZoomView zoomView;

    private ImageView zoomMinusButton;
    private ImageView zoomPlusButton;
    private ImageView optionButton;
    /**
     * Tracks the optionButton toggle; it starts false to match onCreate, which hides both zoom
     * buttons.
     */
    private boolean zoomButtonsVisible=false;

    private static final String BOTTOM_MENU_TAG = "MENU_INFERIOR";
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;
    /**
     * Both fields are re-read from the crop dialog's ImageView before each flip, rotate and OK, so
     * after OK they hold the bitmap handed to cutView.
     */
    Bitmap currentBitmap;
    BitmapDrawable currentDrawable;
    public Activity_Cut() {
        super();
        // The listener is built here and handed out through getNavigationListener, so whoever
        // wires the bottom bar gets this activity's shape handling.
        this.navigationListener = new BottomMenuListener();

    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While a fragment is on the back stack, which is the eraser stage, KEYCODE_BACK hides
        // the zoom view and the key event still goes to super. Otherwise KEYCODE_BACK asks for
        // confirmation before leaving and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Leaving the eraser stage only restores the cut-stage views here; the event is not
            // consumed and continues to super.onKeyUp.
            toggleCropView(false);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * The dialog cannot be cancelled by touching outside or pressing back, so the user must pick
     * OK, which finishes the activity, or CANCEL, which does nothing.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to back?");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new FinishClickListener());
        builder.setNegativeButton("CANCEL", new NoOpClickListener());
        builder.show();
    }

    /**
     * showBody is true only on the bottom-menu path into manual mode, where the "don't show again"
     * checkbox is offered; tutorial and help-button paths hide it.
     */
    @SuppressLint("InflateParams")
    private void showManualHelp(boolean showBody) {
        // raw resource id of the tutorial video
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tutorial);
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_manual_help, null);
        VideoView srcVideo = (VideoView) view.findViewById(R.id.srcVideo);
        srcVideo.setVideoURI(videoUri);
        // VideoView draws on its own surface, and placing that surface on top keeps the video from
        // being hidden behind the dialog window.
        srcVideo.setZOrderOnTop(true);

        srcVideo.setOnPreparedListener(new VideoPreparedListener());
        CheckBox dontShowAgainBox = (CheckBox) view.findViewById(R.id.checkBox);
        if (showBody) {
            // Ticking the box stores the inverse of its state, so a checked box turns the
            // automatic manual-mode help off.
            dontShowAgainBox.setOnCheckedChangeListener(new CheckedChangeListener());
        } else {
            dontShowAgainBox.setVisibility(View.GONE);
        }
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton("OK", new DismissClickListener());


        // Overwrites the shared dialog field; the dismiss listener set next clears it again.
        dialog = dialogBuilder.create();
        dialog.setOnDismissListener(new DialogDismissListener());
        dialog.show();
    }

    /**
     * Shows srcImage with flip and rotate tools; each tool reads whatever drawable is on screen,
     * so edits stack, for example rotating twice gives 180 degrees. The dialog can only be closed
     * with OK, which sends the final bitmap to srcView. The result is always false and its one
     * caller ignores it.
     */
    @SuppressLint("InflateParams")
    private boolean showCropDialog(final CutView srcView, Bitmap srcImage) {

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_crop_image, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imgMainImages);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), srcImage);
        imageView.setImageDrawable(drawable);
        // Seeds the shared fields right away, so they hold the unedited image even before any tool
        // is used.
        currentDrawable = (BitmapDrawable) imageView.getDrawable();
        currentBitmap = currentDrawable.getBitmap();
        ImageView imgFlipV = (ImageView) view.findViewById(R.id.imgFlipV);
        imgFlipV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDrawable = (BitmapDrawable) imageView.getDrawable();
                currentBitmap = currentDrawable.getBitmap();
                BitmapDrawable drawable = new BitmapDrawable(getResources(), flipVertical(currentBitmap));
                imageView.setImageDrawable(drawable);

            }
        });
        ImageView imgFlipH = (ImageView) view.findViewById(R.id.imgFlipH);
        imgFlipH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDrawable = (BitmapDrawable) imageView.getDrawable();
                currentBitmap = currentDrawable.getBitmap();
                BitmapDrawable drawable = new BitmapDrawable(getResources(), flipHorizontal(currentBitmap));
                imageView.setImageDrawable(drawable);
            }
        });
        ImageView imgRotate = (ImageView) view.findViewById(R.id.imgRotate);
        imgRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDrawable = (BitmapDrawable) imageView.getDrawable();
                currentBitmap = currentDrawable.getBitmap();
                BitmapDrawable drawable = new BitmapDrawable(getResources(), rotateBitmap(currentBitmap));
                imageView.setImageDrawable(drawable);
            }
        });

        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reading the drawable back rather than keeping a local copy means the bitmap
                // passed on is exactly the one last shown after every flip and rotate.
                imageView.invalidate();
                currentDrawable = (BitmapDrawable) imageView.getDrawable();
                currentBitmap = currentDrawable.getBitmap();


                srcView.setImageBitmap(currentBitmap);
                // Uses the cutView field rather than srcView; the only caller passes that same
                // view, and the shape is reset to rectangular for the new image.
                cutView.setDrawMode(ManualDrawView.ShapeMode.RETANGULAR);
                cutView.invalidate();
            }
        });
        dialog = dialogBuilder.create();
       // Both flags are set so neither an outside touch nor back can close the dialog without the
       // image being applied.
       dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogDismissListener());
        dialog.show();

        return false;
    }

    /**
     * Scaling y by -1 mirrors the image top to bottom; createBitmap keeps the source width and
     * height, and filtering smooths the result.
     */
    private Bitmap flipVertical(Bitmap src) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Scaling x by -1 mirrors the image left to right at the same size.
     */
    private Bitmap flipHorizontal(Bitmap src) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Rotates by 90 degrees clockwise in Android's y-down coordinates, so width and height swap: a
     * 400x300 bitmap comes back as 300x400.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90f);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
}
    public BottomNavigationView.OnNavigationItemSelectedListener getNavigationListener() {
        return navigationListener;
    }

    /**
     * Timers inside cutView are stopped before the activity is torn down; the null check covers a
     * view that was never assigned.
     */
    @Override
    protected void onDestroy() {
        if (cutView != null) {
            cutView.releaseTimers();
        }
        super.onDestroy();
    }






    /**
     * Replaces whatever fragment is in the bottom bar under BOTTOM_MENU_TAG. Any error is
     * printed and swallowed, so a failed transaction leaves the old menu in place.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.cutBottomBar, fragment, BOTTOM_MENU_TAG);
            if (addToBackStack) {
                // Only EraserOptionFragment is added with this flag, so a back stack count of one
                // means the eraser stage is showing.
                transaction.addToBackStack(null);
            }
            transaction.commit();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Re-run by invalidateOptionsMenu after each stage switch, giving the save menu while zoomView
     * is visible and the help menu otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (findViewById(R.id.cutZoomView).getVisibility() == View.VISIBLE) {
            getMenuInflater().inflate(R.menu.save_1, menu);
        } else {
            getMenuInflater().inflate(R.menu.help_1, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.save) {
            // The request code 10 here is the one onRequestPermissionsResult matches, so saving
            // resumes there once permission is granted.
            if (StoragePermissions.verifyWritePermission(this, 10)) {
                saveImage();
            }
            return true;
        } else if (itemId == R.id.advance) {
            // The eraser stage opens only once cutView reports a finished selection; otherwise an
            // error dialog with a help button explains the cut.
            if (cutView.isEraserReady()) {
                toggleCropView(true);
            } else {
                showErrorWithHelp(getString(R.string.cut_error), getString(R.string.cuts_message));
            }

        } else if (itemId == android.R.id.home) {
            // In the eraser stage, up-navigation clears the back stack and shows cutView again; in
            // the cut stage it asks before leaving.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                popBackStack();
                toggleCropView(false);
                return true;
            }
            confirmExit();
            return true;
        } else if (itemId == R.id.tutorial) {
            showManualHelp(false);
        }
        // Advance and tutorial fall through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    private void popBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, which brings back the
        // CutOptionFragment committed in onCreate.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }

    /**
     * The progress dialog is shown on the UI thread before the task starts, and SaveImageTask
     * dismisses it in onPostExecute.
     */
    private void saveImage() {
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Saving file...");
        progress.show();
        new SaveImageTask(this, progress).execute();
    }

    /**
     * Runs on the background thread. The selected layer's bitmap is placed in the static holder
     * before getEraseFile is called, and is written to that file as PNG, which keeps transparency.
     */
    private File exportCroppedFile() throws IOException {
        BitmapHolder.bitmap = zoomView.getSelectedLayer().getBitmap();
        File file = new ImageFileManager().getEraseFile();
        // try-with-resources closes the stream even if compress throws, and an IOException reaches
        // SaveImageTask, which keeps it as saveError.
        try (FileOutputStream out = new FileOutputStream(file)) {
            BitmapHolder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Showing is asynchronous: the views switch only when LoadImageTask finishes. Hiding is
     * immediate and touches only views and the menu, not the back stack.
     */
    private void toggleCropView(boolean show) {
        if (show) {
            new LoadImageTask(this).execute();
            return;
        }
        showEditButtons();
        zoomView.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    private void hideEditButtons() {
        findViewById(R.id.btnOPtion).setVisibility(View.GONE);
        findViewById(R.id.btnZoomMinus).setVisibility(View.GONE);
        findViewById(R.id.btnZoomPlus).setVisibility(View.GONE);
    }
    private void showEditButtons() {
        findViewById(R.id.btnOPtion).setVisibility(View.VISIBLE);
        findViewById(R.id.btnZoomMinus).setVisibility(View.VISIBLE);
        findViewById(R.id.btnZoomPlus).setVisibility(View.VISIBLE);
    }

    @Override
    public ImageLayer getDrawView() {
        // Looks up the same view as the zoomView field by id and returns the layer currently
        // selected there.
        return ((CutZoomView) findViewById(R.id.cutZoomView)).getSelectedLayer();
    }

    @Override
    public void resetDrawing() {
        ((CutZoomView) findViewById(R.id.cutZoomView)).invalidate();
    }

    /**
     * Called from LoadImageTask.doInBackground, so the crop runs on a background thread.
     */
    public Bitmap getCroppedBitmap() {
        return cutView.getCroppedBitmap();
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to have any effect, and
     * both calls exist only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        applyStatusBarColor(Color.parseColor("#E91E63"));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_color_pink_off)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Cut Image</font>"));
       // Committed without the back stack, so the cut stage starts at a count of zero.
       showFragment(new CutOptionFragment(), false);

        // cutView must be assigned before loadImageFromUri, because the posted runnable reads the
        // field.
        cutView = (CutView) findViewById(R.id.cutEditView);
        cutView.setZoomControl(this);
        zoomView = (CutZoomView) findViewById(R.id.cutZoomView);
        Uri imageUri = getIntent().getData();
        if (imageUri != null) {
            loadImageFromUri(imageUri);
        }
        // Acts only when the intent has no data, so at most one of the two load paths runs.
        handleIncomingIntent();

        zoomMinusButton = (ImageView) findViewById(R.id.btnZoomMinus);
        zoomPlusButton = (ImageView) findViewById(R.id.btnZoomPlus);
        zoomMinusButton.setVisibility(View.GONE);
        zoomPlusButton.setVisibility(View.GONE);


        optionButton = (ImageView) findViewById(R.id.btnOPtion);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!zoomButtonsVisible) {
                    zoomButtonsVisible=true;
                    zoomMinusButton.setVisibility(View.VISIBLE);
                    zoomPlusButton.setVisibility(View.VISIBLE);
                } else {
                    zoomButtonsVisible=false;
                    zoomMinusButton.setVisibility(View.GONE);
                    zoomPlusButton.setVisibility(View.GONE);
                }
            }
        });

        zoomMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutView.zoomOut();
            }
        });

        zoomPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutView.zoomIn();
            }
        });
    }


    /**
     * Multiplies by densityDpi / 160, so on a 480 dpi screen 10 dp becomes 10 * 3 = 30 px.
     */
    public float dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return dp * (((float) metrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT);
    }


    /**
     * Posting to cutView's queue delays loading until the view has been measured, which
     * loadBitmapIntoView needs to size the image. Any failure is shown in a dialog that finishes
     * the activity.
     */
    private void loadImageFromUri(final Uri imageUri) {
        cutView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadBitmapIntoView(cutView, imageUri);
                    cutView.setDrawMode(ManualDrawView.ShapeMode.RETANGULAR);
                    cutView.invalidate();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    showErrorDialog(ex, true);
                }
            }
        });
    }

    private void handleIncomingIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // For SEND or VIEW with a MIME type and no data URI, the image URI is read from
        // EXTRA_STREAM.
        if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) && type != null && intent.getData() == null) {
            loadImageFromUri((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    /**
     * Picks a target size that keeps the aspect ratio. A source wider than the box is fitted by
     * width or height: with a 900x1800 box, a 2000x1000 image becomes 900x450. A source only too
     * tall is fitted the same way: 800x3000 becomes 480x1800. A smaller source is enlarged:
     * 600x400 becomes 900x600 because its width ratio 1.5 exceeds 0.75. Scaling uses no filtering.
     */
    public static Bitmap scaleBitmapToFit(Bitmap originalBitmap, int width, int height) {
        float bmpWidth = width;
        float bmpHeight = height;
        float srcWidth = originalBitmap.getWidth();
        float srcHeight = originalBitmap.getHeight();
        float widthRatio = srcWidth / srcHeight;
        float heightRatio = srcHeight / srcWidth;
        if (srcWidth > bmpWidth) {
            if (heightRatio * bmpWidth > bmpHeight) {
                bmpWidth = bmpHeight * widthRatio;
            } else {
                bmpHeight = heightRatio * bmpWidth;
            }
        } else if (srcHeight > bmpHeight) {
            if (widthRatio * bmpHeight > bmpWidth) {
                bmpHeight = heightRatio * bmpWidth;
            } else {
                bmpWidth = widthRatio * bmpHeight;
            }
        } else if (widthRatio > 0.75f) {
            bmpHeight = heightRatio * bmpWidth;
        } else if (heightRatio > 1.5f) {
            bmpWidth = widthRatio * bmpHeight;
        } else {
            bmpHeight = heightRatio * bmpWidth;
        }
        return Bitmap.createScaledBitmap(originalBitmap, (int) bmpWidth, (int) bmpHeight, false);
    }

    /**
     * The target box is the view's measured size minus a tenth with integer division, so a
     * 1000x1600 view gives 900x1440.
     */
    private void loadBitmapIntoView(CutView cutView, Uri imageUri) {
        Bitmap srcImage = BitmapFactory.decodeFile(Activity_Slash.getPathFromUri(Activity_Cut.this.getApplicationContext(), imageUri));

        if (srcImage != null) {
            showCropDialog(cutView, scaleBitmapToFit(srcImage, cutView.getMeasuredWidth() - (cutView.getMeasuredWidth() / 10), cutView.getMeasuredHeight() - (cutView.getMeasuredHeight() / 10)));
        }
else {
            // A null decode shows a toast and closes the activity, so the crop dialog never opens
            // without a bitmap.
            Toast.makeText(Activity_Cut.this.getApplicationContext(), "Image is too large !!! try again", Toast.LENGTH_LONG).show();
            finish();

        }
    }



    /**
     * Disabled buttons get a gray copy of their icon, so the enabled state and the look change
     * together.
     */
    public static void setButtonState(Context ctx, boolean enabled, ImageButton button, int icon) {
        button.setEnabled(enabled);
        Drawable drawable = ctx.getResources().getDrawable(icon);
        if (!enabled) {
            drawable = grayDrawable(drawable);
        }
        button.setImageDrawable(drawable);
    }

    public static Drawable grayDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();
        // SRC_IN keeps the icon's alpha shape and fills it with gray.
        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
    public void showMessageDialog(String title, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Activity_Cut.this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * The exception's class name becomes the title; loadImageFromUri passes finish true, so a
     * failed load also closes the screen, while a failed save passes false.
     */
    public void showErrorDialog(final Throwable ex, final boolean finish) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Activity_Cut.this);
        builder.setMessage(ex.getMessage());
        builder.setTitle(ex.getClass().getName());
        builder.setCancelable(false);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finish) {
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * The positive button opens the tutorial without the "don't show again" checkbox.
     */
    public void showErrorWithHelp(String title, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Activity_Cut.this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.help1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showManualHelp(false);
            }
        });
        builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * A weak reference keeps the task from holding the activity alive, and each phase checks that
     * the activity is still there and not finishing.
     */
    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private WeakReference<Activity_Cut> activityRef;

        LoadImageTask(Activity_Cut activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            Activity_Cut activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.findViewById(R.id.cutLoadingBar).setVisibility(View.VISIBLE);
                super.onPreExecute();
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Activity_Cut activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            return activity.getCroppedBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Activity_Cut activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The stage switch below runs whether or not a bitmap came back; a null result
                // only adds a message dialog.
                if (bitmap == null) {
                    activity.showMessageDialog(activity.getString(R.string.image_not_save), activity.getString(R.string.try_again));
                } else if (activity.zoomView != null) {
                    activity.zoomView.setImageBitmap(bitmap);
                }

                activity.findViewById(R.id.cutLoadingBar).setVisibility(View.GONE);
                activity.hideEditButtons();
                activity.zoomView.setVisibility(View.VISIBLE);
                activity.zoomView.invalidate();
                // Pushing onto the back stack is what makes menu, home and back handling treat
                // this as the eraser stage.
                activity.showFragment(new EraserOptionFragment(), true);
                activity.invalidateOptionsMenu();
                super.onPostExecute(bitmap);
            }
        }
    }

    class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    class FinishClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Maps bottom-menu items to cutView shapes; returning false for any other id leaves that item
     * unselected.
     */
    class BottomMenuListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.circle) {
                cutView.setDrawMode(ManualDrawView.ShapeMode.CIRCLE);
                return true;
            } else if (itemId == R.id.manual) {
                // Help appears only on switching into manual mode from another shape, and only
                // while the stored preference still allows it.
                if (cutView.getDrawMode() != ManualDrawView.ShapeMode.MANUAL && PreferenceHelper.isManualHelpEnabled(Activity_Cut.this)) {
                    showManualHelp(true);
                }
                cutView.setDrawMode(ManualDrawView.ShapeMode.MANUAL);
                return true;
            } else if (itemId != R.id.rectangular) {
                return false;
            } else {
                cutView.setDrawMode(ManualDrawView.ShapeMode.RETANGULAR);
                return true;
            }
        }
    }

    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    }

    class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            dialog = null;
        }
    }

    class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The parameter shadows the activity's dialog field, so this dismisses the dialog that
            // was clicked, and DialogDismissListener then clears the field.
            dialog.dismiss();
        }
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceHelper.setManualHelpEnabled(Activity_Cut.this, !buttonView.isChecked());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void setTopEdge(boolean top) {

    }

    @Override
    public void setRightEdge(boolean right) {

    }

    @Override
    public void setLeftEdge(boolean left) {

    }

    @Override
    public void setBottomEdge(boolean bottom) {

    }

    @Override
    public void setZoomed(boolean zoomed) {

    }

    @Override
    public void setGestureActive(boolean active) {

    }

    @Override
    public void setReset(boolean isReset) {

    }

    /**
     * Exports in the background and catches any Throwable into saveError, which onPostExecute
     * reports without closing the activity.
     */
    private static class SaveImageTask extends AsyncTask<Void, Void, File> {
        private WeakReference<Activity_Cut> activityRef;
        private WeakReference<ProgressDialog> dialogRef;
        private Throwable saveError;

        SaveImageTask(Activity_Cut activity, ProgressDialog dialog) {
            this.activityRef = new WeakReference<>(activity);
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected File doInBackground(Void... params) {
            try {
                Activity_Cut activity = this.activityRef.get();
                // A gone or finishing activity yields null without an error, and onPostExecute
                // then does nothing after dismissing the progress dialog.
                return activity != null && !activity.isFinishing() ? activity.exportCroppedFile() : null;
            } catch (Throwable ex) {
                this.saveError = ex;
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File output) {
            Activity_Cut activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ProgressDialog dialog = this.dialogRef.get();
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                if (this.saveError != null) {
                    activity.showErrorDialog(this.saveError, false);
                } else if (output == null) {
                    return;
                } else if (activity.getCallingActivity() != null) {
                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(output));
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                } else {
                    Intent intent2 = new Intent(activity, Activity_Fether.class);
                    intent2.setData(Uri.fromFile(output));
                    activity.startActivity(intent2);
                }

                super.onPostExecute(output);
            }
        }
    }
}
