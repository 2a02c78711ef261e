/*
 * Asks the server whether the current user is a normal seller, sending the user ID and token from
 * UserInfo with the request.
 */
package com.syvatix.aphone.baseapp.dao.seller;

import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.net.HttpRequest;

public class SellerService {
	/**
	 * Whether the signed-in user is a normal seller.
	 */
	public SellerCheckBag isNormalSeller() {
		// isNormalSeller stays false unless the answer is ok and carries the flag.
		return HttpRequest.get(new SellerCheckBag(),
				(json, bag) -> bag.isNormalSeller = json.getBoolean("isNormalSeller"),
				"seller/isNormalSeller", "userId", UserInfo.getUserID(), "token", UserInfo.getTOKEN());
	}
}
