/*
 * Decodes bitmaps from files, optionally shrunk to a side limit, and rounds their corners. The
 * decode methods return null on failure, including OutOfMemoryError, instead of throwing.
 */
package com.elvivio.yueyue.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapHelper {

	/**
	 * null when the file cannot be decoded.
	 */
	public static Bitmap getBitmapFromFile(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Decodes the file so that its longer side is at most maxSide pixels; null on failure.
	 */
	public static Bitmap getBitmapFromFileLarge(String path, int maxSide) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int side = Math.max(options.outWidth, options.outHeight);
			// A file that cannot be decoded as an image leaves the sizes not positive.
			if (side <= 0) {
				return null;
			}
			int sample = 1;
			// Doubles the sample while the halved side still reaches maxSide. Example: side 4000,
			// maxSide 1000 gives 2000≥1000 → 2, 1000≥1000 → 4, 500 stops, so sample 4.
			while (side / (sample * 2) >= maxSide) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			side = Math.max(bitmap.getWidth(), bitmap.getHeight());
			// Power-of-two sampling can overshoot. Example: side 3000, maxSide 1000 samples by 2
			// to 1500, then this step scales it to 1000, keeping the ratio.
			if (side > maxSide) {
				// Math.max(1, …) keeps a very thin image from scaling to a zero width or height.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * maxSide / side),
						Math.max(1, bitmap.getHeight() * maxSide / side), true);
				// createScaledBitmap may return the same object, so the source is recycled only
				// when a new bitmap came back.
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Rounds all four corners by radius; mode is not used.
	 */
	public static Bitmap fillet(int mode, Bitmap bitmap, int radius) {
		return toRoundCorner(bitmap, radius);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The opaque rounded shape is drawn first, and SRC_IN then keeps bitmap pixels only inside
		// it, leaving the corners transparent in the ARGB_8888 output.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
