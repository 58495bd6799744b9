/*
 * Shows a paged list of users from the get-all-qmr endpoint, ten per page, each with an avatar,
 * name, fan and post counts and a follow button. onCreate runs the inherited setup calls, starts
 * the first GET and shows a loading dialog, which addArrayListData or errorData dismisses. URLs
 * for later pages come from getRefDataUrl, and each response's data list is handed to
 * setArrayListData. The inner adapter draws each row from isConcern. On a follow tap it posts to
 * floowedornot, then updates the row and its item from the reply.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.AttentionAndFansData;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.view.CircularImage;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旗美达人列表
 */
public class BeautyListActivity extends BaseSwipeRefreshSherlockFragmentActivity<AttentionAndFansData, AttentionAndFansData.Data> {

    private ListView listview_attention;
    private AttetionListAdapter attetionListAdapter;
    private ArrayList<String> listdata = new ArrayList<>();
    private View status_bar;
    /**
     * Shared by the initial load and doFocus, and every path checks isShowing before dismissing
     * it.
     */
    private Dialog loadingDiaglog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       intiView();
    }

    public void intiView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        }else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("旗美达人");
        // Created with an empty message and shown only after the first request is queued.
        loadingDiaglog = VandaAlert.createLoadingDialog(this, "");
        // The lists are created before the adapter because the adapter is built over mList, and
        // initData runs only after the swipe layout, list view and adapter are in place.
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        initPullLoadArrayAdaperData(new AttetionListAdapter(this,0,mList));
        initData();
        startExecuteRequest(Request.Method.GET);
        loadingDiaglog.show();
    }

    @Override
    protected String getRequestUrl() {
        // Fixed first page, page 1 with size 10; later pages go through getRefDataUrl.
        return Url.CqpUrl + "get-all-qmr?page=1&size=10";
    }

    @Override
    protected Class<AttentionAndFansData> getResponseDataClass() {
        return AttentionAndFansData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        // No parameters go with the GET because the query is already in the URL.
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_myattention_fans;
    }

    @Override
    protected void addArrayListData(AttentionAndFansData data) {
        // The loading dialog closes on any result, including one with no data.
        if (loadingDiaglog.isShowing()) {
            loadingDiaglog.dismiss();
        }

        // A null response or null data list leaves the current list as it is. The page size of 10
        // matches the size in getRequestUrl.
        if (data != null && data.data != null) {
            setArrayListData(data.data);
            setPageSize(10);
        }
    }

    @Override
    protected void errorData(VolleyError error) {
        super.errorData(error);
        if (loadingDiaglog.isShowing()) {
            loadingDiaglog.dismiss();
        }

    }

    @Override
    protected String getRefDataUrl(int pageIndex, int pageSize) {
        // Example: pageIndex 2 and pageSize 10 give get-all-qmr?page=2&size=10 after Url.CqpUrl.
        return String.format(Url.CqpUrl + "get-all-qmr?page=%d&size=%d",pageIndex, pageSize);
    }

    //旗美达人
    private class AttetionListAdapter extends PullLoadArrayAdaper<AttentionAndFansData.Data> {
        private int res;
        private Context context;
        /**
         * The list passed at construction, here the activity's mList, so getView reads the same
         * items through lists and mList unless mList is reassigned.
         */
        private List<AttentionAndFansData.Data>lists;
        public AttetionListAdapter(Context context, int textViewResourceId,
                                   List<AttentionAndFansData.Data> objects) {
            super(context, textViewResourceId, objects);
            this.context=context;
            this.res=textViewResourceId;
            this.lists=objects;
        }

        @Override
        public View getView( int position,  View convertView, ViewGroup parent) {
            Viewhold v;
            // Rows are recycled: a new view stores its Viewhold as tag, and a reused one gets it
            // back from the tag.
            if (convertView==null){
                convertView = getLayoutInflater().inflate(R.layout.activity_attention_listviewitem,null);
                v=new Viewhold(convertView);
                convertView.setTag(v);
            }else{
                v= (Viewhold) convertView.getTag();
            }
            // The item's imageUrl is appended to Url.CqpImgUrl and loaded into the round head
            // image.
            RequestManager.loadImage(Url.CqpImgUrl + lists.get(position).imageUrl,
                    RequestManager.getImageListener(v.headimage, 0,
                            RequestManager.mDefaultImageDrawable,
                            RequestManager.mDefaultImageDrawable));
            v.tv_name.setText(mList.get(position).name);
            v.tv_fansnum.setText("粉丝：" + mList.get(position).fansCount);
            v.tv_postsnum.setText("发帖：" + mList.get(position).postCount);
            // isConcern -1 hides the button, 0 shows the follow style and any other value the
            // unfollow style; the two visible branches each set background, text and colour so a
            // recycled row shows nothing left over.
            if (lists.get(position).isConcern ==-1){//不需要关注按钮
                v.tv_focus.setVisibility(View.GONE);
            }else if (lists.get(position).isConcern ==0){//未关注
                v.tv_focus.setVisibility(View.VISIBLE);
                v.tv_focus.setBackgroundResource(R.mipmap.btn_focus_attention);
                v.tv_focus.setText("+关注");
                v.tv_focus.setTextColor(getResources().getColor(R.color.button_color));
            }else{//取消关注
                v.tv_focus.setVisibility(View.VISIBLE);
                v.tv_focus.setBackgroundResource(R.mipmap.btn_focus_gray);
                v.tv_focus.setText("取消关注");
                v.tv_focus.setTextColor(getResources().getColor(R.color.color_hint));
            }

            final Viewhold finalViewhold = v;
            // Listeners are set again in every getView so a recycled row acts on its current
            // position. Only an item with isConcern 0 reacts, so a tap on the unfollow-styled
            // button does nothing.
            v.tv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (lists.get(position).isConcern ==0){//未关注
                    doFocus(lists.get(position).id,1, finalViewhold,position);
                }
                }
            });
            v.headimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    // An item with isConcern -1 opens MainActivity with flag 4; any other item
                    // opens PersonalActivity with its id.
                    if (lists.get(position).isConcern ==-1){
                        it=new Intent(BeautyListActivity.this, MainActivity.class);
                        it.putExtra("flag",4);
                    }else {
                        it=new Intent(BeautyListActivity.this,PersonalActivity.class);
                        it.putExtra("id",lists.get(position).id);
                    }
                    startActivity(it);
                }
            });
            return convertView;
        }
        /**
         * Holds the row's child views so findViewById runs only once per inflated row.
         */
        private class Viewhold{
            private CircularImage headimage;
            private TextView tv_name,tv_fansnum,tv_postsnum,tv_focus;
            private Viewhold(View convertview) {
            headimage = (CircularImage) convertview.findViewById(R.id.head_image);
            tv_name = (TextView) convertview.findViewById(R.id.tv_name);
            tv_fansnum = (TextView) convertview.findViewById(R.id.tv_fansnum);
            tv_postsnum= (TextView) convertview.findViewById(R.id.tv_postsnum);
            tv_focus= (TextView) convertview.findViewById(R.id.tv_focus);
            }
        }

        /**
         * Called here only with type 1. The request is tagged focus and sends the followed id and
         * the type as POST parameters.
         */
        public void doFocus(int floowedid, final int type , final Viewhold viewHoldTiezi, final int pos) {
            loadingDiaglog.show();
            String url = Url.CqpUrl + "floowedornot";
            Map<String, String> map = new HashMap<String, String>();
            map.put("floowedid", "" + floowedid);//被关注人id
            map.put("type", "" + type);// 1 关注
            RequestManager.requestData(Request.Method.POST, url,
                    Common_Data.class, map, "focus",
                    new Response.Listener<Common_Data>() {
                        @Override
                        public void onResponse(Common_Data data) {
                            if (loadingDiaglog.isShowing()) {
                                loadingDiaglog.dismiss();
                            }
                            // A non-null msg counts as success. With type 1 the row is restyled as
                            // followed and isConcern becomes 1, so later getView calls draw it
                            // that way and its tap does nothing.
                            if (data != null && data.msg != null) {
                                if (type==1){//1 关注
                                    CommonUtil.shortToast(context, "关注成功");
                                    viewHoldTiezi.tv_focus.setBackgroundResource(R.mipmap.btn_focus_gray);
                                    viewHoldTiezi.tv_focus.setText("取消关注");
                                    viewHoldTiezi.tv_focus.setTextColor(getResources().getColor(R.color.color_hint));
                                    lists.get(pos).isConcern = 1;
                            }else {
                                    CommonUtil.shortToast(context, "取消关注成功");
                                    // Any other type removes the item from mList and redraws the
                                    // list.
                                    mList.remove(pos);
                                    notifyDataSetChanged();
                                }
                            } else if (data != null && data.error != null) {
                                // Only the five listed error codes show a toast; any other code,
                                // or a reply with neither msg nor error, just closes the dialog.
                                switch (data.error) {
                                    case "require_login":// 未登录
                                        CommonUtil.shortToast(context, "请您登录");
                                        // Started through the adapter's context, which is this
                                        // activity.
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                        break;
                                    case "has_floowing":// 已关注
                                        CommonUtil.shortToast(context, "关注重复");

                                        break;
                                    case "has_not_floowing":// 未关注
                                        CommonUtil.shortToast(context, "取消关注重复");
                                        break;
                                    case "insert_fail":// 添加关注fail
                                        CommonUtil.shortToast(context, "关注失败");
                                        break;
                                    case "delete_fail":// 取消关注fail
                                        CommonUtil.shortToast(context, "取消关注失败");
                                        break;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure shows the Volley error text in the toast.
                    CommonUtil.shortToast(context,
                            "网络错误" + volleyError.toString());
                    if (loadingDiaglog.isShowing()) {
                        loadingDiaglog.dismiss();
                    }
                }
            });
        }
    }

}
