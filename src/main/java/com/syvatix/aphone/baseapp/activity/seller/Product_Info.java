/*
 * Stand-in: the seller's product editor belongs to the larger app and is not part of this code; this plain screen only opens.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * While open it is tracked as "activity.seller.Product_Info".
 */
public class Product_Info extends ThreadActivity {
}
