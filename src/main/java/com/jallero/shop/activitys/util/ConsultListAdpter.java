/*
 * Adapter for consultation rows, each showing user name, question time, question, answer and
 * answer time taken from a Resource's map. getView reuses convertView when one is given and keeps
 * the looked-up TextViews in a ViewHolder stored as the view's tag. addItems appends to the list
 * passed to the constructor, which the adapter reads directly.
 */
package com.jallero.shop.activitys.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallero.pages.Resource;
import com.jallero.yunkai.R;

import java.util.List;

/**
 * 自定义文件的逻辑层
 * 
 * @see 商品描述的展示
 */
public class ConsultListAdpter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ViewHolder holder = null;
	private List<Resource> mList;
	private Context mcontext;
	float setGradeScore = 0;

	public ConsultListAdpter(Context context, List<Resource> Res) {
		this.mcontext = context;
		inflater = LayoutInflater.from(context);
		this.mList = Res;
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

		TextView consult_username;
		TextView consult_member;
		TextView consult_time;
		TextView consult_question;
		TextView consult_answer;
		TextView answer_time;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are looked up once; recycled rows get the same
		// holder back from the tag, so setTag and getTag must stay paired.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.consult_item, null);

			holder.consult_username = (TextView) convertView
					.findViewById(R.id.consult_username);
			holder.consult_member = (TextView) convertView
					.findViewById(R.id.consult_member);
			holder.consult_time = (TextView) convertView
					.findViewById(R.id.consult_time);
			holder.consult_question = (TextView) convertView
					.findViewById(R.id.consult_question);
			holder.consult_answer = (TextView) convertView
					.findViewById(R.id.consult_answer);
			holder.answer_time = (TextView) convertView
					.findViewById(R.id.answer_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map needs userName, createTime, comment, answerComment and answerTime values,
		// because each is turned into text with toString; consult_member keeps whatever text the
		// layout gives it.
		holder.consult_username.setText(mList.get(position).getMap()
				.get("userName").toString());
		holder.consult_time.setText(mList.get(position).getMap()
				.get("createTime").toString());
		holder.consult_question.setText(mList.get(position).getMap()
				.get("comment").toString());
		holder.consult_answer.setText(mList.get(position).getMap()
				.get("answerComment").toString());
		holder.answer_time.setText(mList.get(position).getMap()
				.get("answerTime").toString());

		return convertView;
	}

	/**
	 * 添加查询结果
	 */
	public void addItems(Resource item) {
		mList.add(item);
	}

}
