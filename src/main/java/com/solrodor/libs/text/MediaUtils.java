/*
 * Static helpers for files, streams, bitmaps, text measurement and building views on Android. File
 * helpers create, copy and delete paths on local or external storage. Stream helpers copy in
 * 1024-byte chunks: copyStream leaves both streams open and copyStreamAndClose closes them. Bitmap
 * helpers decode assets or files at a reduced sample size, scale, rotate, save as PNG or draw a
 * laid-out View into a new bitmap. The create* factories each build one widget and attach
 * FrameLayout or LinearLayout parameters with a size, margins and, in most cases, a gravity. The
 * only shared state is nameCounter, which timestampName advances on every call.
 */
package com.solrodor.libs.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaUtils {
	@SuppressLint("SimpleDateFormat")
	public static String timestampName() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		Date date = new Date();

		// The pattern only goes down to seconds, so the appended counter is what keeps two names
		// made in the same second apart, for example "<time>_0" then "<time>_1".
		return dateFormat.format(date) + "_" + nameCounter++;
	}

	/**
	 * Deletes depth-first, removing a directory's children before the directory itself, because a
	 * non-empty directory cannot be deleted. The first child that fails stops the walk and returns
	 * false, which leaves the remaining entries in place. A plain file goes straight to delete(),
	 * and a path that does not exist returns false.
	 */
	public static boolean deleteRecursively(File path) {
		if (path.isDirectory()) {
			// list() returns null if the directory cannot be read, and then it cannot be emptied.
			String[] children = path.list();
			if (children == null) {
				return false;
			}
			for (String child : children) {
				boolean success = deleteRecursively(new File(path, child));
				if (!success) {
					return false;
				}
			}
		}

		return path.delete();
	}

	/**
	 * Reads the MediaStore DATA column for the URI and takes the value from the first row only;
	 * once a cursor is returned, it is closed on every path.
	 */
	public static String getFilePathFromUri(Uri uri, Activity activity) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection,
				null, null, null);
		String filePath = null;
		// A query that matches no rows, or no cursor at all, leaves filePath null.
		if (cursor == null) {
			return filePath;
		}
		try {
			if (cursor.moveToFirst()) {
				// If the provider's cursor has no DATA column, getColumnIndexOrThrow throws
				// IllegalArgumentException; this reaches the caller after the finally block has
				// closed the cursor.
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				filePath = cursor.getString(columnIndex);
			}
		} finally {
			cursor.close();
		}
		return filePath;
	}

	/**
	 * Copies fromPath to toSavePath + "/" + fileName, creating the target directory first and
	 * replacing any existing file of that name.
	 */
	public static void copyFile(String fromPath, String toSavePath,
			String fileName) throws IOException {
		int buffersize = 1024;

		final File dir = new File(toSavePath);
		if (!dir.exists()) {
			// The mkdirs result is ignored; if the directory still does not exist, opening the
			// output stream below throws FileNotFoundException.
			dir.mkdirs();
		}
		// A source or target that cannot be opened, or a failed read or write, is thrown to the
		// caller, and both streams are closed either way.
		try (InputStream inStream = new FileInputStream(fromPath);
				OutputStream fs = new FileOutputStream(toSavePath + "/" + fileName)) {
			byte[] buffer = new byte[buffersize];
			int length;
			// read returns -1 only at end of stream, and each write covers only the bytes just
			// read, so the last chunk is not padded.
			while ((length = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, length);
			}
			fs.flush();
		}
	}

	/**
	 * Shared by every call of timestampName and never reset, so names stay distinct for the life
	 * of the process.
	 */
	static int nameCounter = 0;

	/**
	 * Returns true whenever the path exists, even if it is a file and not a directory; otherwise
	 * returns whether mkdirs created it along with any missing parents.
	 */
	public static boolean ensureDirectoryExists(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return f.mkdirs();
		}

		return true;
	}

	/**
	 * Resolves path under the external storage root and applies the same exists-or-create rule as
	 * createDirectories.
	 */
	public static boolean ensureExternalDirectory(String path) {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		return f.exists() || f.mkdirs();
	}

	/**
	 * Accepts null and swallows close failures, so it can run in a finally block without hiding an
	 * earlier exception.
	 */
	public static void closeQuietly(OutputStream output) {
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	public static void closeQuietly(InputStream input) {
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	public static void copyStreamAndClose(InputStream input, OutputStream output)
			throws IOException {
		// Both streams are closed whether or not the copy succeeds.
		try {
			// An IOException from the copy still reaches the caller after both streams are closed.
			copyStream(input, output);
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}
	}

	/**
	 * Copies until the input ends and closes neither stream, so the caller still owns both; the
	 * output is not flushed here.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int count = input.read(buffer);
			if (-1 == count)
				break;
			output.write(buffer, 0, count);
		}
	}

	/**
	 * Copies an asset to fullPath, replacing any existing file; the parent directory must already
	 * exist or FileOutputStream throws. Read and write failures reach the caller, while failures
	 * closing either stream are ignored.
	 */
	public static void copyAssetToFile(final Context context,
			final String assetFile, final String fullPath) throws IOException {
		InputStream in = null;
		FileOutputStream fout = null;
		try {
			AssetManager am = context.getAssets();
			in = am.open(assetFile);
			fout = new FileOutputStream(new File(fullPath));

			int buffersize = 1024;
			byte buffer[] = new byte[buffersize];

			int length = 0;
			while ((length = in.read(buffer, 0, buffersize)) != -1) {
				fout.write(buffer, 0, length);
			}
		} finally {
			// Each stream is closed in its own try, so a failed close of the input still lets the
			// output be closed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// ASCII characters count as half a unit, all others as a full unit.
	public static long measureTextLength(final CharSequence cs) {
		double length = 0;

		// Steps through UTF-16 units: values 1 to 126 add 0.5 and every other value, including 0
		// and 127, adds 1. For example "ab" gives 1.0, and "abc" gives 1.5, which Math.round turns
		// into 2.
		for (int i = 0; i < cs.length();) {
			final char c = cs.charAt(i);

			if (c > 0 && c < 127) {
				length += 0.5;
			} else {
				length += 1;
			}

			i += 1;
		}

		return Math.round(length);
	}

	/**
	 * Adding 0.5 before the cast rounds positive results to the nearest pixel: 3dp at density 1.5
	 * is 4.5 + 0.5 = 5.0, giving 5, where plain truncation would give 4.
	 */
	public static int dpToPx(final Context context, final float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Decodes the file once to get its width-to-height ratio, sets the requested width to
	 * reqHeight times that ratio, then reopens the file and decodes it again at
	 * calculateInSampleSize's result. A 4000x3000 image with reqHeight 750 gives a ratio of 1.333,
	 * a requested width of 1000 and a sample size of 2, so the result is about 2000x1500. Any
	 * exception, a missing file included, returns null.
	 */
	public static Bitmap decodeSampledFile(final String path, int reqHeight) { 

		FileInputStream fis = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			File file = new File(path);
			opts.inJustDecodeBounds = false;
			fis = new FileInputStream(file);

			BitmapFactory.decodeStream(fis, null, opts);

			float ratio = opts.outWidth * 1f / opts.outHeight;

			fis.close();

			// The first decode used up the stream, so the second pass needs a fresh one.
			fis = new FileInputStream(file);

			BitmapFactory.Options opts1 = new BitmapFactory.Options();
			opts1.inSampleSize = calculateInSampleSize(opts, (int) (reqHeight * ratio), reqHeight);

			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts1);
			fis.close();
			return bitmap;
		} catch (Exception e) {
			closeQuietly(fis);
			return null;
		}

	}

	/**
	 * Returns 1 when the image already fits the request. Otherwise it doubles the size while both
	 * half-dimensions divided by it stay strictly above the request. For 4000x3000 against
	 * 1000x750 the halves are 2000 and 1500; at 1 both are above, so the size becomes 2; at 2 the
	 * height gives 750, which is not above 750, so the result is 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth; 
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) { 

			final int halfHeight = height / 2;
			final int halfWidth = width / 2; 

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Same rule as ensureDirectoryExists: true if anything exists at the path, otherwise the
	 * result of mkdirs.
	 */
	public static boolean createDirectories(String path) {
		File f = new File(path);
		return f.exists() || f.mkdirs();
	}

	/**
	 * The returned bitmap takes the size of the rotated bounds, so turning a 200x100 bitmap by 90
	 * degrees gives 100x200; filtering is on and the source is not recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * Opens the asset and closes it at once; any IOException, FileNotFoundException included,
	 * makes the asset count as absent.
	 */
	public static boolean assetExists(Context context, String name) {
		try {
			InputStream is = context.getAssets().open(name);
			is.close();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean fileExists(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * Writes the bitmap as a PNG named name under dir on external storage. Returns the file's
	 * path, or prints the stack trace and returns an empty string on failure. PNG is lossless, so
	 * the quality of 100 has no effect.
	 */
	public static String saveBitmapToExternal(Bitmap bitmap, String dir,
			String name) {
		ensureExternalDirectory(dir);
		File out = new File(Environment.getExternalStorageDirectory(), "/" + dir);
		out.mkdir();
		File f = new File(out, name);
		try {
			FileOutputStream fos = new FileOutputStream(f);

			try {

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				return f.toString();
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(fos);
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static Bitmap loadAssetBitmap(Context context, String path) {
		Bitmap bitmap = null;
		try {
			InputStream is = context.getAssets().open(path);
			// Returns null if the asset is missing or cannot be decoded.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException ioe) {}
		return bitmap;
	}

	/**
	 * The size is ex by ey, and sx and sy become the left and top margins; with CENTER gravity the
	 * margins shift the button off the parent's centre. FrameLayout parameters only take effect
	 * when the parent is a FrameLayout, and the factories below follow the same pattern.
	 */
	public static Button createCenteredButton(Context context, int sx, int sy,
			int ex, int ey) {
		Button button = new Button(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.CENTER;

		button.setLayoutParams(lp);
		return button;
	}

	/**
	 * Scales to nSW wide by nSH high; note that height comes first among the arguments. When the
	 * size already matches, tmp itself is returned. Otherwise tmp is recycled after the copy is
	 * made, so the caller must not use it again. For 200x100 with nSW 100 and nSH 50, both factors
	 * are 0.5.
	 */
	public static Bitmap scaleBitmap(Bitmap tmp, int nSH, int nSW) {

		if (tmp == null)
			return null;

		int width = tmp.getWidth();
		int height = tmp.getHeight();
		float scaleWidth = nSW / ((float) width);
		float scaleHeight = nSH / ((float) height);
		if (scaleHeight == 1 && scaleWidth == 1)
			return tmp;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// A recycled bitmap cannot be read, so null is returned before createBitmap is reached.
		if (tmp.isRecycled())
			return null;

		Bitmap newbm = Bitmap.createBitmap(tmp, 0, 0, width, height, matrix,
				false);

		try {
			if (tmp != null && (tmp.isRecycled() == false))
				tmp.recycle();
		} catch (Exception e) {
			return null;
		}
		return newbm;
	}

	/**
	 * Ignores null and already-recycled bitmaps and swallows any exception from recycle.
	 */
	public static void recycleBitmap(Bitmap tmp) {

		try {
			if (tmp != null && (tmp.isRecycled() == false))
				tmp.recycle();
		} catch (Exception e) {
		}
	}

	/**
	 * The view must already be laid out, because a zero width or height makes createBitmap throw.
	 * The background is painted first, or plain white when there is none, and then the view draws
	 * on top.
	 */
	public static Bitmap captureView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Drawable background = v.getBackground();
		if (background != null) {
			background.draw(c);
		} else {
			c.drawColor(Color.WHITE);
		}
		v.draw(c);

		return b;
	}

	/**
	 * Reads only the bounds first, then halves both dimensions while both halves stay at or above
	 * sampleTarget, doubling the sample size each time, and then decodes from a reopened stream. A
	 * 1024x768 asset with a target of 200 halves once to 512x384 and stops because 192 is below
	 * 200, giving a sample size of 2.
	 */
	public static Bitmap loadAssetSampled(Context context, String path,
			int sampleTarget) {
		AssetManager assetManager = context.getAssets();

		try {
			InputStream istr = assetManager.open(path);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(istr, null, options);
			istr.close();

			// If the bounds could not be read, outWidth and outHeight are -1, so the loop never
			// runs and the decode is tried at sample size 1.
			int s = 1;
			int w = options.outWidth;
			int h = options.outHeight;

			while (w / 2 >= sampleTarget && h / 2 >= sampleTarget) {
				w /= 2;
				h /= 2;

				s *= 2;
			}

			InputStream is = assetManager.open(path);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = s;
			// An IOException returns null.
			Bitmap result = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			return result;
		} catch (IOException ioe) {

		}

		return null;
	}

	/**
	 * Same as captureView, except that a missing background leaves the new ARGB_8888 bitmap
	 * transparent instead of filling it with white.
	 */
	public static Bitmap captureViewTransparent(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Drawable background = v.getBackground();
		if (background != null)
			background.draw(c);
		else
			c.drawColor(Color.TRANSPARENT);

		v.draw(c);

		return b;
	}

	public static LinearLayout createLeftCenterLinearLayout(Context context,
			int sx, int sy, int ex, int ey) {
		LinearLayout lay = new LinearLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		lay.setLayoutParams(lp);
		return lay;
	}

	/**
	 * The bottom-anchored factories use sy as the bottom margin, not the top margin.
	 */
	public static LinearLayout createBottomLeftLinearLayout(Context context,
			int sx, int sy, int ex, int ey) {
		LinearLayout lay = new LinearLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.bottomMargin = sy;
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;

		lay.setLayoutParams(lp);
		return lay;
	}

	// Uses LinearLayout parameters, for placement inside a LinearLayout.
	public static FrameLayout createCenteredFrameForLinearLayout(Context context,
			int sx, int sy, int ex, int ey) {
		FrameLayout button = new FrameLayout(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.CENTER;

		button.setLayoutParams(lp);
		return button;
	}

	public static FrameLayout createCenteredFrame(Context context, int sx,
			int sy, int ex, int ey) {
		FrameLayout button = new FrameLayout(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.CENTER;

		button.setLayoutParams(lp);
		return button;
	}

	public static FrameLayout createBottomFrameLayout(Context context, int sx,
			int sy, int ex, int ey) {
		FrameLayout button = new FrameLayout(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.bottomMargin = sy;
		lp.gravity = Gravity.BOTTOM;

		button.setLayoutParams(lp);
		return button;
	}

	public static FrameLayout createBottomCenterFrameLayout(Context context,
			int sx, int sy, int ex, int ey) {
		FrameLayout button = new FrameLayout(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.bottomMargin = sy;
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		button.setLayoutParams(lp);
		return button;
	}

	public static FrameLayout createTopCenterFrameLayout(Context context,
			int sx, int sy, int ex, int ey) {
		FrameLayout button = new FrameLayout(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

		button.setLayoutParams(lp);
		return button;
	}

	public static FrameLayout createTopFrameLayout(Context context, int sx,
			int sy, int ex, int ey) {
		FrameLayout button = new FrameLayout(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.TOP;

		button.setLayoutParams(lp);
		return button;
	}

	public static ImageView createTopLeftImageView(Context context, int sx,
			int sy, int ex, int ey) {
		ImageView button = new ImageView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.LEFT | Gravity.TOP;

		button.setLayoutParams(lp);
		return button;
	}

	/**
	 * The right-anchored factories use sx as the right margin, measured from the parent's right
	 * edge.
	 */
	public static ImageView createTopRightImageView(Context context, int sx,
			int sy, int ex, int ey) {
		ImageView button = new ImageView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.rightMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.RIGHT | Gravity.TOP;

		button.setLayoutParams(lp);
		return button;
	}

	public static ImageView createRightCenterImageView(Context context, int sx,
			int sy, int ex, int ey) {
		ImageView button = new ImageView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.rightMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		button.setLayoutParams(lp);
		return button;
	}

	public static ImageView createLeftCenterImageView(Context context, int sx,
			int sy, int ex, int ey) {
		ImageView button = new ImageView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		button.setLayoutParams(lp);
		return button;
	}

	public static TextView createLeftCenterTextView(Context context, int sx,
			int sy, int ex, int ey) {
		TextView button = new TextView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		button.setLayoutParams(lp);
		return button;
	}

	public static TextView createLeftTextView(Context context, int sx, int sy,
			int ex, int ey) {
		TextView button = new TextView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.LEFT;

		button.setLayoutParams(lp);
		return button;
	}

	public static TextView createStartCenterTextView(Context context, int sx,
			int sy, int ex, int ey) {
		TextView button = new TextView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		button.setLayoutParams(lp);
		return button;
	}

	public static TextView createCenterTextView(Context context, int sx, int sy,
			int ex, int ey) {
		TextView button = new TextView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.CENTER;

		button.setLayoutParams(lp);
		return button;
	}

	public static ImageView createBottomCenterImageView(Context context,
			int sx, int sy, int ex, int ey) {
		ImageView button = new ImageView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.bottomMargin = sy;
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		button.setLayoutParams(lp);
		return button;
	}

	public static ImageView createCenteredImageView(Context context, int sx,
			int sy, int ex, int ey) {
		ImageView button = new ImageView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.CENTER;

		button.setLayoutParams(lp);
		return button;
	}

	public static ImageView createTopCenterImageView(Context context, int sx,
			int sy, int ex, int ey) {
		ImageView button = new ImageView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

		button.setLayoutParams(lp);
		return button;
	}

	/**
	 * No gravity is set, so the margins place the view from FrameLayout's default top-start
	 * corner.
	 */
	public static ImageView createImageViewAt(Context context, int sx, int sy,
			int ex, int ey) {
		ImageView button = new ImageView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;

		button.setLayoutParams(lp);
		return button;
	}

	public static VideoView createCenteredVideoView(Context context, int sx,
			int sy, int ex, int ey) {
		VideoView button = new VideoView(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ex, ey);
		lp.leftMargin = sx;
		lp.topMargin = sy;
		lp.gravity = Gravity.CENTER;

		button.setLayoutParams(lp);
		return button;
	}
}
