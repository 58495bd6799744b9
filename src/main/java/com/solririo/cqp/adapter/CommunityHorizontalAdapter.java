/*
 * Backs a horizontal strip of customers, each drawn as a round avatar with a first name, from a
 * list the caller passes in. getCount, getItem and getView all index that same list reference,
 * which is stored without copying. getView reuses rows through a holder kept in the view's tag,
 * starts an avatar image load, and sets a click listener. Tapping a customer whose id equals the
 * stored custId opens MainActivity with flag 4, and any other customer opens PersonalActivity for
 * that id.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.pojo.CommunityData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommunityHorizontalAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<CommunityData.Data.hotcustomer> lists;

	public CommunityHorizontalAdapter(Context mContext, ArrayList<CommunityData.Data.hotcustomer> lists)
	{
		super();
		this.mContext = mContext;
		this.lists = lists;
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is only the position, so it does not follow a customer if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		HorizontalListViewHold horizontalListViewHold;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lsitview_horizontallistview_item, null);
			horizontalListViewHold = new HorizontalListViewHold(convertView);
			convertView.setTag(horizontalListViewHold);
		}
		else
		{
			horizontalListViewHold = (HorizontalListViewHold) convertView.getTag();
		}

		horizontalListViewHold.tvname.setText(lists.get(position).firstName);
		// The avatar URL is CqpImgUrl followed by the item's imageUrl, and the same default
		// drawable is given for both drawable arguments of the listener.
		RequestManager.loadImage(Url.CqpImgUrl + lists.get(position).imageUrl, RequestManager.getImageNotransitionListener(horizontalListViewHold.image, 0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// custId is read at click time with 0 as the default, so when no custId is stored,
				// a customer whose id is 0 takes the MainActivity branch.
				if (lists.get(position).id == StaticData.sp.getInt("custId", 0))
				{
					Intent it = new Intent(mContext, MainActivity.class);
					// MainActivity receives the value 4 under "flag", and it decides what that
					// value opens.
					it.putExtra("flag", 4);
					mContext.startActivity(it);
				}
				else
				{
					Intent it = new Intent(mContext, PersonalActivity.class);
					it.putExtra("id", lists.get(position).id);
					mContext.startActivity(it);
				}
			}
		});

		return convertView;
	}

	private class HorizontalListViewHold
	{
		private CircleImageView image;
		private TextView tvname;

		/**
		 * Looks up the avatar and name views once per inflated row so that rebinding does not
		 * search the layout again.
		 */
		private HorizontalListViewHold(View convertView)
		{
			image = (CircleImageView) convertView.findViewById(R.id.head_image);
			tvname = (TextView) convertView.findViewById(R.id.tv_name);
		}

	}
}
