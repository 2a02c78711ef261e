package com.syvatix.aphone.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.more.More_Search;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.SearchProductInfo;
import com.syvatix.aphone.baseapp.net.HttpRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ShopServer;

/**
 * Runs the app under Robolectric against the server stand-in (one with stubs/data, one with no
 * products), holding each request until waitForAnswers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
	private static String shopUrl;
	private static String emptyShopUrl;
	private static PausedExecutorService requests;

	@Before
	public void pointAtStandIn() throws IOException {
		// Static, so both servers start once and later tests reuse them.
		if (shopUrl == null) {
			Path data = Paths.get("stubs/data"), empty = Files.createTempDirectory("emptyshop");
			// The empty shop keeps only the first line of products.tsv.
			Files.write(empty.resolve("products.tsv"), Files.readAllLines(data.resolve("products.tsv")).subList(0, 1));
			// With bstatus false, the participate button stays hidden.
			Files.write(empty.resolve("tips.properties"), Arrays.asList("tips=none", "participateRule=none", "bstatus=false"));
			// Port 0 lets the system choose a free port.
			shopUrl = "http://127.0.0.1:" + ShopServer.start(0, data).getAddress().getPort() + "/";
			emptyShopUrl = "http://127.0.0.1:" + ShopServer.start(0, empty).getAddress().getPort() + "/";
		}
		// A fresh executor per test, so requests left queued by one test never run in the next.
		requests = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(requests);
		// Resets shared static state: the full server, a signed-out user, and the server's own
		// sort order.
		useShop(true);
		UserInfo.setUser(0, "");
		More_Search.sort = -1;
	}

	/** The full stand-in, or the one with no products. */
	protected static void useShop(boolean full) {
		HttpRequest.serverUrl = full ? shopUrl : emptyShopUrl;
	}

	/** A server address where nothing listens, so every request fails as on a lost network. */
	protected static void useNoServer() {
		// Nothing listens on port 1, so connecting throws IOException.
		HttpRequest.serverUrl = "http://127.0.0.1:1/";
	}

	protected static ListView listOf(View root) {
		return ((PullDownView) root.findViewById(R.id.circle_dynamic_pulllist)).getListView();
	}

	protected static ListAdapter rowsOf(ListView list) {
		// The footer makes ListView wrap the adapter. Unwrapping counts only data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rowsOf(list).getCount(); i++) {
			Object item = rowsOf(list).getItem(i);
			// Every row must be one of these two types, or the cast throws.
			names.add(item instanceof ListProductInfo ? ((ListProductInfo) item).name : ((SearchProductInfo) item).name);
		}
		return names;
	}

	/** Runs the requests queued so far, and those their answers queue, and hands each answer to the UI thread. */
	protected static void waitForAnswers() {
		// Idling delivers answers, which may queue further requests. The loop ends when a pass
		// runs none.
		do
			shadowOf(Looper.getMainLooper()).idle();
		while (requests.runAll() > 0);
	}

	/** Scrolls the list to that row, or to its last row with -1. */
	protected static void scrollTo(ListView list, int row) {
		// -1 selects the last data row, not the footer.
		list.setSelection(row < 0 ? rowsOf(list).getCount() - 1 : row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulls the view down by 300 px and lets go. */
	protected static void pull(View view) {
		long now = SystemClock.uptimeMillis();
		// Y moves from 10 to 310, i.e. 300 px. That beats 60 dp while density stays under 5.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 160 }, { MotionEvent.ACTION_UP, 310 } })
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 50, step[1], 0));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted() {
		// Each call consumes one started intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
