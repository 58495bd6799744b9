/*
 * Lists city branches as rows with the branch name and member count, and tapping a row opens
 * MyVipActivity for that branch. getView reuses rows through a VipViewhold kept in the view's tag
 * and reads each branch from the list passed to the constructor. It also sets a new click listener
 * on every bind, which replaces the one a recycled row carried from its previous position.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.activity.MyVipActivity;
import com.solririo.cqp.pojo.CityBranchData;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;

import java.util.List;

public class CityBranchAdapter extends PullLoadArrayAdaper<CityBranchData.Data>
{
	private int id;
	private Context context;
	private List<CityBranchData.Data> lists;

	public CityBranchAdapter(Context context, int textViewResourceId, List<CityBranchData.Data> objects)
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		this.lists = objects;
		id = textViewResourceId;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		VipViewhold vipViewhold;
		if (convertView == null)
		{
			// The row layout is fixed here, so the resource id given to the constructor reaches
			// only the superclass and the id field.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_vipbrance_item, null);
			vipViewhold = new VipViewhold(convertView);
			convertView.setTag(vipViewhold);
		}
		else
		{
			vipViewhold = (VipViewhold) convertView.getTag();
		}
		vipViewhold.tv_content.setText(lists.get(position).name);
		// The count is followed by 人, so a member_count of 12 shows as "12人".
		vipViewhold.tv_peplenum.setText(lists.get(position).member_count + "人");

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(context, MyVipActivity.class);
				// The list is indexed when the row is tapped, not when it is bound, and the branch
				// id goes out as the "branchid" extra.
				it.putExtra("branchid", lists.get(position).id);
				context.startActivity(it);
			}
		});

		return convertView;
	}

	private class VipViewhold
	{
		private TextView tv_content, tv_peplenum;

		public VipViewhold(View convertView)
		{
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_peplenum = (TextView) convertView.findViewById(R.id.tv_peoplenum);
		}
	}
}
