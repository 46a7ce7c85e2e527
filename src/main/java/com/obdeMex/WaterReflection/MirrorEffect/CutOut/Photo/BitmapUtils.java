/*
 * Loads gallery images as bitmaps whose longer side is capped and which are turned upright, and
 * provides helpers that fit, overlay, trim, save and tile bitmaps. loadBitmapFromUri resolves a
 * content URI to a path with getRealPathFromUri. loadScaledBitmap then decodes that path twice:
 * first for bounds only, then with a coarse whole-number sample size from calculateInSampleSize. A
 * single matrix then applies the exact scale from createScaledOptions and the rotation from
 * ExifHelper. The class keeps no state, and every method works only on its arguments.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Any exception in the scaled path falls back to MediaStore, whose bitmap is not capped at
	 * 800. For example, a path that cannot be decoded gives a null bitmap, so the first getWidth
	 * call throws and control lands in the catch.
	 */
	public static Bitmap loadBitmapFromUri(Uri imageUri, Context context) throws IOException {	
		String filePath = getRealPathFromUri(imageUri, context);
		Bitmap bmp=null;
		try {
			int intentThumbSize = 800;
			bmp = loadScaledBitmap(filePath, intentThumbSize);
		} catch (Exception e) {
			e.printStackTrace();
			bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
		}
		return bmp;
	}
	
	@SuppressLint("UseValueOf")
	public static Bitmap loadScaledBitmap(String imageFilePath, int maxThumbnailSize) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The bounds-only decode fills in the size without allocating pixels, so the sample
			// size can be chosen before the real decode.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, o);
			BitmapFactory.Options option2 = new BitmapFactory.Options();
			// Sampling shrinks only by whole factors, so the decoded bitmap can still exceed the
			// cap, and the matrix below finishes the scaling.
			option2.inSampleSize = calculateInSampleSize(o.outWidth, o.outHeight, maxThumbnailSize);	
			Bitmap bmp = BitmapFactory.decodeFile(imageFilePath, option2);
			Matrix matrix = new Matrix();
			// Example: a decoded 1000x750 image gets newSize 800x600, so both scale factors are
			// 0.8. A bitmap already within the cap keeps an identity scale.
			if(bmp.getWidth() > maxThumbnailSize || bmp.getHeight() > maxThumbnailSize) {
				Options newSize = createScaledOptions(bmp.getWidth(), bmp.getHeight(), maxThumbnailSize);
				float scaleWidth =  ((float) newSize.outWidth) / ((float) bmp.getWidth());
				float scaleHeight = ((float) newSize.outHeight) / ((float) bmp.getHeight());
				matrix.postScale(scaleWidth, scaleHeight);
			}
			if((new Integer(Build.VERSION.SDK).intValue()) > 4)
			{
				// A non-zero rotation in degrees is added after the scale, and the single
				// createBitmap call applies both with filtering.
				int rotation = ExifHelper.getRotation(imageFilePath);
				if(rotation != 0)
					matrix.postRotate((float)rotation);
			}
			return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
	
	/**
	 * Scales so that the longer side, or the width of a square, becomes maxThumbnailSize, and
	 * rounds each side to the nearest pixel. Only outWidth and outHeight of the returned Options
	 * are set. Example: 1200x600 with 800 gives a scale of 0.6667 and a size of 800x400.
	 */
	private static Options createScaledOptions(int width, int height, int maxThumbnailSize) {
		float aspectScale = 1.0f;
		Options newSize = new Options();	
		if(width > height) {
			aspectScale = (float) maxThumbnailSize / (float) width;
		}
		else if(height > width) {
			aspectScale = (float) maxThumbnailSize / (float) height;
		}
		else {
			aspectScale = (float) maxThumbnailSize / (float) width;
		}
		newSize.outWidth = (int) ((width * aspectScale) + 0.5f);
		newSize.outHeight = (int) ((height * aspectScale) + 0.5f);
		return newSize;
	}
	
	/**
	 * Returns the largest i for which requiredMaxThumbnailSize * i does not exceed the longer
	 * side, and never less than 1. Example: for 3000x2000 with 800, 800*4 = 3200 > 3000, so the
	 * result is 3. A 600-pixel image breaks at i = 1, giving 0, which becomes 1.
	 */
	private static int calculateInSampleSize(int width,int height, int requiredMaxThumbnailSize){
		int longerSide = Math.max(width, height);
		int nSample = 1;
		for (int i = 1; i < Integer.MAX_VALUE; i++) {
			if((requiredMaxThumbnailSize * i) > longerSide){
				nSample = i - 1;
				break;
			}
		}
		return (nSample > 0) ? nSample : 1;
	}
	
	public static Options decodeBoundsOptions(String filePath) {
		Options outDim= new Options();
		outDim.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, outDim);
		return outDim;
	}
	
	/**
	 * With no cursor it returns the URI path, and on any exception it returns the URI string. So
	 * callers may get a value that is not a file path. The cursor is closed either way.
	 */
	public static String getRealPathFromUri(Uri uri, Context context) {
		try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
			if (cursor == null) {
				return uri.getPath();
			} else {
				// An empty result leaves no row to read, so the read throws and the catch returns
				// the URI string instead of a path.
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				String path = cursor.getString(idx);
				return path;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return uri.toString();
		}
	}
	
	/**
	 * Resizes bm to fit the box with its aspect kept. A side larger than the box is pulled in
	 * first; otherwise the image is enlarged, filling the width unless it is clearly tall.
	 * Example: 1600x900 into 800x800 gives fitHeight 450, so 800x450. 400x300 into 800x800 has a
	 * ratio of 1.33 > 0.75, so 800x600.
	 */
	public static Bitmap scaleBitmapToFit(Bitmap bm, int dstWidth, int dstHeight) {
        float width = dstWidth;  
        float height = dstHeight;  
        float w_img = bm.getWidth();  
        float h_img = bm.getHeight();  
        float r_img = w_img / h_img;  
        float r_inv = h_img / w_img;  
        if (w_img > width) {  
            float fitHeight = width * r_inv;  
            if (fitHeight > height) {  
                width = height * r_img;  
            } else {  
                height = fitHeight;  
            }  
        } else if (h_img > height) {  
            float fitWidth = height * r_img;  
            if (fitWidth > width) {  
                height = width * r_inv;  
            } else {  
                width = fitWidth;  
            }  
        } else if (r_img > 0.75f) {  
            height = width * r_inv;  
        } else if (r_inv > 1.5f) {  
            width = height * r_img;  
        } else {  
            height = width * r_inv;  
        }  
        bm =  Bitmap.createScaledBitmap(bm, (int)width, (int)height, false);
        return bm;
    }
	
	/**
	 * Uses the system display density rather than the context's density and truncates the result,
	 * so 10 dp at density 2.625 gives 26.
	 */
	public static int dpToPx(Context context, int dp) {
		context.getResources();
		Resources r = Resources.getSystem();
		int px = (int) (dp * r.getDisplayMetrics().density);
		return px;
	}
	
	/**
	 * Returns a new bitmap with the size and config of bmp1, with bmp2 drawn over its bottom-right
	 * corner. bmp2 is first shrunk, keeping its aspect, if it is wider than bmp1, or else if it is
	 * taller. Example: bmp1 1000x800 and bmp2 500x1000 scale bmp2 to 400x800, drawn at (600, 0).
	 */
	public static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());

		float dstWidth = bmp1.getWidth();
		float dstHeight = bmp1.getHeight();
		float width = bmp2.getWidth();
		float height = bmp2.getHeight();
		float aspect = width / height;
		float invert = height / width;
		
		if(width > dstWidth){
			bmp2 = Bitmap.createScaledBitmap(bmp2, (int)dstWidth, (int)(dstWidth * invert), false);
		}
		else if(height > dstHeight){
			bmp2 = Bitmap.createScaledBitmap(bmp2, (int)(dstHeight * aspect), (int)dstHeight, false);
		}
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, bmp1.getWidth()-bmp2.getWidth(), bmp1.getHeight()-bmp2.getHeight(), null);
        return bmOverlay;
	}

    /**
     * Reads every pixel to find the bounding box of those with non-zero alpha and returns a copy
     * cropped to it. Bounds start crossed, so a fully transparent bitmap returns null. A single
     * visible pixel at (3, 5) yields a 1x1 bitmap.
     */
    public static Bitmap trimTransparent(Bitmap src) 
    {
        int smallX = src.getWidth(), largeX = -1, smallY = src.getHeight(), largeY = -1;

        for(int h=0;h<src.getHeight();h++){
            for(int w=0;w<src.getWidth();w++){
                int alpha = ( src.getPixel(w, h) >> 24 ) & 0xFF;
                if(alpha>0){
                    if (w<smallX){
                        smallX = w;
                    }
                    if(w>largeX){
                        largeX=w;
                    }

                    if(h < smallY){
                        smallY = h;
                    }

                    if(h > largeY){
                        largeY = h;
                    }
                }
            }
        }
        if(largeX < smallX || largeY < smallY){
            return null;
        }
        return Bitmap.createBitmap(src, smallX, smallY , largeX-smallX+1 , largeY-smallY+1);
    }
   
    /**
     * PNG ignores the quality value of 100. The stream is closed once the PNG is written.
     */
    public static void saveBitmapAsPng(String imgPath, String fileName, int maxThumbWid) throws IOException{
    	// The limit applies to the longer side, and the saved image carries the rotation applied
    	// by loadScaledBitmap.
    	Bitmap bmp = BitmapUtils.loadScaledBitmap(imgPath, maxThumbWid);
    	try (FileOutputStream fostreamBase = new FileOutputStream(fileName)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fostreamBase);
		}
	}
    
	public static Bitmap createTiledBitmap(Context context, int drawableResId, int viewportWidth, int viewportHeight) {
        Rect rect = new Rect(0, 0, viewportWidth, viewportHeight);
        Paint paint = new Paint();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps each tile at the resource's own pixel size.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId, options);
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);
        paint.setShader(shader);
        Bitmap output = Bitmap.createBitmap(viewportWidth, viewportHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawRect(rect, paint);
        return output;
    }
    
}
