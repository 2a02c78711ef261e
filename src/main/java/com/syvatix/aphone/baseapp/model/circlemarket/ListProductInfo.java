/*
 * Turns product-listing JSON into flat product objects. The array overload works out one image
 * scale from a pixel width, then builds a new instance for each element and fills it through the
 * object overload, so every item in a list shares the same image suffix.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListProductInfo {
	public long productId = 0;
	public String name;
	public double price = 0;// 产品价格
	public double groupsPrice = 0;
	public String unitName;// 单位名称
	public String provenance; // 产地
	public int delivery_mode;//发货提货方式 1.商家送货 2 到店自提
	
	public String lastEditTime;

	public long sellerId = 0;
	public String sellerRealName;
	public String sellerUpyunPhotoUrl;
	
	public String upyunUrl;

	/**
	 * Each getX call throws JSONException if its key is missing, so one absent required field
	 * fails the whole item.
	 */
	public ListProductInfo valueOfParam(JSONObject item,String scale) throws JSONException {
		this.productId = item.getLong("productId");
		this.name = item.getString("name");
		this.price = item.getDouble("price");
		this.groupsPrice = item.getDouble("groupsPrice");
		this.unitName = item.getString("unitName");
		this.provenance = item.getString("provenance");
		this.delivery_mode = item.getInt("deliveryMode");

		this.lastEditTime = item.getString("lastEditTime");

		// The scale is added after a "!" separator; for example "a.jpg" with scale "s" becomes
		// "a.jpg!s".
		upyunUrl = item.getString("upyunUrl") + "!" + scale;

		// The optional lookup returns null when the key is absent, so the seller fields then keep
		// 0 and null.
		JSONObject sellerInfo = item.optJSONObject("sellerInfo");
		if(sellerInfo != null)
		{
			this.sellerId = sellerInfo.getLong("sellerId");
			this.sellerRealName = sellerInfo.getString("sellerRealName");
			this.sellerUpyunPhotoUrl = sellerInfo.getString("sellerUpyunPhotoUrl");			
		}

		return this;
	}
	
	/**
	 * The receiver is left untouched, and an empty array returns an empty list.
	 */
	public List<ListProductInfo> valueOfParam(JSONArray array,int widthPX) throws JSONException {
		List<ListProductInfo> arrProduct = new ArrayList<ListProductInfo>();
		
		String scale = ImageHelper.getYPyunScale(widthPX);
		
		for(int i = 0; i < array.length(); i++)
		{
			// An element that is not a JSON object makes the cast throw ClassCastException.
			JSONObject item = (JSONObject) array.get(i);
			arrProduct.add(new ListProductInfo().valueOfParam(item,scale));
		}
		
		return arrProduct;
	}
}
