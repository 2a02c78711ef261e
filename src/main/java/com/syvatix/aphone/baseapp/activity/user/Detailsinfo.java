/*
 * Stand-in: the user details screen belongs to the larger app and is not part of this code; this plain screen only opens.
 */
package com.syvatix.aphone.baseapp.activity.user;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * While open it is tracked as "activity.user.Detailsinfo".
 */
public class Detailsinfo extends ThreadActivity {
}
