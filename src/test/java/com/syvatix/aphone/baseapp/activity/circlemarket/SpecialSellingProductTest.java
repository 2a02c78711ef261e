package com.syvatix.aphone.baseapp.activity.circlemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.ShopTest;
import com.syvatix.aphone.baseapp.activity.user.Detailsinfo;
import com.syvatix.aphone.baseapp.net.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SpecialSellingProductTest extends ShopTest {
	private SpecialSellingProduct screen;
	private ListView list;

	private void open() {
		screen = Robolectric.buildActivity(SpecialSellingProduct.class).setup().get();
		list = listOf(screen.getWindow().getDecorView());
		waitForAnswers();
	}

	@Test
	public void pagesThroughTheBufferAndRefreshes() {
		open();
		assertEquals(10, rowsOf(list).getCount());
		assertEquals("智利车厘子", names(list).get(0));
		scrollTo(list, -1);
		waitForAnswers();
		assertEquals(20, rowsOf(list).getCount());
		useNoServer();
		scrollTo(list, 0);
		pull(screen.findViewById(R.id.circle_dynamic_pulllist));
		waitForAnswers();
		assertEquals(20, rowsOf(list).getCount());
		useShop(true);
		scrollTo(list, -1);
		waitForAnswers();
		assertEquals(22, rowsOf(list).getCount());
		scrollTo(list, -1);
		waitForAnswers();
		assertEquals(22, rowsOf(list).getCount());

		scrollTo(list, 0);
		pull(screen.findViewById(R.id.circle_dynamic_pulllist));
		waitForAnswers();
		assertEquals(10, rowsOf(list).getCount());
	}

	@Test
	public void emptyListShowsTheEmptyBoxWhosePullRefreshes() {
		useShop(false);
		open();
		View boxEmpty = screen.findViewById(R.id.box_empty);
		assertEquals(View.VISIBLE, boxEmpty.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		useShop(true);
		pull(boxEmpty);
		waitForAnswers();
		assertEquals(10, rowsOf(list).getCount());
		assertEquals(View.GONE, boxEmpty.getVisibility());
	}

	@Test
	public void rowsShowTheProductAndOpenItsDetailsAndSeller() {
		open();
		View row = rowsOf(list).getView(0, null, list);
		assertEquals("张果农", text(row, R.id.txt_username));
		assertEquals("2026-12-11 01:53", text(row, R.id.txt_time));
		assertEquals("智利车厘子", text(row, R.id.txt_goodsname));
		assertEquals("88元", text(row, R.id.txt_groupprice));
		assertEquals("/盒", text(row, R.id.txt_groupunit));
		TextView price = (TextView) row.findViewById(R.id.txt_price);
		assertEquals("99元", price.getText().toString());
		assertEquals(View.VISIBLE, price.getVisibility());
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("智利", text(row, R.id.txt_producingarea));
		assertEquals("快递", text(row, R.id.txt_logisticstype));
		assertEquals("自取", text(rowsOf(list).getView(2, null, list), R.id.txt_logisticstype));
		assertEquals("自取/快递", text(rowsOf(list).getView(3, null, list), R.id.txt_logisticstype));
		View samePrice = rowsOf(list).getView(4, null, list);
		assertEquals("3元", text(samePrice, R.id.txt_groupprice));
		assertEquals(View.GONE, samePrice.findViewById(R.id.txt_price).getVisibility());

		Detailsinfo earlierSeller = Robolectric.buildActivity(Detailsinfo.class).setup().get();
		Details_Product earlierProduct = Robolectric.buildActivity(Details_Product.class).setup().get();
		row.findViewById(R.id.box_dynamic_toptitle).performClick();
		Intent seller = nextStarted();
		assertEquals(Detailsinfo.class.getName(), seller.getComponent().getClassName());
		assertEquals(101L, seller.getLongExtra("peopleId", 0));
		assertEquals(0, seller.getIntExtra("DynamicType", -1));
		assertTrue(earlierSeller.isFinishing());

		list.performItemClick(row, 0, 0);
		Intent product = nextStarted();
		assertEquals(Details_Product.class.getName(), product.getComponent().getClassName());
		assertEquals(30L, product.getLongExtra("productId", 0));
		assertTrue(earlierProduct.isFinishing());
	}

	@Test
	public void failedRequestsToastAndKeepTheList() {
		open();
		useNoServer();
		scrollTo(list, -1);
		waitForAnswers();
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rowsOf(list).getCount());

		useShop(true);
		HttpRequest.serverUrl += "v2/";
		scrollTo(list, 0);
		pull(screen.findViewById(R.id.circle_dynamic_pulllist));
		waitForAnswers();
		assertEquals("未知的接口: /v2/product/hotList", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rowsOf(list).getCount());

		useShop(true);
		scrollTo(list, -1);
		waitForAnswers();
		assertEquals("failed load-more is retried", 20, rowsOf(list).getCount());
	}

	@Test
	public void returnClosesTheScreen() {
		open();
		screen.findViewById(R.id.specialsellingproduct_btnreturn).performClick();
		assertTrue(screen.isFinishing());
	}
}
