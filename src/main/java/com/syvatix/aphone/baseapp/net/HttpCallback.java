package com.syvatix.aphone.baseapp.net;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * The result of get is stored in HttpItem.msgBag before update runs.
 */
public interface HttpCallback {
	/**
	 * Runs off the UI thread and fetches the answer.
	 */
	MessageBag get();

	/**
	 * Runs on the UI thread with the answer in the item's msgBag.
	 */
	void update();
}
