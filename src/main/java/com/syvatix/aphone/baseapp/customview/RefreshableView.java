/*
 * A box that sits where a list would be and calls its listener once a touch ends more than 60 dp
 * below where it began. refreshing then blocks further calls until finishRefresh runs, so the
 * owner must call it after each refresh or the box stops reacting.
 */
package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The box shown in place of an empty list: a pull down on it, then release, refreshes.
 */
public class RefreshableView extends LinearLayout {
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private final int pullDistance;
	private RefreshListener refreshListener;
	private boolean refreshing = false;
	private float downY;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void finishRefresh() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing && refreshListener != null && event.getY() - downY > pullDistance) {
				refreshing = true;
				refreshListener.onRefresh(this);
			}
			break;
		}
		// Returning true claims ACTION_DOWN, which is needed for this view to receive the
		// ACTION_UP that finishes the pull.
		return true;
	}
}
