/*
 * Shows a filter screen for a product listing. It reads a price floor and ceiling, plus design and
 * size lists, from the launching Intent, and shows each section only when its data is present. Two
 * seek bars copy their progress into price labels, and a click on a grid cell records that item's
 * id and tells the grid's adapter which cell to highlight. On confirm, the chosen ids and the
 * price label texts go back to the caller with result code 10. Back finishes without setting a
 * result.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallero.shop.activitys.util.ChangeOfGridView;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SiftListingActivity extends Activity {

	private ImageButton sift_back_imgbtn;
	private TextView  sift_ok_btn;
	
	private LinearLayout price_layout;
	private TextView minPrice_txt,maxPrice_txt,minPriceBar,maxPriceBar;//价格
	private SeekBar seekbar_sift_min,seekbar_sift_max;
	
	/**
	 * Both prices arrive as strings and must parse as integers whenever maxPrice is non-null.
	 */
	private String maxPrice,minPrice;
	
	private LinearLayout design_layout;
	private TextView design_txt;
	private ChangeOfGridView design_grid;
	private List<HashMap<String, String>> designList;//存放所有款式数据的
	
	private LinearLayout size_layout;
	private TextView size_txt;
	private ChangeOfGridView size_grid;
	private List<HashMap<String, String>> sizeList;//存放所有尺寸数据的
	/**
	 * These stay null until a grid cell is clicked, so confirming without a pick sends null for
	 * that filter.
	 */
	private String sizeId,designId;//点击后的值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sift_listing_activity2);
		
		sift_back_imgbtn=(ImageButton) findViewById(R.id.sift_back_imgbtn);
		sift_ok_btn=(TextView) findViewById(R.id.sift_ok_btn);
		
		design_layout = (LinearLayout) findViewById(R.id.design_layout);
		design_txt = (TextView) findViewById(R.id.design_txt);
		design_grid = (ChangeOfGridView) findViewById(R.id.design_grid);
		
		size_layout = (LinearLayout) findViewById(R.id.size_layout);
		size_txt = (TextView) findViewById(R.id.size_txt);
		size_grid = (ChangeOfGridView) findViewById(R.id.size_grid);
		
		
		price_layout = (LinearLayout) findViewById(R.id.price_layout);
		minPrice_txt = (TextView) findViewById(R.id.minPrice_txt);
		maxPrice_txt = (TextView) findViewById(R.id.maxPrice_txt);
		minPriceBar = (TextView) findViewById(R.id.currentPrice_min);
		maxPriceBar = (TextView) findViewById(R.id.currentPrice_max);
		seekbar_sift_min = (SeekBar) findViewById(R.id.seekbar_sift_min);
		seekbar_sift_max = (SeekBar) findViewById(R.id.seekbar_sift_max);
		
		
		sift_back_imgbtn.setOnClickListener(new MyOnclickListener());
		sift_ok_btn.setOnClickListener(new MyOnclickListener());
		
		
		maxPrice = getIntent().getStringExtra("maxPrice");
		minPrice = getIntent().getStringExtra("minPrice");
		
		designList = new ArrayList<HashMap<String,String>>();
		// The cast needs the extra to be an ArrayList of maps. A missing extra yields null, which
		// initData treats as "no design section".
		designList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("design");
		
		sizeList = new ArrayList<HashMap<String,String>>();
		sizeList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("size");
		// Must run after the views are found and the extras are read, because it uses both.
		initData();
		
		PushAgent.getInstance(this).onAppStart();// 推送统计
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Sets up the three filter sections one after another. Each is made visible only when its data
	 * exists and is hidden otherwise.
	 */
	public void initData() {
		//注意！为了方便起见这里直接把最高价，赋值于最大值
				if (maxPrice!=null) {//价格不为空，就说明有价格范围
					// Both bars share the ceiling as their maximum, so each ranges from 0 to
					// maxPrice. For example, minPrice "50" and maxPrice "300" put the min bar at
					// 50 and the max bar at 300, with labels "￥50" and "￥300". A null or
					// non-numeric minPrice here makes Integer.valueOf throw.
					seekbar_sift_min.setMax(Integer.valueOf(maxPrice));
					seekbar_sift_max.setMax(Integer.valueOf(maxPrice));
					seekbar_sift_min.setProgress(Integer.valueOf(minPrice));
					seekbar_sift_max.setProgress(Integer.valueOf(maxPrice));
					
					
					maxPriceBar.setText("￥"+maxPrice);
					maxPrice_txt.setText("￥"+maxPrice);
					minPriceBar.setText("￥"+minPrice);
					minPrice_txt.setText("￥"+minPrice);
					
					seekbar_sift_min.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							
						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
							// Each bar updates only its own pair of labels. The summary label's
							// text, prefix included, is what gets returned on confirm.
							minPriceBar.setText("￥"+progress);
							minPrice_txt.setText("￥"+progress);
						}
					});
					seekbar_sift_max.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							maxPriceBar.setText("￥"+progress);
							maxPrice_txt.setText("￥"+progress);
						}
					});
					
					price_layout.setVisibility(View.VISIBLE);
				} else {
					price_layout.setVisibility(View.GONE);
				}
		//判断 款式
				if (designList!=null && designList.size() > 0) {
					design_layout.setVisibility(View.VISIBLE);
					// Declared final so the click listener below can highlight through this same
					// adapter.
					final DesignAdapter designAdapter = new DesignAdapter(
							SiftListingActivity.this, designList);
					design_grid.setAdapter(designAdapter);
					//款式选择
					design_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// arg2 is the clicked position and indexes designList directly. The
							// cell shows the name, the id is stored, and the adapter is redrawn so
							// that only this cell appears selected.
							design_txt.setText(designList.get(arg2).get(
									"designName"));
							designId = designList.get(arg2).get("designId");
							designAdapter.setSeclection(arg2);
							designAdapter.notifyDataSetChanged();
						}
					});
				} else {
					design_layout.setVisibility(View.GONE);
				}
				
				if (sizeList!=null && sizeList.size() > 0) {
					size_layout.setVisibility(View.VISIBLE);
					final SizeAdapter sizeAdapter = new SizeAdapter(
							SiftListingActivity.this, sizeList);
					size_grid.setAdapter(sizeAdapter);
					//尺寸选择
					size_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Same flow as the design grid, but the cell shows "sizeNumber" and
							// the stored value is "sizeId".
							size_txt.setText(sizeList.get(arg2).get(
									"sizeNumber"));
							sizeId = sizeList.get(arg2).get("sizeId");
							sizeAdapter.setSeclection(arg2);
							sizeAdapter.notifyDataSetChanged();
						}
					});
				} else {
					size_layout.setVisibility(View.GONE);
				}
	}
	/**
	 * Each button gets its own instance, and the view id picks the action.
	 */
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.sift_back_imgbtn:
				finish();
				break;
			case R.id.sift_ok_btn:
				intent = new Intent();
				// The key "designName" carries the design id, and "size" carries the size id. The
				// caller must read these exact keys.
				intent.putExtra("designName", designId);
				intent.putExtra("size", sizeId);
				// The label texts include the currency sign, for example "￥50", not a bare number.
				// When the price section is hidden, these labels hold whatever text the layout
				// gave them.
				intent.putExtra("minPrice", minPrice_txt.getText().toString());
				intent.putExtra("maxPrice",  maxPrice_txt.getText().toString());
				// Result code 10 is the value the caller receives from setResult.
				setResult(10, intent);
				finish();
				break;
			}
		}
	}

	class SizeAdapter extends BaseAdapter {
		/**
		 * A value of -1 means no cell is highlighted, because positions start at 0.
		 */
		private int clickTemp = -1;
		private Context context;
		private List<HashMap<String, String>> list = null;

		public SizeAdapter(Context context, List<HashMap<String, String>> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Only stores the position. The caller must call notifyDataSetChanged for the highlight to
		 * appear.
		 */
		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the holder kept in the view's tag. A new view is inflated
			// only when no recycled view is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sift_grid_item, null);
				holder.item_txt = (TextView) convertView
						.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_txt.setText(list.get(position).get("sizeNumber"));
			// Both branches set the background and text color. A recycled view may still carry the
			// previous cell's highlight, so it must be reset each time.
			if (clickTemp == position) {
				holder.item_txt
						.setBackgroundResource(R.drawable.productselect_selected);
				holder.item_txt.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.item_txt
						.setBackgroundResource(R.drawable.productselect_nomal);
				holder.item_txt.setTextColor(Color.parseColor("#000000"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView item_txt;
		}
	}
	class DesignAdapter extends BaseAdapter {
		/**
		 * Works the same way as SizeAdapter, except the cell label comes from "designName" and the
		 * text colors come from color resources.
		 */
		private int clickTemp = -1;
		private Context context;
		private List<HashMap<String, String>> list = null;

		public DesignAdapter(Context context, List<HashMap<String, String>> list) {
			this.context = context;
			this.list = list;
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sift_grid_item, null);
				holder.item_txt = (TextView) convertView
						.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_txt.setText(list.get(position).get("designName"));
			if (clickTemp == position) {
				holder.item_txt
						.setBackgroundResource(R.drawable.productselect_selected);
				// getResources resolves through the enclosing activity, because this is an inner
				// class.
				holder.item_txt.setTextColor(getResources().getColor(R.color.white));
			} else {
				holder.item_txt
						.setBackgroundResource(R.drawable.productselect_nomal);
				holder.item_txt.setTextColor(getResources().getColor(R.color.black));
			}
			return convertView;
		}

		class ViewHolder {
			TextView item_txt;
		}
	}
}
