package com.elvivio.yueyue.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoUtils {

	/**
	 * The original of a thumbnail URL: the thumbnail's file name carries "_thumb" before its
	 * extension ("a/b_thumb.jpg" -> "a/b.jpg"); other URLs are already originals.
	 */
	public static String getOriginalImage(String url) {
		if (url == null) {
			return null;
		}
		return url.replace("_thumb.", ".");
	}

	/**
	 * Writes bmp to file as PNG (JPEG, quality 80, when the name ends in .jpg).
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		if (bmp == null || file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean jpg = file.getName().toLowerCase().endsWith(".jpg");
			bmp.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
