/*
 * Backs a list of recent comments, each row showing the commenter's name, the text, the time and
 * an image when one is present. Tapping a row opens PostDetailActivity for the post the comment
 * belongs to, using postses_id. The list passed in is read by index on every bind and click, so it
 * must stay in step with the ListView's own count.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.activity.PostDetailActivity;
import com.solririo.cqp.pojo.NewcommentData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;

import java.util.ArrayList;

//最新评论适配器
public class NewcommentAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<NewcommentData.Data> lists;

	public NewcommentAdapter(Context context, ArrayList<NewcommentData.Data> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// The count comes straight from the list, so any change to it needs notifyDataSetChanged
		// for the ListView to see it.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		NewCommentViewHold newCommentViewHold;
		// A new row is inflated and tagged with its holder, and a recycled row gets its holder
		// back from the tag.
		if(conView==null){
			conView=LayoutInflater.from(context).inflate(R.layout.activity_newcomment_listitem, null);
			newCommentViewHold=new NewCommentViewHold(conView);
			conView.setTag(newCommentViewHold);
		}else{
			newCommentViewHold=(NewCommentViewHold) conView.getTag();
		}
		//加载图片
		if(lists.get(position).image_url!=null&&!lists.get(position).image_url.equals("")){
			//图片不空
			newCommentViewHold.img.setTag(lists.get(position).image_url);
            // The image view's tag is set to the relative url before the load starts, and the same
            // url goes to the listener, so a reused row can be matched to the image it asked for;
            // the relative url is prefixed with Url.CqpImgUrl.
            RequestManager.loadImage(Url.CqpImgUrl+lists.get(position).image_url, RequestManager.getImageListenerAddTag(newCommentViewHold.img, 0, lists.get(position).image_url, RequestManager.mDefaultImageDrawable,RequestManager.mDefaultImageDrawable));
		}else{
			// A recycled row drops the earlier comment's image and any load still on its way.
			newCommentViewHold.img.setTag(null);
			newCommentViewHold.img.setImageDrawable(null);
		}
		//回复名字
		newCommentViewHold.name.setText(lists.get(position).customer_name);
		//回复内容
		newCommentViewHold.content.setText(lists.get(position).text);
		//时间
		newCommentViewHold.time.setText(lists.get(position).created_at);
		// The click listener is set again on every bind, so a recycled row opens the post of the
		// comment it now shows.
		conView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,PostDetailActivity.class);
				// The comment's postses_id is sent under the key id, so the detail screen opens
				// the post, not the comment.
				it.putExtra("id", lists.get(position).postses_id);
				context.startActivity(it);
			}
		});
		return conView;
	}
	
	private class NewCommentViewHold{
		private TextView name,content,time;
		private ImageView img;
		
		public NewCommentViewHold(View convertView) {
			name=(TextView) convertView.findViewById(R.id.tv_comment_name);
			content=(TextView) convertView.findViewById(R.id.tv_comment_content);
			time=(TextView) convertView.findViewById(R.id.tv_comment_time);
			img=(ImageView) convertView.findViewById(R.id.img_comment);
		}
	}

}
