/*
 * A server answer that also carries whether the user is a normal seller.
 */
package com.syvatix.aphone.baseapp.model.seller.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class SellerCheckBag extends MessageBag {
	public boolean isNormalSeller = false;
}
