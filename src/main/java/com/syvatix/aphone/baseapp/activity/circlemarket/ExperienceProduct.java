/*
 * Shows a pull-to-refresh list of products fetched through HttpQueue, plus a tips text and a
 * participate button fed by a separate tips request. Every onResume sets the mode to LOAD and
 * calls doWork, while pull gestures and the empty-view refresh choose REFRESH or LOADMORE. Each
 * mode queues an HttpItem whose get() fetches the data and whose update() applies the result. The
 * adapter reads listProduct directly, while tmpListProduct holds one fetched page that is only
 * moved into view on the next load-more, so the visible list runs one page behind the network.
 * page, isNoMore and both lists are shared by all three modes.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.user.Detailsinfo;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.RefreshableView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.model.circlemarket.ExperienceTipsInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

// 尝新鲜
public class ExperienceProduct extends ThreadActivity {
	private ImageButton btnReturn;
	private ImageButton btnCoupons;
	private TextView txtDescribe;
	private Button btnParticipate;
	/**
	 * Rebuilt on each coupons click; the field keeps the latest window so its click handler can
	 * dismiss it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Starts as an empty ExperienceTipsInfo from initData and is replaced when the tips request
	 * succeeds; the participate dialog reads participateRule from whichever object is current.
	 */
	private ExperienceTipsInfo info;
	private Product product;

	private CircleMarketAdapter adapter;
	/**
	 * Rows the adapter shows; getCount, getItem, getView and item clicks all index this list.
	 */
	private List<ListProductInfo> listProduct;
	/**
	 * Fetched rows not yet shown; emptied into listProduct at the start of each successful
	 * load-more.
	 */
	private List<ListProductInfo> tmpListProduct;

	private PullDownView pvExperienceProduct;
	private ScrollOverListView slExperienceProduct;
	private RefreshableView boxEmpty;
	/**
	 * True when the last first-page fetch returned pageSize rows or fewer, or the last load-more
	 * returned none; passed to every notify call on the pull view.
	 */
	private boolean isNoMore = false;
	/**
	 * After a LOAD or REFRESH this is set to 2, because that fetch covered firstPageSize rows,
	 * which is two pages of pageSize (20 = 2 × 10); load-more requests this page and only then
	 * increments it.
	 */
	private int page = 0;// 默认第一页
	private int pageSize = 10;
	private int firstPageSize = 20;

	/**
	 * Chooses the branch doWork runs; set just before each doWork call.
	 */
	private DoWork mDoWork;

	private enum DoWork {
		LOAD, REFRESH, LOADMORE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experienceproduct);
		initView();
		initData();
		setListener();
		
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.experiencegoods_btnreturn);
		btnCoupons = (ImageButton) findViewById(R.id.btn_coupons);
		txtDescribe = (TextView) findViewById(R.id.txt_describe);
		btnParticipate = (Button) findViewById(R.id.btn_participate);
		pvExperienceProduct = (PullDownView) findViewById(R.id.circle_dynamic_pulllist);
		slExperienceProduct = pvExperienceProduct.getListView();
		boxEmpty = (RefreshableView) findViewById(R.id.box_empty);
		pvExperienceProduct.enableAutoFetchMore(true, 0);
		// setDivider resets the divider height from the drawable, so the height of 20 must be set
		// after it to leave a 20-pixel gap with nothing drawn in it.
		slExperienceProduct.setDivider(null);
		slExperienceProduct.setDividerHeight(20);
		
		createImageLoaderInstance();
		
		mHttpQueue = HttpQueue.getInstance();
	}

	private void initData() {
		listProduct = new ArrayList<ListProductInfo>();
		tmpListProduct = new ArrayList<ListProductInfo>();
		product = new Product();
		info = new ExperienceTipsInfo();
		adapter = new CircleMarketAdapter(this);
		slExperienceProduct.setEmptyView(boxEmpty);
		slExperienceProduct.setAdapter(adapter);
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// 立即参与
		btnParticipate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive button carries the cancel label and only dismisses, the negative
				// one opens SignGift and the neutral one ShareAwards; the message is the rule from
				// the last tips response, or the default of a fresh ExperienceTipsInfo if none has
				// arrived yet.
				AlertDialog dialog = new AlertDialog.Builder(ExperienceProduct.this).setTitle("立即参与").setMessage(info.participateRule)
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setNegativeButton("去签到", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(ExperienceProduct.this, SignGift.class));
							}
						}).setNeutralButton("去分享", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(ExperienceProduct.this, ShareAwards.class));
							}
						}).create();
				dialog.show();
			}
		});
		// 加入Item的点击事件
		slExperienceProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ExperienceProduct.this, Details_Product.class);
				ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
				// position indexes listProduct directly, the same list the adapter counts.
				intent.putExtra("productId", listProduct.get(position).productId);
				startActivity(intent);
			}
		});

		pvExperienceProduct.setOnPullDownListener(new PullDownView.OnPullDownListener() {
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

		boxEmpty.setRefreshListener(new RefreshableView.RefreshListener() {
			// Built when setListener creates this listener on the UI thread, so handleMessage runs
			// there.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					boxEmpty.finishRefresh();
				}
			};

			@Override
			public void onRefresh(RefreshableView view) {
				// As with the pull refresh, page stays as it is; the REFRESH branch asks for page 0
				// itself.
				mDoWork = DoWork.REFRESH;
				doWork();
				// The refresh indicator closes 500 ms later whatever the request's outcome; the
				// list itself changes only when the REFRESH callback runs.
				handler.sendEmptyMessageDelayed(1, 500);
			}
		});

		btnCoupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
	}

	@Override
	public void doWork() {
		// Each branch's update() calls updateProgressDialog, including on failure; the tips
		// request does not touch the dialog.
		showProgressDialog("进程处理中...");
		switch (mDoWork) {
		case LOAD:
			// The tips request is queued only in LOAD mode, so every resume refreshes the
			// description and the participate button.
			getAttendanceTips();

			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// On failure the lists, page and isNoMore stay as they were, and the pull view
					// is told of the error with the old isNoMore.
					if (!item.msgBag.isOk) {
						pvExperienceProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
						return;
					}
					page = 2;
					listProduct.clear();
					tmpListProduct.clear();
					// The adapter is notified of the cleared list before it is refilled, then
					// notified again at the end.
					adapter.notifyDataSetChanged();
					// With 20 rows, the first 10 go to listProduct, rows 10–19 go to
					// tmpListProduct and isNoMore is false; with 7 rows, all 7 are shown, nothing
					// is buffered and isNoMore is true; with 0 rows the list is empty and boxEmpty
					// shows.
					if (item.msgBag.list.size() > pageSize) {
						for (int i = 0; i < pageSize; i++) {
							listProduct.add((ListProductInfo) item.msgBag.list.get(i));
						}
						// Math.min caps the buffer at firstPageSize minus pageSize, here 10 rows,
						// even if more rows come back than were requested.
						for (int i = pageSize; i < Math.min(item.msgBag.list.size(), firstPageSize); i++) {
							tmpListProduct.add((ListProductInfo) item.msgBag.list.get(i));
						}
						isNoMore = false;
					} else {
						listProduct.addAll(item.msgBag.list);
						isNoMore = true;
					}
					pvExperienceProduct.notifyDidDataLoad(isNoMore);
					slExperienceProduct.setEmptyView(boxEmpty);
					adapter.notifyDataSetChanged();
				}

				@Override
				public MessageBag get() {
					// Always page 0 with firstPageSize rows; in this class displayWidth is
					// assigned only in showPopupWindow.
					return product.getMoreHotProductList(0, firstPageSize, 4, displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;
		// Repeats LOAD's fetch and split, but skips the tips request and reports through
		// notifyDidRefresh.
		case REFRESH:
			final HttpItem itemLoad = new HttpItem();
			itemLoad.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!itemLoad.msgBag.isOk) {
						pvExperienceProduct.notifyDidError(isNoMore);
						tipMessage(itemLoad.msgBag);
						return;
					}
					page = 2;
					listProduct.clear();
					tmpListProduct.clear();
					adapter.notifyDataSetChanged();
					if (itemLoad.msgBag.list.size() > pageSize) {
						for (int i = 0; i < pageSize; i++) {
							listProduct.add((ListProductInfo) itemLoad.msgBag.list.get(i));
						}
						for (int i = pageSize; i < Math.min(itemLoad.msgBag.list.size(), firstPageSize); i++) {
							tmpListProduct.add((ListProductInfo) itemLoad.msgBag.list.get(i));
						}
						isNoMore = false;
					} else {
						listProduct.addAll(itemLoad.msgBag.list);
						isNoMore = true;
					}
					slExperienceProduct.setEmptyView(boxEmpty);
					pvExperienceProduct.notifyDidRefresh(isNoMore);
					adapter.notifyDataSetChanged();
				}

				@Override
				public MessageBag get() {
					return product.getMoreHotProductList(0, firstPageSize, 4, displayWidth);
				}
			};
			mHttpQueue.download(itemLoad);
			break;
		// After a LOAD of 20 rows, get() requests page 2 of size 10; on success page becomes 3,
		// the 10 buffered rows join the 10 shown (20 visible) and the new rows are buffered.
		case LOADMORE:
			final HttpItem itemLoadMore = new HttpItem();
			itemLoadMore.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!itemLoadMore.msgBag.isOk) {
						pvExperienceProduct.notifyDidError(isNoMore);
						tipMessage(itemLoadMore.msgBag);
						return;
					}
					// page advances only after a successful fetch, so a failed load-more asks for
					// the same page again.
					page++;

					// An empty response still moves the buffered rows into view before isNoMore is
					// set.
					if (tmpListProduct.size() > 0) {
						listProduct.addAll(tmpListProduct);
						tmpListProduct.clear();
					}
					// isNoMore depends only on whether this response was empty, so a short but
					// non-empty page still allows another load-more.
					if (itemLoadMore.msgBag.list.size() > 0) {
						tmpListProduct.addAll(itemLoadMore.msgBag.list);
						isNoMore = false;
					} else {
						isNoMore = true;
					}
					pvExperienceProduct.notifyDidLoadMore(isNoMore);
					adapter.notifyDataSetChanged();

				}

				@Override
				public MessageBag get() {
					// Reads page at fetch time, before update() increments it.
					return product.getMoreHotProductList(page, pageSize, 4, displayWidth);
				}
			};
			mHttpQueue.download(itemLoadMore);
			break;
		}
	}

	/**
	 * Keeps no copy of the rows, so every change to listProduct needs notifyDataSetChanged before
	 * the list shows it.
	 */
	private class CircleMarketAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CircleMarketAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Row views are inflated once and then reused, with their holder stored as the view's
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.moresearch_listitem, null);
				holder.boxItemTop = (LinearLayout) convertView.findViewById(R.id.box_dynamic_toptitle);
				holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
				holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
				holder.imgProductPic = (ImageView) convertView.findViewById(R.id.img_goodspic);
				holder.txtProductName = (TextView) convertView.findViewById(R.id.txt_goodsname);
				holder.txtGroupPrice = (TextView) convertView.findViewById(R.id.txt_groupprice);
				holder.txtGroupUnit = (TextView) convertView.findViewById(R.id.txt_groupunit);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txtUnit = (TextView) convertView.findViewById(R.id.txt_unit);
				holder.txtOrigin = (TextView) convertView.findViewById(R.id.txt_producingarea);
				holder.txtLogisticsType = (TextView) convertView.findViewById(R.id.txt_logisticstype);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ListProductInfo info = listProduct.get(position);

			imageLoader.displayImage(info.sellerUpyunPhotoUrl, holder.imgAvatar, getImageAvatarOptions(100));

			holder.txtUserName.setText(info.sellerRealName);
			holder.txtTime.setText(GeneralUtil.getDateAndTime(info.lastEditTime));

			imageLoader.displayImage(info.upyunUrl, holder.imgProductPic, getLargeOptions());

			holder.txtProductName.setText(info.name);
			holder.txtProductName.setSingleLine();
			// 判断是否为团价相等
			if (info.groupsPrice == info.price) {
				// 相等
				// 原价，隐藏
				holder.txtPrice.setVisibility(View.GONE);
				holder.txtUnit.setVisibility(View.GONE);
				// 拼团价
				holder.txtGroupPrice.setText(GeneralUtil.doubleDeal(info.groupsPrice) + "元");
				holder.txtGroupUnit.setText("/" + info.unitName);
			} else {
				// 否则不相等
				// 原价
				holder.txtPrice.setVisibility(View.VISIBLE);
				holder.txtUnit.setVisibility(View.VISIBLE);
				// 拼团价
				holder.txtGroupPrice.setText(GeneralUtil.doubleDeal(info.groupsPrice) + "元");
				holder.txtGroupUnit.setText("/" + info.unitName);

				// 原价
				holder.txtPrice.setText(GeneralUtil.doubleDeal(info.price) + "元");
				holder.txtUnit.setText("/" + info.unitName);
				// The views are reused, and the equal-price branch hides them without clearing the
				// strike-through flag.
				holder.txtPrice.getPaint().setStrikeThruText(true);
				holder.txtUnit.getPaint().setStrikeThruText(true);
			}

			holder.txtOrigin.setText(info.provenance);
			holder.txtLogisticsType.setText(getDeliveryMode(info.delivery_mode));

			// The listener is replaced on every bind, so a reused row opens the seller of the
			// product it now shows; the final info captures that product.
			holder.boxItemTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ExperienceProduct.this, Detailsinfo.class);
					intent.putExtra("peopleId", info.sellerId);
					intent.putExtra("DynamicType", 0);
					ActivityTaskManager.getInstance().removeActivity("activity.user.Detailsinfo");
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout boxItemTop;
			ImageView imgAvatar;
			TextView txtUserName;
			TextView txtTime;
			ImageView imgProductPic;
			TextView txtProductName;
			TextView txtGroupPrice;
			TextView txtGroupUnit;
			TextView txtPrice;
			TextView txtUnit;
			TextView txtOrigin;
			TextView txtLogisticsType;
		}
	}

	/**
	 * Maps codes 0, 1 and 2 to labels; any other code yields an empty string, leaving the
	 * logistics text blank.
	 */
	private String getDeliveryMode(int deliveryMode) {
		String str = "";
		switch (deliveryMode) {
		case 0:
			str = "自取";
			break;
		case 1:
			str = "快递";
			break;
		case 2:
			str = "自取/快递";
			break;
		}
		return str;
	}

	/**
	 * Has no failure branch, so on error the previous tips text and button visibility stay as they
	 * were.
	 */
	private void getAttendanceTips() {
		final HttpItem item_tips = new HttpItem();
		item_tips.callback = new HttpCallback() {
			@Override
			public void update() {
				if (item_tips.msgBag.isOk) {
					info = (ExperienceTipsInfo) item_tips.msgBag.item;
					txtDescribe.setText(info.tips);

					// bstatus alone decides whether the participate button is visible.
					if (info.bstatus) {
						btnParticipate.setVisibility(View.VISIBLE);
					} else {
						btnParticipate.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public MessageBag get() {
				// Fully qualified because the unqualified name SignGift in this package refers to
				// the screen opened from the dialog.
				return com.syvatix.aphone.baseapp.dao.circlemarket.SignGift.getInstance().experienceTips();
			}
		};
		mHttpQueue.download(item_tips);
	}

	private void showPopupWindow(View v) {
		View popupWindowView = LayoutInflater.from(this).inflate(R.layout.couponspopupwindow, null);
		// A new window is created on every click rather than reusing the field's previous one.
		popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that touches outside the window can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		// On a screen 1080 pixels wide the popup is 1080 / 2 + 20 = 560 pixels; the width stored
		// in displayWidth here is also what later product fetches pass on.
		popupWindow.setWidth((displayWidth / 2) + 20);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v);

		// 获取组件
		popupWindowView.findViewById(R.id.box_coupons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user ID of 0 opens the login screen and leaves the popup showing; otherwise
				// the popup closes before the awards screen opens.
				if (UserInfo.getUserID() == 0) {
					Intent intent = new Intent(ExperienceProduct.this, LoginActivity.class);
					startActivity(intent);
				} else {
					popupWindow.dismiss();
					startActivity(new Intent(ExperienceProduct.this, ParticipateAwards.class));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mDoWork = DoWork.LOAD;
		doWork();
	}
}
