/*
 * Backs a plain list of regions, each row showing a name and its member count. Tapping a row opens
 * MyVipBranceActivity for that region, with its id passed as provinceid.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.activity.MyVipBranceActivity;
import com.solririo.cqp.pojo.MyvipAllData;

import java.util.ArrayList;

//会员总分布的适配器
public class MyVipAllAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<MyvipAllData.Data> lists;

	public MyVipAllAdapter(Context context, ArrayList<MyvipAllData.Data> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AllViewhold allViewhold;
      // A fresh row is inflated and tagged with its holder, and a recycled row reuses the holder
      // from its tag.
      if(convertView==null){
    	  convertView=LayoutInflater.from(context).inflate(R.layout.activity_vipbrance_item, null);
          allViewhold = new AllViewhold(convertView);
          convertView.setTag(allViewhold);
      }else{
    	  allViewhold=(AllViewhold) convertView.getTag();
      }
      //然后再获取数据
      allViewhold.tv_content.setText(lists.get(position).name);
      // The count is followed by the character 人, so a member_count of 12 shows as "12人".
      allViewhold.tv_peplenum.setText(lists.get(position).member_count+"人");
      // The listener is set on every bind so that a recycled row opens the region now shown in it,
      // not the one it showed before.
      convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it=new Intent(context,MyVipBranceActivity.class);
			// The region's id is passed under the key provinceid for the next screen to read.
			it.putExtra("provinceid", lists.get(position).id);
			context.startActivity(it);
		}
      });
		return convertView;
	}
	
	private class AllViewhold{
		private TextView tv_content,tv_peplenum;
		
		 public AllViewhold(View convertView) {
			tv_content=(TextView) convertView.findViewById(R.id.tv_content);
		    tv_peplenum=(TextView)convertView.findViewById(R.id.tv_peoplenum);
		}
	}
}
