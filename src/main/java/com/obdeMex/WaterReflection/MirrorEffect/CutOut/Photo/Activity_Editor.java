/*
 * Shows an editing screen where the static sourceBitmap sits over a changeable background, and
 * stickers or a text image can be layered on top; the composed frame is then saved as a JPEG.
 * onCreate wires the buttons to dialogs: a background thumbnail grid, a sticker grid, a colour
 * picker, a grid of earlier saves, a gallery picker that feeds into UCrop, and a save
 * confirmation. Saving draws the suitSave frame into a bitmap, trims it to its opaque pixels on an
 * AsyncTask thread, writes it under DCIM, asks the media scanner to index it and opens the share
 * screen. State also flows through public static fields and CutOutApp's static bitmaps, and the
 * save frame is sized in onWindowFocusChanged.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solrodor.libs.text.ImageSticker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * This suppression covers the new Integer(0) used to build the mime argument when a media scan is
 * started in SaveTask.
 */
@SuppressLint("UseValueOf")
public class Activity_Editor extends Activity implements com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.StickerCallback {

    /**
     * onCreate reads this once; when it is null the screen shows a toast and returns before any
     * view field or listener is set.
     */
    public static Bitmap sourceBitmap;
    /**
     * When true at onResume, CutOutApp.textBitmap is added as a new sticker. The shown code only
     * ever resets it to false, so a true value has to be set from outside this class.
     */
    public static boolean restoreOnResume;
    private StickerAdapter stickerAdapter;
    private ThumbnailAdapter thumbnailAdapter;
    /**
     * The sticker currently in edit mode. It is null until the first sticker is added;
     * deselectListener clears its edit state but keeps the reference, so later onSelect callbacks
     * can rely on it being set.
     */
    private ImageSticker selectedSticker;
    private GridView gridView;
    /**
     * Shared by the background and sticker dialogs and holds whichever was opened last;
     * onStickerClicked and the background grid dismiss it through this field.
     */
    private Dialog dialog;
    /**
     * Stacking order of added stickers. The onBringToFront callbacks below move a sticker to the
     * end of this list; they do not touch photoContainer's children.
     */
    private ArrayList<View> stickerViews;
    private FrameLayout photoContainer;
    ImageView faceImage = null;
    boolean enabled = true;
    /**
     * Grid position last picked while dialogMode is 0 (the "Photo Suit" header).
     */
    private int selectedIndex = 0;

    private ImageView backgroundOption;

    ImageView suitDummyView;
    private ImageView eraseButton, backgroundButton, cropButton, galleryButton, mainButton, textButton,
            stickerButton, saveButton,  colorOption;
    /**
     * imagePath is set from a crop result, savedPath is written on SaveTask's worker thread and
     * read in onPostExecute on the main thread, and pendingPath is the saved file chosen in the
     * creations grid.
     */
    private String imagePath, savedPath, pendingPath;
    private ImageView bgImageView;

    /**
     * Called before dialogs open, before capture and from touches, so that no sticker is left in
     * edit mode; it does nothing until a sticker has been selected.
     */
    TouchStartListener deselectListener = new TouchStartListener() {

        @Override
        public void onTouchStart() {
            if (selectedSticker != null)
                selectedSticker.setInEdit(false);
        }

    };
    /**
     * Grid of earlier saves; both buttons of the use-or-delete prompt cancel it after acting.
     */
    private Dialog cutDialog;
    private GridView savedGrid;
    private TextView headerText;

    private LinearLayout menuLayout;

    /**
     * Checked by the main, background, text and sticker handlers; when false they show a "First
     * Select Image" toast instead of opening anything.
     */
    private Boolean hasImage = true;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertBuilder;
    /**
     * 0 when the main button opened the thumbnail dialog and 1 when backgroundOption did; it picks
     * the header text and whether selectedIndex is updated.
     */
    private int dialogMode = 0;
    private SavedImagesAdapter savedAdapter;
    private InterstitialAd interstitialAd;
    String saveFolder;
    Bitmap suitBitmap;
    /**
     * Size of the suitDummy view, copied onto suitSave's layout params on every window focus
     * change.
     */
    private int viewWidth, viewHeight;
    FrameLayout suitSaveLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // The interstitial is created and its load requested before the sourceBitmap check, so an
        // ad request is made even when the screen stops early below.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_interstial));
        loadInterstitial();

        // Returning here keeps the inflated layout on screen but leaves every button without a
        // listener and menuLayout null; onKeyDown checks menuLayout for null for this case.
        if (sourceBitmap == null) {
            try {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        menuLayout = (LinearLayout) findViewById(R.id.linearBackground);
        suitSaveLayout = (FrameLayout) findViewById(R.id.suitSave);
        bgImageView = (ImageView) findViewById(R.id.imgBG123);

        // The background starts as CutOutApp.defaultBackgroundRes and is later replaced by a
        // thumbnail choice, a picked colour or a cropped gallery image.
        bgImageView.setImageResource(CutOutApp.defaultBackgroundRes);
        faceImage = (ImageView) findViewById(R.id.imgFace);

        try{
            if(sourceBitmap != null) {
                faceImage.setImageBitmap(sourceBitmap);
            }
        } catch (Exception e){
            Toast.makeText(getApplicationContext(),"Please try again.", Toast.LENGTH_SHORT).show();
        }
        // The face image is moved through TransformTouchListener, which is handed
        // deselectListener.
        faceImage.setOnTouchListener(new TransformTouchListener(deselectListener));

        this.photoContainer = (FrameLayout) findViewById(R.id.photoSorterView);
        this.stickerViews = new ArrayList<>();

        eraseButton = (ImageView) findViewById(R.id.btn_suit_erase);
        backgroundButton = (ImageView) findViewById(R.id.btn_suit_background);
        cropButton = (ImageView) findViewById(R.id.btn_suit_cropImages);
        galleryButton = (ImageView) findViewById(R.id.btn_suit_gallery);
        mainButton = (ImageView) findViewById(R.id.btn_suit_main);
        textButton = (ImageView) findViewById(R.id.btn_suit_text);
        stickerButton = (ImageView) findViewById(R.id.btn_suit_sticker);
        saveButton = (ImageView) findViewById(R.id.btn_suit_save);
        backgroundOption = (ImageView) findViewById(R.id.imgBackground);
        colorOption = (ImageView) findViewById(R.id.imgColor);

        // This button opens the grid of saved creations (headed "Erase Images"), not a cropper;
        // the sub-menu is hidden and any sticker deselected first.
        cropButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    menuLayout.setVisibility(View.GONE);
                    deselectListener.onTouchStart();
                    showCutDialog();
                } catch (Exception e) {
                }
            }
        });

        // Asks for confirmation; the Yes handler only deselects the current sticker, and No does
        // nothing.
        eraseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    menuLayout.setVisibility(View.GONE);
                    alertBuilder = new AlertDialog.Builder(Activity_Editor.this);
                    alertBuilder.setMessage("Are you sure want to Erase ?");
                    alertBuilder.setCancelable(true);
                    alertBuilder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                @SuppressLint("InlinedApi")
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    deselectListener
                                            .onTouchStart();
                                }
                            });

                    alertBuilder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });
                    alertBuilder.create().show();
                } catch (Exception e) {
                }
            }
        });

        // Opens the thumbnail dialog with the "Photo Suit" header, so a tap there also records
        // selectedIndex.
        mainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                if (hasImage) {
                    deselectListener.onTouchStart();
                    dialogMode = 0;
                    showBackgroundDialog();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "First Select Image From Gallery??",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Toggles the sub-menu holding the background and colour options; onKeyDown also closes
        // it.
        backgroundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (menuLayout.getVisibility() == View.GONE) {
                    menuLayout.setVisibility(View.VISIBLE);
                } else {
                    menuLayout.setVisibility(View.GONE);
                }
            }
        });

        // Opens the same thumbnail dialog with dialogMode 1, which shows the "Background" header
        // and leaves selectedIndex unchanged.
        backgroundOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasImage) {
                    deselectListener.onTouchStart();
                    dialogMode = 1;
                    showBackgroundDialog();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "First Select Image From Gallery??",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Opens a colour picker starting at red; on OK the picked colour becomes the background.
        colorOption.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unused")
            @Override
            public void onClick(View v) {
                int defaultColor;
                defaultColor = Color.RED;
                new yuku.ambilwarna.AmbilWarnaDialog(Activity_Editor.this, defaultColor, true,
                        new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                                Bitmap bmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.big_bg_01);
                                Bitmap canvasBitmap = Bitmap.createBitmap(bmap.getWidth(),
                                        bmap.getHeight(), Bitmap.Config.ARGB_8888);
                                // The image is cleared first because a drawable on bgImageView
                                // would otherwise cover the background colour.
                                bgImageView.setImageBitmap(null);
                                bgImageView.setBackgroundColor(color);
                            }

                            @Override
                            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
                            }
                        }).show();
            }
        });

        // Opens the text screen; a text image comes back as a sticker only through the
        // restoreOnResume path in onResume.
        textButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                if (hasImage) {
                    deselectListener.onTouchStart();
                    startActivity(new Intent(Activity_Editor.this, Activity_Text.class));
                } else {
                    Toast.makeText(getApplicationContext(),
                            "First Select Image From Gallery??",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                if (hasImage) {
                    deselectListener.onTouchStart();
                    showStickerDialog();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "First Select Image From Gallery??",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Asks for confirmation, then captures the frame and hands it to SaveTask.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);

                alertBuilder = new AlertDialog.Builder(Activity_Editor.this);
                alertBuilder.setMessage("Are you sure want to save?");
                alertBuilder.setCancelable(true);
                alertBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("InlinedApi")
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    deselectListener.onTouchStart();

                                    // captureSuitLayout runs twice here, once for the check and
                                    // once for the save, each time allocating a full-size bitmap.
                                    // If suitSave has zero width or height, Bitmap.createBitmap
                                    // throws and the empty catch ends the save without any
                                    // message.
                                    if (captureSuitLayout() != null) {
                                        startSave(captureSuitLayout());
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });

                alertBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertBuilder.create().show();
            }
        });

        // Starts the gallery pick whose result comes back to onActivityResult with request code
        // 1008.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    deselectListener.onTouchStart();

                    pickFromGallery();
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Builds a full-screen dialog listing every file in the DCIM save folder as a thumbnail;
     * tapping one offers to reuse it or delete it.
     */
    void showCutDialog() {

        cutDialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        cutDialog.setContentView(R.layout.dialog_cut_images);
        cutDialog.setCancelable(true);
        cutDialog.setCanceledOnTouchOutside(true);

        // the ad container is collapsed in either case
        try {

            // The cast or lookup can throw if the layout has no such container; the empty catch
            // lets the dialog open anyway.
            RelativeLayout adContainer = (RelativeLayout) cutDialog
                    .findViewById(R.id.adViewarel);
            if (CutOutApp.isNetworkAvailable(getApplicationContext())) {
                adContainer.getLayoutParams().height = 0;
            } else {
                adContainer.getLayoutParams().height = 0;
            }
        } catch (Exception e) {

        }

        headerText = (TextView) cutDialog
                .findViewById(R.id.txtHeader);
        savedGrid = (GridView) cutDialog.findViewById(R.id.gvCreation);

        headerText.setText("Erase Images");

        // The folder is external storage plus "/DCIM/" plus the save_address string; when it does
        // not exist the grid gets no adapter and the dialog opens empty.
        File filesDirectory = new File(Environment
                .getExternalStorageDirectory().toString() + "/DCIM/"
                + getString(R.string.save_address));

        if (filesDirectory.exists()) {
            savedAdapter = new SavedImagesAdapter(Activity_Editor.this);
            savedGrid.setAdapter(savedAdapter);
            try {
                // listFiles gives null when the path is not a readable directory; the loop then
                // throws, the catch logs it, and the grid keeps the paths added so far.
                File[] contents = new File(Environment
                        .getExternalStorageDirectory().toString()
                        + "/DCIM/", getResources().getString(
                        R.string.save_address)
                        + "/").listFiles();
                for (File f : contents) {
                    savedAdapter.addPath(f.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        cutDialog.show();
    }

    /**
     * Request code 1008 is the one onActivityResult matches to start cropping.
     */
    public void pickFromGallery() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1008);
    }


    /**
     * The crop output always goes to the same cache file named by CutOutApp.cropImageName, so each
     * crop overwrites the last.
     */
    private void cropPickedUri(Uri imageUri) {

        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), CutOutApp.cropImageName));
        UCrop crop = UCrop.of(imageUri, destinationUri);

        setCropOutput(setCropSize(crop))
                .start(this);
    }

    /**
     * Called in onActivityResult when resultCode is 96; its body is empty, so that result has no
     * further effect.
     */
    private void onCropFinished(@NonNull Intent result) {
    }

    /**
     * Makes UCrop write its output as JPEG.
     */
    private UCrop setCropOutput(@NonNull UCrop crop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        return crop.withOptions(options);
    }

    /**
     * Fixes a 3:5 aspect ratio and caps both sides at 1440 px; a 3:5 result is therefore held to
     * at most 864 x 1440, since the height reaches the cap first.
     */
    private UCrop setCropSize(@NonNull UCrop crop) {
        int crop_aspect_width = 3, crop_aspect_height = 5;
        int max_Crop_Image_Size = 1440;
        return crop.withAspectRatio(crop_aspect_width, crop_aspect_height).withMaxResultSize(max_Crop_Image_Size, max_Crop_Image_Size);
    }

    /**
     * Decodes the crop output file and puts it on the background image; a result without an output
     * URI is ignored.
     */
    private void handleCropResult(@NonNull Intent result) {

        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            ImageView croppedImage = (ImageView) findViewById(R.id.imgBG123);
            imagePath = getPathFromUri(resultUri);

            croppedImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }

    /**
     * Resolves a URI to a file path through the MediaStore DATA column; when the query gives no
     * cursor, the URI's own path is returned instead.
     */
    public String getPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    /**
     * Draws the suitSave frame at its current size into a new ARGB bitmap, so it only gives the
     * composed image after layout has set that size.
     */
    private Bitmap captureSuitLayout(){

        FrameLayout suitLayout = (FrameLayout) findViewById(R.id.suitSave);
        Bitmap returnedBitmap = Bitmap.createBitmap(suitLayout.getWidth(),
                suitLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        suitLayout.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Runs on SaveTask's worker thread and reads suitBitmap, which startSave sets first. The
     * timestamp follows save_address directly, so files land inside the folder listed by
     * showCutDialog only when that string ends with a separator.
     */
    private String saveBitmapToFile() {

        String filename = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + getString(R.string.save_address)
                + System.currentTimeMillis() + ".jpg";
        File outputFile = new File(filename);
        // Creates the DCIM folder chain if needed; a failure here surfaces as
        // FileNotFoundException when the stream opens.
        outputFile.getParentFile().mkdirs();

        try (OutputStream output = new FileOutputStream(filename)) {
            Bitmap croppedSuit = cropTransparentBounds(suitBitmap);
            // Quality 90 on a 0 to 100 scale; the stream is closed by try-with-resources after the
            // flush.
            croppedSuit.compress(Bitmap.CompressFormat.JPEG, 90 , output);
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // A failed write returns "", which onSaveFinished reports instead of opening the share
        // screen.
        return filename;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels
    private Bitmap cropTransparentBounds(Bitmap source) {
        // Bounds start inverted (left at the width, right at 0, and likewise top and bottom), so
        // the first opaque pixel found sets all four.
        int left = source.getWidth();
        int top = source.getHeight();
        int right = 0;
        int bottom = 0;

        // Reads every pixel with getPixel, column by column, so the cost grows with width times
        // height.
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    if (top > y) {
                        top = y;
                    }

                    if (bottom < y) {
                        bottom = y;
                    }

                    if (left > x) {
                        left = x;
                    }

                    if (right < x) {
                        right = x;
                    }
                }
            }
        }

        // Example: opaque pixels spanning x 10..50 and y 20..80 give width 41 and height 61.
        int width = right - left + 1;
        int height = bottom - top + 1;

        // Without any opaque pixel the size is not positive, and the whole source is returned.
        if (width <= 0 || height <= 0) {
            return source;
        }

        // Returns a new bitmap covering only the opaque bounding box found above.
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    /**
     * Stores the capture in a field because the AsyncTask reads it from its worker thread.
     */
    private void startSave(Bitmap bitmap) {
        suitBitmap = bitmap;
        new SaveTask().execute();
    }

    /**
     * Shows the interstitial only when loading has finished; otherwise nothing is shown.
     */
    private void showInterstitial() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Requests an ad only when none is loaded yet, tagged for child-directed treatment.
     */
    private void loadInterstitial() {

        if (!interstitialAd.isLoaded()) {
            com.google.android.gms.ads.AdRequest adsRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
            interstitialAd.loadAd(adsRequest);
        }
    }

    /**
     * Shows a progress dialog on the main thread, writes the file on a worker thread, then reports
     * and moves on to the share screen back on the main thread.
     */
    public class SaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // A new ProgressDialog replaces the field on each save; onSaveFinished dismisses
            // whichever one is current.
            progressDialog = new ProgressDialog(Activity_Editor.this);
            progressDialog.setMessage("Please wait ...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // saving code in background thread
            savedPath = saveBitmapToFile();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onSaveFinished(result);
            super.onPostExecute(result);
        }

        protected void onSaveFinished(Void result){

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // An empty path is the failure signal from saveBitmapToFile, so only a successful
            // write is scanned and shared.
            if (savedPath.equals("")) {
                Toast.makeText(Activity_Editor.this, "Couldn't save photo, error",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The constructor connects to the media scanner at once; its mime argument is not
                // stored, so mimeType stays null and the scanner works out the type from the
                // ".jpg" extension.
                new MediaScanClient(getApplicationContext(), new File(savedPath), new Integer(0).toString());

                Intent i = new Intent().setClass(Activity_Editor.this, Activity_Share.class);
                // The share screen receives the plain file path parsed as a URI, with no scheme.
                i.setData(Uri.parse(savedPath));
                startActivity(i);

                // The interstitial is shown only after the share screen has been started.
                showInterstitial();
            }
        }
    }

    /**
     * Connects on construction, scans the one file once connected, and disconnects when the scan
     * completes.
     */
    final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;
        private String mimeType;
        private String filePath;

        public MediaScanClient(Context context, File file, String mime) {
            filePath = file.getAbsolutePath();
            scanner = new MediaScannerConnection(context, MediaScanClient.this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

            scanner.disconnect();
        }
    }

    /**
     * Builds a full-screen grid of background thumbnails; a tap shows the matching full background
     * and closes the dialog.
     */
    protected void showBackgroundDialog() {

        dialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_background);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // the ad container is collapsed in either case
        try {

            RelativeLayout adContainer = (RelativeLayout) dialog
                    .findViewById(R.id.adViewarel);
            if (CutOutApp.isNetworkAvailable(getApplicationContext())) {
                adContainer.getLayoutParams().height = 0;
            } else {
                adContainer.getLayoutParams().height = 0;
            }
        } catch (Exception e) {

        }

        gridView = (GridView) dialog.findViewById(R.id.dialogGVSticker);
        TextView text = (TextView) dialog.findViewById(R.id.txtHeader);
        // Both modes list the background thumbnails; the mode only changes the header.
        if (dialogMode == 0)
            text.setText("Photo Suit");

        if (dialogMode == 1) {
            text.setText("Background");
        }
        // The adapter gets this activity as its callback and the background thumbnail ids as its
        // items.
        thumbnailAdapter = new ThumbnailAdapter(this, R.layout.item_sticker1, StickerResources.backgroundThumbnails, this);

        gridView.setAdapter(thumbnailAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // In either mode the background at the same position is shown, so backgrounds
                // and backgroundThumbnails must have matching order and length.
                if (dialogMode == 0) {

                    selectedIndex = position;
                }

                bgImageView.setImageResource(StickerResources.backgrounds[position]);
                // The dismiss is guarded so that a tap arriving after the dialog has closed does
                // not dismiss it again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /** Deselects the current sticker on touch. */
    class DeselectTouchListener implements View.OnTouchListener {

        /**
         * Returning false lets the touch carry on to the view's other handling after deselecting.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            deselectListener.onTouchStart();
            return false;
        }
    }

    /**
     * Grid adapter that shows each drawable id through Universal Image Loader with loading,
     * failure and empty-URI placeholders.
     */
    public class ThumbnailAdapter extends BaseAdapter {
        Context context;
        private int[] stickerIds;
        StickerCallback stickerListener;
        private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
        private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
        private int itemLayout;

        public ThumbnailAdapter(Context context, int itemLayout, int[] stickerIds, StickerCallback stickerListener) {
            this.context = context;
            this.stickerListener = stickerListener;
            this.itemLayout = itemLayout;
            this.stickerIds = stickerIds;
            this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

            this.displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_loader)
                    .showImageOnFail(android.R.drawable.ic_menu_gallery)
                    .showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
                    .build()
            ;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new item view is inflated from item_sticker2 on every call; convertView is not
            // reused.
            convertView = inflater.inflate(R.layout.item_sticker2, parent, false);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.imgStickerItem);
            imageView.setId(stickerIds[position]);
            imageLoader.displayImage("drawable://" + stickerIds[position], imageView, displayOptions);
            return convertView;
        }

        /**
         * Stops, clears and destroys the singleton from ImageLoader.getInstance(), so this affects
         * every other user of that loader too.
         */
        public void releaseLoader() {
            imageLoader.stop();
            imageLoader.clearMemoryCache();
            imageLoader.destroy();
        }

        /**
         * Swaps the id array and asks the grid to redraw with the new count.
         */
        public void setStickerIds(int[] stickerIds) {
            this.stickerIds = stickerIds;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stickerIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * The sticker adapter receives this activity as its callback; onStickerClicked adds the chosen
     * sticker and dismisses this dialog.
     */
    protected void showStickerDialog() {

        dialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_stickers);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        gridView = (GridView) dialog.findViewById(R.id.dialogGVSticker);
        stickerAdapter = new StickerAdapter(this, R.layout.item_sticker2, StickerResources.stickers, this);
        gridView.setAdapter(stickerAdapter);

        dialog.show();
    }

    /**
     * Takes the previous sticker out of edit mode before marking the new one; the argument must
     * not be null.
     */
    private void setSelectedSticker(ImageSticker stickerView) {
        if (selectedSticker != null)
            selectedSticker.setInEdit(false);
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }

    /**
     * Hides the soft keyboard tied to the given view's window token.
     */
    public static void hideKeyboard(Context ctx, View v) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * A view with no measured height is measured and laid out at the origin before drawing; a
     * measured view is redrawn within its current bounds at its current size.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
            return b;
        } else {
            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(c);
            return b;
        }
    }

    /**
     * Holds saved file paths and shows each with Glide; every thumbnail gets a click handler bound
     * to its position.
     */
    public class SavedImagesAdapter extends BaseAdapter {

        ArrayList<String> paths = new ArrayList<>();
        private LayoutInflater inflater;

        public SavedImagesAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        void addPath(String path) {
            paths.add(path);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = inflater.inflate(R.layout.item_border, parent, false);

            ImageView imgSaveView = (ImageView) view
                    .findViewById(R.id.imgSaveView);
            imgSaveView.setOnClickListener(new DeleteClickListener(position));
            // Glide loads the file path asynchronously into the thumbnail.
            com.bumptech.glide.Glide.with(Activity_Editor.this).load(paths.get(position)).into(imgSaveView);
            return view;
        }

        /**
         * Asks whether to reuse or delete the file at its position; pendingPath carries the choice
         * into the dialog buttons.
         */
        class DeleteClickListener implements View.OnClickListener {

            final int position;

            DeleteClickListener(int pos) {
                position = pos;
            }

            public void onClick(View view) {

                pendingPath = new File(paths.get(position))
                        .getAbsolutePath();
                alertBuilder = new AlertDialog.Builder(Activity_Editor.this);
                alertBuilder.setMessage("Erase Image : DELETE ? USE");
                alertBuilder.setCancelable(true);
                alertBuilder.setPositiveButton("USE",
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("InlinedApi")
                            public void onClick(DialogInterface dialog, int id) {

                                // USE loads the file scaled by BitmapUtils with a 720 limit into
                                // CutOutApp.cutOutBitmap, opens Activity_Editor_Pre and finishes
                                // this screen.
                                faceImage.setImageBitmap(null);
                                CutOutApp.cutOutBitmap = BitmapUtils.loadScaledBitmap(pendingPath, 720);
                                dialog.cancel();
                                cutDialog.cancel();

                                Intent i = new Intent(Activity_Editor.this, Activity_Editor_Pre.class);
                                startActivity(i);
                                finish();
                            }
                        });

                alertBuilder.setNegativeButton("DELETE",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                try {

                                    // Only an existing regular file is deleted and announced;
                                    // either way both dialogs are then closed.
                                    if (new File(pendingPath).isFile()) {
                                        new File(pendingPath).delete();

                                        // The two SDK checks cannot both be true and together
                                        // cover every level (above 18, and below 19): newer
                                        // systems get a scan of the deleted path, older ones a
                                        // whole-storage mount broadcast.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                            Activity_Editor.this
                                                    .sendBroadcast(new Intent(
                                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                            Uri.fromFile(new File(pendingPath))));

                                        }
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                            Activity_Editor.this
                                                    .sendBroadcast(new Intent(
                                                            Intent.ACTION_MEDIA_MOUNTED,
                                                            Uri.parse("file://"
                                                                    + Environment
                                                                    .getExternalStorageDirectory())));
                                        }
                                        Toast.makeText(Activity_Editor.this, "Creation deleted.", Toast.LENGTH_SHORT).show();

                                    }

                                    dialog.cancel();
                                    cutDialog.cancel();
                                } catch (Exception e) {
                                }

                            }
                        });
                alertBuilder.create().show();
            }
        }
    }

    /**
     * The empty body stops the default finish; back is handled by the confirmation dialog in
     * onKeyDown.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Creates an ImageSticker from the chosen drawable, adds it centred in photoContainer, records
     * it in stickerViews, selects it and closes the sticker dialog.
     */
    @Override
    public void onStickerClicked(int stickerId) {

        final ImageSticker stickerView = new ImageSticker(this);
        stickerView.setImageResource(stickerId);
        stickerView.setOperationListener(new ImageSticker.OnStickerOperationListener() {

            @Override
            public void onDelete() {
                stickerViews.remove(stickerView);
                photoContainer.removeView(stickerView);
            }

            @Override
            public void onSelect(ImageSticker stickerView) {
                // selectedSticker is already set here because setSelectedSticker ran when this
                // sticker was added.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(ImageSticker stickerView) {
                // Example: with [a, b, c], c at index 2 is already last and nothing changes; a at
                // index 0 is removed and appended, giving [b, c, a].
                int currentIndex = stickerViews.indexOf(stickerView);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                stickerViews.add(stickerViews.size(), stickerViews.remove(currentIndex));
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
        FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams(200, 200, Gravity.CENTER);
        stickerView.setLayoutParams(Params);
        // addView with explicit params replaces the 200x200 params set just above, so the sticker
        // gets full-parent size, centred.
        photoContainer.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        setSelectedSticker(stickerView);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on each focus gain and loss; before the first layout the dummy's size is 0, and after
     * it the save frame takes the dummy's exact size, which then sets the saved image's bounds.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        suitDummyView = (ImageView)findViewById(R.id.suitDummy);
        suitSaveLayout = (FrameLayout) findViewById(R.id.suitSave);
        viewWidth = suitDummyView.getWidth();
        viewHeight = suitDummyView.getHeight();
        suitSaveLayout.getLayoutParams().width = viewWidth;
        suitSaveLayout.getLayoutParams().height = viewHeight;
    }

    /**
     * These three callbacks are part of StickerCallback and have empty bodies here.
     */
    @Override
    public void onItemPicked(Object itemId) {

    }

    @Override
    public void onItemChanged(int stickerId) {

    }

    @Override
    public void onItemRemoved(int stickerId) {

    }

    /**
     * Base64-decodes the input, DES-decrypts it with a key built from a fixed string's UTF-8
     * bytes, and turns the result into a String with the platform default charset. On any of the
     * listed checked exceptions the input is returned unchanged.
     */
    public static String decryptString(String myInput) {

        byte[] encryptionKey = null;
        try {
            encryptionKey = "DES_KEY_PLACEHOLDER".getBytes("UTF8");
            // DESKeySpec takes its 8-byte key from the start of the given bytes.
            DESKeySpec keySpec = new DESKeySpec(encryptionKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);
            byte[] dec = Base64.decode(myInput, Base64.DEFAULT);
            // Plain "DES" leaves the mode and padding to the provider's defaults.
            Cipher decipher = Cipher.getInstance("DES");
            decipher.init(Cipher.DECRYPT_MODE, key);
            byte[] utf8 = decipher.doFinal(dec);
            return new String(utf8);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return myInput;
    }

    /**
     * A successful gallery pick (1008) starts UCrop; every other result that carries data is
     * handled as a crop result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1008 && resultCode == RESULT_OK && data != null)
            cropPickedUri(data.getData());
        else {

            if (data != null) {
                handleCropResult(data);
            }
        }
        if (resultCode == 96) {

            onCropFinished(data);
        }
    }

    /**
     * When restoreOnResume is set, adds CutOutApp.textBitmap as a sticker the same way
     * onStickerClicked adds a drawable, and selects it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            if (restoreOnResume) {

                final ImageSticker stickerView = new ImageSticker(this);
                stickerView.setImageBitmap(CutOutApp.textBitmap);
                stickerView.setOperationListener(new ImageSticker.OnStickerOperationListener() {

                    @Override
                    public void onDelete() {
                        stickerViews.remove(stickerView);
                        photoContainer.removeView(stickerView);
                    }

                    @Override
                    public void onSelect(ImageSticker stickerView) {
                        selectedSticker.setInEdit(false);
                        selectedSticker = stickerView;
                        selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onBringToFront(ImageSticker stickerView) {
                        int currentIndex = stickerViews.indexOf(stickerView);
                        if (currentIndex == stickerViews.size() - 1) {
                            return;
                        }
                        stickerViews.add(stickerViews.size(), stickerViews.remove(currentIndex));
                    }
                });

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
                FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams(200, 200, Gravity.CENTER);
                stickerView.setLayoutParams(Params);
                photoContainer.addView(stickerView, layoutParams);
                stickerViews.add(stickerView);
                setSelectedSticker(stickerView);
            }
            // Cleared on every resume, so a text image is added at most once per flag being set.
            restoreOnResume = false;
        } catch (Exception e) {

        }
    }

    /**
     * Back asks for confirmation, and Yes returns to Activity_Editor_Pre and finishes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the background menu is open, any key first closes the menu instead of being
        // handled further. Without a source bitmap onCreate stopped early and there is no menu.
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            return false;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                alertBuilder = new AlertDialog.Builder(Activity_Editor.this);
                alertBuilder.setMessage("Are you sure want to back?");
                alertBuilder.setCancelable(true);
                alertBuilder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("InlinedApi")
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                Intent i = new Intent(Activity_Editor.this, Activity_Editor_Pre.class);
                                startActivity(i);
                                finish();
                            }
                        });

                alertBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                alertBuilder.create().show();
            }
        }
        // Passing back to super still leads to onBackPressed, whose empty body keeps the screen
        // open while the dialog is up.
        return super.onKeyDown(keyCode, event);

    }
}
