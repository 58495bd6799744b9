/*
 * Renders activity cards in a pull-load list: a theme image sized to the screen, a bracketed
 * category before the title, visit, sign-up and collect counts, start time, address, price, and an
 * optional tag badge. getView reuses rows through a HuiViewhold kept in the view's tag and reads
 * each item from the list handed to the constructor. Tapping a card opens ActivityDetailActivity
 * with the activity id. The resource id passed to the constructor reaches only the superclass,
 * because getView always inflates fragment_activityitem.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.activity.ActivityDetailActivity;
import com.solririo.cqp.pojo.Fragmentpage1Data;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import java.util.List;

public class HuiActivitySortAdapter extends PullLoadArrayAdaper<Fragmentpage1Data.Data>
{
	private Context mContext;

	private List<Fragmentpage1Data.Data> lists;

	public HuiActivitySortAdapter(Context context, int resource, List<Fragmentpage1Data.Data> objects)
	{
		super(context, resource, objects);
		this.mContext = context;
		this.lists = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The item is final so the click listener can hold the row's own item and does not look
		// the list up again later.
		final Fragmentpage1Data.Data item = lists.get(position);
		HuiViewhold huiViewhold;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_activityitem, null);
			huiViewhold = new HuiViewhold(convertView);
			convertView.setTag(huiViewhold);
		}
		else
		{
			huiViewhold = (HuiViewhold) convertView.getTag();
		}
		// The full image URL is stored as the ImageView's tag and also given to
		// getImageListenerAddTag, so a recycled ImageView carries the URL of the row it now shows.
		huiViewhold.img_fm.setTag(Url.CqpImgUrl + item.themeImage);

		// The requested size is the screen width by half of it, so a 1080-pixel-wide screen asks
		// for 1080 by 540.
		RequestManager.loadImage(Url.CqpImgUrl + item.themeImage, RequestManager.getImageListenerAddTag(huiViewhold.img_fm, 0, Url.CqpImgUrl + item.themeImage, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), StaticData.ScreenWidth, StaticData.ScreenWidth / 2);

		// The category is wrapped in full-width brackets before the title, giving 【category】title.
		huiViewhold.tv_title.setText("【" + item.category + "】" + item.title);
		huiViewhold.tv_scan.setText(item.visit_count + "浏览");
		huiViewhold.tv_time.setText(item.start_time);
		// Newlines inside the address are removed so that province, city and address read as one
		// line; a null address would throw here.
		huiViewhold.tv_address.setText(item.province + item.city + item.address.replace("\n", ""));
		// The value 免费 is shown unchanged, and any other price gets a ￥ prefix, so "50" becomes
		// "￥50".
		huiViewhold.tv_price.setText(item.price.equals("免费") ? item.price : "￥" + item.price);
		huiViewhold.tv_selected.setText(item.sign_up_count + "报名");
		// Concatenating with an empty string turns the count into text, so setText takes the
		// string overload and not a resource id.
		huiViewhold.tv_collect.setText("" + item.collect_count);

		// Both the null check and the empty check are needed before the badge is shown; any other
		// case hides it with GONE, so the badge takes no space.
		if (item.tag != null && !item.tag.equals(""))
		{
			huiViewhold.tv_tag.setVisibility(View.VISIBLE);
			// Tags longer than five characters get the wider background: six characters use
			// hui_icontagbig and five use hui_icontag.
			if (item.tag.length() > 5)
				huiViewhold.tv_tag.setBackgroundResource(R.mipmap.hui_icontagbig);
			else
				huiViewhold.tv_tag.setBackgroundResource(R.mipmap.hui_icontag);
			huiViewhold.tv_tag.setText(item.tag);
		}
		else
			huiViewhold.tv_tag.setVisibility(View.GONE);

		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(mContext, ActivityDetailActivity.class);
				it.putExtra("activityid", item.id);
				mContext.startActivity(it);
			}
		});

		return convertView;
	}

	/**
	 * Each inflated row resolves its views once; the binds that follow only set content.
	 */
	private class HuiViewhold
	{
		private ImageView img_fm;
		private TextView tv_title, tv_scan, tv_time, tv_address, tv_tag, tv_price, tv_selected, tv_collect;
		private RelativeLayout rela_tag;

		public HuiViewhold(View view)
		{
			img_fm = (ImageView) view.findViewById(R.id.img_fm);
			tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_scan = (TextView) view.findViewById(R.id.tv_scan);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_selected = (TextView) view.findViewById(R.id.tv_selected);
			tv_collect = (TextView) view.findViewById(R.id.tv_collect);
			rela_tag = (RelativeLayout) view.findViewById(R.id.rela_tag);
		}

	}
}
