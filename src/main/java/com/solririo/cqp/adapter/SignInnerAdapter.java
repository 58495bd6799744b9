/*
 * Shows at most the first three sign-ups of an activity detail, each row with an avatar, name,
 * time and, when flag is 1, the sign-up's name and phone. Tapping a row's avatar area opens that
 * member's page, or the main screen when the row is the signed-in member. The list is read by
 * reference, and getView may write empty strings into null name and mobile fields of its items.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.pojo.ActivityDetailData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.view.CircularImage;

import java.util.ArrayList;

public class SignInnerAdapter extends BaseAdapter {
    private ArrayList<ActivityDetailData.Data.SignUp> signUps;
    private Context mContext;
    /**
     * A value of 1 shows the name and phone line; any other value hides it.
     */
    private  int flag;


    public SignInnerAdapter(Context context,ArrayList<ActivityDetailData.Data.SignUp> list,int flag) {
        this.mContext=context;
        this.signUps = list;
        this.flag=flag;
    }

    @Override
    public int getCount() {
        // Caps the row count at three: 5 sign-ups give 3 rows, 2 give 2, and an empty list gives
        // none. getItem and getView still index the full list.
        return signUps.size()<=3 ? signUps.size():3;
    }

    @Override
    public Object getItem(int position) {
        return signUps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SignlistViewhold signlistViewhold;
        final ActivityDetailData.Data.SignUp item=signUps.get(position);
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


        // The tag and the listener's tag are built as the same full URL string, so the two must
        // stay built alike.
        signlistViewhold.headimg.setTag(Url.CqpImgUrl+item.image_url);
        RequestManager.loadImage(Url.CqpImgUrl+item.image_url,
                RequestManager.getImageListenerAddTag(
                        signlistViewhold.headimg,
                        0,
                        Url.CqpImgUrl+item.image_url,
                        RequestManager.mDefaultImageDrawable,
                        RequestManager.mDefaultImageDrawable));

        if (item.customer_name != null) {
            signlistViewhold.tv_name.setText(item.customer_name);
        }
        if (item.created_at != null) {
            signlistViewhold.tv_time.setText(item.created_at);
        }
        // Nulls are replaced in the item itself, so the joined line never reads "null": a null
        // name with mobile "555" gives " 555".
        if(item.name==null) item.name="";
        if(item.mobile==null) item.mobile="";
        // Visibility is set on both branches because rows are reused.
        if(flag==1){
            signlistViewhold.tv_phone.setVisibility(View.VISIBLE);
            signlistViewhold.tv_phone.setText(item.name+" "+item.mobile);
        }else{
            signlistViewhold.tv_phone.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so that it holds this row's item, not that of the row
        // the view last showed.
        signlistViewhold.line_headimg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = null;
                // With no custId stored, the default 0 matches only a member whose id is 0.
                if (item.customers_id == StaticData.sp.getInt("custId", 0)) {
                    it = new Intent(mContext, MainActivity.class);
                    it.putExtra("flag", 4);

                } else {
                    it = new Intent(mContext, PersonalActivity.class);
                    it.putExtra("id",item.customers_id);// 对方会员id
                }
                mContext.startActivity(it);
            }
        });


        return convertView;
    }

    private class SignlistViewhold
    {
        private CircularImage headimg;
        private TextView tv_name,tv_time,tv_phone;
        private LinearLayout line_headimg_layout;
        public SignlistViewhold(View view)
        {
            headimg=(CircularImage)view.findViewById(R.id.headimg_sign);
            tv_name=(TextView)view.findViewById(R.id.tv_signname);
            tv_time=(TextView)view.findViewById(R.id.tv_signtime);
            tv_phone=(TextView)view.findViewById(R.id.tv_signphone);
            line_headimg_layout=(LinearLayout)view.findViewById(R.id.line_headimg_layout);
        }
    }
}
