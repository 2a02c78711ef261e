/*
 * Singleton data access for the tasting tips; the answer's "item" object becomes an
 * ExperienceTipsInfo, but only when the server says the request is ok.
 */
package com.syvatix.aphone.baseapp.dao.circlemarket;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.model.circlemarket.ExperienceTipsInfo;
import com.syvatix.aphone.baseapp.net.HttpRequest;

public class SignGift {
	private static final SignGift instance = new SignGift();

	public static SignGift getInstance() {
		return instance;
	}

	/**
	 * The tasting tips; the item is an ExperienceTipsInfo.
	 */
	public MessageBag experienceTips() {
		// A missing key in "item" throws JSONException, which HttpRequest.get turns into isOk
		// false with an error message.
		return HttpRequest.get(new MessageBag(),
				(json, bag) -> bag.item = new ExperienceTipsInfo().valueOfParam(json.getJSONObject("item")),
				"signGift/experienceTips");
	}
}
