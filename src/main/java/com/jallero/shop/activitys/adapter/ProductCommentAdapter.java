/*
 * Feeds a list of ProductCommentEntity objects to a list view, one comment_item row per entry.
 * Inflated rows are reused through a ViewHolder kept in each row's tag. The list passed to the
 * constructor is stored as given and is not copied.
 */
package com.jallero.shop.activitys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallero.trade.ProductCommentEntity;
import com.jallero.yunkai.R;

import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductCommentEntity> mList;

	public ProductCommentAdapter(Context context, List<ProductCommentEntity> list) {
		mContext = context;
		mList = list;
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
		// Uses the entity's hashCode as the row id, so ids are only as distinct as those hash
		// codes, and equal entities share an id.
		return mList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// A null convertView means no row is available for reuse: inflate one and cache its seven
		// child views in the tag, so later rebinds skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.comment_item, null);
			viewHolder=new ViewHolder();
			viewHolder.contentTv=(TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.nameTv=(TextView) convertView.findViewById(R.id.name);
			viewHolder.starRb=(RatingBar) convertView.findViewById(R.id.ratingbar);
			viewHolder.dateTv=(TextView) convertView.findViewById(R.id.date);
			viewHolder.usageTv=(TextView) convertView.findViewById(R.id.usage);
			viewHolder.diseaseTv=(TextView) convertView.findViewById(R.id.disease);
			viewHolder.cycleTv=(TextView) convertView.findViewById(R.id.cycle);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each call, so a reused row never keeps text from the entry it
		// showed before.
		ProductCommentEntity productCommentEntity = mList.get(position);
		viewHolder.contentTv.setText(productCommentEntity.getContent());
		viewHolder.nameTv.setText(productCommentEntity.getName());
		// setRating needs a float, so the star value goes through Float.valueOf first.
		viewHolder.starRb.setRating(Float.valueOf(productCommentEntity.getStar()));
		viewHolder.dateTv.setText(productCommentEntity.getTime());
		viewHolder.usageTv.setText(productCommentEntity.getUsage());
		viewHolder.diseaseTv.setText(productCommentEntity.getDisease());
		viewHolder.cycleTv.setText(productCommentEntity.getCycle());
		return convertView;
	}
	/**
	 * Holds the looked-up child views of one row and lives in that row's tag for as long as the
	 * row is reused.
	 */
	class ViewHolder{
		private TextView contentTv;
		private TextView nameTv;
		private RatingBar starRb;
		private TextView dateTv;
		private TextView usageTv;
		private TextView diseaseTv;
		private TextView cycleTv;
	}
}
