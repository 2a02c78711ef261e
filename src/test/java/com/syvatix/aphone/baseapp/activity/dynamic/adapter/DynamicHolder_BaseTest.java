package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.ShopTest;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.user.Detailsinfo;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.ui.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DynamicHolder_BaseTest extends ShopTest {
	@Test
	public void holderOfEachTypeBindsTheFeedRow() {
		ThreadActivity host = Robolectric.buildActivity(Details_Product.class).setup().get();
		BaseFragment fragment = new BaseFragment();
		host.getSupportFragmentManager().beginTransaction().add(fragment, "feed").commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(DynamicHolder_Base.getHolder(fragment, 3) instanceof DynamicHolder_Shard);
		assertTrue(DynamicHolder_Base.getHolder(fragment, 1) instanceof DynamicHolder_ImageText);
		assertTrue(DynamicHolder_Base.getHolder(fragment, 7) instanceof DynamicHolder_Product);

		ListDynamicInfo info = new ListDynamicInfo();
		info.creatorId = 102;
		info.creatorRealName = "李菜园";
		info.createTime = "2026-12-01 09:30:00";
		info.type = 2;
		info.upyunUrl = "img/product_11.jpg";
		DynamicHolder_Base holder = DynamicHolder_Base.getHolder(fragment, info.type);
		host.createImageLoaderInstance();
		holder.bindHolder(info, host.imageLoader, host.getLargeOptions(), host.getImageAvatarOptions(100), null);
		View row = holder.convertView;
		assertEquals("李菜园", text(row, R.id.txt_username));
		assertEquals("2026-12-01 09:30", text(row, R.id.txt_time));
		assertEquals(R.drawable.default_avatar, shadowOf(((ImageView) row.findViewById(R.id.img_avatar)).getDrawable()).getCreatedFromResId());
		View picture = row.findViewById(R.id.img_goodspic);
		assertTrue(picture.getVisibility() == View.VISIBLE && ((View) picture.getParent()).getVisibility() == View.VISIBLE);
		info.upyunUrl = "";
		holder.bindHolder(info, host.imageLoader, host.getLargeOptions(), host.getImageAvatarOptions(100), null);
		assertTrue(picture.getVisibility() == View.GONE && ((View) picture.getParent()).getVisibility() == View.GONE);

		Detailsinfo earlier = Robolectric.buildActivity(Detailsinfo.class).setup().get();
		row.findViewById(R.id.box_dynamic_toptitle).performClick();
		Intent user = nextStarted();
		assertEquals(Detailsinfo.class.getName(), user.getComponent().getClassName());
		assertEquals(102L, user.getLongExtra("peopleId", 0));
		assertEquals(2, user.getIntExtra("DynamicType", 0));
		assertTrue(earlier.isFinishing());
	}
}
