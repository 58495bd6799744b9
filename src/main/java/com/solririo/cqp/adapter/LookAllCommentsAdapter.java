/*
 * Binds comment entries to list rows showing the commenter's name, the entry's time field and the
 * comment text. getView inflates the layout id passed to the constructor only when there is no
 * recycled row, stores a LookAllViewhold in the row's tag, and reads the entry by position from
 * the list that is also given to the superclass.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.pojo.LookAllData;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;

import java.util.List;

public class LookAllCommentsAdapter extends PullLoadArrayAdaper<LookAllData.Data>
{
	private Context context;// 上下文
	private List<LookAllData.Data> datas;// 数据
	private int res; // 布局

	public LookAllCommentsAdapter(Context context, int textViewResourceId, List<LookAllData.Data> objects)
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
			// With a null parent the inflated row is left unattached; reused rows skip both
			// inflation and the view lookups.
			convertView = LayoutInflater.from(context).inflate(res, null);
			lookAllViewhold = new LookAllViewhold(convertView);
			convertView.setTag(lookAllViewhold);
		}
		else
		{
			lookAllViewhold = (LookAllViewhold) convertView.getTag();
		}
		lookAllViewhold.tv_name.setText(datas.get(position).name);
		// This adapter shows the time field as it arrives from the data, without formatting.
		lookAllViewhold.tv_time.setText(datas.get(position).time);
		lookAllViewhold.tv_content.setText(datas.get(position).text);
		return convertView;
	}

	public class LookAllViewhold
	{

		private TextView tv_name, tv_time, tv_content;

		/**
		 * It finds the three comment TextViews once per inflated row, so each bind only sets their
		 * text.
		 */
		public LookAllViewhold(View convertView)
		{
			tv_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			tv_content = (TextView) convertView.findViewById(R.id.tv_comment_content);

		}
	}

}
