package com.elvivio.yueyue.common;

public class ValidateHelper {

	/**
	 * An 11-digit mainland mobile number starting with 1.
	 */
	public static boolean validatePhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
