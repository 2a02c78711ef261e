/*
 * The plain ListView inside PullDownView; the one-argument constructor serves PullDownView and the
 * other serves inflation from layouts.
 */
package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that a PullDownView holds.
 */
public class ScrollOverListView extends ListView {
	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
