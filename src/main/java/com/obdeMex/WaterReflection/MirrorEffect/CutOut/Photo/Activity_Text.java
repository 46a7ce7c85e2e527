/*
 * Builds a full-screen text editor in code. A preview TextView inside frameText sits over a
 * background picture named by an intent extra, and seek bars, two colour pickers, a gravity dialog
 * and a font strip restyle it in place. The shadow seek bars and the shadow picker share
 * shadowRadius, shadowDx, shadowDy and shadowColor, and every change reapplies all four. Save or
 * done draws frameText into a bitmap with captureView; SaveImageTask then stores it in
 * CutOutApp.textBitmap and either shares it or finishes. Pictures returned to onActivityResult
 * become bordered image stickers or a blurred background, and two static fields track the
 * selection.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.solrodor.libs.text.HscView;
import com.solrodor.libs.text.ImageSticker;
import com.solrodor.libs.text.StickerTextHelper;
import com.solrodor.libs.text.TextSticker;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Activity_Text extends AppCompatActivity {
    /**
     * Set from the default display in onCreate. Every absolute size and position in this class is
     * a fraction of it or of screenWidth. Because it is static, it holds the values from the most
     * recent onCreate.
     */
    static int screenHeight;
    /**
     * selectedTextSticker and selectedImageSticker name the sticker currently in edit mode.
     * selectImageSticker and selectTextSticker take both out of edit mode before setting one, so
     * at most one is meant to be in edit mode at a time. Being static, they belong to the class
     * rather than to one activity instance.
     */
    public static TextSticker selectedTextSticker;
    public static ImageSticker selectedImageSticker;
    static int screenWidth;
    private ImageView behindImage;
    private Button galleryButton;
    private Button cameraButton;
    private Button placeholderButton;
    private Button saveButton;
    private Button shadowColorButton;
    private Button colorButton;
    private Button gravityButton;
    private Button doneButton;
    private FrameLayout frameText;
    private LinearLayout editLayout;
    private LinearLayout backgroundLayout;
    private StickerTextHelper textHelper;
    /**
     * Keeps sticker order. onBringToFront moves a sticker to the end of this list, so the last
     * element counts as the front-most one.
     */
    private ArrayList<View> stickers;
    private TextView previewText;
    private RelativeLayout rootLayout;
    /**
     * Holds the file path that getPathFromUri resolved for the most recent gallery result in
     * onActivityResult.
     */
    private String imagePath;
    private TextView shadowLabel;
    private TextView shadowXLabel;
    private TextView shadowYLabel;
    private TextView sizeLabel;
    /**
     * progressDialog is replaced each time a SaveImageTask is constructed, and that task dismisses
     * it in onPostExecute.
     */
    MediaScannerConnection mediaScanner;
    ProgressDialog progressDialog;
    private LinearLayout topLayout;
    private ImageView backgroundImage;
    /**
     * Seeds both colour pickers. Pressing OK in either picker overwrites it, so the two dialogs
     * reopen on whichever colour was chosen last.
     */
    int textColor = -5491902;
    boolean enabled = true;
    /**
     * SaveImageTask shares only when this is non-empty and sharing was requested. Otherwise it
     * finishes the activity.
     */
    private String sharePath = "";
    /**
     * Supplies the horizontal font strip with 15 rows, one per font asset, each showing its own
     * typeface. getItem returns null and getItemId returns 0, so click handlers must work from the
     * position argument alone.
     */
    private BaseAdapter fontAdapter = new BaseAdapter() {
        @Override
        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(final int position, final View view, final ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so the
            // typeface is loaded from assets again each time a row is shown.
            final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text, null);
            final TextView textView = (TextView) itemView.findViewById(R.id.txtGallery);
            Typeface typeface = null;
            // Positions 2, 8 and 13 load a file ending in ".TTF"; every other position loads one
            // ending in ".ttf". For example, position 8 opens fonts_face/font_suit_8.TTF and
            // position 9 opens fonts_face/font_suit_9.ttf. The same table is repeated in the
            // hscFont click handler, and the two must stay in step.
            if (position != 0 && position != 1 && position != 3 && position != 4 && position != 5 && position != 6 && position != 7 && position != 9 && position != 10 && position != 11 && position != 12 && position != 14) {
                typeface = Typeface.createFromAsset(Activity_Text.this.getAssets(), "fonts_face/font_suit_" + position + ".TTF");
            } else {
                typeface = Typeface.createFromAsset(Activity_Text.this.getAssets(), "fonts_face/font_suit_" + position + ".ttf");
            }
            textView.setTypeface(typeface);
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            // The row's view id is set to its position in the strip.
            textView.setId(position);
            return itemView;
        }
        
        @Override
        public int getCount() {
            // Must match the number of font_suit_N files, indexes 0 to 14, that the extension
            // table above expects.
            return 15;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    };
    /**
     * Opaque black, the starting shadow colour. It matches the colour passed to
     * setShadowLayer on previewText.
     */
    private int shadowColor = Color.BLACK;
    /**
     * Offsets start at 5, the same as the 5.0f offsets given to previewText in onCreate. Once a
     * shadow seek bar moves, its value becomes progress - 15, which ranges from -15 to 15.
     */
    private int shadowDx = 5;
    private int shadowDy = 5;
    /**
     * Radius used in every later setShadowLayer call. The radius seek bar sets it to its progress,
     * from 0 to 20.
     */
    private int shadowRadius = 3;
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE must be requested before setContentView or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen. All the hand-placed positions below
        // are fractions of the full display height, so they assume no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.item_text_hsc);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        this.rootLayout.setBackgroundColor(Color.parseColor("#e9e9e9"));
        this.backgroundImage = new ImageView(this);
        this.backgroundImage.setImageBitmap(loadAssetBitmap(this, "Background/background_1.png"));
        // Display size in pixels, captured once. With the window full screen, it serves as the
        // coordinate space for all hand-placed views.
        Display disp = getWindowManager().getDefaultDisplay();
        screenWidth = disp.getWidth();
        screenHeight = disp.getHeight();
        this.topLayout = new LinearLayout(this);
        // A square screenWidth by screenWidth (the factor 16 / 16 is 1), placed a fifth of the way
        // down the screen.
        final ActionBar.LayoutParams topParams = new ActionBar.LayoutParams(Activity_Text.screenWidth, Activity_Text.screenWidth * 16 / 16);
        this.topLayout.setX(0.0f);
        this.topLayout.setY(Activity_Text.screenHeight / 5);
        this.topLayout.setLayoutParams(topParams);
        this.topLayout.setBackgroundColor(Color.TRANSPARENT);
        this.backgroundLayout = new LinearLayout(this);
        final ActionBar.LayoutParams backgroundParams = new ActionBar.LayoutParams(Activity_Text.screenWidth, Activity_Text.screenWidth * 16 / 16);
        this.backgroundLayout.setX(0.0f);
        this.backgroundLayout.setY(0.0f);
        this.backgroundLayout.setLayoutParams(backgroundParams);
        this.backgroundLayout.setBackgroundColor(Color.parseColor("#98cfaf"));
        this.frameText = (FrameLayout) findViewById(R.id.frameLayoutText);
        this.frameText.setY(0.0f);
        this.frameText.setX(0.0f);
        this.frameText.getLayoutParams().width = Activity_Text.screenWidth;
        // frameText is the area later captured on save. It is screen-wide and three quarters as
        // tall: a 1080-pixel-wide screen gives 1080 x 810.
        this.frameText.getLayoutParams().height = Activity_Text.screenWidth * 3 / 4;
        this.frameText.setBackgroundColor(Color.TRANSPARENT);
        this.backgroundImage.setOnClickListener(new ClearSelectionClickListener());
        (this.behindImage = new ImageView(this)).setScaleType(ImageView.ScaleType.FIT_XY);
        ActionBar.LayoutParams behindImageParams =  new ActionBar.LayoutParams(screenWidth, screenWidth);
        // behindImage is a screenWidth square shifted up by half of what it overhangs frameText,
        // so both share a centre. At 1080 wide: -(1080 - 810) / 2 = -135, so it spans -135 to 945
        // around the 0 to 810 frame.
        behindImage.setY(-(screenWidth-screenWidth*3/4) /2);
        behindImage.setX(0);
        behindImage.setLayoutParams(behindImageParams);
        // The extra id_background_behind_text chooses the asset and defaults to 0, giving
        // Background/background_0.jpg. If the asset cannot be opened, loadAssetBitmap returns null
        // and the image view shows nothing.
        this.behindImage.setImageBitmap(loadAssetBitmap(this, "Background/background_" + getIntent().getIntExtra("id_background_behind_text", 0) + ".jpg"));
        this.sizeLabel = new TextView(this);
        this.sizeLabel.setText("Size");
        // The labels sit just above their seek bars. Size and Shadow are at 74% of the height and
        // ShadowX and ShadowY at 67%, with the right-hand column starting at 54% of the width.
        this.sizeLabel.setY((int) (Activity_Text.screenHeight * 0.74));
        this.sizeLabel.setX((int)(Activity_Text.screenWidth * 0.54));
        this.rootLayout.addView(this.sizeLabel);
        this.shadowLabel = new TextView(this);
        this.shadowLabel.setText("Shadow");
        this.shadowLabel.setY((int) (Activity_Text.screenHeight * 0.74));
        this.shadowLabel.setX((int)(Activity_Text.screenWidth * 0.04));
        this.rootLayout.addView(this.shadowLabel);
        this.shadowYLabel = new TextView(this);
        this.shadowYLabel.setText("ShadowY");
        this.shadowYLabel.setY((int) (Activity_Text.screenHeight * 0.67));
        this.shadowYLabel.setX((int)(Activity_Text.screenWidth * 0.54));
        this.rootLayout.addView(this.shadowYLabel);
        this.shadowXLabel = new TextView(this);
        this.shadowXLabel.setText("ShadowX");
        this.shadowXLabel.setY((int) (Activity_Text.screenHeight * 0.67));
        this.shadowXLabel.setX((int)(Activity_Text.screenWidth * 0.04));
        this.rootLayout.addView(this.shadowXLabel);
        final SeekBar sizeSeekBar = new SeekBar(this);
        // The range is 0 to 200 and it starts at 70, the same as the initial setTextSize(70) on
        // previewText. TextSizeSeekListener passes the progress straight through as the text size.
        sizeSeekBar.setMax(200);
        sizeSeekBar.setProgress(70);
        this.rootLayout.addView(sizeSeekBar);
        // Each bar is 48% of the screen wide and a twentieth of it tall. Bars given no setX stay
        // at x 0 in the left column; the others start at half the width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(Activity_Text.screenWidth * 48 / 100, Activity_Text.screenHeight / 20));
        sizeSeekBar.setY((int) (Activity_Text.screenHeight * 0.75));
        sizeSeekBar.setX((int)(Activity_Text.screenWidth * 0.5));
        sizeSeekBar.setLayoutParams(layoutParams);
        sizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener());
        final SeekBar radiusSeekBar = new SeekBar(this);
        // Radius from 0 to 20, starting at 3, the same as the shadowRadius field.
        radiusSeekBar.setMax(20);
        radiusSeekBar.setProgress(3);
        this.rootLayout.addView(radiusSeekBar);
        layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(Activity_Text.screenWidth * 48 / 100, Activity_Text.screenHeight / 20));
        radiusSeekBar.setY((int) (Activity_Text.screenHeight * 0.75));
        radiusSeekBar.setLayoutParams(layoutParams);
        radiusSeekBar.setOnSeekBarChangeListener(new ShadowRadiusSeekListener());
        final SeekBar shadowXSeekBar = new SeekBar(this);
        // Both offset bars run from 0 to 30 and start at 17. Their listeners subtract 15, so
        // moving one gives offsets from -15 to 15, with 15 meaning no offset.
        shadowXSeekBar.setMax(30);
        shadowXSeekBar.setProgress(17);
        this.rootLayout.addView(shadowXSeekBar);
        layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(Activity_Text.screenWidth * 48 / 100, Activity_Text.screenHeight / 20));
        shadowXSeekBar.setY((int) (Activity_Text.screenHeight * 0.68));
        shadowXSeekBar.setLayoutParams(layoutParams);
        shadowXSeekBar.setOnSeekBarChangeListener(new ShadowXSeekListener());
        final SeekBar shadowYSeekBar = new SeekBar(this);
        shadowYSeekBar.setMax(30);
        shadowYSeekBar.setProgress(17);
        this.rootLayout.addView(shadowYSeekBar);
        layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(Activity_Text.screenWidth * 48 / 100, Activity_Text.screenHeight / 20));
        shadowYSeekBar.setX((int) (Activity_Text.screenWidth * 0.5));
        shadowYSeekBar.setY((int) (Activity_Text.screenHeight * 0.68));
        shadowYSeekBar.setLayoutParams(layoutParams);
        shadowYSeekBar.setOnSeekBarChangeListener(new ShadowYSeekListener());
        (this.previewText = new TextView(this)).setPaintFlags(0);
        this.previewText.setText("Abcd");
        this.previewText.setTextSize(70.0f);
        this.previewText.setTextColor(Color.BLACK);
        // The gravity dialog switches between LEFT, CENTER and RIGHT.
        this.previewText.setGravity(Gravity.CENTER);
        this.previewText.setOnClickListener(new TextClickListener());
        this.previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts_face/font_suit_1.ttf"));
        // Starting shadow: radius 0, offset 5,5, black. The first shadow seek bar change or shadow
        // picker OK replaces it with the four stored fields.
        this.previewText.setShadowLayer(0.0f, 5.0f, 5.0f, Color.BLACK);
        // The preview fills frameText exactly, so the gravity setting moves text within the
        // captured area.
        this.previewText.setLayoutParams(new ActionBar.LayoutParams(screenWidth, screenWidth * 3 / 4));
        this.previewText.setGravity(Gravity.CENTER);
        this.frameText.addView(this.previewText);
        //top buttons (created but not added to the layout)
        this.galleryButton = new Button(this);
        // Button height is a twelfth of the screen, and width is that height times 400 / 237,
        // worked in integers from left to right. On a 1920-pixel-tall screen: 1920 / 12 = 160,
        // then 160 * 400 / 237 = 270.
        ActionBar.LayoutParams topButtonParams = new ActionBar.LayoutParams(Activity_Text.screenHeight / 12 * 400 / 237, Activity_Text.screenHeight / 12);
        // Centres the button in its quarter-width column. At 1080 x 1920: (270 - 270) / 2 = 0. The
        // other top buttons add 1, 2 or 3 quarters of the width to this.
        this.galleryButton.setX((Activity_Text.screenWidth / 4 - Activity_Text.screenHeight / 12 * 400 / 237) / 2);
        this.galleryButton.setY(0.0f);
        this.galleryButton.setLayoutParams(topButtonParams);
        this.galleryButton.setBackgroundResource(R.drawable.btn_only_text_erse);
        this.galleryButton.setOnClickListener(new GalleryClickListener());
        this.cameraButton = new Button(this);
        this.cameraButton.setX(Activity_Text.screenWidth / 4 + (Activity_Text.screenWidth / 4 - Activity_Text.screenHeight / 12 * 400 / 237) / 2);
        this.cameraButton.setY(0.0f);
        this.cameraButton.setLayoutParams(topButtonParams);
        this.cameraButton.setBackgroundResource(R.drawable.btn_only_text_erse);
        this.cameraButton.setOnClickListener(new CameraClickListener());
        this.placeholderButton = new Button(this);
        this.placeholderButton.setX(Activity_Text.screenWidth / 2 + (Activity_Text.screenWidth / 4 - Activity_Text.screenHeight / 12 * 400 / 237) / 2);
        this.placeholderButton.setY(0.0f);
        this.placeholderButton.setLayoutParams(topButtonParams);
        this.placeholderButton.setBackgroundResource(R.drawable.btn_only_text_erse);
        this.placeholderButton.setOnClickListener(new EmptyClickListener());
        this.saveButton = new Button(this);
        this.saveButton.setX(Activity_Text.screenWidth * 3 / 4 + (Activity_Text.screenWidth / 4 - Activity_Text.screenHeight / 12 * 400 / 237) / 2);
        this.saveButton.setY(0.0f);
        this.saveButton.setLayoutParams(topButtonParams);
        this.saveButton.setBackgroundResource(R.drawable.btn_only_text_erse);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Both selections leave edit mode before frameText is drawn, so the capture shows
                // stickers in their non-editing state.
                if (Activity_Text.selectedImageSticker != null) {
                    Activity_Text.selectedImageSticker.setInEdit(false);
                }
                if (Activity_Text.selectedTextSticker != null) {
                    Activity_Text.selectedTextSticker.setInEdit(false);
                }
                // true asks SaveImageTask to share afterwards. It still finishes the activity
                // instead when sharePath is empty.
                new SaveImageTask(captureView(Activity_Text.this.frameText), true).execute();
            }
        });
        //bottom button
        //shadow button
        this.shadowColorButton = new Button(this);
        // Bottom buttons are a thirteenth of the screen tall, with width times 400 / 218, each
        // centred in a quarter column. At 1920 tall: 1920 / 13 = 147 and 147 * 400 / 218 = 269.
        // Their y is 1920 - 160 = 1760.
        ActionBar.LayoutParams shadowButtonParams = new ActionBar.LayoutParams(Activity_Text.screenHeight / 13 * 400 / 218, Activity_Text.screenHeight / 13);
        shadowColorButton.setX((Activity_Text.screenWidth * 1 / 4) + ((Activity_Text.screenWidth * 1 / 4) - (Activity_Text.screenHeight / 13 * 400 / 218)) / 2);
        shadowColorButton.setY(Activity_Text.screenHeight - Activity_Text.screenHeight/12);
        this.shadowColorButton.setLayoutParams(shadowButtonParams);
        this.shadowColorButton.setBackgroundResource(R.drawable.btn_only_shadow);
        this.shadowColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The shadow picker opens with alpha enabled. The text colour picker below passes
                // false.
                Activity_Text.this.showShadowColorPicker(true);
            }
        });
        //gravity button
        this.gravityButton = new Button(this);
        ActionBar.LayoutParams gravityButtonParams = new ActionBar.LayoutParams(Activity_Text.screenHeight / 13 * 400 / 218, Activity_Text.screenHeight / 13);
        gravityButton.setX((Activity_Text.screenWidth * 2 / 4) + ((Activity_Text.screenWidth * 1 / 4) - (Activity_Text.screenHeight / 13 * 400 / 218)) / 2);
        gravityButton.setY(Activity_Text.screenHeight - Activity_Text.screenHeight/12);
        this.gravityButton.setLayoutParams(gravityButtonParams);
        this.gravityButton.setBackgroundResource(R.drawable.btn_only_gravity);
        this.gravityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // A new dialog is built on each tap. Each button sets the matching gravity on
                // previewText only.
                final AlertDialog alertDialog = new AlertDialog.Builder(Activity_Text.this).create();
                alertDialog.setTitle("Gravity Position");
                // The platform lays these buttons out by role, not by the order they are
                // set here.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "RIGHT", new RightListener());
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CENTER", new CenterListener());
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "LEFT", new LeftListener());
                alertDialog.show();
            }

            class LeftListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity_Text.this.previewText.setGravity(Gravity.LEFT);
                }
            }

            class CenterListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity_Text.this.previewText.setGravity(Gravity.CENTER);
                }
            }
            class RightListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Activity_Text.this.previewText.setGravity(Gravity.RIGHT);
                }
            }
        });
        //color button
        this.colorButton = new Button(this);
        ActionBar.LayoutParams colorButtonParams = new ActionBar.LayoutParams(Activity_Text.screenHeight / 13 * 400 / 218, Activity_Text.screenHeight / 13);
        // Column 0 of the bottom row, so the x offset is only the centring term.
        colorButton.setX((Activity_Text.screenWidth * 0 / 4) + ((Activity_Text.screenWidth * 1 / 4) - (Activity_Text.screenHeight / 13 * 400 / 218)) / 2);
        colorButton.setY(Activity_Text.screenHeight - Activity_Text.screenHeight/12);
        this.colorButton.setLayoutParams(colorButtonParams);
        this.colorButton.setBackgroundResource(R.drawable.btn_only_color);
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Activity_Text.this.showTextColorPicker(false);
            }
        });
        //done button
        this.doneButton = new Button(this);
        ActionBar.LayoutParams doneButtonParams = new ActionBar.LayoutParams(Activity_Text.screenHeight / 13 * 400 / 218, Activity_Text.screenHeight / 13);
        doneButton.setX((Activity_Text.screenWidth * 3 / 4) + ((Activity_Text.screenWidth * 1 / 4) - (Activity_Text.screenHeight / 13 * 400 / 218)) / 2);
        doneButton.setY(Activity_Text.screenHeight - Activity_Text.screenHeight/12);
        this.doneButton.setLayoutParams(doneButtonParams);
        this.doneButton.setBackgroundResource(R.drawable.btn_only_done2);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // false means onPostExecute always finishes the activity. The flag and preference
                // below are written right after execute returns, on the UI thread, before the task
                // completes and the activity closes.
                new SaveImageTask(captureView(Activity_Text.this.frameText), false).execute();
                // Static flag read by Activity_Editor.
                Activity_Editor.restoreOnResume = true;
                final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Activity_Text.this).edit();
                // Stored as true in the default shared preferences through apply, which writes
                // asynchronously.
                edit.putBoolean("com.tai.cutout.bubble_id.true", true);
                edit.apply();
            }
        });
        final HscView hscFont = (HscView) this.findViewById(R.id.hscFont);
        //font list
        hscFont.setBackgroundColor(Color.parseColor("#ffffff"));
        hscFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                Typeface typeface = null;
                // Uses the same extension table as fontAdapter.getView, so the font applied
                // matches the one shown in the tapped row.
                if (position != 0 && position != 1 && position != 3 && position != 4 && position != 5 && position != 6 && position != 7 && position != 9 && position != 10 && position != 11 && position != 12 && position != 14) {
                    typeface = Typeface.createFromAsset(Activity_Text.this.getAssets(), "fonts_face/font_suit_" + position + ".TTF");
                } else {
                    typeface = Typeface.createFromAsset(Activity_Text.this.getAssets(), "fonts_face/font_suit_" + position + ".ttf");
                }
                Activity_Text.this.previewText.setTypeface(typeface);
            }
        });
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen height in dp. The ratio screenHeight / screenHeightDp used below is therefore the
        // display density.
        final float screenHeightDp = metrics.heightPixels / metrics.density;
        hscFont.setAdapter(this.fontAdapter);
        hscFont.setBackgroundColor(Color.parseColor("#E91E63"));
        // Places the font strip just above the bottom buttons. screenHeight / screenHeightDp equals the
        // density, so 60.0F is 60 dp in pixels: 1920 - 160 - 3 * 60 = 1580.
        hscFont.setY(Activity_Text.screenHeight - Activity_Text.screenHeight/12 - Activity_Text.screenHeight/screenHeightDp*60.0F);
        
        //Text insert Layout
        this.editLayout = new LinearLayout(this);
        // The text entry box is 95% of the width and a fifth of the height, centred horizontally.
        // At 1080: (1080 - 1026) / 2 = 27. Its y of screenWidth * 3 / 4 is the bottom edge of
        // frameText.
        final ActionBar.LayoutParams editParams = new ActionBar.LayoutParams((int) (Activity_Text.screenWidth * 0.95), Activity_Text.screenHeight / 5);
        this.editLayout.setX((int) (Activity_Text.screenWidth - Activity_Text.screenWidth * 0.95) / 2);
        this.editLayout.setY(Activity_Text.screenWidth * 3 / 4);
        this.editLayout.setLayoutParams(editParams);
        this.editLayout.setBackgroundResource(R.drawable.file_text);
        
        //edittext for text
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.clearComposingText();
        // The EditText reuses the same editParams object as its parent editLayout, so it takes up
        // the whole box.
        editText.setLayoutParams(editParams);
        editText.setHint("Enter text");
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable editable) {
            }
            
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }
            
            // Every change copies the full text into previewText, so the preview always mirrors
            // the box. The input type, background and composing reset are reapplied on each
            // keystroke.
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.clearComposingText();
                Activity_Text.this.previewText.setText(editText.getText());
            }
        });
        this.editLayout.addView(editText);
        // Views added later draw above earlier ones. Removing and re-adding frameText makes it the
        // last child, drawn above behindImage and editLayout, which would otherwise cover it.
        this.rootLayout.addView(shadowColorButton);
        this.rootLayout.addView(gravityButton);
        this.rootLayout.addView(colorButton);
        this.rootLayout.addView(doneButton);
        this.rootLayout.addView(behindImage);
        this.rootLayout.addView(editLayout);
        rootLayout.removeView(frameText);
        rootLayout.addView(frameText);
        stickers = new ArrayList<View>();
        textHelper = new StickerTextHelper(this);
        textHelper.setOnStickerTextListener(new StickerTextHelper.OnStickerTextListener() {
            @Override
            public void onTextUpdate(View view, String text) {
                // The helper is expected to pass a TextSticker; any other view type makes this
                // cast throw ClassCastException.
                TextSticker textSticker = (TextSticker) view;
                textSticker.setText(text);
            }
        });
        this.backgroundImage.setBackgroundColor(Color.rgb(100, 100, 50));
    }
    
    /**
     * Opens the picker seeded with textColor. On OK the colour is stored and applied; cancel
     * changes nothing. Formatting with %08x writes all 32 bits as AARRGGBB, so parseColor returns
     * the same int. For example, -1 becomes #ffffffff, which is white.
     */
    void showTextColorPicker(boolean alpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, this.textColor, alpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                
            }
            
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                    Activity_Text.this.textColor = color;
                    Activity_Text.this.previewText.setTextColor(Color.parseColor(String.format("#%08x", color)));
            }
        });
        dialog.show();
    }
    
    /**
     * Seeds from textColor and writes the chosen colour back to it, so both pickers share one
     * remembered colour. The shadow is then rebuilt from the stored radius and offsets, so earlier
     * seek bar values are kept.
     */
    void showShadowColorPicker(boolean alpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, this.textColor, alpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                
            }
            
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                Activity_Text.this.textColor = color;
                Activity_Text.this.shadowColor = Color.parseColor(String.format("#%08x", color));
                Activity_Text.this.previewText.setShadowLayer(Activity_Text.this.shadowRadius, Activity_Text.this.shadowDx, Activity_Text.this.shadowDy, Activity_Text.this.shadowColor);
            }
        });
        dialog.show();
    }
    
    /**
     * Wraps the bitmap in an ImageSticker, appends it to stickers and selects it. onDelete removes
     * it from both the list and frameText.
     */
    private void addImageSticker(Bitmap bitmap) {
        final ImageSticker sticker = new ImageSticker(this);
        sticker.setImageBitmap(bitmap);
        sticker.setOperationListener(new ImageSticker.OnStickerOperationListener() {
            @Override
            public void onDelete() {
                Activity_Text.this.stickers.remove(sticker);
                Activity_Text.this.frameText.removeView(sticker);
            }
            
            @Override
            public void onSelect(ImageSticker selectedSticker) {
                if(selectedTextSticker!=null) {
                    selectedTextSticker.setInEdit(false);
                }
                selectedImageSticker.setInEdit(false);
                Activity_Text.selectedImageSticker = selectedSticker;
                selectedImageSticker.setInEdit(true);
            }
            
            @Override
            public void onBringToFront(final ImageSticker sticker) {
                int index = stickers.indexOf(sticker);
                // A sticker that is already last is already front-most, so nothing needs to move.
                if (index == stickers.size() - 1) {
                    return;
                }
                stickers.add(stickers.size(),
                        stickers.remove(index));
            }
        });
        stickers.add(sticker);
        selectImageSticker(sticker);
    }
    
    /**
     * Takes both current selections out of edit mode before setting the new one, so a text sticker
     * and an image sticker are never both left in edit mode.
     */
    private void selectImageSticker(ImageSticker sticker) {
        if (selectedImageSticker != null) {
            selectedImageSticker.setInEdit(false);
        }
        if (selectedTextSticker != null) {
            selectedTextSticker.setInEdit(false);
        }
        Activity_Text.selectedImageSticker = sticker;
        sticker.setInEdit(true);
    }
    
    /**
     * Same as selectImageSticker, for text stickers.
     */
    private void selectTextSticker(TextSticker sticker) {
        if (selectedImageSticker != null) {
            selectedImageSticker.setInEdit(false);
        }
        if (selectedTextSticker != null) {
            selectedTextSticker.setInEdit(false);
        }
        selectedTextSticker = sticker;
        selectedTextSticker.setInEdit(true);
    }
    /**
     * Same wiring as addImageSticker, but the picture comes from a drawable resource instead of a
     * bitmap.
     */
    private void addDefaultSticker() {
        final ImageSticker sticker = new ImageSticker(this);
        sticker.setImageResource(R.drawable.btn_only_text_erse);
        sticker.setOperationListener(new ImageSticker.OnStickerOperationListener() {
            @Override
            public void onDelete() {
                Activity_Text.this.stickers.remove(sticker);
                Activity_Text.this.frameText.removeView(sticker);
            }
            
            @Override
            public void onSelect(ImageSticker selectedSticker) {
                if(selectedTextSticker!=null) {
                    selectedTextSticker.setInEdit(false);
                }
                selectedImageSticker.setInEdit(false);
                Activity_Text.selectedImageSticker = selectedSticker;
                selectedImageSticker.setInEdit(true);
            }
            
            @Override
            public void onBringToFront(final ImageSticker sticker) {
                int index = stickers.indexOf(sticker);
                if (index == stickers.size() - 1) {
                    return;
                }
                stickers.add(stickers.size(),
                        stickers.remove(index));
            }
        });
        stickers.add(sticker);
        selectImageSticker(sticker);
    }
    /**
     * try-with-resources closes the asset stream on every path. A missing asset is caught as
     * IOException and gives null; data that BitmapFactory cannot decode also gives null.
     */
    public static Bitmap loadAssetBitmap(final Context context, final String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException ex) {
           return null;
        }
    }
    
    public void openGallery() {
        // Request code 1 is routed to the first branch of onActivityResult.
        this.startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), 1);
    }
    
    /**
     * Reads the camera's small "data" bitmap extra, compresses it to JPEG at quality 90 and writes
     * it to the external storage root under the current time in milliseconds, e.g.
     * 1700000000000.jpg. I/O errors are printed and not rethrown.
     */
    private void saveCapturedBitmap(final Intent intent) {
        final Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        final File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    
    /**
     * Needs a laid-out view. A width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap captureView(final View view) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Drawable background = view.getBackground();
        // Draws the background first and falls back to white when there is none, so
        // transparent areas are not left clear in the output.
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // The view draws over the background already painted, so its own content appears on top.
        view.draw(canvas);
        return bitmap;
    }
    
    /**
     * First scales the input to 500 pixels wide, then rescales so the shorter side is 500, then
     * pads each side with a white border of border pixels. For example, 1000 x 600 becomes 500 x
     * 300, then 833 x 500, and with border 20 ends at 873 x 540.
     */
    public Bitmap addPhotoBorder(final Bitmap input, final int border) {
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(input, 500, input.getHeight() * 500 / input.getWidth(), false);
        Bitmap normalizedBitmap = scaledBitmap;
        if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {
            normalizedBitmap = Bitmap.createScaledBitmap(scaledBitmap, 500, scaledBitmap.getHeight() * 500 / scaledBitmap.getWidth(), false);
        }
        else if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
            normalizedBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledBitmap.getWidth() * 500 / scaledBitmap.getHeight(), 500, false);
        }
        final Bitmap bitmap = Bitmap.createBitmap(normalizedBitmap.getWidth() + border * 2, normalizedBitmap.getHeight() + border * 2, normalizedBitmap.getConfig());
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(normalizedBitmap, border, border, null);
        return bitmap;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // Request 2000 results: 2000 finishes, and 4000 is passed back to the caller before
        // finishing. Neither equals RESULT_OK (-1), so both cases then return at the check below.
        if (resultCode == 2000 && requestCode == 2000) {
            this.finish();
        }
        if (resultCode == 4000 && requestCode == 2000) {
            this.setResult(4000);
            this.finish();
        }
        // Cancelled or failed picks stop here.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            this.imagePath = this.getPathFromUri(result.getData());
            if (this.imagePath != null) {
                final Bitmap decoded = BitmapFactory.decodeFile(this.imagePath);
                final float ratio = (float) decoded.getWidth() / decoded.getHeight();
                if (decoded.getWidth() > Activity_Text.screenWidth) {
                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(decoded, Activity_Text.screenWidth, (int)(Activity_Text.screenWidth / ratio), false);
                }
            }
        }
        else if (requestCode == 2) {
            // The camera intent asked for the full image at image.jpg in the storage root. It is
            // decoded at roughly 1000 x 700 or smaller, given a 20-pixel border, and added as a
            // sticker.
            final String absolutePath = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg").getAbsolutePath();
            addImageSticker(this.addPhotoBorder(decodeSampledBitmap(absolutePath, 1000, 700), 20));
        }
        else if (requestCode == 3){
            this.imagePath = this.getPathFromUri(result.getData());
            if (this.imagePath != null) {
                final Bitmap decoded = BitmapFactory.decodeFile(this.imagePath);
                // Request 3 fills backgroundImage with the picked photo, squashed to 900 x 900
                // with no aspect kept, then blurred at scale 1 and radius 40.
                final Bitmap blurBitmap = this.blurBitmap(Bitmap.createScaledBitmap(decoded, 900, 900, false), 1.0f, 40);
                this.backgroundImage.setImageBitmap(blurBitmap);
            }
        }
        else if (requestCode == 4){
            this.imagePath = this.getPathFromUri(result.getData());
            if (this.imagePath != null) {
                final Bitmap decoded = BitmapFactory.decodeFile(this.imagePath);
                // Wider-than-screen photos are scaled to screen width with the aspect kept. A 2160
                // x 1440 photo on a 1080 screen has ratio 1.5 and becomes 1080 x 720 before
                // addPhotoBorder.
                final float ratio = (float) decoded.getWidth() / decoded.getHeight();
                if (decoded.getWidth() > Activity_Text.screenWidth) {
                    addImageSticker(this.addPhotoBorder(Bitmap.createScaledBitmap(decoded, Activity_Text.screenWidth, (int)(Activity_Text.screenWidth / ratio), false), 20));
                }
                else {
                    addImageSticker(this.addPhotoBorder(decoded, 20));
                }
            }
        }
    }
    
    /**
     * Reads only the bounds first, then decodes in RGB_565 with a sample size chosen so both sides
     * come close to the request. For 4000 x 3000 and a 1000 x 700 request: the height gives
     * round(3000 / 700) = 4, and 4000 / 4 = 1000 is not above 1000, so 4 is kept and about 1000 x
     * 750 is decoded.
     */
    public static Bitmap decodeSampledBitmap(final String path, final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;
        if (outHeight > reqHeight) {
            inSampleSize = Math.round(outHeight / (float)reqHeight);
        }
        if (outWidth / inSampleSize > reqWidth) {
            inSampleSize = Math.round(outWidth / (float)reqWidth);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
    
    /**
     * Asks the content resolver for the DATA column of the image. When the query returns no
     * cursor, it falls back to the Uri's own path.
     */
    public String getPathFromUri(final Uri uri) {
        final Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }
    
    // Stack blur: a horizontal pass into separate channel arrays, then a vertical pass back into the pixels.
    public Bitmap blurBitmap(final Bitmap bitmap, float scale, final int radius) {
        // A mutable copy is needed because setPixels at the end writes into it. A radius below 1
        // returns null before any pixels are read.
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);
        final Bitmap copy = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        final int width = copy.getWidth();
        final int height = copy.getHeight();
        final int size = width * height;
        final int[] pixels = new int[size];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        final int maxX = width - 1;
        final int maxY = height - 1;
        // Window width: 2 * radius + 1 pixels. Radius 40 gives 81.
        final int div = radius + radius + 1;
        final int[] red = new int[size];
        final int[] green = new int[size];
        final int[] blue = new int[size];
        final int[] vmin = new int[Math.max(width, height)];
        // divHalf is radius + 1, and divSum = (radius + 1)^2 is the total of the triangular
        // weights. The table turns a weighted sum straight into an average: with radius 40, divSum
        // is 1681 and the largest sum, 255 * 1681, is still inside the 430336-entry table.
        final int divHalf = div + 1 >> 1;
        final int divSum = divHalf * divHalf;
        final int tableSize = divSum * 256;
        final int[] divTable = new int[tableSize];
        for (int index = 0; index < tableSize; index++) {
            divTable[index] = index / divSum;
        }
        // A ring buffer holding the RGB values of the pixels in the current window, indexed by
        // stackPointer.
        final int[][] stack = new int[div][3];
        final int radiusPlusOne = radius + 1;
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < height; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Fills the window for the row's first pixel. Positions past the left or right edge
            // are clamped to column 0 or maxX. The weight is radius + 1 - |i|, peaking at the
            // centre. The left half and centre go into outsum, and the right half into insum.
            for (int i = -radius; i <= radius; i++) {
                final int pixel = pixels[Math.min(maxX, Math.max(i, 0)) + yi];
                final int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                final int weight = radiusPlusOne - Math.abs(i);
                rsum += entry[0] * weight;
                gsum += entry[1] * weight;
                bsum += entry[2] * weight;
                if (i > 0) {
                    rinsum += entry[0];
                    ginsum += entry[1];
                    binsum += entry[2];
                } else {
                    routsum += entry[0];
                    goutsum += entry[1];
                    boutsum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // Writes the average, then slides the window one pixel. Every left-side weight
                // drops by one (subtract outsum), the oldest entry leaves, the pixel at x + radius
                // + 1 (clamped) enters insum, and every right-side weight rises by one (add
                // insum).
                red[yi] = divTable[rsum];
                green[yi] = divTable[gsum];
                blue[yi] = divTable[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                routsum -= entry[0];
                goutsum -= entry[1];
                boutsum -= entry[2];
                if (y == 0) {
                    // The clamped entry column is the same for every row, so it is computed only
                    // on row 0 and cached.
                    vmin[x] = Math.min(x + radius + 1, maxX);
                }
                final int pixel = pixels[vmin[x] + yw];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                rinsum += entry[0];
                ginsum += entry[1];
                binsum += entry[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackPointer = (stackPointer + 1) % div;
                // The entry now at the centre moves from the incoming half to the outgoing half of
                // the window.
                entry = stack[stackPointer % div];
                routsum += entry[0];
                goutsum += entry[1];
                boutsum += entry[2];
                rinsum -= entry[0];
                ginsum -= entry[1];
                binsum -= entry[2];
                yi++;
            }
            yw += width;
        }
        for (int x = 0; x < width; x++) {
            // yp starts radius rows above the top, and Math.max clamps those rows to row 0. yp
            // advances only while i is below maxY, which limits how far down the first window
            // reaches.
            int yp = -radius * width;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            for (int i = -radius; i <= radius; i++) {
                final int position = Math.max(0, yp) + x;
                final int[] entry = stack[i + radius];
                entry[0] = red[position];
                entry[1] = green[position];
                entry[2] = blue[position];
                final int weight = radiusPlusOne - Math.abs(i);
                rsum += red[position] * weight;
                gsum += green[position] * weight;
                bsum += blue[position] * weight;
                if (i > 0) {
                    rinsum += entry[0];
                    ginsum += entry[1];
                    binsum += entry[2];
                } else {
                    routsum += entry[0];
                    goutsum += entry[1];
                    boutsum += entry[2];
                }
                if (i < maxY) {
                    yp += width;
                }
            }
            int stackPointer = radius;
            int position = x;
            for (int y = 0; y < height; y++) {
                // Keeps the original alpha bits and replaces only RGB with the vertical averages
                // of the horizontal results.
                pixels[position] = pixels[position] & ~0xffffff | divTable[rsum] << 16 | divTable[gsum] << 8 | divTable[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                routsum -= entry[0];
                goutsum -= entry[1];
                boutsum -= entry[2];
                if (x == 0) {
                    // vmin is reused as the row offset of the entering pixel. It is filled on
                    // column 0 only, after the horizontal pass has finished with its old contents.
                    vmin[y] = Math.min(y + radiusPlusOne, maxY) * width;
                }
                final int source = vmin[y] + x;
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                rinsum += entry[0];
                ginsum += entry[1];
                binsum += entry[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                routsum += entry[0];
                goutsum += entry[1];
                boutsum += entry[2];
                rinsum -= entry[0];
                ginsum -= entry[1];
                binsum -= entry[2];
                position += width;
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }
    
    /**
     * Used on the background image: a tap there takes both selected stickers out of edit mode.
     */
    class ClearSelectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (selectedImageSticker != null) {
                selectedImageSticker.setInEdit(false);
            }
            if (selectedTextSticker != null) {
                selectedTextSticker.setInEdit(false);
            }
        }
    }
    
    class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // progress becomes the text size directly, so 0 to 200 on the bar is a size of 0 to
            // 200.
            Activity_Text.this.previewText.setTextSize(progress);
        }
    
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
    
        }
    
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
    
        }
    }
    
    class ShadowRadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Stores the radius and then reapplies the whole shadow from the four fields, so
            // colour and offsets are kept.
            Activity_Text.this.shadowRadius = progress;
            Activity_Text.this.previewText.setShadowLayer(Activity_Text.this.shadowRadius, Activity_Text.this.shadowDx, Activity_Text.this.shadowDy, Activity_Text.this.shadowColor);
        }
    
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
    
        }
    
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
    
        }
    }
    
    class ShadowXSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps the bar to an offset centred on 15: progress 0 gives -15, 15 gives 0, 30 gives
            // 15, and the starting 17 gives 2.
            Activity_Text.this.shadowDx = progress - 15;
            Activity_Text.this.previewText.setShadowLayer(Activity_Text.this.shadowRadius, Activity_Text.this.shadowDx, Activity_Text.this.shadowDy, Activity_Text.this.shadowColor);
        }
    
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
    
        }
    
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
    
        }
    }
    
    class ShadowYSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Same mapping as ShadowXSeekListener, for the vertical offset.
            Activity_Text.this.shadowDy = progress - 15;
            Activity_Text.this.previewText.setShadowLayer(Activity_Text.this.shadowRadius, Activity_Text.this.shadowDx, Activity_Text.this.shadowDy, Activity_Text.this.shadowColor);
        }
    
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
    
        }
    
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
    
        }
    }
    
    class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
    
        }
    }
    
    class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Asks the camera app to write the full photo to image.jpg in the storage root as a
            // file Uri. The result comes back as request 2.
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")));
            Activity_Text.this.startActivityForResult(intent, 2);
        }
    }
    
    class GalleryClickListener implements View.OnClickListener {
    
        @Override
        public void onClick(View view) {
            // Request code 4 makes the chosen photo an image sticker in onActivityResult.
            Activity_Text.this.startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), 4);
        }
    }
    
    class TextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            
        }
    
    }
    /**
     * Hands the captured bitmap to CutOutApp.textBitmap in the background. It then either
     * shares sharePath or finishes the activity.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap image;
        private boolean shareAfterSave;
        
        /**
         * Builds and shows a new progress dialog, so it must run on the UI thread. The bitmap is
         * captured before the task is created.
         */
        public SaveImageTask(Bitmap bitmap, boolean shareAfterSave) {
            this.image = bitmap;
            this.shareAfterSave = shareAfterSave;
            progressDialog = new ProgressDialog(Activity_Text.this);
            progressDialog.setMessage("Loading..");
            progressDialog.show();
            
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // The capture already happened on the UI thread; the background step only publishes it
            // through the static CutOutApp.textBitmap.
            CutOutApp.textBitmap = this.image;
            return null;
        }
        
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Shares only when a path is set and sharing was requested; every other case finishes
            // the activity.
            if (!sharePath.equals("") && shareAfterSave) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                /** The subject of the content */
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                /** The body of the content */
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
                /** The path to the file */
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharePath)));
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } else {
                finish();
            }
        }
    }
}
