package com.syvatix.aphone.baseapp.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.syvatix.aphone.baseapp.ShopTest;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PullDownViewTest extends ShopTest {
	private final int[] refreshes = { 0 }, loads = { 0 };

	private PullDownView listening(PullDownView view) {
		view.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			public void onRefresh() {
				refreshes[0]++;
			}

			public void onLoadMore() {
				loads[0]++;
			}
		});
		return view;
	}

	@Test
	public void loadsMoreOnceAtTheEndUntilTold() {
		PullDownView view = listening(new PullDownView(Robolectric.buildActivity(Activity.class).get(), null));
		view.onScroll(null, 6, 5, 11);
		view.enableAutoFetchMore(true, 3);
		view.onScroll(null, 0, 5, 11);
		assertEquals(0, loads[0]);
		view.onScroll(null, 2, 5, 11);
		view.onScroll(null, 6, 5, 11);
		assertEquals(1, loads[0]);
		view.notifyDidError(false);
		view.onScroll(null, 6, 5, 11);
		assertEquals(2, loads[0]);
		view.notifyDidLoadMore(true);
		view.onScroll(null, 6, 5, 11);
		assertEquals(2, loads[0]);
	}

	@Test
	public void refreshesOnAPullFromTheTopOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullDownView view = listening(new PullDownView(activity, null));
		view.getListView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(50, "row")));
		activity.setContentView(view);
		pull(view);
		pull(view);
		assertEquals(1, refreshes[0]);
		view.notifyDidRefresh(false);
		scrollTo(view.getListView(), 30);
		pull(view);
		assertEquals(1, refreshes[0]);
		scrollTo(view.getListView(), 0);
		pull(view);
		assertEquals(2, refreshes[0]);
	}

	@Test
	public void emptyBoxRefreshesOnceUntilFinished() {
		RefreshableView box = new RefreshableView(Robolectric.buildActivity(Activity.class).get(), null);
		box.setRefreshListener(refreshed -> refreshes[0]++);
		pull(box);
		pull(box);
		assertEquals(1, refreshes[0]);
		box.finishRefresh();
		pull(box);
		assertEquals(2, refreshes[0]);
	}
}
