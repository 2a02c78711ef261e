/*
 * A feed row holder that inflates the moresearch_listitem layout through DynamicHolder_Base, like
 * the other holders.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.ui.BaseFragment;

public class DynamicHolder_Shard extends DynamicHolder_Base {
	public DynamicHolder_Shard(BaseFragment mFragment) {
		super(mFragment, R.layout.moresearch_listitem);
	}
}
