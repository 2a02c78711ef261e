/*
 * Shows a four-tab pager in one of two modes, chosen by the intent's "type" extra. With type -1
 * (browse mode), each tab is a MoreSearchFragment given its tab index, the keyword is read-only,
 * and taps open Search_Tag. With any other type (result mode), the tabs show search results
 * filtered by tag, keyword or category, and the screen adds an editable keyword and a price-sort
 * toggle. Radio clicks, page swipes and the price box all write the static sort and then call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that call rebuilds the
 * pages under the new state.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.dynamic.Search_Tag;
import com.syvatix.aphone.baseapp.ui.MoreSearchFragment;
import com.syvatix.aphone.baseapp.ui.SearchResultFragment;
import com.syvatix.aphone.baseapp.ui.ThreadFragment;
import com.syvatix.aphone.baseapp.util.StrUtil;

public class More_Search extends ThreadActivity {
		
	private ImageButton btnReturn;
	private RelativeLayout boxToSearch;
	private EditText edtKey;
	private TextView txtKey;
	
	private ViewPager viewPager;
	
	private ImageButton btnSearch;
	
    private RadioButton rbNew;
    
    private RadioButton rbHot;
    private RadioButton rbGood;
    private RadioButton rbPopularity;
    
    private RadioButton rbNewStatus;
    private RadioButton rbHotStatus;
    private RadioButton rbGoodStatus;
    private RadioButton rbPopularityStatus;
    
    private LinearLayout boxPrice;
    private TextView txtPrice;
    private ImageView imgPriceType;
    
    private FragmentAdapter adapter;
    
    /**
     * Last price sort chosen (5 or 6), or -1 before the price box is first tapped. It is copied
     * back into sort whenever the TAB_GOOD page is selected.
     */
    private int tmpPriceSort = -1;
    private int tabType = -1;
    
    //-1 more search 1 tag 2 key 3 category 
    public static int type = -1;
    /**
     * Sort code for the current tab: -1 on TAB_NEW, 2 on TAB_HOT, 1 on TAB_POPULARITY, and 5 or 6
     * from the price toggle. Like type and key it is static, so it keeps its value beyond a single
     * activity instance.
     */
    public static int sort = -1;
    public static String key = "";
    public static final int TAB_NEW = 0;
    public static final int TAB_HOT = 1;
    public static final int TAB_GOOD = 2;
    public static final int TAB_POPULARITY = 3;
    
    private String tag = "";
    /**
     * Stays -1 unless type is 3 and the intent carries "categoryId".
     */
    private long categoryId = -1;

    /**
     * Price direction flag, flipped on every price-box tap; false before the first tap.
     */
    private boolean isFromTop = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before initData sets their text and visibility, and listeners are
		// attached last.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more_search);
		
		initView();
		
		initData();

		setListener();
	}
	
	private void initView() {
		
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		boxToSearch = (RelativeLayout) findViewById(R.id.box_tosearch);
		txtKey = (TextView) findViewById(R.id.txt_key);
		edtKey = (EditText) findViewById(R.id.edt_key);
		
		btnSearch = (ImageButton) findViewById(R.id.btn_seach);	
		
		rbNew = (RadioButton) findViewById(R.id.rb_new);
        rbHot = (RadioButton) findViewById(R.id.rb_hot);
        rbGood = (RadioButton) findViewById(R.id.rb_good);
        rbPopularity = (RadioButton) findViewById(R.id.rb_popularity);
        
        rbNewStatus = (RadioButton) findViewById(R.id.rb_newstatus);
        rbHotStatus = (RadioButton) findViewById(R.id.rb_hotstatus);
        rbGoodStatus = (RadioButton) findViewById(R.id.rb_goodstatus);
        rbPopularityStatus = (RadioButton) findViewById(R.id.rb_popularitystatus);
        
        boxPrice = (LinearLayout) findViewById(R.id.box_price);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        imgPriceType = (ImageView) findViewById(R.id.img_pricetype);
        
        viewPager = (ViewPager) findViewById(R.id.viewPager);
	}
	
	private void initData() {

		// Read before the adapter is created, because getItem branches on type to choose each
		// tab's fragment class.
		type = getIntent().getIntExtra("type", -1);
		
		adapter = new FragmentAdapter(getSupportFragmentManager());
		
		// slide item
		viewPager.setAdapter(adapter);
		
		// Browse mode: the starting tab comes from "tabType", the price box is hidden and rbGood
		// is shown as a tab.
		if(type == -1)
		{
			// State
			tabType = getIntent().getIntExtra("tabType", -1);
			
			viewPager.setCurrentItem(tabType);
			adapter.notifyDataSetChanged();
			
			boxPrice.setVisibility(View.GONE);
			rbGood.setVisibility(View.VISIBLE);
			
			// A tabType outside 0..3, such as the default -1, checks no button.
			switch (tabType) {
			case TAB_NEW:
				rbNew.setChecked(true);
				rbNewStatus.setChecked(true);
				break;	
			case TAB_HOT:
				rbHot.setChecked(true);
				rbHotStatus.setChecked(true);
				break;
			case TAB_GOOD:
				rbGood.setChecked(true);
				rbGoodStatus.setChecked(true);
				break;	
			case TAB_POPULARITY:
				rbPopularity.setChecked(true);
				rbPopularityStatus.setChecked(true);
				break;			
			default:
				break;
			}
			
				
			edtKey.setVisibility(View.GONE);
			txtKey.setVisibility(View.VISIBLE);
		}else
		{
			// Result mode relabels three tabs and shows the price box in place of rbGood. getItem
			// later passes the stored tag or categoryId to each page; the keyword goes into the
			// static key and the edit box.
			edtKey.setVisibility(View.VISIBLE);
			txtKey.setVisibility(View.GONE);
			
			rbNew.setText("综合");
		    rbHot.setText("销量");
		    rbPopularity.setText("新品");
		    
		    boxPrice.setVisibility(View.VISIBLE);
		    rbGood.setVisibility(View.GONE);
		    
			switch (type) {
			case 1:
				tag = getIntent().getStringExtra("tag");
				break;
			case 2:
				key = getIntent().getStringExtra("key");
				edtKey.setText(key);
				break;
			case 3:
				categoryId = getIntent().getLongExtra("categoryId", -1);
				break;
			default:
				break;
			}
		}
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		// 搜索
		btnSearch.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				
				// In result mode, a non-blank keyword switches type to 2, so later getItem calls
				// add neither tag nor categoryId, while key holds the text. A blank keyword only
				// shows a toast. In browse mode the button opens Search_Tag with isKeySearch set.
				if(type != -1)
				{
					if(StrUtil.isEmpty(edtKey.getText().toString().trim()))
						toastMessage("请输入搜索关键字(10个字以内)");
					else
					{
						type = 2;
						key = edtKey.getText().toString().trim();
						edtKey.setText(key);
						adapter.notifyDataSetChanged();
					}
				}else 
				{	
					Intent intent = new Intent(More_Search.this, Search_Tag.class);
					intent.putExtra("isKeySearch", true);
					startActivity(intent);
				}
			}
		});
		
		// 跳转到搜索页面
		boxToSearch.setOnClickListener(new View.OnClickListener() {
									
			@Override
			public void onClick(View v) 
			{
				// Only browse mode reacts; in result mode tapping the box does nothing.
				if(type == -1)
				{
					Intent intent = new Intent(More_Search.this, Search_Tag.class);
					startActivity(intent);
				}
			}
		});
		
		// 综合
		rbNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// sort is set here as well as in onPageSelected. When this tab is already showing,
				// setCurrentItem fires no page selection, so without this line the refresh would
				// run with the old sort.
				sort = -1;
				
				viewPager.setCurrentItem(TAB_NEW);
				adapter.notifyDataSetChanged();
				
				rbNewStatus.setChecked(true);
				
				txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});
		
		// 销量
		rbHot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sort = 2;
				
				viewPager.setCurrentItem(TAB_HOT);
				adapter.notifyDataSetChanged();
				
				rbHotStatus.setChecked(true);

				txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});
		
		// 人气
		rbGood.setOnClickListener(new View.OnClickListener() {
										
			@Override
			public void onClick(View v) {
				// rbGood sets no sort itself; if the page changes, onPageSelected restores
				// tmpPriceSort.
				viewPager.setCurrentItem(TAB_GOOD);
				adapter.notifyDataSetChanged();
				
				rbGoodStatus.setChecked(true);
			}
		});
		
		// 新品
		rbPopularity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sort = 1;
				
				viewPager.setCurrentItem(TAB_POPULARITY);	
				adapter.notifyDataSetChanged();
				
				rbPopularityStatus.setChecked(true);
				
				txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});
		
		// price sort toggles between ascending and descending
		boxPrice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Trace from the start: the first tap sets the xia icon and sort 5, then flips
				// isFromTop to true. The second tap sets shang and sort 6 and flips it back, so
				// taps alternate 5, 6, 5. tmpPriceSort is written before setCurrentItem because
				// onPageSelected for TAB_GOOD copies it into sort.
				if(isFromTop)
				{
					imgPriceType.setImageResource(R.drawable.shang);
					sort = 6;
					tmpPriceSort = sort;
				}else
				{
					imgPriceType.setImageResource(R.drawable.xia);
					sort = 5;
					tmpPriceSort = sort;
				}
				isFromTop = !isFromTop;
				
				viewPager.setCurrentItem(TAB_GOOD);
				
				adapter.notifyDataSetChanged();	
				
				rbGoodStatus.setChecked(true);
				txtPrice.setTextColor(getResources().getColor(R.color.btn_buy));
			}
		});
		
		// viewPager
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Keeps the radio buttons and sort in step when the user swipes; each case mirrors
				// the matching click handler. TAB_GOOD takes the remembered price sort, which is
				// -1 before any price tap.
				switch (position) {
				case TAB_NEW:
					sort = -1;
					rbNew.setChecked(true);
					
					rbNewStatus.setChecked(true);
					
					txtPrice.setTextColor(getResources().getColor(R.color.yzm));
					
					adapter.notifyDataSetChanged();
					break;
					
				case TAB_HOT:
					sort = 2;
					rbHot.setChecked(true);
					
					rbHotStatus.setChecked(true);
					
					txtPrice.setTextColor(getResources().getColor(R.color.yzm));
					
					adapter.notifyDataSetChanged();
					break;
				case TAB_GOOD:
					sort = tmpPriceSort;
					rbGood.setChecked(true);
					
					rbGoodStatus.setChecked(true);
					
					txtPrice.setTextColor(getResources().getColor(R.color.btn_buy));
					adapter.notifyDataSetChanged();
					break;
				case TAB_POPULARITY:			
					sort = 1;
					rbPopularity.setChecked(true);
					
					rbPopularityStatus.setChecked(true);
					
					txtPrice.setTextColor(getResources().getColor(R.color.yzm));
					
					adapter.notifyDataSetChanged();
					break;	
					
				default:
					break;
				}
				
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		
	}


	/**
	 * Pager adapter supplying one fragment per tab
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		
		/**
		 * Matches the four tab constants 0..3; getItem returns null for any other position.
		 */
		public static final int TAB_COUNT = 4;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int id) {
			
			ThreadFragment fragment = null;
			Bundle bundle = new Bundle();
			
			if(type != -1)
			{
				// 更多搜索结果展示
				switch (id) {
				case TAB_NEW:
					
					fragment = new SearchResultFragment();	
					
					switch (type) {
					case 1:
						// tag
						bundle.putString("tag", tag);
						break;
					case 3:
						// categoryId
						bundle.putLong("categoryId", categoryId);
						break;
					default:
						break;
					}
					
					fragment.setArguments(bundle);
					
					return fragment;
	
				case TAB_HOT:
					fragment = new SearchResultFragment();
					
					switch (type) {
					case 1:
						// tag
						bundle.putString("tag", tag);
						break;
					case 3:
						// categoryId
						bundle.putLong("categoryId", categoryId);
						break;
					default:
						break;
					}
					
					fragment.setArguments(bundle);
					
					return fragment;
					
				case TAB_GOOD:
					fragment = new SearchResultFragment();
					
					switch (type) {
					case 1:
						// tag
						bundle.putString("tag", tag);
						break;
					case 3:
						// categoryId
						bundle.putLong("categoryId", categoryId);
						break;
					default:
						break;
					}
					
					fragment.setArguments(bundle);
					
					return fragment;
	
				case TAB_POPULARITY:				
					fragment = new SearchResultFragment();
					
					switch (type) {
					case 1:
						// tag
						bundle.putString("tag", tag);
						break;
					case 3:
						// categoryId
						bundle.putLong("categoryId", categoryId);
						break;
					default:
						break;
					}
					
					fragment.setArguments(bundle);
					
					return fragment;
	
				default:
					break;
				}
			}else
			{
				// 搜索页面展示
				switch (id) {
				case TAB_NEW:
					fragment = new MoreSearchFragment();
					
					bundle.putInt("tabType", TAB_NEW);
					
					fragment.setArguments(bundle);
					
					return fragment;
	
				case TAB_HOT:
					fragment = new MoreSearchFragment();
					
					bundle.putInt("tabType", TAB_HOT);
					
					fragment.setArguments(bundle);
					
					return fragment;
	
				case TAB_GOOD:
					fragment = new MoreSearchFragment();
					
					bundle.putInt("tabType", TAB_GOOD);
					
					fragment.setArguments(bundle);
					
					return fragment;
	
				case TAB_POPULARITY:				
					fragment = new MoreSearchFragment();
					
					bundle.putInt("tabType", TAB_POPULARITY);
					
					fragment.setArguments(bundle);
					
					return fragment;
	
				default:
					break;
				}
			}
			
			return null;
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE reports every page as gone, so each notifyDataSetChanged call makes
			// ViewPager remove and re-instantiate the pages it holds.
			return POSITION_NONE;
		}
	}
}
