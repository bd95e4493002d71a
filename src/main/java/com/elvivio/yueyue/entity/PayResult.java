package com.elvivio.yueyue.entity;

/**
 * The payment SDK's result string, e.g.
 * resultStatus={9000};memo={...};result={...}
 * resultStatus "9000" means paid, "8000" waiting for confirmation, anything else failed.
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between "key={" and the "}" that ends that part ("};" or the last "}"), or "" when
	 * the key is absent.
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = -1;
		for (String part : raw.split(";")) {
			if (part.startsWith(prefix)) {
				start = raw.indexOf(part) + prefix.length();
				break;
			}
		}
		if (start < 0) {
			return "";
		}
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? "" : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
