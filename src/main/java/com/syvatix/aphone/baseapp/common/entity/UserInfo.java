package com.syvatix.aphone.baseapp.common.entity;

/**
 * The signed-in user; user ID 0 when signed out. Sign-in itself is not part of this app:
 * LoginActivity is a plain stand-in, so only setUser signs a user in.
 */
public class UserInfo {
	private static long userID = 0;
	/**
	 * When signed out the ID is 0 with this token. setUser(0, "") signs out again.
	 */
	private static String token = "";

	public static long getUserID() {
		return userID;
	}

	public static String getTOKEN() {
		return token;
	}

	public static void setUser(long userID, String token) {
		UserInfo.userID = userID;
		UserInfo.token = token;
	}
}
