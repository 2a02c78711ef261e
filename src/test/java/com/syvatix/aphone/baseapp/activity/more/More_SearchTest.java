package com.syvatix.aphone.baseapp.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.ShopTest;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.dynamic.Search_Tag;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class More_SearchTest extends ShopTest {
	private More_Search screen;

	private void open(Intent intent) {
		screen = Robolectric.buildActivity(More_Search.class, intent).setup().get();
		waitForAnswers();
	}

	private Intent search(int type, String name, Object value) {
		Intent intent = new Intent().putExtra("type", type);
		return value instanceof Long ? intent.putExtra(name, (Long) value) : intent.putExtra(name, (String) value);
	}

	private ListView page(int position) {
		return listOf(screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView());
	}

	private void tap(int id) {
		screen.findViewById(id).performClick();
		waitForAnswers();
	}

	private void swipe(int position) {
		((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(position);
		waitForAnswers();
	}

	private boolean checked(int id) {
		return ((RadioButton) screen.findViewById(id)).isChecked();
	}

	@Test
	public void browseTabsFollowTapsSwipesAndTabType() {
		open(new Intent());
		tap(R.id.rb_hot);
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(checked(R.id.rb_hot) && checked(R.id.rb_hotstatus));
		assertEquals("苹果干", names(page(1)).get(0));

		swipe(3);
		assertTrue(checked(R.id.rb_popularity) && checked(R.id.rb_popularitystatus));
		assertEquals("绿心猕猴桃", names(page(3)).get(0));
		tap(R.id.rb_good);
		assertEquals("红富士苹果", names(page(2)).get(3));

		open(new Intent().putExtra("tabType", More_Search.TAB_GOOD));
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(checked(R.id.rb_good) && checked(R.id.rb_goodstatus));
	}

	@Test
	public void browseModeOpensSearchTag() {
		open(new Intent());
		tap(R.id.btn_seach);
		Intent keySearch = nextStarted();
		assertEquals(Search_Tag.class.getName(), keySearch.getComponent().getClassName());
		assertTrue(keySearch.getBooleanExtra("isKeySearch", false));
		tap(R.id.box_tosearch);
		assertEquals(Search_Tag.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void keywordSearchListsMatchingProductsAndReloadsWithANewKey() {
		open(search(2, "key", "苹果"));
		assertEquals("苹果", ((EditText) screen.findViewById(R.id.edt_key)).getText().toString());
		assertEquals(Arrays.asList("红富士苹果", "青苹果", "苹果干"), names(page(0)));

		((EditText) screen.findViewById(R.id.edt_key)).setText(" 猕猴桃 ");
		tap(R.id.btn_seach);
		ListView list = page(0);
		assertEquals(Arrays.asList("Golden Kiwi 黄心猕猴桃", "绿心猕猴桃"), names(list));
		View row = rowsOf(list).getView(0, null, list);
		assertEquals("￥12元", text(row, R.id.txt_currentprice));
		assertEquals("元/斤", text(row, R.id.txt_unit));
		TextView original = (TextView) row.findViewById(R.id.txt_originalprice);
		assertEquals("￥15元/斤", original.getText().toString());
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("已售141斤", text(row, R.id.txt_stattab));
		assertEquals(View.GONE, rowsOf(list).getView(1, null, list).findViewById(R.id.txt_originalprice).getVisibility());
		list.performItemClick(row, 0, 0);
		Intent details = nextStarted();
		assertEquals(Details_Product.class.getName(), details.getComponent().getClassName());
		assertEquals(4L, details.getLongExtra("productId", 0));

		((EditText) screen.findViewById(R.id.edt_key)).setText("  ");
		tap(R.id.btn_seach);
		assertEquals("请输入搜索关键字(10个字以内)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tagAndCategorySearchListTheirProducts() {
		open(search(1, "tag", "进口"));
		assertEquals(Arrays.asList("Golden Kiwi 黄心猕猴桃", "智利车厘子"), names(page(0)));
		open(search(3, "categoryId", 3L));
		assertEquals(Arrays.asList("散养土鸡", "土鸡蛋", "黑猪五花肉", "牛腩", "羊排"), names(page(0)));
	}

	@Test
	public void sortTabsOrderTheResults() {
		open(search(3, "categoryId", 1L));
		TextView price = (TextView) screen.findViewById(R.id.txt_price);
		int on = screen.getResources().getColor(R.color.btn_buy), off = screen.getResources().getColor(R.color.yzm);
		tap(R.id.rb_hot);
		assertEquals(2, More_Search.sort);
		assertEquals("苹果干", names(page(1)).get(0));

		tap(R.id.box_price);
		assertEquals(5, More_Search.sort);
		assertEquals(R.drawable.xia, shadowOf(((ImageView) screen.findViewById(R.id.img_pricetype)).getDrawable()).getCreatedFromResId());
		assertEquals(on, price.getCurrentTextColor());
		assertEquals("智利车厘子", names(page(2)).get(0));
		tap(R.id.box_price);
		assertEquals(6, More_Search.sort);
		assertEquals(R.drawable.shang, shadowOf(((ImageView) screen.findViewById(R.id.img_pricetype)).getDrawable()).getCreatedFromResId());
		assertEquals("香蕉", names(page(2)).get(0));

		tap(R.id.rb_popularity);
		assertEquals(1, More_Search.sort);
		assertEquals(off, price.getCurrentTextColor());
		swipe(2);
		assertEquals(6, More_Search.sort);
		assertEquals(on, price.getCurrentTextColor());
		swipe(0);
		assertEquals(-1, More_Search.sort);
		assertEquals("红富士苹果", names(page(0)).get(0));
	}

	@Test
	public void returnClosesTheScreen() {
		open(new Intent());
		tap(R.id.btn_return);
		assertTrue(screen.isFinishing());
	}
}
