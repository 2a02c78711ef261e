/*
 * The common fragment base type, which the feed holders take as their owner.
 */
package com.syvatix.aphone.baseapp.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
