/*
 * Pairs a request's callback with its answer, which HttpQueue stores before calling update.
 */
package com.syvatix.aphone.baseapp.net;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class HttpItem {
	public HttpCallback callback;
	public MessageBag msgBag;
}
