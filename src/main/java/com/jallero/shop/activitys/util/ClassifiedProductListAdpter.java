/*
 * Adapter that shows classified product Resources as rows with a thumbnail, a price and a name.
 * Each getView inflates a new row, shows the application's loading bitmap, and starts an
 * AsyncLoadImageView task for the item's image URL before filling in price and name. addItem
 * appends to the caller's list, which the adapter reads directly.
 */
package com.jallero.shop.activitys.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallero.pages.Resource;
import com.jallero.shop.application.ShopApplication;
import com.jallero.util.AsyncLoadImageView;
import com.jallero.yunkai.R;

import java.util.List;

/**
 * 自定义分类商品list的逻辑层
 * 
 * @see 商品界面的展示
 */
public class ClassifiedProductListAdpter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private ViewHolder holder = null;

	private List<Resource> mList;

	private Context mcontext;

	public ClassifiedProductListAdpter(Context context,
			List<Resource> productsResourcecontext) {
		this.mcontext = context;
		inflater = LayoutInflater.from(context);
		this.mList = productsResourcecontext;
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
		ImageView cartProudctImag;
		TextView showPrice;
		TextView showProductName;
		int productId = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder is a field, but it is rebuilt for each row and never attached to the view, so it
		// lasts only for this call.
		holder = new ViewHolder();
		View view = inflater.inflate(R.layout.classified_products_list_item,
				null);
		holder.cartProudctImag = (ImageView) view
				.findViewById(R.id.classifiedProducts_imgItem);
		holder.showPrice = (TextView) view
				.findViewById(R.id.showClassifiedProductsPrice);
		holder.showProductName = (TextView) view
				.findViewById(R.id.classifiedProdutcsInfo_textview);
		holder.cartProudctImag
				.setImageBitmap(((ShopApplication) mcontext
						.getApplicationContext()).getLoadingBitmap());
		AsyncLoadImageView async = new AsyncLoadImageView(mcontext,
				holder.cartProudctImag, mList.get(position).getImageURL());
		async.execute("");
		// The price gets the 元 suffix appended, so a value of 12.5 shows as 12.5元.
		holder.showPrice.setText(mList.get(position).getFloat() + "元");
		holder.showProductName.setText(mList.get(position).getText());
		// getLink must hold an integer string, because parseInt throws NumberFormatException for
		// anything else, including null.
		holder.productId = Integer.parseInt(mList.get(position).getLink());
		return view;
	}

	public void addItem(Resource item) {
		mList.add(item);

	}

}
