package com.elvivio.yueyue.utils;

import com.elvivio.yueyue.global.AppPath;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Bytes after the table-of-contents byte of one AMR-NB frame, by frame type.
	 */
	private static final int[] AMR_FRAME_SIZE = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * The last path segment of a URL or path, query left out.
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		int query = url.indexOf('?');
		if (query >= 0) {
			url = url.substring(0, query);
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Length in milliseconds of an AMR-NB file (20 ms a frame).
	 */
	public static long getAmrDuration(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			byte[] header = new byte[6];
			in.readFully(header);
			if (!"#!AMR\n".equals(new String(header, "ISO-8859-1"))) {
				throw new IOException("not an AMR file: " + file);
			}
			long frames = 0;
			int toc;
			while ((toc = in.read()) != -1) {
				int size = AMR_FRAME_SIZE[(toc >> 3) & 0x0f];
				if (in.skipBytes(size) < size) {
					break;
				}
				frames++;
			}
			return frames * 20;
		} finally {
			in.close();
		}
	}

	/**
	 * A local path as an image-loader URI ("file://..."); URLs and URIs are returned as given.
	 */
	public static String formatLocalImageName(String path) {
		if (path == null || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	/**
	 * Deletes the cached files (see AppPath.delete).
	 */
	public static void deleteCache() {
		AppPath.delete();
	}
}
