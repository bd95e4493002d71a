/*
 * Reads a whole file into memory as a byte array.
 */
package com.elvivio.yueyue.common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class FileHelper {

	/**
	 * The whole file, or null when it cannot be read.
	 */
	public static byte[] readFile(String path) {
		if (path == null) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1, so the size need not be known in
			// advance.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			// The close in finally runs on both success and failure, and errors from close are
			// ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
