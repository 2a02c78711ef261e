/*
 * A fragment that hands each helper call to its host screen, which must be a ThreadActivity or the
 * cast in host fails. It shares the host's image loader and progress dialog and copies its screen
 * width when the view is created, so there is only one dialog per screen however many fragments it
 * holds.
 */
package com.syvatix.aphone.baseapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A fragment of a ThreadActivity: the helpers hand on to the host screen.
 */
public class ThreadFragment extends BaseFragment {
	public HttpQueue mHttpQueue;
	public ImageLoader imageLoader;
	public int displayWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only valid once attached, since getActivity is null before then; the host set
		// displayWidth in its own onCreate.
		displayWidth = host().displayWidth;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private ThreadActivity host() {
		return (ThreadActivity) getActivity();
	}

	public void createImageLoaderInstance() {
		// The host initialises the shared loader first, so the copy here is never left
		// uninitialised.
		host().createImageLoaderInstance();
		imageLoader = host().imageLoader;
	}

	public DisplayImageOptions getImageAvatarOptions(int radius) {
		return host().getImageAvatarOptions(radius);
	}

	public DisplayImageOptions getLargeOptions() {
		return host().getLargeOptions();
	}

	public void showProgressDialog(String message) {
		host().showProgressDialog(message);
	}

	public void updateProgressDialog() {
		host().updateProgressDialog();
	}

	public void tipMessage(MessageBag bag) {
		host().tipMessage(bag);
	}

	public void toastMessage(String message) {
		host().toastMessage(message);
	}

	public void removeCustomDialog(int id) {
		// Uses the Activity's managed-dialog API to remove the dialog with that id from the host.
		host().removeDialog(id);
	}

	public void doWork() {
	}
}
