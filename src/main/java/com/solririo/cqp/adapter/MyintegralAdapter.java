/*
 * Fills a pull-to-load list of score records, one row per entry, showing its time, note and score.
 * Rows are reused through a holder stored in each view's tag.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.pojo.MyintegralData;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;

import java.util.List;

//我的积分适配器
public class MyintegralAdapter extends PullLoadArrayAdaper<MyintegralData.Data> {

	private int id;
	private Context mContext;
	private List<MyintegralData.Data> mylists;

	public MyintegralAdapter(Context context, int textViewResourceId,List<MyintegralData.Data> objects) {
		super(context, textViewResourceId, objects);
		this.id=textViewResourceId;
		this.mContext=context;
		this.mylists=objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyintegralViewHold myintegralViewHold;
		if(convertView==null){
			// Only a fresh view is inflated; a recycled one keeps its holder, and all three texts
			// are overwritten below, so nothing stale carries over.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_myintegral_listitem, null);
			myintegralViewHold=new MyintegralViewHold(convertView);
			convertView.setTag(myintegralViewHold);
		}else{
			myintegralViewHold=(MyintegralViewHold) convertView.getTag();
		}
		
		myintegralViewHold.tv_time.setText(mylists.get(position).created_at);
		myintegralViewHold.tv_content.setText(mylists.get(position).note);
		// The score always gets a leading plus sign, so a score of 5 shows as "+5".
		myintegralViewHold.tv_score.setText("+"+mylists.get(position).score);
		return convertView;
	}
	
	private class MyintegralViewHold {
		private TextView tv_time, tv_content, tv_score;

		public MyintegralViewHold(View convertView) {
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_score = (TextView) convertView.findViewById(R.id.tv_score);
		}
	}

}
