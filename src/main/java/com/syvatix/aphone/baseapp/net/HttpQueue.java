package com.syvatix.aphone.baseapp.net;

import android.os.AsyncTask;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Runs each request at once on a pool thread and hands its answer to the UI thread.
 */
public class HttpQueue {
	private static final HttpQueue instance = new HttpQueue();

	public static HttpQueue getInstance() {
		return instance;
	}

	public void download(final HttpItem item) {
		// One task per request, with no order among requests running at once.
		new AsyncTask<Void, Void, MessageBag>() {
			@Override
			protected MessageBag doInBackground(Void... params) {
				return item.callback.get();
			}

			@Override
			protected void onPostExecute(MessageBag bag) {
				// Set before update, which reads the answer from here.
				item.msgBag = bag;
				item.callback.update();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
