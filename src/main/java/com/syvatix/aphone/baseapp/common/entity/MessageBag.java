package com.syvatix.aphone.baseapp.common.entity;

import java.util.List;

/**
 * One answer of the server: whether it is ok, its list or item, or the error to tell the user.
 */
public class MessageBag {
	/**
	 * Only HttpRequest sets it true, and only from the server's "isOk".
	 */
	public boolean isOk = false;
	public List list;
	public Object item;
	public String errMessage;
}
