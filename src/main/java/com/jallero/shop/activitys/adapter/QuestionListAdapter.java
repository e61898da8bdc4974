/*
 * Binds QuestiongEntity objects to question_item rows that show the question, the asker and the
 * time. A reply block appears only when the entry has an answerer id. Inflated rows are reused
 * through a ViewHolder stored in each row's tag, and the list passed in is stored as given.
 */
package com.jallero.shop.activitys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallero.trade.QuestiongEntity;
import com.jallero.yunkai.R;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

	private Context mContext;
	private List<QuestiongEntity> mList;

	public QuestionListAdapter(Context context, List<QuestiongEntity> list) {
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
		// Row ids come from the entity's hashCode, so equal entities share an id.
		return mList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when none is offered for reuse; its six child views are
		// cached in the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.question_item, null);
			viewHolder = new ViewHolder();
			viewHolder.contentTv = (TextView) convertView
					.findViewById(R.id.question);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name);
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date);
			viewHolder.replyTv = (TextView) convertView
					.findViewById(R.id.reply_name);
			viewHolder.replyContentTv = (TextView) convertView
					.findViewById(R.id.reply_content);
			viewHolder.replyLl = (LinearLayout) convertView
					.findViewById(R.id.reply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		QuestiongEntity questionEntity = mList.get(position);
		viewHolder.contentTv.setText(questionEntity.getQuestion());
		viewHolder.nameTv.setText(questionEntity.getUserName());
		viewHolder.dateTv.setText(questionEntity.getTime());
		// This id decides the reply block: a null or empty value hides it.
		String answerUserID = questionEntity.getAnswerUserID();
		// 问题未回复时
		if (TextUtils.isEmpty(answerUserID)) {
			// Visibility is set in both branches because a reused row may still show the reply
			// block of an answered question it displayed before.
			viewHolder.replyLl.setVisibility(View.GONE);
		} else {
			// The reply name line shows the answerer id itself, not a name looked up from it.
			viewHolder.replyTv.setText(questionEntity.getAnswerUserID());
			viewHolder.replyContentTv.setText(questionEntity.getAnswer());
			viewHolder.replyLl.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views, including the reply container whose visibility getView
	 * toggles.
	 */
	class ViewHolder {
		private TextView contentTv;
		private TextView nameTv;
		private TextView dateTv;
		private TextView replyTv;
		private TextView replyContentTv;
		private LinearLayout replyLl;

	}
}
