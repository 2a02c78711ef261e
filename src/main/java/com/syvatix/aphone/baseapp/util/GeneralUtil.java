package com.syvatix.aphone.baseapp.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GeneralUtil {
	/**
	 * The server's "yyyy-MM-dd HH:mm:ss" shown as date and time to the minute; text that doesn't
	 * parse comes back as it is.
	 */
	public static String getDateAndTime(String time) {
		// Null and "" come back unchanged.
		if (StrUtil.isEmpty(time))
			return time;
		try {
			// New formatters on each call, so no parse state is shared between threads. Seconds
			// are dropped.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * Price text with at most two decimals and no trailing zeros: 12.0 gives "12", 12.5 "12.5".
	 */
	public static String doubleDeal(double value) {
		// valueOf goes through the decimal string, so 0.125 gives "0.13". toPlainString keeps
		// 100.0 as "100", not "1E+2".
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
