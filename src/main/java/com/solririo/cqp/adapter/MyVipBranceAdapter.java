/*
 * Shows a pull-to-load list of branches, each row giving a name and a member count, using the same
 * row layout as the region list. Tapping a row opens MyVipActivity with the branch id passed as
 * branchid.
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
import com.solririo.cqp.pojo.MyVipbranceData;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;

import java.util.List;

public class MyVipBranceAdapter extends PullLoadArrayAdaper<MyVipbranceData.Data> {
	
	private Context context;
	private List<MyVipbranceData.Data> lists;
	private int id;

	public MyVipBranceAdapter(Context context, int textViewResourceId,List<MyVipbranceData.Data> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		this.lists=objects;
		this.id=textViewResourceId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VipViewhold vipViewhold;
      if(convertView==null){
    	  // The row layout is fixed here, and a recycled row takes its holder back from the view's
    	  // tag.
    	  convertView=LayoutInflater.from(context).inflate(R.layout.activity_vipbrance_item, null);
          vipViewhold = new VipViewhold(convertView);
          convertView.setTag(vipViewhold);
      }else{
    	  vipViewhold=(VipViewhold) convertView.getTag();
      }
      //然后再获取数据
      vipViewhold.tv_content.setText(lists.get(position).name);
      // The member count is followed by 人, so a count of 7 shows "7人".
      vipViewhold.tv_peplenum.setText(lists.get(position).member_count+"人");
      // The listener is replaced on each bind, so the position it captures always matches the data
      // now in the row.
      convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it=new Intent(context,MyVipActivity.class);
			// The branch id travels under the key branchid, which the member list screen reads.
			it.putExtra("branchid", lists.get(position).id);
			context.startActivity(it);
		}
      });
		return convertView;
	}
	
	private class VipViewhold{
		private TextView tv_content,tv_peplenum;
		
		 public VipViewhold(View convertView) {
			tv_content=(TextView) convertView.findViewById(R.id.tv_content);
		    tv_peplenum=(TextView)convertView.findViewById(R.id.tv_peoplenum);
		}
	}
}
