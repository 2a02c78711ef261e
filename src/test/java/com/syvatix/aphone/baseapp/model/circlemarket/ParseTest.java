package com.syvatix.aphone.baseapp.model.circlemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {
	private static final String PRODUCT = "\"productId\":4,\"name\":\"Golden Kiwi\",\"price\":15.0,\"groupsPrice\":12,\"unitName\":\"斤\",\"upyunUrl\":\"img/p4.jpg\"";
	private static final String LISTED = PRODUCT + ",\"provenance\":\"四川\",\"deliveryMode\":2,\"lastEditTime\":\"2026-11-04 09:51:03\"";

	@Test
	public void listProductsTakeTheSellerWhenGiven() throws JSONException {
		List<ListProductInfo> list = new ListProductInfo().valueOfParam(new JSONArray("[{" + LISTED
				+ ",\"sellerInfo\":{\"sellerId\":101,\"sellerRealName\":\"张果农\",\"sellerUpyunPhotoUrl\":\"img/s.jpg\"}},{" + LISTED + "}]"), 480);
		assertEquals(4, list.get(0).productId);
		assertEquals(12.0, list.get(0).groupsPrice, 0);
		assertEquals(2, list.get(0).delivery_mode);
		assertEquals("img/p4.jpg!/fw/480", list.get(0).upyunUrl);
		assertEquals(101, list.get(0).sellerId);
		assertEquals("张果农", list.get(0).sellerRealName);
		assertEquals(0, list.get(1).sellerId);
		assertNull(list.get(1).sellerRealName);
	}

	@Test
	public void searchProductsTakeTheirSalesTab() throws JSONException {
		SearchProductInfo info = new SearchProductInfo().valueOfParam(new JSONArray("[{" + PRODUCT + ",\"statTab\":\"已售141\"}]"), 0).get(0);
		assertEquals("Golden Kiwi", info.name);
		assertEquals(15.0, info.price, 0);
		assertEquals("img/p4.jpg!", info.upyunUrl);
		assertEquals("已售141", info.statTab);
	}

	@Test(expected = JSONException.class)
	public void aMissingKeyIsAnError() throws JSONException {
		new ListProductInfo().valueOfParam(new JSONArray("[{" + PRODUCT + "}]"), 480);
	}
}
