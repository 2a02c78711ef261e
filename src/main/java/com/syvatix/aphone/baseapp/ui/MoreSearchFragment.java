/*
 * Shows a pull-to-refresh list of products for the tab type given in the fragment arguments, and
 * opens product or seller detail pages on taps. onCreateView inflates the layout, then initView,
 * setListener and initData run in that order, and initData starts the first load. doWork reads the
 * mode stored in mDoWork and queues an HttpItem on the shared HttpQueue. The item's get() calls
 * getMoreHotProductList, and its update() applies item.msgBag to listProduct and tmpListProduct
 * before notifying the adapter. The code keeps one page fetched ahead in tmpListProduct and only
 * shows it on the next load-more.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.user.Detailsinfo;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.RefreshableView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreSearchFragment extends ThreadFragment {
	/**
	 * Request code checked in onActivityResult; a matching OK result reloads the list from the
	 * start.
	 */
	private static int REQUEST_SCHOOL = 2;// 选择学校
	private PullDownView lstProduct;// 列表控件
	private ScrollOverListView lvwProduct;
	private CircleMarketAdapter adapter;
	private View view;
	/**
	 * Rows the adapter shows; the adapter reads nothing else.
	 */
	private List<ListProductInfo> listProduct;
	/**
	 * The next page, already fetched but not yet shown; a load-more moves it into listProduct.
	 */
	private List<ListProductInfo> tmpListProduct;
	private Product product;
	private PopupWindow popupWindow = null;
	private DoWork mDoWork;// 线程要处理的任务
	/**
	 * Passed to every PullDownView notify call; it is set true when a response has no further
	 * items.
	 */
	private boolean isNoMore = false;// 是否加载完毕所有数据
	/**
	 * page is the next page index a load-more asks for, at pageSize items per page. The first
	 * request asks for firstPageSize items, which covers pages 0 and 1 at size 10.
	 */
	private int page = 0, pageSize = 10, firstPageSize = 20;// 分页
	private RefreshableView boxEmpty;
	private LinearLayout boxLayout;
	/**
	 * Remembered so onResume can detect that a different user is now logged in.
	 */
	private long userId = 0;
	private String token = "";
	public enum DoWork { LOAD, REFRESH, LOADMORE,ADDPRODUCT }
	private final int CREATE_PRODUCT_RETURN = 1;// 创建新商品时
	/**
	 * Read from the arguments and sent with every request.
	 */
	private int tabType = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.moresearch_fragment, container, false);

		// The widgets must be bound first, because setListener and initData use them and initData
		// already starts a request.
		initView();
		setListener();
		initData();

		// Detach from an existing parent view
		ViewGroup p = (ViewGroup) view.getParent();
		
		// If the inflated view already has a parent, every child of that parent is removed before
		// the view is returned.
		if (p != null) { p.removeAllViews();}

		return view;
	}

	private void initView() {
		lstProduct = ((PullDownView) view.findViewById(R.id.circle_dynamic_pulllist));
		lvwProduct = lstProduct.getListView();
		boxEmpty = (RefreshableView) view.findViewById(R.id.box_empty);
		
		// 初始化列表设置
		lstProduct.enableAutoFetchMore(true, 0);
		lvwProduct.setDivider(null);
		lvwProduct.setDividerHeight(20);
		
		createImageLoaderInstance();
		
		// 获取网络请求队列
		mHttpQueue = HttpQueue.getInstance();
	}

	private void initData() {
		userId = UserInfo.getUserID();
		token = UserInfo.getTOKEN();

		// 获取传过来的值
		Bundle bundle = getArguments();
		// The fragment needs an arguments Bundle; if the "tabType" key is absent, getInt returns
		// 0.
		tabType =bundle.getInt("tabType");
		
		product = new Product();
		listProduct = new ArrayList<ListProductInfo>();
		tmpListProduct = new ArrayList<ListProductInfo>();
		adapter = new CircleMarketAdapter(getActivity());
		lvwProduct.setAdapter(adapter);
		
		// doWork switches on mDoWork, so the mode has to be set before each call, as every caller
		// in this class does.
		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void setListener() {
		lvwProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				Intent intent = new Intent(getActivity(), Details_Product.class);
				// 移除已打开的商品详情页
				ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
				intent.putExtra("productId", listProduct.get(position).productId);
				startActivity(intent);
			}
		});

		//列表触摸事件监听
		lstProduct.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				mDoWork = DoWork.REFRESH;
				doWork();
			}

			@Override
			public void onLoadMore() {
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
		
		//空白处下拉刷新
		boxEmpty.setRefreshListener(new RefreshableView.RefreshListener() {
			// Ends the empty-box pull animation 500 ms after the request is queued, whether or not
			// the response has arrived.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					boxEmpty.finishRefresh();
				}
			};

			@Override
			public void onRefresh(RefreshableView view) {
				mDoWork = DoWork.REFRESH;
				doWork();
				handler.sendEmptyMessageDelayed(1, 500);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// 判断userid是否改变
		if (userId != UserInfo.getUserID()) {
			userId = UserInfo.getUserID();
			mDoWork = DoWork.LOAD;
			doWork();
		}
	}
	
	@Override
	public void doWork() {
		// Shown for every mode; each update() calls updateProgressDialog before it handles the
		// result.
		showProgressDialog("进程处理中...");
		// A new item is made on every call, so each anonymous callback reads the msgBag of its own
		// request.
		HttpItem item = new HttpItem();
		switch (mDoWork) {
		case LOAD: // 第一次加载数据时
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// On error both lists stay as they were, and the pull view only reports the
					// error.
					if (!item.msgBag.isOk) {
						// 调用错误
						lstProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					} else {
						listProduct.clear();
						tmpListProduct.clear();
						// The next load-more must ask for page 2, because the 20 items requested
						// here cover pages 0 and 1 at pageSize 10.
						page = 2;

						// 数据的加载
						if (item.msgBag.list.size() > pageSize) {
							for (int i = 0; i < pageSize; i++) {
								listProduct.add((ListProductInfo) item.msgBag.list.get(i));
							}

							for (int i = pageSize; i < Math.min(item.msgBag.list.size(), firstPageSize); i++) {
								tmpListProduct.add((ListProductInfo) item.msgBag.list.get(i));
							}
							isNoMore = false;
						} else {
							listProduct.addAll(item.msgBag.list);
							isNoMore = true;
						}

						// 数据的显示
						lvwProduct.setEmptyView(boxEmpty);
						lstProduct.notifyDidDataLoad(isNoMore);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// The first load asks for page 0 with firstPageSize items, which is twice
					// pageSize.
					return product.getMoreHotProductList(0, firstPageSize,tabType,displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;

		case REFRESH: // 用户操作手动刷新列表
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						// 调用错误
						lstProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					} else {
						page = 2;
						listProduct.clear();
						tmpListProduct.clear();

						// Notifying right after the clear makes the list show as empty before it
						// is refilled. From here the steps match LOAD, except that
						// notifyDidRefresh is called.
						adapter.notifyDataSetChanged();

						// 数据的加载
						if (item.msgBag.list.size() > pageSize) {
							for (int i = 0; i < pageSize; i++) {
								listProduct.add((ListProductInfo) item.msgBag.list.get(i));
							}

							for (int i = pageSize; i < Math.min(item.msgBag.list.size(), firstPageSize); i++) {
								tmpListProduct.add((ListProductInfo) item.msgBag.list.get(i));
							}
							isNoMore = false;
						} else {
							listProduct.addAll(item.msgBag.list);
							isNoMore = true;
						}

						// 数据的显示
						lvwProduct.setEmptyView(boxEmpty);
						lstProduct.notifyDidRefresh(isNoMore);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					return product.getMoreHotProductList(0, firstPageSize,tabType,displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;

		case LOADMORE: // 加载更多数据
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						lstProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					} else {
						// page is advanced only on success, so a failed load-more asks for the
						// same page again next time.
						page++;
						// 数据的加载，当前页面显示临时data Nextpage临时加载
						if (tmpListProduct.size() > 0) {
							listProduct.addAll(tmpListProduct);
							tmpListProduct.clear();
						}

						if (item.msgBag.list.size() > 0) {
							tmpListProduct.addAll(item.msgBag.list);
							isNoMore = false;
						} else {
							isNoMore = true;
						}
						// 数据的显示
						lstProduct.notifyDidLoadMore(isNoMore);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// Sends the current page with pageSize; for the first load-more after a load
					// or refresh, that is page 2.
					return product.getMoreHotProductList(page, pageSize,tabType,displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;
		}
	}

	/**
	 * 列表控件适配器
	 * 
	 */
	private class CircleMarketAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CircleMarketAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listProduct.size();
		}

		@Override
		public Object getItem(int position) {
			return listProduct.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id, since the items carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Reuse through the ViewHolder tag means each view lookup runs once per created
				// row, not once per bind.
				convertView = inflater.inflate(R.layout.moresearch_listitem, null);
				viewHolder.boxItemTop = (LinearLayout) convertView.findViewById(R.id.box_dynamic_toptitle);
				viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
				viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
				viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
				viewHolder.imgProductPic = (ImageView) convertView.findViewById(R.id.img_goodspic);
				viewHolder.txtProductName = (TextView) convertView.findViewById(R.id.txt_goodsname);
				viewHolder.txtGroupPrice = (TextView) convertView.findViewById(R.id.txt_groupprice);
				viewHolder.txtGroupUnit = (TextView) convertView.findViewById(R.id.txt_groupunit);
				viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
				viewHolder.txtUnit = (TextView) convertView.findViewById(R.id.txt_unit);
				viewHolder.txtOrigin = (TextView) convertView.findViewById(R.id.txt_producingarea);
				viewHolder.txtLogisticsType = (TextView) convertView.findViewById(R.id.txt_logisticstype);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ListProductInfo info = listProduct.get(position);
			imageLoader.displayImage(info.sellerUpyunPhotoUrl, viewHolder.imgAvatar,getImageAvatarOptions(100));
			viewHolder.txtUserName.setText(info.sellerRealName);
			viewHolder.txtTime.setText(GeneralUtil.getDateAndTime(info.lastEditTime));
			imageLoader.displayImage(info.upyunUrl, viewHolder.imgProductPic,getLargeOptions());
			viewHolder.txtProductName.setText(info.name);
			viewHolder.txtProductName.setSingleLine();

			// When the group price equals the market price, only the group price is shown.
			// Otherwise the market price is also shown, struck through. Recycled rows have their
			// visibility reset in both branches.
			if (info.groupsPrice == info.price) {
				viewHolder.txtPrice.setVisibility(View.GONE);
				viewHolder.txtUnit.setVisibility(View.GONE);
				viewHolder.txtGroupPrice.setText(GeneralUtil.doubleDeal(info.groupsPrice) + "元");
				viewHolder.txtGroupUnit.setText("/" + info.unitName);
			} else {
				viewHolder.txtPrice.setVisibility(View.VISIBLE);
				viewHolder.txtUnit.setVisibility(View.VISIBLE);
				viewHolder.txtGroupPrice.setText(GeneralUtil.doubleDeal(info.groupsPrice) + "元");
				viewHolder.txtGroupUnit.setText("/" + info.unitName);
				viewHolder.txtPrice.setText(GeneralUtil.doubleDeal(info.price) + "元");
				viewHolder.txtUnit.setText("/" + info.unitName);

				viewHolder.txtPrice.getPaint().setStrikeThruText(true);
				viewHolder.txtUnit.getPaint().setStrikeThruText(true);
			}

			viewHolder.txtOrigin.setText(info.provenance);
			// Maps the numeric delivery code to a label; unknown codes show as an empty string.
			viewHolder.txtLogisticsType.setText(getDeliveryMode(info.delivery_mode));

			// 点击卖家信息栏进入卖家详情
			viewHolder.boxItemTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Detailsinfo.class);
					intent.putExtra("peopleId", info.sellerId);
					// The seller page is opened with the person id and a DynamicType of 0.
					intent.putExtra("DynamicType", 0);
					// 移除已打开的用户详情页
					ActivityTaskManager.getInstance().removeActivity("activity.user.Detailsinfo");
					getActivity().startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout boxItemTop;
			ImageView imgAvatar;// 头像
			TextView txtUserName;// 名称
			TextView txtTime;// 时间
			ImageView imgProductPic;
			TextView txtProductName;//商品名称
			TextView txtGroupPrice;//拼团价格
			TextView txtGroupUnit;//拼团单位
			TextView txtPrice;//市场价格
			TextView txtUnit;//市场单位
			TextView txtOrigin;//商品原产地
			TextView txtLogisticsType;//自提/快递
		}
	}

	/**
	 * 配送方式（0自提，1快递，2自提和快递）
	 */
	private String getDeliveryMode(int id) {
		// Codes other than 0, 1 and 2 fall through the switch and return this empty string.
		String name = "";
		switch (id) {
		case 0:
			name = "自取";
			break;

		case 1:
			name = "快递";
			break;

		case 2:
			name = "自取/快递";
			break;
		}

		return name;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with REQUEST_SCHOOL acts here; it removes custom dialog 2 and then
		// reloads the list as on first load.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_SCHOOL) { // 选择学校 回调
				removeCustomDialog(2);

				// 重置列表
				mDoWork = DoWork.LOAD;
				doWork();
			}
		}
	}
}
