/*
 * Stand-in: the tag and keyword search screen belongs to the larger app and is not part of this code; this plain screen only opens.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * While open it is tracked as "activity.dynamic.Search_Tag".
 */
public class Search_Tag extends ThreadActivity {
}
