package com.elvivio.yueyue.global;

import android.content.Context;

import java.io.File;

/**
 * 应用的目录。每个路径都以"/"结尾；init之前为null。
 */
public class AppPath {
	private static String mRoot;
	private static String mDataBase;
	private static File mCache;

	/**
	 * Files go to the app's external files folder when there is one, else its internal one; the
	 * database always stays internal.
	 */
	public static void init(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		mRoot = root.getAbsolutePath() + "/";
		mDataBase = context.getFilesDir().getAbsolutePath() + "/database/";
		mCache = context.getCacheDir();
		for (String path : new String[] { getTmpPath(), getDownloadPath(), getMessagesPath(), getLogPath(), mDataBase }) {
			new File(path).mkdirs();
		}
	}

	private static String sub(String name) {
		return mRoot == null ? null : mRoot + name + "/";
	}

	public static String getTmpPath() {
		return sub("tmp");
	}

	public static String getDownloadPath() {
		return sub("download");
	}

	/**
	 * Files of received messages (voice), kept with the chat history.
	 */
	public static String getMessagesPath() {
		return sub("messages");
	}

	public static String getLogPath() {
		return sub("log");
	}

	public static String getDataBassePath() {
		return mDataBase;
	}

	/**
	 * Clears the cache: the tmp and download folders and the app's cache folder. Messages and the
	 * database stay.
	 */
	public static void delete() {
		if (mRoot == null) {
			return;
		}
		deleteChildren(new File(getTmpPath()));
		deleteChildren(new File(getDownloadPath()));
		deleteChildren(mCache);
	}

	private static void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteChildren(file);
			}
			file.delete();
		}
	}
}
