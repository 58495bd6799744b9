/*
 * Backs a list of a post's comments, showing each comment's name, time and text. The row layout is
 * chosen by the caller and must contain the three views the holder looks up. Rows are reused
 * through a holder kept in the view's tag.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.pojo.PostDetailData;

import java.util.List;

//查看全部评论的适配器
public class PostdetailCommentAdapter extends BaseAdapter {

	/**
	 * This layout id, given by the caller, is inflated for every new row in getView.
	 */
	private int res;
	private List<PostDetailData.Data.postse.comment> datas;
	private Context context;

	public PostdetailCommentAdapter(Context context, int textViewResourceId,List<PostDetailData.Data.postse.comment> objects) {
		this.context=context;
		this.datas=objects;
		this.res=textViewResourceId;
	}

	@Override
	public int getCount() {
		// The count comes straight from the list passed in, so a change to that list shows only
		// after notifyDataSetChanged.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
      LookAllViewhold lookAllViewhold;
      if(convertView==null){
    	  // The caller's layout is inflated here, so it must define tv_comment_name,
    	  // tv_comment_time and tv_comment_content, or the holder's lookups return null and the
    	  // setText calls below throw.
    	  convertView=LayoutInflater.from(context).inflate(res, null);
    	  lookAllViewhold=new LookAllViewhold(convertView);
    	  convertView.setTag(lookAllViewhold);
      }else{
    	  lookAllViewhold=(LookAllViewhold) convertView.getTag();
      }
      //然后获取数据
      lookAllViewhold.tv_name.setText(datas.get(position).name);
      lookAllViewhold.tv_time.setText(datas.get(position).time);
      lookAllViewhold.tv_content.setText(datas.get(position).text);
      return convertView;
	}

	//作为内部类
	public class LookAllViewhold {
		private TextView  tv_name,tv_time,tv_content;
		
		public LookAllViewhold(View convertView) {
			super();
			tv_name=(TextView) convertView.findViewById(R.id.tv_comment_name);
			tv_time=(TextView) convertView.findViewById(R.id.tv_comment_time);
			tv_content=(TextView) convertView.findViewById(R.id.tv_comment_content);
		}
		
	}
}
