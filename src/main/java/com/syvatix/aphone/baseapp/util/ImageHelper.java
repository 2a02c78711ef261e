package com.syvatix.aphone.baseapp.util;

public class ImageHelper {
	/**
	 * The image CDN's thumbnail name for a width in pixels ("/fw/" and the width, joined after
	 * "!"), or "" for the original when the width is unknown.
	 */
	public static String getYPyunScale(int widthPX) {
		// Width 360 gives "/fw/360"; 0 or less gives "".
		return widthPX > 0 ? "/fw/" + widthPX : "";
	}
}
