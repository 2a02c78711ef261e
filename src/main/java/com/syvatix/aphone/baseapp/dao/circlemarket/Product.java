package com.syvatix.aphone.baseapp.dao.circlemarket;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.SearchProductInfo;
import com.syvatix.aphone.baseapp.net.HttpRequest;

public class Product {
	/**
	 * type 0 newest, 1 most sold, 2 best rated, 3 most viewed, 4 tasting, 5 special sale; the list
	 * holds ListProductInfo.
	 */
	public MessageBag getMoreHotProductList(int page, int pageSize, int type, final int widthPX) {
		// Example query: "product/hotList?type=1&page=2&pageSize=10". widthPX sets the thumbnail
		// size.
		return HttpRequest.get(new MessageBag(),
				(json, bag) -> bag.list = new ListProductInfo().valueOfParam(json.getJSONArray("list"), widthPX),
				"product/hotList", "type", type, "page", page, "pageSize", pageSize);
	}

	/**
	 * The three searches differ only in path and parameter name.
	 */
	public MessageBag getSearchProductListByTag(int page, int pageSize, String tag, int sort, int widthPX) {
		return search("product/searchByTag", "tag", tag, page, pageSize, sort, widthPX);
	}

	public MessageBag getSearchProductListByKey(int page, int pageSize, String key, int sort, int widthPX) {
		return search("product/searchByKey", "key", key, page, pageSize, sort, widthPX);
	}

	public MessageBag getSearchProductListByCategory(int page, int pageSize, long categoryId, int sort, int widthPX) {
		return search("product/searchByCategory", "categoryId", categoryId, page, pageSize, sort, widthPX);
	}

	/**
	 * sort -1 the server's own order, 1 newest, 2 most sold, 5 price high to low, 6 low to high;
	 * the list holds SearchProductInfo.
	 */
	private MessageBag search(String path, String name, Object value, int page, int pageSize, int sort,
			final int widthPX) {
		// Example: "product/searchByKey?key=a+b&sort=-1&page=1&pageSize=10". Values are
		// URL-encoded, so spaces become "+".
		return HttpRequest.get(new MessageBag(),
				(json, bag) -> bag.list = new SearchProductInfo().valueOfParam(json.getJSONArray("list"), widthPX),
				path, name, value, "sort", sort, "page", page, "pageSize", pageSize);
	}
}
