package com.syvatix.aphone.baseapp.activity.more;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.ShopTest;
import com.syvatix.aphone.baseapp.ui.MoreSearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ShopTest {
	@Test
	public void launcherOpensBrowseModeWithNewestProducts() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		More_Search search = (More_Search) activity;
		assertEquals(-1, More_Search.type);
		MoreSearchFragment first = (MoreSearchFragment) search.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		ListView list = listOf(first.getView());
		waitForAnswers();
		assertEquals(10, rowsOf(list).getCount());
		assertEquals("智利车厘子", names(list).get(0));
		assertEquals("新疆红枣", names(list).get(1));
	}
}
