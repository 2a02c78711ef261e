/*
 * Shows a paged list of products fetched with Product.getMoreHotProductList, with pull-to-refresh,
 * automatic load-more, and an empty view that can also start a refresh. Every fetch goes through
 * doWork, which picks one of three request shapes from mDoWork and queues an HttpItem on the
 * shared HttpQueue. The item's update callback then changes listProduct, tmpListProduct, page and
 * isNoMore. The visible list runs one batch behind the network: fetched rows wait in
 * tmpListProduct until the next load-more moves them into listProduct. CircleMarketAdapter renders
 * listProduct directly, so each change to it is followed by notifyDataSetChanged.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.user.Detailsinfo;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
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

public class SpecialSellingProduct extends ThreadActivity{
	
	// 返回标注
    private ImageButton btnReturn;
    private PopupWindow popupWindow;
    private PullDownView pvSpecialSellingProduct;
    private ScrollOverListView slSpecialSellingProduct;
    private RefreshableView boxEmpty;
    
    //线程标识
	private enum DoWork {
        LOAD, REFRESH, LOADMORE
	}
	/**
	 * Each trigger sets this just before calling doWork, which reads it to choose the request; the
	 * callbacks themselves never read it.
	 */
	private DoWork mDoWork; 
	//标示变量
	private boolean isNoMore = false;
	/**
	 * Page argument for load-more requests; LOAD and REFRESH always request page 0 and set this to
	 * 2 on success.
	 */
	private int page = 0;
	/**
	 * Number of rows shown from a first load, and number of rows requested per load-more.
	 */
	private int pageSize = 10;
	/**
	 * Number of rows requested by LOAD and REFRESH; rows beyond pageSize in that response are held
	 * back in tmpListProduct.
	 */
	private int firstPageSize = 20;
	
	//接口 类
	private Product product;
	
	//本地共享变量
	private ExperienceTipsInfo info;
	/**
	 * Rows the adapter shows; item clicks index into this list.
	 */
	private List<ListProductInfo> listProduct;
	/**
	 * Fetched rows not yet shown; the next successful load-more appends them to listProduct and
	 * then refills this list from the new response.
	 */
	private List<ListProductInfo> tmpListProduct;  
	
	//适配器
	private CircleMarketAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialsellingproduct);
		initView();
		initData();
		setListener();
	}
	
	private void initView() {
		btnReturn = (ImageButton) this.findViewById(R.id.specialsellingproduct_btnreturn);
		
		pvSpecialSellingProduct=(PullDownView) this.findViewById(R.id.circle_dynamic_pulllist);
		slSpecialSellingProduct= pvSpecialSellingProduct.getListView();
		boxEmpty = (RefreshableView) this.findViewById(R.id.box_empty);
		
		// Lets the pull view fire onLoadMore by itself when the list end is reached.
		pvSpecialSellingProduct.enableAutoFetchMore(true, 0);
		
		//取消相关线条 高度 等
		slSpecialSellingProduct.setDivider(null);
		// With the divider drawable removed, this height leaves a 20 px blank gap between rows.
		slSpecialSellingProduct.setDividerHeight(20);
		this.createImageLoaderInstance();
		
		mHttpQueue = HttpQueue.getInstance();
	}
	
	private void initData() {
		listProduct = new ArrayList<ListProductInfo>();
		tmpListProduct = new ArrayList<ListProductInfo> (); 
		product=new Product();
		info =new ExperienceTipsInfo();
		
		// 设置listView
		adapter = new CircleMarketAdapter(this);
		
		// The list shows boxEmpty whenever the adapter reports no rows, which is where the
		// empty-view refresh listener below becomes reachable.
		slSpecialSellingProduct.setEmptyView(boxEmpty);
		slSpecialSellingProduct.setAdapter(adapter);

		
		// The first fetch starts only after the adapter is attached, so its callback can notify
		// it.
		mDoWork=DoWork.LOAD;
		doWork();
	};
	
	 private void setListener(){
		// 点击返回按键的代码块
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		slSpecialSellingProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// 跳转到产品详情页面
				Intent intent=new Intent(SpecialSellingProduct.this,Details_Product.class);
				ActivityTaskManager.getInstance()
				.removeActivity("activity.circlemarket.Details_Product");
				// position is used directly as an index into listProduct, the same list getCount
				// reports.
				intent.putExtra("productId", listProduct.get(position).productId);
				startActivity(intent);
			}});
		// 下拉拉动监听
		pvSpecialSellingProduct.setOnPullDownListener(new PullDownView.OnPullDownListener() {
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
			// Ends the empty view's refresh animation 500 ms after the request is queued, whether
			// or not the request has completed.
			Handler handler = new Handler() {
				@Override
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
	};
	/**
	 * Shows a progress dialog, then queues one request whose get() runs the fetch and whose
	 * update() applies the MessageBag; each update() calls updateProgressDialog first. On a failed
	 * bag the lists stay as they were and the pull view gets notifyDidError with the current
	 * isNoMore.
	 */
	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		
		switch (mDoWork) {
		case LOAD:
    		HttpItem item = new HttpItem();
    		
			item.callback = new HttpCallback()
   			{
  				public void update()
   				{
					updateProgressDialog();
					if(item.msgBag.isOk){
						// The next load-more sends 2 as its page argument with pageSize 10, since
						// this request already fetched up to 20 rows.
						page =2 ;
						listProduct.clear();
						tmpListProduct.clear();
						adapter.notifyDataSetChanged();
						// Example: 15 rows back gives rows 0–9 shown and 10–14 buffered, with more
						// expected. Exactly 10 or fewer rows are all shown at once, and isNoMore
						// becomes true. Rows past firstPageSize are dropped by the Math.min bound.
						if(item.msgBag.list.size()>pageSize)
						{
							for(int i=0;i<pageSize;i++){
								listProduct.add((ListProductInfo)  item.msgBag.list.get(i));
							}
							for(int i=pageSize;i<Math.min(item.msgBag.list.size(),firstPageSize);i++){
								tmpListProduct.add((ListProductInfo)  item.msgBag.list.get(i));
							}
							isNoMore = false;
						}else{
							listProduct.addAll(item.msgBag.list);
							isNoMore = true;
						}
						// LOAD reports a first load here; REFRESH below applies the same split but
						// calls notifyDidRefresh instead.
						pvSpecialSellingProduct.notifyDidDataLoad(isNoMore);
						slSpecialSellingProduct.setEmptyView(boxEmpty);
						adapter.notifyDataSetChanged();
					}
					else{
						pvSpecialSellingProduct.notifyDidError(isNoMore);
			    		tipMessage(item.msgBag);
					}
   				}
   				public MessageBag get()
   				{
   					return product.getMoreHotProductList(0, firstPageSize, 5, displayWidth);
   				}
   			};
   			mHttpQueue.download(item); 
			break;
		// Same request and the same split as LOAD; only the pull view notification differs.
		case REFRESH:
			HttpItem itemLoad = new HttpItem();
			
			itemLoad.callback = new HttpCallback()
   			{
  				public void update()
   				{
					updateProgressDialog();
					
					if(itemLoad.msgBag.isOk){
						page =2 ;
						listProduct.clear();
						tmpListProduct.clear();
						adapter.notifyDataSetChanged();
						
						if(itemLoad.msgBag.list.size()>pageSize)
						{
							
							for(int i=0;i<pageSize;i++){
								listProduct.add((ListProductInfo)  itemLoad.msgBag.list.get(i));
							}
							
							for(int i=pageSize;i<Math.min(itemLoad.msgBag.list.size(),firstPageSize);i++){
								tmpListProduct.add((ListProductInfo)  itemLoad.msgBag.list.get(i));
							}
							
							isNoMore =false;
						}
						else
						{
							listProduct.addAll(itemLoad.msgBag.list);
							isNoMore = true;
						}
						slSpecialSellingProduct.setEmptyView(boxEmpty);
						pvSpecialSellingProduct.notifyDidRefresh(isNoMore);
						adapter.notifyDataSetChanged();
					}else{
						pvSpecialSellingProduct.notifyDidError(isNoMore);
			    		tipMessage(itemLoad.msgBag);
					}
   				}
   				public MessageBag get()
   				{
   					return product.getMoreHotProductList(0, firstPageSize, 5, displayWidth);
   				}
   			};
   			mHttpQueue.download(itemLoad); 
			break;
		case LOADMORE:
			HttpItem itemLoadMore = new HttpItem();
			itemLoadMore.callback = new HttpCallback()
   			{
  				public void update()
   				{
					updateProgressDialog();
					if(itemLoadMore.msgBag.isOk){
						// Incremented only after a successful response, so a failed load-more asks
						// for the same page again next time.
						page++;
						// The rows buffered by the previous fetch are shown first, which keeps the
						// screen one response behind the network.
						if(tmpListProduct.size()>0){
							listProduct.addAll(tmpListProduct);
							tmpListProduct.clear(); // 恢复一个干净的tmp
						}
						
						// The new rows are buffered, not shown. An empty response marks the end,
						// and nothing is lost at that point because the buffer was just emptied
						// into listProduct.
						if(itemLoadMore.msgBag.list.size()>0)
						{
							//AddMoreTo
							tmpListProduct.addAll(itemLoadMore.msgBag.list);
							isNoMore = false;
						}
						else{
							isNoMore = true;
						}
						pvSpecialSellingProduct.notifyDidLoadMore(isNoMore);
						adapter.notifyDataSetChanged();
					}else{
						pvSpecialSellingProduct.notifyDidError(isNoMore);
			    		tipMessage(itemLoadMore.msgBag);
					}
   				}
   				public MessageBag get()
   				{
   					// Reads page when the queue runs the request, before update() increments it; 5
   					// and displayWidth are passed through unchanged.
   					return product.getMoreHotProductList(page, pageSize, 5, displayWidth);
   				}
   			};
   			mHttpQueue.download(itemLoadMore); 
			break;
		}
	}
	/**
	 * adapter 内部类
	 *
	 */
	private class CircleMarketAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		
		public CircleMarketAdapter (Context context)
		{

			inflater = LayoutInflater.from(context);
		}
		
		public int getCount()
		{
			return listProduct.size();
		}
		public Object getItem(int position)
		{
			return listProduct.get(position);
		}
		public long getItemId(int position)
		{
			return position;
		}
		/**
		 * A recycled row is reused through the ViewHolder kept in its tag; a new row is inflated
		 * and its views looked up only when convertView is null.
		 */
		public View getView(int position,View convertView,ViewGroup parent)
		{
			final ViewHolder holder ;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.moresearch_listitem,null);
				
				holder.boxItemTop= (LinearLayout) convertView.findViewById(R.id.box_dynamic_toptitle);
				holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
				holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
				
				
				holder.imgProductPic = (ImageView) convertView.findViewById(R.id.img_goodspic);
				holder.txtProductName = (TextView) convertView.findViewById(R.id.txt_goodsname);
				holder.txtGroupPrice=(TextView) convertView.findViewById(R.id.txt_groupprice);
				holder.txtGroupUnit=(TextView)convertView.findViewById(R.id.txt_groupunit);
				holder.txtPrice=(TextView) convertView.findViewById(R.id.txt_price);
				holder.txtUnit=(TextView)convertView.findViewById(R.id.txt_unit);
				holder.txtOrigin=(TextView)convertView.findViewById(R.id.txt_producingarea);
				holder.txtLogisticsType = (TextView)convertView.findViewById(R.id.txt_logisticstype);
				
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Final so the seller click listener below captures this row's data; each bind sets a
			// new listener, replacing the previous row's listener on a recycled view.
			final ListProductInfo info = listProduct.get(position);
			
			imageLoader.displayImage(info.sellerUpyunPhotoUrl, holder.imgAvatar,getImageAvatarOptions(100));
			holder.txtUserName.setText(info.sellerRealName);
			holder.txtTime.setText(GeneralUtil.getDateAndTime(info.lastEditTime));
			imageLoader.displayImage(info.upyunUrl, holder.imgProductPic, getLargeOptions());
			holder.txtProductName.setText(info.name);
			holder.txtProductName.setSingleLine();
			
			// Exact double comparison. When the group price equals the regular price, only the
			// group price is shown. Otherwise the regular price is shown beside it with
			// strike-through; for example, 8.5 against 10 shows both and strikes 10.
			if(info.groupsPrice==info.price){
				holder.txtPrice.setVisibility(View.GONE);
				holder.txtUnit.setVisibility(View.GONE);
				holder.txtGroupPrice.setText(GeneralUtil.doubleDeal(info.groupsPrice)+"元");
				holder.txtGroupUnit.setText("/"+info.unitName);
			}else{
				holder.txtPrice.setVisibility(View.VISIBLE);
				holder.txtUnit.setVisibility(View.VISIBLE);
				holder.txtGroupPrice.setText(GeneralUtil.doubleDeal(info.groupsPrice)+"元");
				holder.txtGroupUnit.setText("/"+info.unitName);
				holder.txtPrice.setText(GeneralUtil.doubleDeal(info.price)+"元");
				holder.txtUnit.setText("/"+info.unitName);
				holder.txtPrice.getPaint().setStrikeThruText(true); //中划线
				holder.txtUnit.getPaint().setStrikeThruText(true); //中划线
			}
			
			holder.txtOrigin.setText(info.provenance);
			holder.txtLogisticsType.setText(getDeliveryMode(info.delivery_mode));
			
			
			// 跳转到其他用户 详情页面
			holder.boxItemTop.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				
					Intent intent = new Intent(SpecialSellingProduct.this,Detailsinfo.class);
				    intent.putExtra("peopleId", info.sellerId);//昵称的id
				    intent.putExtra("DynamicType", 0);//动态类型
				    // Asks ActivityTaskManager to remove the entry under this key before the
				    // seller's profile is started.
				    ActivityTaskManager.getInstance()
						.removeActivity("activity.user.Detailsinfo");
					SpecialSellingProduct.this.startActivity(intent);
					
				}});
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views so that getView calls findViewById only when it inflates a
		 * new row.
		 */
		class  ViewHolder{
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
	 * Maps delivery codes 0, 1 and 2 to self-pickup, express, and both; any other code yields an
	 * empty string, so the row shows no delivery text.
	 */
	private String getDeliveryMode(int mode)
	{
		String model="";
		switch(mode){
			case 0:model="自取";break;
			case 1:model="快递";break;
			case 2:model="自取/快递";break;
		}
		
		return model;
	}
	

}
