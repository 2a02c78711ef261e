/*
 * A product row in search results, filled from the server's JSON; the array method builds one
 * instance per element, all sharing one thumbnail suffix for the image URL.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductInfo {
	public long productId = 0;
	public String name;
	public double price = 0;// 产品价格
	public double groupsPrice = 0;
	public String unitName;// 单位名称
	public String upyunUrl;
	public String statTab;// 销量标签

	/**
	 * Fills this instance from one product object; a missing key throws JSONException.
	 */
	public SearchProductInfo valueOfParam(JSONObject item, String scale) throws JSONException {
		this.productId = item.getLong("productId");
		this.name = item.getString("name");
		this.price = item.getDouble("price");
		this.groupsPrice = item.getDouble("groupsPrice");
		this.unitName = item.getString("unitName");
		// The thumbnail name is joined after "!"; e.g. widthPX 300 gives scale "/fw/300", so
		// "a.jpg" becomes "a.jpg!/fw/300", while widthPX 0 leaves only "!" appended.
		this.upyunUrl = item.getString("upyunUrl") + "!" + scale;
		this.statTab = item.getString("statTab");

		return this;
	}

	public List<SearchProductInfo> valueOfParam(JSONArray array, int widthPX) throws JSONException {
		List<SearchProductInfo> arrProduct = new ArrayList<SearchProductInfo>();

		// The scale is worked out once per array, since every row uses the same width.
		String scale = ImageHelper.getYPyunScale(widthPX);

		for (int i = 0; i < array.length(); i++) {
			// Order follows the JSON array; a single bad element throws and the whole list is
			// lost.
			arrProduct.add(new SearchProductInfo().valueOfParam(array.getJSONObject(i), scale));
		}

		return arrProduct;
	}
}
