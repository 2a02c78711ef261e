/*
 * Stand-in: sign-in is not rebuilt here; this plain screen only opens and signs nobody in (see UserInfo).
 */
package com.syvatix.aphone.baseapp.activity;

/**
 * Nothing beyond ThreadActivity, so opening it only registers it with ActivityTaskManager.
 */
public class LoginActivity extends ThreadActivity {
}
