package com.syvatix.aphone.baseapp.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.ShopTest;
import com.syvatix.aphone.baseapp.activity.more.More_Search;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ListFragmentsTest extends ShopTest {
	private static final Intent CATEGORY_1 = new Intent().putExtra("type", 3).putExtra("categoryId", 1L);
	private ActivityController<More_Search> screen;

	private ThreadFragment open(Intent intent) {
		screen = Robolectric.buildActivity(More_Search.class, intent).setup();
		waitForAnswers();
		return (ThreadFragment) screen.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
	}

	private int rowsAfter(ThreadFragment fragment, Runnable action) {
		action.run();
		waitForAnswers();
		return rowsOf(listOf(fragment.getView())).getCount();
	}

	@Test
	public void bothFragmentsPageThroughTheBufferAndRefresh() {
		for (Intent intent : new Intent[] { new Intent(), CATEGORY_1 }) {
			ThreadFragment fragment = open(intent);
			ListView list = listOf(fragment.getView());
			int all = intent == CATEGORY_1 ? 13 : 30;
			assertEquals(10, rowsOf(list).getCount());
			assertEquals(Math.min(20, all), rowsAfter(fragment, () -> scrollTo(list, -1)));
			assertEquals(all, rowsAfter(fragment, () -> scrollTo(list, -1)));
			assertEquals(all, rowsAfter(fragment, () -> scrollTo(list, -1)));
			assertEquals(10, rowsAfter(fragment, () -> {
				scrollTo(list, 0);
				pull(fragment.getView().findViewById(R.id.circle_dynamic_pulllist));
			}));
		}
	}

	@Test
	public void searchResultsRetryAFailedLoadMore() {
		ThreadFragment fragment = open(CATEGORY_1);
		ListView list = listOf(fragment.getView());
		useNoServer();
		assertEquals(10, rowsAfter(fragment, () -> scrollTo(list, -1)));
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		useShop(true);
		assertEquals(13, rowsAfter(fragment, () -> scrollTo(list, -1)));
	}

	@Test
	public void bothFragmentsKeepTheirPageWhenAReloadFails() {
		for (Intent intent : new Intent[] { new Intent(), new Intent().putExtra("type", 2).putExtra("key", "") }) {
			ThreadFragment fragment = open(intent);
			ListView list = listOf(fragment.getView());
			assertEquals(20, rowsAfter(fragment, () -> scrollTo(list, -1)));
			useNoServer();
			assertEquals(20, rowsAfter(fragment, () -> {
				scrollTo(list, 0);
				pull(fragment.getView().findViewById(R.id.circle_dynamic_pulllist));
			}));
			UserInfo.setUser(UserInfo.getUserID() + 1, "token");
			assertEquals(20, rowsAfter(fragment, () -> screen.pause().resume()));
			useShop(true);
			assertEquals(30, rowsAfter(fragment, () -> scrollTo(list, -1)));
			assertEquals(30, rowsAfter(fragment, () -> scrollTo(list, -1)));
		}
	}

	@Test
	public void fragmentsReloadWhenTheSignedInUserChanges() {
		for (Intent intent : new Intent[] { new Intent(), CATEGORY_1 }) {
			ThreadFragment fragment = open(intent);
			useShop(false);
			assertEquals(10, rowsAfter(fragment, () -> screen.pause().resume()));
			UserInfo.setUser(UserInfo.getUserID() + 1, "token");
			assertEquals(0, rowsAfter(fragment, () -> screen.pause().resume()));
			useShop(true);
		}
	}

	@Test
	public void browseListReloadsWhenASchoolIsChosen() {
		ThreadFragment fragment = open(new Intent());
		useShop(false);
		assertEquals(10, rowsAfter(fragment, () -> fragment.onActivityResult(2, Activity.RESULT_CANCELED, null)));
		assertEquals(10, rowsAfter(fragment, () -> fragment.onActivityResult(1, Activity.RESULT_OK, null)));
		assertEquals(0, rowsAfter(fragment, () -> fragment.onActivityResult(2, Activity.RESULT_OK, null)));
	}
}
