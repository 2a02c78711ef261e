/*
 * The base screen that every screen extends, registering itself with ActivityTaskManager in
 * onCreate and unregistering in onDestroy. It also offers shared helpers that ThreadFragment hands
 * its calls to: the image loader, display options for avatars and large images, one reusable
 * progress dialog, and toasts. displayWidth is read in onCreate, and fragments copy it from here.
 */
package com.syvatix.aphone.baseapp.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Base of every screen: the request queue, the image loader, the progress dialog and toasts.
 * Each screen is tracked by ActivityTaskManager from its creation to its destruction.
 */
public class ThreadActivity extends FragmentActivity {
	public HttpQueue mHttpQueue;
	public ImageLoader imageLoader;
	public int displayWidth;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the screen registers, so a ThreadFragment's onCreateView finds it already
		// set.
		displayWidth = getResources().getDisplayMetrics().widthPixels;
		// ActivityTaskManager keys screens by class name, so a second instance of the same class
		// takes the first one's place in its map.
		ActivityTaskManager.getInstance().putActivity(this);
	}

	@Override
	protected void onDestroy() {
		// dropActivity removes the entry only if it still points at this instance, so an older
		// instance destroyed late does not unregister a newer one.
		ActivityTaskManager.getInstance().dropActivity(this);
		super.onDestroy();
	}

	/**
	 * Takes the app's one image loader, initialising it on first use.
	 */
	public void createImageLoaderInstance() {
		imageLoader = ImageLoader.getInstance();
		// The loader is one instance for the whole process, so only the first caller initialises
		// it, with the default configuration.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}

	/**
	 * default_avatar is shown while loading, for an empty URI and on failure; the image is cached
	 * in memory only and drawn with corners rounded by radius pixels.
	 */
	public DisplayImageOptions getImageAvatarOptions(int radius) {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory().displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	/**
	 * Like the avatar options but with default_goods, no rounding, and a disk cache as well as the
	 * memory cache.
	 */
	public DisplayImageOptions getLargeOptions() {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.default_goods)
				.showImageForEmptyUri(R.drawable.default_goods).showImageOnFail(R.drawable.default_goods)
				.cacheInMemory().cacheOnDisc().build();
	}

	public void showProgressDialog(String message) {
		// One dialog is made lazily and reused, so repeated calls replace the message rather than
		// stacking dialogs.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void updateProgressDialog() {
		// Despite its name it only dismisses the dialog, and it does nothing if no dialog was ever
		// shown.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public void tipMessage(MessageBag bag) {
		// Shows the error text that HttpRequest.get put in the bag.
		toastMessage(bag.errMessage);
	}

	public void toastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void back() {
		finish();
	}

	/**
	 * Runs the screen's current task; screens override it.
	 */
	public void doWork() {
	}
}
