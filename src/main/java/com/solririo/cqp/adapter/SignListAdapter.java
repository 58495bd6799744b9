/*
 * Fills each row of a pull-to-load sign-up list with an avatar, name, time and, when flag is 1,
 * the sign-up's name and phone. The row binding matches SignInnerAdapter's, but with no cap on
 * rows and no click handling. Items are read from mylist, the list given to the constructor, which
 * is also handed to the PullLoadArrayAdaper superclass.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.pojo.SignListData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.view.CircularImage;

import java.util.List;

public class SignListAdapter extends PullLoadArrayAdaper<SignListData.Data> {
    private Context mContext;
    private List<SignListData.Data> mylist;
    private int res;
    private int flag;
    /**
     * getView inflates sign_list_item whatever layout id is passed here; the id goes to the
     * superclass and into res.
     */
    public SignListAdapter(Context context, int textViewResourceId,
                           List<SignListData.Data> objects,int flag) {
        super(context, textViewResourceId, objects);
        this.mContext=context;
        this.res=textViewResourceId;
        this.mylist=objects;
        this.flag=flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SignlistViewhold signlistViewhold;
        // The item is read from mylist, not through the superclass.
        final SignListData.Data item=mylist.get(position);
        if(convertView==null)
        {
            convertView=LayoutInflater.from(mContext).inflate(R.layout.sign_list_item,null);
            signlistViewhold=new SignlistViewhold(convertView);
            convertView.setTag(signlistViewhold);
        }
        else
        {
            signlistViewhold=(SignlistViewhold)convertView.getTag();
        }

        // As in SignInnerAdapter, the tag is set before loading, so a late image for an earlier
        // row of this recycled view is not shown.
        signlistViewhold.headimg.setTag(Url.CqpImgUrl+item.image_url);
        RequestManager.loadImage(Url.CqpImgUrl+item.image_url,
                RequestManager.getImageListenerAddTag(
                        signlistViewhold.headimg,
                        0,
                        Url.CqpImgUrl+item.image_url,
                        RequestManager.mDefaultImageDrawable,
                        RequestManager.mDefaultImageDrawable));

        // Name and time are set only when present.
        if (item.customer_name != null) {
            signlistViewhold.tv_name.setText(item.customer_name);
        }
        if (item.created_at != null) {
            signlistViewhold.tv_time.setText(item.created_at);
        }
        // Nulls are replaced in the item itself, so a null name with mobile "555" shows " 555"
        // rather than "null 555".
        if(item.name==null) item.name="";
        if(item.mobile==null) item.mobile="";
        // Visibility is set on both branches so that a reused row does not keep an earlier row's
        // state.
        if(flag==1){
            signlistViewhold.tv_phone.setVisibility(View.VISIBLE);
            signlistViewhold.tv_phone.setText(item.name+" "+item.mobile);
        }else{
            signlistViewhold.tv_phone.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds the row's child views so that a reused row skips the findViewById lookups.
     */
    private class SignlistViewhold
    {
        private CircularImage headimg;
        private TextView tv_name,tv_time,tv_phone;
        public SignlistViewhold(View view)
        {
            headimg=(CircularImage)view.findViewById(R.id.headimg_sign);
            tv_name=(TextView)view.findViewById(R.id.tv_signname);
            tv_time=(TextView)view.findViewById(R.id.tv_signtime);
            tv_phone=(TextView)view.findViewById(R.id.tv_signphone);
        }
    }
}
