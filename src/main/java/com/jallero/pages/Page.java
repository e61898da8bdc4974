/*
 * Holds the state shared by every request-backed screen model: an integer page ID, a string
 * identifier, the ServiceRequest to send, and a map from a type key to lists of Resource items.
 * Subclasses build their request in a constructor and implement BindResource to turn the response
 * into resource entries. Callers then read those entries back by type key. The object can cross
 * Android component boundaries as a Parcelable: writeToParcel flattens the request, the IDs, the
 * class name and the resource map, and CREATOR reads them back in the same order into a plain
 * Page.
 */
package com.jallero.pages;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.jallero.core.ServiceRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Page implements Parcelable {
	/**
	 * Page ID constants passed to setPageID are plain ints, and the values below do not form one
	 * contiguous sequence, so compare them by constant rather than by numeric range.
	 */
	public static final int HOME_PAGE = 1;
	public static final int CART_PAGE = 2;
	public static final int LOGIN_PAGE = 3;
	public static final int REGISTER_PAGE = 4;
	public static final int CHECKOUT_PAGE = 5;
	public static final int HELP_PAGE = 6;
	public static final int LIST_PAGE = 7;	
	public static final int DETAIL_PAGE = 8;	
	public static final int SEARCH_PAGE = 9;	
	public static final int MEMBER_PAGE = 10;
	public static final int CATE_PAGE = 11;
	public static final int HELPLIST_PAGE = 12;
	public static final int USERORDERLIST_PAGE = 13;
	public static final int USERORDERDETAIL_PAGE = 14;
	public static final int USERDELIVERYLIST_PAGE = 15;
	public static final int USERDELIVERYDETAIL_PAGE = 16;
	public static final int PRODUCTCOMMENTS_PAGE = 17;
	public static final int DELIVER_PAGE = 18;
	public static final int DEFAULT_ADDRESS = 19;
	public static final int USERBALANCEDETAIL = 20;
	public static final int COUPON_PAGE = 21;
	public static final int TOPIC = 22;
	public static final int REVIEWS_PAGE = 23;
	public static final int SHAKE_PAGE = 24;
	public static final int SHAKE_CLAIM_PPAGE = 25;
	public static final int ISSUEID = 26;
	public static final int SHAKESEEK = 27;
	public static final int GROUP_PAGE = 28;
	public static final int COLLECTION_PAGE = 29;
	public static final int BUYNOW_PAGE = 30;
	public static final int BRAND_PAGE = 31;
	public static final int EVALUATE_PAGE = 32;
	public static final int CHANNEL_PAGE = 33;
	public static final int EASYBUY_PAGE = 34;
	public static final int SHOPPINGCAR_PAGE = 35;
	public static final int POINTEXCHANGE_PAGE = 36;
	public static final int POINTEXCHANGELIST_PAGE = 37;
	public static final int USERINTEGRALDETAIL_PAGE = 38;
	public static final int NEARSTORELIST_PAGE = 39;
	public static final int STORECITYLIST_PAGE = 40; 
	public static final int CITYSTORELIST_PAGE = 41; 
	public static final int NOTIFICATION_PAGE = 57;
	/**
	 * 商品条码
	 */
	public static final int BARCODE_PAGE = 49;
	
	/**
	 * 商品详情
	 */
	public static final int DETAILPAGE = 21;
	/**
	 * 忘记密码
	 */
	public static final int FORGETPASSWORD_PAGE = 50;
	/**
	 * 购物车操作
	 */
	public static final int OPERACART_PAGE = 51;
	/**
	 * 设置默认地址
	 */
	public static final int DEFAULTADDRESS_PAGE = 52;
	/**
	 * 订单提交
	 */
	public static final int POSTORDER_PAGE = 53;
	/**
	 * 编辑用户常用信息
	 */
	public static final int MODIFYUSERFAVORITE_PAGE = 54;
	
	/**
	 * 用户收货地址
	 */
	public static final int ADDRESS_PAGE = 55;
	/**
	 * 取消订单
	 */
	public static final int ORDERCANCEL_PAGE = 56;
	
	/**
	 * 修改配送方式
	 */
	public static final int MODIFYDELIVERY_PAGE = 22;
	
	/**
	 * 加载游客购物车
	 */
	public static final int VISITORCARTINFO_PAGE = 48;
	
	/**
	 * 提交建议
	 */
	public static final int ADDSUGGEST_PAGE = 65;
	
	/**
	 * 删除订单留言
	 */
	public static final int DELEMESSAGE_PAGE = 66;
	
	public static final int APKCHECK_PAGE = 64;
	/*文字排序*/
	public static final String SORT_ASC = "asc";
	public static final String SORT_DESC = "desc";
	
	private int pageID;
	private String pageIdentifer;
	protected Context context;
	protected ServiceRequest requestInstance;
	protected String RESOURCE_KEY = "data";
	/**
	 * Each type key, such as "couponList", maps to the ordered Resource items for that type; a
	 * subclass's bindPageResource may replace this whole map.
	 */
	protected Map<String,List<Resource>> resource = new HashMap<String,List<Resource>>();
	/**
	 * Initialised to the runtime class name, so a subclass instance records the subclass name;
	 * that name survives parceling even though CREATOR rebuilds a plain Page.
	 */
	protected String ClassName = this.getClass().getName();
	
	/**
	 * Implemented by subclasses to parse a response of type XS (String in the subclasses here)
	 * into resource entries and extra fields.
	 */
	public interface BindResource<XS> {
		void bindPageResource(XS resource);
	}	
	
	public void setContext(Context ctx){
		this.context = ctx;
	}
	public Page getInstance(){
		return this;
	}
	
	public int getPageID() {
		return pageID;
	}
	protected void setRequestInstance(ServiceRequest srq){
		this.requestInstance = srq;
	}
	public ServiceRequest getRequestInstance() {
		return requestInstance;
	}
	public void setPageID(int pageID) {
		this.pageID = pageID;
	}
	
	public String getPageIdentifer(){
		return this.pageIdentifer;
	}
	protected Map<String,String> httpResource;
	public void setHttpResource(Map<String,String> httpReosurce){
		this.httpResource = httpReosurce;
	}
	public void setPageIdentifer(String pageIdentifer){
		this.pageIdentifer = pageIdentifer;
	}
	
	/**
	 * Appends res to the list for type, creating a new ArrayList on first use; two calls with type
	 * "a" leave one list of two items. The existing list object is reused, so a list already
	 * returned by getResourceByType sees the new item.
	 */
	public void putResource(String type ,Resource res){
		List<Resource> resource = new ArrayList<Resource>();
		if(this.resource.containsKey(type)){
			resource = this.resource.get(type);
			this.resource.remove(type);
		}
		resource.add(res);
		this.resource.put(type, resource);
	}
	/**
	 * Replaces any existing list for key instead of appending; the list is stored as given, so
	 * writeToParcel needs it to be an ArrayList.
	 */
	public void putResource(String key, List<Resource> resouce){
		this.resource.put(key, resouce);
	}
	public void setCurrentClassName(String currentClassName) {
		this.ClassName = currentClassName;
	}

	public String getCurrentClassName() {
		return ClassName;
	}

	/**
	 * Returns the live list, or null when nothing was stored under type; getPageResourceListByType
	 * does the same lookup.
	 */
	public List<Resource> getResourceByType(String type){
		return this.resource.get(type);
	}
	
	public Map<String, List<Resource>> getPageResource(){
		return this.resource;
	}
	public List<Resource> getPageResourceListByType(String type){
		return this.resource.get(type);
	}
	
	/**
	 * The map is stored as given; writeToParcel tolerates null by writing an empty Bundle, but the
	 * lookups above need a non-null map.
	 */
	public void setResource(Map<String, List<Resource>> pageResource){
		this.resource = pageResource;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fills in an empty ServiceRequest when none was set, so the Serializable slot always
		// holds an object; this also changes the field on the instance being written.
		if(requestInstance == null){
			requestInstance = new ServiceRequest();			
		}
		// Field order here must match createFromParcel exactly: request, page ID, identifier,
		// class name, then the resource Bundle.
		dest.writeSerializable(this.requestInstance);
		dest.writeInt(pageID);
		dest.writeString(pageIdentifer);
		dest.writeString(ClassName);
		Bundle bundle = new Bundle();
		if(resource != null){
			Set<String> set = resource.keySet();
			Iterator<String> iterator = set.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				// Each list is cast to ArrayList, so lists passed to putResource(String, List)
				// must be ArrayList instances holding Parcelable items, or writing fails.
				bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) resource.get(key));
			}
		}		
		dest.writeBundle(bundle);
	}

	// 将Parcel对象反序列化为Page  
	public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {  
  
		@Override
		public Page createFromParcel(Parcel in) {
			// Always builds a base Page, so fields that exist only in subclasses, such as
			// messages, are not restored; only the base fields and the resource map come back.
			Page pageIstance = new Page();
			Serializable seria = in.readSerializable();
			if(seria != null){				
				ServiceRequest srq = (ServiceRequest) seria;
				pageIstance.setRequestInstance(srq);
			}
			pageIstance.setPageID(in.readInt());
			pageIstance.setPageIdentifer(in.readString());
			pageIstance.setCurrentClassName(in.readString());
			// Resource's class loader is passed so the Bundle can unmarshal the Resource items it
			// holds.
			Bundle pageResource = in.readBundle(Resource.class.getClassLoader());
			if(pageResource != null){				
				Set<String> set = pageResource.keySet();
				Iterator<String> iterator = set.iterator();
				while(iterator.hasNext()){
					String key = iterator.next();
					List<Resource> typeResource = pageResource.getParcelableArrayList(key);
					// Uses the replacing overload, so each key gets the list read from the Bundle
					// as it is.
					pageIstance.putResource(key, typeResource);
				}
			}
			return pageIstance;
		}
  
		@Override
		public Page[] newArray(int size) {
			return new Page[size];
		}		
	};
}
