/*
 * Drives the tasting screen under Robolectric against the server, which ShopTest pauses until
 * waitForAnswers. The tests check several things: the tips text and first page of ten rows, a
 * failed refresh, paging to fourteen rows, the hidden join button when tips say no, which screens
 * the dialog buttons open, how coupons react to sign-in state, and the return button.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.ShopTest;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


public class ExperienceProductTest extends ShopTest {
	private ExperienceProduct screen;

	private void open() {
		// setup runs create, start and resume; the screen's requests stay queued until
		// waitForAnswers runs them and delivers their answers.
		screen = Robolectric.buildActivity(ExperienceProduct.class).setup().get();
		waitForAnswers();
	}

	@Test
	public void showsTipsAndPagesTheTastingList() {
		open();
		assertEquals("每周签到满5天或分享商品3次，即可免费领取一份新品尝鲜。", text(screen.getWindow().getDecorView(), R.id.txt_describe));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_participate).getVisibility());
		ListView list = listOf(screen.getWindow().getDecorView());
		assertEquals(10, rowsOf(list).getCount());
		assertEquals("智利车厘子", names(list).get(0));
		// With no server the pulled refresh fails; the later count of 14 shows the ten rows
		// already shown survive that failure.
		useNoServer();
		pull(screen.findViewById(R.id.circle_dynamic_pulllist));
		waitForAnswers();
		useShop(true);
		// A second scroll to the end still finds 14 rows, so nothing further is fetched after the
		// last page.
		for (int scroll = 0; scroll < 2; scroll++) {
			scrollTo(list, -1);
			waitForAnswers();
			assertEquals(14, rowsOf(list).getCount());
		}

		// The empty server's tips say bstatus=false, so the join button is expected to be hidden.
		useShop(false);
		open();
		assertEquals(View.GONE, screen.findViewById(R.id.btn_participate).getVisibility());
	}

	@Test
	public void participateDialogOpensSignGiftAndShareAwards() {
		open();
		// The negative button is expected to open SignGift and the neutral one ShareAwards, each
		// after the same rules dialog.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
			screen.findViewById(R.id.btn_participate).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("1. 每周签到满5天可获得尝新资格；\n2. 分享商品3次可获得尝新资格；\n3. 每人每周限领一份。",
					shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(button == DialogInterface.BUTTON_NEGATIVE ? SignGift.class.getName() : ShareAwards.class.getName(),
					nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void couponsAskSignedOutUsersToSignIn() {
		open();
		screen.findViewById(R.id.btn_coupons).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.box_coupons).performClick();
		// While signed out (user ID 0 from ShopTest), coupons send the user to LoginActivity and
		// leave the popup open.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(popup.isShowing());

		// Once a user is set, the same tap opens ParticipateAwards and closes the popup.
		UserInfo.setUser(101, "token");
		popup.getContentView().findViewById(R.id.box_coupons).performClick();
		assertEquals(ParticipateAwards.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(popup.isShowing());
	}

	@Test
	public void returnClosesTheScreen() {
		open();
		screen.findViewById(R.id.experiencegoods_btnreturn).performClick();
		assertTrue(screen.isFinishing());
	}
}
