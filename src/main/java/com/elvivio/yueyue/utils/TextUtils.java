package com.elvivio.yueyue.utils;

import java.util.Random;

/**
 * 文本工具（与android.text.TextUtils不同）
 */
public class TextUtils {

	/**
	 * Undoes XML/HTML entity escaping (&lt; &gt; &quot; &apos; &#39; &amp;) in server text.
	 */
	public static String unescapeHttpXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	/**
	 * The first length characters of s (all of s when shorter); "" for null.
	 */
	public static String clipString(String s, int length) {
		if (s == null) {
			return "";
		}
		return s.length() <= length ? s : s.substring(0, length);
	}

	/**
	 * length random decimal digits.
	 */
	public static String getRandomNumStr(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
