/*
 * Builds and fills the row view for one entry of a dynamic feed. getHolder picks a holder class
 * from the entry's type code. The constructor inflates the layout and caches its child views.
 * bindHolder then writes one ListDynamicInfo into those views through the caller's ImageLoader.
 * The context taken from the fragment's activity is used both to inflate the layout and to start
 * Detailsinfo.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.user.Detailsinfo;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.ui.BaseFragment;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class DynamicHolder_Base {

	public View convertView;

	protected View boxUser;
	private ImageView imgAvatar;
	protected TextView createName;
	private TextView createTime;
	private ImageView imgProductPic;
	protected TextView commentCount;
	
	protected Context mContext;
	private LayoutInflater inflater;
	private int layoutId = 0;

	/**
	 * mFragment must already be attached to an activity, because getActivity supplies the context
	 * for inflating and later for startActivity. initView runs last, after inflater and layoutId
	 * are set.
	 */
	public DynamicHolder_Base(BaseFragment mFragment, int layoutId) {
		this.mContext = mFragment.getActivity();
		inflater = LayoutInflater.from(mContext);
		this.layoutId = layoutId;
		
		// init holder
		initView();
	}
	

	/**
	 * Inflates only while convertView is null, so calling this again keeps the same root and just
	 * looks up the children again.
	 */
	protected void initView() {

		if (convertView == null)
			convertView = inflater.inflate(layoutId, null);
		
		// user info
		boxUser = convertView.findViewById(R.id.box_dynamic_toptitle);
		imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
		createName = (TextView) convertView.findViewById(R.id.txt_username);
		createTime = (TextView) convertView.findViewById(R.id.txt_time);

		// product image
		imgProductPic = (ImageView) convertView.findViewById(R.id.img_goodspic);
	}
	
	public void initHolder(){};

	/**
	 * Call this only after construction. Each call replaces the click listener, so a tap opens the
	 * profile of the entry bound last.
	 */
	public void bindHolder(final ListDynamicInfo info, 
			ImageLoader imageLoader,
			DisplayImageOptions largeOption, 
			DisplayImageOptions avatarOption,
			ImageLoadingListener largeImageLoadFirstListener) {

		createName.setText(info.creatorRealName);
		createTime.setText(GeneralUtil.getDateAndTime(info.createTime));

		// 显示普通用户图像
		imageLoader.displayImage(info.creatorUpyunPhotoUrl, imgAvatar, avatarOption);

		boxUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						Detailsinfo.class);
				intent.putExtra("peopleId", info.creatorId);
				intent.putExtra("DynamicType", info.type);

				ActivityTaskManager.getInstance().removeActivity(
						"activity.user.Detailsinfo");
				mContext.startActivity(intent);

			}
		});
		
		// product image
		if (!StrUtil.isEmpty(info.upyunUrl)) {
			imgProductPic.setVisibility(View.VISIBLE);
			((View) imgProductPic.getParent()).setVisibility(View.VISIBLE);
			
			imageLoader.displayImage(info.upyunUrl, imgProductPic, largeOption);
		}else{
			imgProductPic.setVisibility(View.GONE);
			((View) imgProductPic.getParent()).setVisibility(View.GONE);
		}


	}

	
	/**
	 * Type 3 and type 1 get their own holders; every other value, including unknown codes, falls
	 * back to DynamicHolder_Product.
	 */
	public static DynamicHolder_Base getHolder(BaseFragment mFragment, int type) {
		
		DynamicHolder_Base holder = null;
		
		switch (type) {

		case 3:
			holder = new DynamicHolder_Shard(mFragment);
			break;
			
		case 1:
			holder = new DynamicHolder_ImageText(mFragment);
			break;	

		default:
			holder = new DynamicHolder_Product(mFragment);
			break;
		}

		return holder;
	}

}
