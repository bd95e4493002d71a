package com.elvivio.yueyue.common;

/**
 * 日志输出方式
 */
public class LogHelper {

	/**
	 * CONSOLE: logcat only; FILE: logcat and the log file of LogGlobal.
	 */
	public enum LogType {
		CONSOLE, FILE
	}
}
