/*
 * Stand-in: the participation awards screen belongs to the larger app and is not part of this code; this plain screen only opens.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * Opened from ExperienceProduct's coupons popup once a user is signed in.
 */
public class ParticipateAwards extends ThreadActivity {
}
