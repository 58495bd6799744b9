/*
 * Renders activity rows with a 200 by 200 theme image, a bracketed category and title, address,
 * start time with sign-up count, price and collect count. Each row's background is tinted by
 * comparing the item's end_time with a timestamp taken once when the adapter is built. getView
 * reuses rows through a HuiViewhold held in the view's tag. A tap opens ActivityDetailActivity
 * with the activity id, and the same time comparison decides whether a "flag" extra set to true is
 * added.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.activity.ActivityDetailActivity;
import com.solririo.cqp.pojo.Fragmentpage1Data;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.daterequest.RequestManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HuiactivityAllAdapter extends PullLoadArrayAdaper<Fragmentpage1Data.Data>
{
	private Context mContext;

	private List<Fragmentpage1Data.Data> lists;
	/**
	 * Formatted as yyyy-MM-dd HH:mm, for example "2020-01-05 09:30". It is fixed at construction,
	 * so rows keep being compared with that moment for as long as the adapter lives.
	 */
	private String today;

	public HuiactivityAllAdapter(Context context, int resource, List<Fragmentpage1Data.Data> objects)
	{
		super(context, resource, objects);
		this.mContext = context;
		this.lists = objects;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
		today = df.format(new Date());// new Date()为获取当前系统时间
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Fragmentpage1Data.Data item = lists.get(position);
		HuiViewhold huiViewhold;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_activityitem2, null);
			huiViewhold = new HuiViewhold(convertView);
			convertView.setTag(huiViewhold);
		}
		else
		{
			huiViewhold = (HuiViewhold) convertView.getTag();
		}

		// The URL tag and the URL given to the listener are the same string, so a recycled
		// ImageView is marked with the row it currently shows.
		huiViewhold.img_head.setTag(Url.CqpImgUrl + item.themeImage);

		RequestManager.loadImage(Url.CqpImgUrl + item.themeImage, RequestManager.getImageListenerAddTag(huiViewhold.img_head, 0, Url.CqpImgUrl + item.themeImage, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 200, 200);

		huiViewhold.tv_title.setText("【" + item.category + "】" + item.title);
		huiViewhold.tv_address.setText(item.province + item.city + item.address.replace("\n", ""));
		// Start time and sign-up count share one view, joined by two spaces, for example "10:00
		// 8报名".
		huiViewhold.tv_selected.setText(item.start_time + "  " + item.sign_up_count + "报名");
		// Only the exact string 免费 is left as is; other prices are prefixed with ￥.
		huiViewhold.tv_price.setText(item.price.equals("免费") ? item.price : "￥" + item.price);
		huiViewhold.tv_collect.setText("" + item.collect_count);

		// When CompareTime returns false the row uses outtime_color, and otherwise white. Both
		// branches set a color, so a recycled row never keeps the previous item's background.
		if (CommonUtil.CompareTime(today, item.end_time)==false)
		{
			huiViewhold.line_itmebg.setBackgroundColor(mContext.getResources().getColor(R.color.outtime_color));
		}
		else
			huiViewhold.line_itmebg.setBackgroundColor(mContext.getResources().getColor(R.color.white));

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(mContext, ActivityDetailActivity.class);
				it.putExtra("activityid", item.id);
				// This is the same test as the background color, so the rows tinted outtime_color
				// are the ones that send flag true.
				if (!CommonUtil.CompareTime(today, item.end_time))
				{
					it.putExtra("flag", true);
				}
				mContext.startActivity(it);
			}
		});

		return convertView;
	}

	private class HuiViewhold
	{
		private LinearLayout line_itmebg;
		private TextView tv_title, tv_address, tv_price, tv_selected, tv_collect;
		private ImageView img_head;

		/**
		 * tv_selected is bound to the tv_attend view in the layout.
		 */
		public HuiViewhold(View view)
		{
			line_itmebg = (LinearLayout) view.findViewById(R.id.line_itembg);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_selected = (TextView) view.findViewById(R.id.tv_attend);
			tv_collect = (TextView) view.findViewById(R.id.tv_collect);
			img_head = (ImageView) view.findViewById(R.id.img_head);
		}

	}
}
