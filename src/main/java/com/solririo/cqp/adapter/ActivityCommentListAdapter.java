/*
 * Binds comment entries to rows of a pull-load list, showing each entry's name, created_at and
 * text. getView inflates the layout resource given to the constructor only when no recycled row is
 * offered, keeps the row's three TextViews in a LookAllViewhold stored as the view's tag, and
 * reads the entry by position from the same list handed to the superclass.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.pojo.CommentListData;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;

import java.util.List;

public class ActivityCommentListAdapter extends PullLoadArrayAdaper<CommentListData.Data>
{
	private Context context;// 上下文
	private List<CommentListData.Data> datas;// 数据
	private int res; // 布局

	public ActivityCommentListAdapter(Context context, int textViewResourceId, List<CommentListData.Data> objects)
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		this.datas = objects;
		this.res = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LookAllViewhold lookAllViewhold;
		if (convertView == null)
		{
			// A null parent is passed, so the inflated row is not attached here; recycled rows
			// skip inflation and findViewById by taking the holder back from the tag.
			convertView = LayoutInflater.from(context).inflate(res, null);
			lookAllViewhold = new LookAllViewhold(convertView);
			convertView.setTag(lookAllViewhold);
		}
		else
		{
			lookAllViewhold = (LookAllViewhold) convertView.getTag();
		}
		lookAllViewhold.tv_name.setText(datas.get(position).name);
		// created_at is shown exactly as received, with no date formatting.
		lookAllViewhold.tv_time.setText(datas.get(position).created_at);
		lookAllViewhold.tv_content.setText(datas.get(position).text);
		return convertView;
	}

	public class LookAllViewhold
	{

		private TextView tv_name, tv_time, tv_content;

		/**
		 * The lookups run once per inflated row, so later binds only set text.
		 */
		public LookAllViewhold(View convertView)
		{
			tv_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			tv_content = (TextView) convertView.findViewById(R.id.tv_comment_content);

		}
	}

}
