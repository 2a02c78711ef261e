/*
 * Stand-in: the product details screen belongs to the larger app and is not part of this code; this plain screen only opens.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * While open it is tracked as "activity.circlemarket.Details_Product".
 */
public class Details_Product extends ThreadActivity {
}
