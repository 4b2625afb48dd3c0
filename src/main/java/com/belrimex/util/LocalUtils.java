/*
 * Accepts a string only if every character is a basic-range CJK ideograph, an ASCII letter, a
 * digit or one of the listed symbols; the + quantifier makes an empty string fail.
 */
package com.belrimex.util;

import java.util.regex.Pattern;

public class LocalUtils {
	private static final Pattern VALID = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|()（）·-]+$");

	/** 只允许汉字、字母、数字和少数符号（姓名、公司名、货物名） */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && VALID.matcher(s).matches();
	}
}
