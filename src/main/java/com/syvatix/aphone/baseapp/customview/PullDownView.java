/*
 * Wraps a ScrollOverListView whose footer row shows one of three states: loading, nothing more to
 * load, or pull up for more. A touch that starts with the list at its top and ends more than 60 dp
 * lower calls onRefresh. With auto fetch on, scrolling near the last row calls onLoadMore. In both
 * cases loading is set first, so no second request starts until the owner calls one of the
 * notifyDid methods.
 */
package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A ScrollOverListView that refreshes when pulled down from its top and, with auto fetch on,
 * loads more when its last row shows; a footer line tells whether more is loading, can come, or
 * not.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {
	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	private final ScrollOverListView listView;
	private final TextView footer;
	/**
	 * 60 dp in pixels, e.g. 120 px at density 2; it is the pull needed to refresh, and a quarter
	 * of it pads the footer.
	 */
	private final int pullDistance;
	private OnPullDownListener listener;
	private boolean autoFetchMore = false;
	private int fetchBefore = 0;
	private boolean loading = false;
	private boolean noMore = false;
	/**
	 * NaN marks a touch that did not start at the top: any difference from NaN compares false, so
	 * ACTION_UP cannot trigger a refresh.
	 */
	private float pullStartY = Float.NaN;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		listView = new ScrollOverListView(context);
		// The footer is not selectable, and it adds one to the list's item count, which onScroll
		// subtracts.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Sets the footer text once so it reads "pull up for more" before any data comes.
		showState();
	}

	public ScrollOverListView getListView() {
		return listView;
	}

	/**
	 * With enable, onLoadMore runs when the row that many rows before the last one shows.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		fetchBefore = index;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/**
	 * Each of the four notify methods does the same thing: clear loading and record whether the
	 * list is now complete.
	 */
	public void notifyDidDataLoad(boolean isNoMore) {
		endLoading(isNoMore);
	}

	public void notifyDidRefresh(boolean isNoMore) {
		endLoading(isNoMore);
	}

	public void notifyDidLoadMore(boolean isNoMore) {
		endLoading(isNoMore);
	}

	public void notifyDidError(boolean isNoMore) {
		endLoading(isNoMore);
	}

	private void endLoading(boolean isNoMore) {
		loading = false;
		noMore = isNoMore;
		showState();
	}

	private void showState() {
		// Loading wins over noMore, so the footer says "loading" even after the last page until
		// the request ends.
		footer.setText(loading ? "加载中..." : noMore ? "没有更多了" : "上拉加载更多");
	}

	private boolean isAtTop() {
		// The list counts as at its top when its first row is position 0 and that row sits no
		// higher than the top padding, or when it has no children at all.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pullStartY = isAtTop() ? ev.getY() : Float.NaN;
			break;
		case MotionEvent.ACTION_UP:
			// pullDistance is compared against the finger's drop since ACTION_DOWN; e.g. a drop
			// from 10 to 310 px is 300 px, which beats 120 px.
			if (!loading && listener != null && ev.getY() - pullStartY > pullDistance) {
				loading = true;
				showState();
				listener.onRefresh();
			}
			break;
		}
		// The event always goes on to the list, so pulling never stops normal scrolling or clicks.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount counts the footer too
		int rows = totalItemCount - 1;
		// With 10 rows plus the footer, totalItemCount is 11 and rows is 10; with fetchBefore 2
		// the fetch starts once first plus visible reaches 8. rows > 0 keeps an empty list from
		// fetching.
		if (autoFetchMore && !loading && !noMore && listener != null && rows > 0
				&& firstVisibleItem + visibleItemCount >= rows - fetchBefore) {
			loading = true;
			showState();
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
