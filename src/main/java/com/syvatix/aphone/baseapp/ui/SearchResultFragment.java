/*
 * Shows product search results in a pull-to-refresh list and fetches more as the user scrolls. The
 * search mode comes from More_Search.type: 1 reads a tag from the fragment arguments, 2 uses
 * More_Search.key, and 3 reads a category id from the arguments; all three sort by
 * More_Search.sort. Each action sets mDoWork and then calls doWork, which queues an HttpItem on
 * the shared HttpQueue; its callback's get() runs the search, and update() merges the reply into
 * listProduct, which the inner adapter renders. Results stay one batch ahead: tmpListProduct holds
 * fetched rows that the next load-more reveals before the following page is requested.
 */
package com.syvatix.aphone.baseapp.ui;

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
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.more.More_Search;
import com.syvatix.aphone.baseapp.activity.seller.Product_Info;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.RefreshableView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.model.circlemarket.SearchProductInfo;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends ThreadFragment{
	private boolean isNoMore = false;
	private View view;		
	private RefreshableView boxEmpty;
	private PullDownView lstProduct;
	private ScrollOverListView lvwProduct;	
	private Product product;
	/**
	 * listProduct is what the adapter shows; tmpListProduct holds rows already fetched but not yet
	 * shown, which the next load-more reveals.
	 */
	private List<SearchProductInfo> listProduct,tmpListProduct;
	
	/**
	 * page is the page argument the next load-more request sends. pageSize sizes those requests
	 * and the first screen. firstPageSize sizes the initial and refresh requests, so one first
	 * fetch fills a screen plus one buffered batch.
	 */
	private int page=0,pageSize = 10,firstPageSize=20;	
	/**
	 * userId is the user the shown results were loaded for; onResume reloads when it differs.
	 */
	private long userId=0,categoryId;
	private String token = "",tag="";
	private Handler mHandler;
	private DoWork mDoWork;
	private CircleMarketAdapter adapter;
	final private int CREATE_PRODUCT_RETURN=1;
	private static int REQUEST_SCHOOL = 2;
	/**
	 * 内部枚举，处理不同正发生的操作
	 */
	public enum DoWork {
		/**
		 * 初始加载
		 */
		LOAD,
		/**
		 * 刷新操作
		 */
		REFRESH,
		/**
		 * 加载
		 */
		LOADMORE,
		/**
		 * 添加商品
		 */
		ADDPRODUCT,
		/**
		 * 验证是否拥有一般卖家接口
		 */
		CHECKSELLERSTATSU
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.moresearch_fragment, container, false);
		// Order matters: initView creates the list view, image loader and HTTP queue that initData
		// needs when it sets the adapter and starts the first load through doWork.
		initView();	
		setListener();
		initData();    
		ViewGroup parent = (ViewGroup)view.getParent();    
        if (parent != null) {    
            parent.removeAllViews();    
        }    
        return view;	}
	
	private void initView() {
		lstProduct = (PullDownView) view.findViewById(R.id.circle_dynamic_pulllist);
		lvwProduct = lstProduct.getListView();
		boxEmpty = (RefreshableView) view.findViewById(R.id.box_empty);
		lstProduct.enableAutoFetchMore(true, 0);
		lvwProduct.setDivider(null);//设置分割线透明
		lvwProduct.setDividerHeight(20);//设置分割线的高度
		mHandler = new Handler();
		this.createImageLoaderInstance();
		this.mHttpQueue = HttpQueue.getInstance();			
	}
	
	private void initData() {
		userId = UserInfo.getUserID();
		token = UserInfo.getTOKEN();	
		// Types 1 and 3 take their search value from the arguments, so getArguments() must be set
		// for them; type 2 reads More_Search.key inside doWork.
		switch(More_Search.type){
			case 1:
				tag = this.getArguments().getString("tag");
				break;
			case 3:
				categoryId=this.getArguments().getLong("categoryId");
				break;
		}
		this.product = new Product();		
		listProduct = new ArrayList<SearchProductInfo>();
		tmpListProduct = new ArrayList<SearchProductInfo>();
		adapter = new CircleMarketAdapter(this.getActivity());
		lvwProduct.setAdapter(adapter);
		this.mDoWork = DoWork.LOAD;
		doWork();		
	}

	private void setListener() {		
		lvwProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(),Details_Product.class);
				ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
				// position indexes listProduct directly, the same list the adapter renders.
				intent.putExtra("productId", listProduct.get(position).productId);
				startActivity(intent);
			}			
		});	
		
		// Pulling down and reaching the end both go through doWork, and mDoWork is set first to
		// pick the branch.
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
		
		boxEmpty.setRefreshListener(new RefreshableView.RefreshListener() {
			// This handler only ends the empty view's pull animation; onRefresh below posts its
			// message.
			Handler handler = new Handler(){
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
				// The animation is closed 500 ms after the refresh is queued, whether or not the
				// request has finished.
				handler.sendEmptyMessageDelayed(1, 500);
			}			
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// userId was captured in initData, so the first resume after creation does not reload. A
		// user change made elsewhere triggers a fresh LOAD when the fragment returns.
		if(userId != UserInfo.getUserID()){
			userId = UserInfo.getUserID();
			mDoWork = DoWork.LOAD;
			doWork();		
		}
	}



	@Override
	public void doWork() {		
		// Each branch builds an HttpItem whose callback pairs get(), which performs the request
		// and returns a MessageBag, with update(), which reads that reply from item.msgBag. Each
		// update() calls updateProgressDialog for the dialog opened here.
		HttpItem item;
		this.showProgressDialog("进程处理中...");
		switch (mDoWork) {
		case LOAD:
			item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						lstProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					} else {
						// The next load-more sends 2 as its page argument; later ones send 3, 4
						// and so on, because update() increments page after each success.
						page = 2;//注意这里的2表示第二页
						listProduct.clear();
						tmpListProduct.clear();										
						// Example: a reply of 17 rows shows rows 0-9, buffers rows 10-16 and
						// passes false to notifyDidDataLoad. A reply of 8 rows shows all 8 and
						// passes true.
						if(item.msgBag.list.size()>pageSize){					
							for (int i=0;i<pageSize;i++)
								listProduct.add((SearchProductInfo) item.msgBag.list.get(i));
							// Math.min caps the buffer at firstPageSize even if the reply holds
							// more rows than were requested.
							for (int i=pageSize;i<Math.min(item.msgBag.list.size(),firstPageSize);i++)
								tmpListProduct.add((SearchProductInfo) item.msgBag.list.get(i));//从pageSize+1紧挨着分页
							lstProduct.notifyDidDataLoad(false);
						}else{
							listProduct.addAll(item.msgBag.list);
							lstProduct.notifyDidDataLoad(true);
						}
						// With the empty view attached, boxEmpty appears whenever listProduct ends
						// up empty.
						lvwProduct.setEmptyView(boxEmpty);					
						adapter.notifyDataSetChanged();						
					}
				}					
				@Override
				public MessageBag get() {
					MessageBag result = null;
					// Types other than 1, 2 and 3 leave result null.
					switch(More_Search.type){
					case 1://按标签
						result = product.getSearchProductListByTag(0, firstPageSize,tag,More_Search.sort,displayWidth);
						break;
					case 2://按关键字
						result = product.getSearchProductListByKey(0, firstPageSize,More_Search.key, More_Search.sort,displayWidth);		
						break;
					case 3://按类别
						result = product.getSearchProductListByCategory(0, firstPageSize,categoryId,More_Search.sort, displayWidth);
						break;					
					}
					return result;
				}
			};
			this.mHttpQueue.download(item);
			break;
		// Same request and split as LOAD, but the adapter is notified of the cleared lists before
		// refilling, and the outcome goes to notifyDidRefresh.
		case REFRESH:
			item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						lstProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					} else {
						page = 2;
						listProduct.clear();
						tmpListProduct.clear();
						adapter.notifyDataSetChanged();					
						if(item.msgBag.list.size()>pageSize){							
							for (int i=0;i<pageSize;i++)
								listProduct.add((SearchProductInfo) item.msgBag.list.get(i));
							for (int i=pageSize;i<Math.min(item.msgBag.list.size(),firstPageSize);i++)
								tmpListProduct.add((SearchProductInfo) item.msgBag.list.get(i));
							lstProduct.notifyDidRefresh(false);
						}else{
							listProduct.addAll(item.msgBag.list);
							lstProduct.notifyDidRefresh(true);
						}
						lvwProduct.setEmptyView(boxEmpty);					
						adapter.notifyDataSetChanged();							
					}
				}					
				@Override
				public MessageBag get() {
					MessageBag result = null;
					switch(More_Search.type){
					case 1://按标签
						result = product.getSearchProductListByTag(0, firstPageSize,tag,More_Search.sort,displayWidth);
						break;
					case 2://按关键字
						result = product.getSearchProductListByKey(0, firstPageSize,More_Search.key, More_Search.sort,displayWidth);		
						break;
					case 3://按类别
						result = product.getSearchProductListByCategory(0, firstPageSize,categoryId,More_Search.sort, displayWidth);
						break;					
					}
					return result;
				}
			};
			this.mHttpQueue.download(item);
			break;			
		case LOADMORE:			
			item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						lstProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					} else {
						// page grows only on success, and get() has already sent the old value, so
						// a failed load-more requests the same page again.
						page++;
						// Example: with 7 buffered rows and a reply of 10, listProduct grows by 7
						// and the 10 new rows become the buffer. An empty reply still reveals the
						// 7 and passes true to notifyDidLoadMore.
						if(tmpListProduct.size()>0){
							listProduct.addAll(tmpListProduct);
							tmpListProduct.clear();
						}
						if(item.msgBag.list.size()>0){
							tmpListProduct.addAll(item.msgBag.list);
							lstProduct.notifyDidLoadMore(false);
						}else{
							lstProduct.notifyDidLoadMore(true);
						}
						lvwProduct.setEmptyView(boxEmpty);
						adapter.notifyDataSetChanged();
					}
				}					
				@Override
				public MessageBag get() {
					MessageBag result = null;
					switch(More_Search.type){
					case 1://按标签
						// Unlike LOAD and REFRESH, these requests send the current page with
						// pageSize.
						result = product.getSearchProductListByTag(page, pageSize,tag,More_Search.sort,displayWidth);
						break;
					case 2://按关键字
						result = product.getSearchProductListByKey(page, pageSize,More_Search.key, More_Search.sort,displayWidth);		
						break;
					case 3://按类别
						result = product.getSearchProductListByCategory(page, pageSize,categoryId,More_Search.sort, displayWidth);
						break;					
					}
					return result;
				}
			};
			this.mHttpQueue.download(item);
			break;
		// Asks SellerService whether the user is a normal seller. If so, it opens Product_Info
		// with TYPE set to true; otherwise it toasts the reply's error message.
		case CHECKSELLERSTATSU:
			item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// The cast requires isNormalSeller to return a SellerCheckBag.
					SellerCheckBag bag = (SellerCheckBag) item.msgBag;
					if (bag.isNormalSeller) {
						Intent intent = new Intent(getActivity(), Product_Info.class);
						intent.putExtra("TYPE", true);
						startActivity(intent);
					}else{
						toastMessage(bag.errMessage);
					}
				}

				@Override
				public MessageBag get() {
					SellerService service = new SellerService();
					return service.isNormalSeller();
				}
			};
			this.mHttpQueue.download(item);
			break;		
		}
		
			
	}
	
	/**
	 * Renders the fragment's listProduct directly, so the list must be changed before
	 * notifyDataSetChanged is called. Recycled rows keep their child views in a ViewHolder stored
	 * as the view's tag.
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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.searchresult_item, null);
				viewHolder.imgProductPic = (ImageView) convertView.findViewById(R.id.img_product);
				viewHolder.txtProductName = (TextView) convertView.findViewById(R.id.txt_productname);
				viewHolder.txtCurrentPrice = (TextView) convertView.findViewById(R.id.txt_currentprice);
				viewHolder.txtUnit= (TextView) convertView.findViewById(R.id.txt_unit);				
				viewHolder.txtOriginalPrice = (TextView) convertView.findViewById(R.id.txt_originalprice);				
				viewHolder.txtStatTab = (TextView) convertView.findViewById(R.id.txt_stattab);	
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}					
			SearchProductInfo bean = listProduct.get(position);
			imageLoader.displayImage(bean.upyunUrl, viewHolder.imgProductPic, getLargeOptions());
			viewHolder.txtProductName.setText(bean.name);
			// When price equals groupsPrice, only the group price is shown. Otherwise the original
			// price is shown as well, struck through. Both branches set visibility, current price
			// and unit, so a reused row never keeps its previous item's values.
			if(bean.price==bean.groupsPrice){
				viewHolder.txtOriginalPrice.setVisibility(View.GONE);
				viewHolder.txtCurrentPrice.setText("￥"+GeneralUtil.doubleDeal(bean.groupsPrice)+"元");
				viewHolder.txtUnit.setText("元/"+bean.unitName);
			}else{
				viewHolder.txtOriginalPrice.setVisibility(View.VISIBLE);
				viewHolder.txtCurrentPrice.setText("￥"+GeneralUtil.doubleDeal(bean.groupsPrice)+"元");
				viewHolder.txtUnit.setText("元/"+bean.unitName);
				viewHolder.txtOriginalPrice.setText("￥"+GeneralUtil.doubleDeal(bean.price)+"元/"+bean.unitName);
				// The strike-through flag stays on the reused view.
				viewHolder.txtOriginalPrice.getPaint().setStrikeThruText(true);
			}
			// The stat text is statTab followed directly by the unit name, with no separator.
			viewHolder.txtStatTab.setText(bean.statTab+bean.unitName);
			return convertView;
		}		
		class ViewHolder {			
			ImageView imgProductPic;
			TextView txtProductName;
			TextView txtCurrentPrice;
			TextView txtUnit;
			TextView txtOriginalPrice;
			TextView txtStatTab;
		}
	}



	
}
