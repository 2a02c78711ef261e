package com.syvatix.aphone.baseapp.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests one after another on a background thread and hands each answer to the UI thread.
 */
public class HttpQueue {
	private static final HttpQueue instance = new HttpQueue();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "HttpQueue");
		thread.setDaemon(true);
		return thread;
	});

	public static HttpQueue getInstance() {
		return instance;
	}

	public void download(final HttpItem item) {
		executor.execute(() -> {
			item.msgBag = item.callback.get();
			new Handler(Looper.getMainLooper()).post(item.callback::update);
		});
	}
}
