package com.syvatix.aphone.baseapp.model.circledynamic;

/**
 * One feed row: its creator and, when it has one, its image.
 */
public class ListDynamicInfo {
	/**
	 * Plain holder. The ID and type stay 0 until filled.
	 */
	public long creatorId = 0;
	public String creatorRealName;
	public String creatorUpyunPhotoUrl;
	public String createTime;
	public int type = 0;// 动态类型
	public String upyunUrl;
}
