/*
 * List adapter that renders address entries held as maps: each row shows consignee name and phone,
 * a one-line address, and a marker for the default address. The adapter reads the list given to
 * the constructor with no copy, uses positions as item ids, and builds each row from the map at
 * that position.
 */
package com.jallero.shop.activitys.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallero.yunkai.R;

import java.util.List;
import java.util.Map;

public class AdminAdressAdpter extends BaseAdapter {
	private List<Map<String, Object>> mList;
	private Context mcontext;
	
	public AdminAdressAdpter(Context context,List<Map<String, Object>> addressList) {
		this.mcontext = context;
		this.mList = addressList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public static class ViewHolder {
		TextView ConsigneePhone;
		TextView address_ConsigneeInfo;
		TextView address_AreaInfo;
		ImageView default_img;
	}
	
	public void setSelectedPosition(int position){
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and bound on each call, and convertView is not reused.
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(mcontext).inflate(R.layout.address_admin_list, null);
		holder.address_ConsigneeInfo = (TextView) view.findViewById(R.id.admin_ConsigneeInfo);
		holder.address_AreaInfo = (TextView) view.findViewById(R.id.admin_AreaInfo);
		holder.ConsigneePhone = (TextView) view.findViewById(R.id.adminConsigneePhone);
		holder.default_img = (ImageView) view.findViewById(R.id.checkedAddressImage);
		// Name and phone are set only when both are non-empty; otherwise the row keeps the
		// layout's own text. Every map needs name, phone, area, province, city, address and
		// defaultAdress values, because each is compared or turned into a string.
		if(!mList.get(position).get("name").equals("")){
			if(!mList.get(position).get("phone").equals("")){
				holder.address_ConsigneeInfo.setText(mList.get(position).get("name").toString());
				holder.ConsigneePhone.setText(mList.get(position).get("phone").toString());
			}else if(!mList.get(position).get("phone").equals("")){
				holder.address_ConsigneeInfo.setText(mList.get(position).get("name").toString());
				holder.ConsigneePhone.setText(mList.get(position).get("phone").toString());
			}
		}
		// With an area the text reads province, city, area and address joined by single spaces;
		// when area is empty it becomes province, city and address.
		if(!TextUtils.isEmpty(mList.get(position).get("area").toString())){
			holder.address_AreaInfo.setText(mList.get(position).get("province").toString()+" "+mList.get(position).get("city").toString()+" "+mList.get(position).get("area").toString()+" "+mList.get(position).get("address").toString());
		}else {
			holder.address_AreaInfo.setText(mList.get(position).get("province").toString()+" "+mList.get(position).get("city").toString()+" "+mList.get(position).get("address").toString());
		}
		//设置选中的地址是否是默认地址
		if(mList.get(position).get("defaultAdress").equals("0")){
			// A defaultAdress value of "0" selects the checked drawable; any other value falls
			// through to the unchecked one in the else branch.
			holder.default_img.setBackgroundResource(R.drawable.choose_true_bg);
		}else {
			holder.default_img.setBackgroundResource(R.drawable.choose_flase_bg);
		}
		return view;
	}

}
