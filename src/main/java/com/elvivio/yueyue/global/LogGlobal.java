/*
 * Sends messages to logcat and, depending on the mode, appends them to a timestamped log file. log
 * and logClass write to the file only in FILE mode, while logError always tries to. Every file
 * write goes through writeFile, which opens, appends to and closes the file each time. The logcat
 * tag and the file name both come from mName.
 */
package com.elvivio.yueyue.global;

import android.util.Log;

import com.elvivio.yueyue.common.LogHelper;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局日志。错误日志总是追加到日志文件（AppPath初始化之后）。
 */
public class LogGlobal {
	/**
	 * Until init(FILE) is called, log and logClass reach logcat only.
	 */
	private static LogHelper.LogType mType = LogHelper.LogType.CONSOLE;
	private static String mName = "yueyue";
	/**
	 * While this is null, writeFile asks AppPath for its log folder on every write and skips the
	 * write if it gets null.
	 */
	private static String mDir = null;

	public static void init(LogHelper.LogType type) {
		mType = type;
	}

	/**
	 * name is the logcat tag and the log file's name; dir is the file's folder, null for
	 * AppPath's log folder.
	 */
	public static void setLog(String name, String dir) {
		// A null or empty name keeps the previous one, but dir is always replaced, so passing null
		// falls back to AppPath's folder.
		if (name != null && name.length() > 0) {
			mName = name;
		}
		mDir = dir;
	}

	public static void log(String msg) {
		log(mName, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		if (mType == LogHelper.LogType.FILE) {
			writeFile(tag + ": " + msg);
		}
	}

	/**
	 * Prefixes the message with the calling class and method.
	 */
	public static void logClass(String msg) {
		// Index 0 is logClass itself, so index 1 is its caller; com.a.Foo.bar gives "Foo.bar:
		// msg".
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String cls = caller.getClassName();
		log(cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName() + ": " + msg);
	}

	public static void logError(String msg) {
		Log.e(mName, String.valueOf(msg));
		// Error lines reach the file whatever mType is, and are marked "E: ".
		writeFile("E: " + msg);
	}

	/**
	 * The lock keeps concurrent callers' lines from interleaving within one write.
	 */
	private static synchronized void writeFile(String line) {
		String dir = mDir != null ? mDir : AppPath.getLogPath();
		if (dir == null) {
			return;
		}
		FileWriter writer = null;
		try {
			// Opening with true appends to <dir>/<mName>.log instead of truncating it.
			writer = new FileWriter(new File(dir, mName + ".log"), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line + "\n");
		} catch (Exception e) {
			// A failed write is only reported to logcat and never reaches the caller.
			Log.e(mName, "LogGlobal.writeFile.e-" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
