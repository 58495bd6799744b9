/*
 * Shows a paged list of either the user's fans (when the intent extra "type" is "fllow") or the
 * users they follow, and lets each row be followed or unfollowed. onCreate reads the type first,
 * then intiView sets up the base class's swipe layout, list view and adapter over the shared mList
 * and starts the first GET. onResume reloads the first page while the "logined" key is in the
 * shared preferences and closes the screen otherwise. Pages arrive through addArrayListData, 20
 * rows at a time. The inner adapter draws each row and sends follow changes through doFocus, which
 * updates the row and the shared list and posts the new state on EventBus.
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
import com.solririo.cqp.eventdata.PostAttaion;
import com.solririo.cqp.pojo.AttentionAndFansData;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.view.CircularImage;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyAttentionOrfans extends BaseSwipeRefreshSherlockFragmentActivity<AttentionAndFansData, AttentionAndFansData.Data> {
    private View status_bar;
    private AttetionListAdapter attetionListAdapter;
    private ListView listview_attention;
    private ArrayList<String> listdata = new ArrayList<>();
    /**
     * One loading dialog is shared by the first page load and every follow request. Each response
     * and error path dismisses it only if it is still showing.
     */
    private Dialog loadingDiaglog;
    /**
     * Holds the intent extra "type". It is sent as-is as the type query parameter, and the value
     * "fllow" switches the title, the button states and the new-follower badge to fans mode.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        type = getIntent().getStringExtra("type");
        intiView();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including right after onCreate, so the list is
        // refreshed from page 1 each time it becomes visible.
        super.onResume();
        if (StaticData.sp.contains("logined"))
            loadFirstPage(false);
        else
            finish();
    }

    public void intiView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        // "fllow" gives the title "My fans"; any other value gives "My follows".
        if (type.equals("fllow")) {
            setTitle("我的粉丝");
        } else {
            setTitle("我的关注");
        }
        loadingDiaglog = VandaAlert.createLoadingDialog(MyAttentionOrfans.this, "");

        // The base-class setup calls run before initData and the first GET. The adapter is built
        // over mList itself, so the adapter's lists field and mList are the same list object.
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        initPullLoadArrayAdaperData(new AttetionListAdapter(this,
                0, mList));

        initData();
        startExecuteRequest(Request.Method.GET);
        // The dialog is dismissed in addArrayListData on a response or in errorData on a failure.
        loadingDiaglog.show();

    }

    /**
     * Renders one follower or followed user per row and turns taps on the follow button into
     * doFocus calls. Rows are read from lists and mList, which point to the same list.
     */
    private class AttetionListAdapter extends PullLoadArrayAdaper<AttentionAndFansData.Data> {

        private Context context;
        private List<AttentionAndFansData.Data> lists;
        private int res;

        public AttetionListAdapter(Context context, int textViewResourceId, List<AttentionAndFansData.Data> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.res = textViewResourceId;
            lists = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Viewhold viewhold;
            // Recycled rows keep their Viewhold in the view tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_attention_listviewitem, null);
                viewhold = new Viewhold(convertView);
                convertView.setTag(viewhold);
            } else {
                viewhold = (Viewhold) convertView.getTag();
            }
            // imageUrl is a path joined to the image base URL. The default drawable is shown while
            // loading and on failure.
            RequestManager.loadImage(Url.CqpImgUrl + lists.get(position).imageUrl,
                    RequestManager.getImageListener(viewhold.headimage, 0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));


            viewhold.tv_name.setText(mList.get(position).name);
            viewhold.tv_fansnum.setText("粉丝：" + mList.get(position).fansCount);

            viewhold.tv_postsnum.setText("发帖：" + mList.get(position).postCount);
            // Visibility is reset first because a recycled view may have been hidden earlier by a
            // row whose isConcern is -1.
            viewhold.tv_focus.setVisibility(View.VISIBLE);
            // isConcern -1 hides the button. In fans mode, 0 shows an orange "+Follow" and any
            // other value shows a gray "Unfollow". In follows mode every row shows "Unfollow".
            if (lists.get(position).isConcern == -1) {
                viewhold.tv_focus.setVisibility(View.GONE);
            } else if (type.equals("fllow")) {

                if (lists.get(position).isConcern == 0) {
                    viewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_attention);
                    viewhold.tv_focus.setText("+关注");
                    viewhold.tv_focus.setTextColor(getResources().getColor(R.color.button_color));
                } else {
                    viewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_gray);
                    viewhold.tv_focus.setText("取消关注");
                    viewhold.tv_focus.setTextColor(getResources().getColor(R.color.color_hint));
                }
            } else {
                viewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_gray);
                viewhold.tv_focus.setText("取消关注");
                viewhold.tv_focus.setTextColor(getResources().getColor(R.color.color_hint));
            }

            // The new badge appears only in fans mode, for rows whose isRead is 0.
            if (lists.get(position).isRead == 0 && type.equals("fllow")) {
                viewhold.tv_isnew.setVisibility(View.VISIBLE);
            } else {
                viewhold.tv_isnew.setVisibility(View.GONE);
            }

            // The holder is copied to a final local so the click listener below can update this
            // row after the request returns.
            final Viewhold finalViewhold = viewhold;
            viewhold.tv_focus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In fans mode the button toggles: isConcern 0 sends type 1 (follow) and any
                    // other value sends 0 (unfollow). In follows mode it always sends 0.
                    if (type.equals("fllow")) {
                        if (lists.get(position).isConcern == 0)
                            doFocus(lists.get(position).id, 1, finalViewhold, position);
                        else
                            doFocus(lists.get(position).id, 0, finalViewhold, position);
                    } else {
                        doFocus(lists.get(position).id, 0, finalViewhold, position);
                    }

                }
            });

            viewhold.headimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = null;
                    // A row with isConcern -1 opens MainActivity with flag 4 instead of a profile.
                    // Other rows open PersonalActivity for the row's id.
                    if (lists.get(position).isConcern == -1) {
                        it = new Intent(MyAttentionOrfans.this, MainActivity.class);
                        it.putExtra("flag", 4);
                    } else {
                        it = new Intent(MyAttentionOrfans.this, PersonalActivity.class);
                        it.putExtra("id", lists.get(position).id);
                    }
                    startActivity(it);
                }
            });

            return convertView;
        }


        /**
         * POSTs floowedid and type to floowedornot, where type 1 follows and 0 unfollows. For
         * example, floowedid 42 with followType 1 sends {floowedid=42, type=1}. On success it
         * changes the button, the row data in lists and the EventBus subscribers. pos is the row
         * position captured when the view was bound.
         */
        public void doFocus(final int floowedid, final int followType, final Viewhold viewHoldTiezi, final int pos) {
            loadingDiaglog.show();
            String url = Url.CqpUrl + "floowedornot";
            Map<String, String> map = new HashMap<>();
            map.put("floowedid", "" + floowedid);
            map.put("type", "" + followType);
            RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "focus", new Response.Listener<Common_Data>() {
                @Override
                public void onResponse(Common_Data response) {
                    if (loadingDiaglog.isShowing())
                        loadingDiaglog.dismiss();
                    // A non-null msg counts as success. A response with neither msg nor error
                    // changes nothing.
                    if (response != null && response.msg != null) {
                        //不为空 同时没有error的时候说明数据请求成功了
                        if (followType == 1) {
                            CommonUtil.shortToast(context, "关注成功");
                            viewHoldTiezi.tv_focus.setBackgroundResource(R.mipmap.btn_focus_gray);
                            viewHoldTiezi.tv_focus.setText("取消关注");
                            // The model is updated as well as the view, so the button keeps its
                            // new state when the row is drawn again.
                            lists.get(pos).isConcern = 1;
                            viewHoldTiezi.tv_focus.setTextColor(getResources().getColor(R.color.color_hint));
                        } else {
                            CommonUtil.shortToast(context, "取消关注成功");
                            // In fans mode the row stays and flips back to "+Follow". In follows
                            // mode the unfollowed user no longer belongs in the list, so the row
                            // is removed and the adapter refreshed.
                            if (type.equals("fllow")) {
                                viewHoldTiezi.tv_focus.setBackgroundResource(R.mipmap.btn_focus_attention);
                                viewHoldTiezi.tv_focus.setText("+关注");
                                lists.get(pos).isConcern = 0;
                                viewHoldTiezi.tv_focus.setTextColor(getResources().getColor(R.color.button_color));
                            } else {
                                mList.remove(pos);
                                notifyDataSetChanged();
                            }
                        }
                        // The event is posted after both follow and unfollow, so other screens can
                        // update their state for the same user id.
                        PostAttaion postAttaion = new PostAttaion();
                        postAttaion.id = floowedid;
                        // the followed state after the request equals the requested type
                        postAttaion.isfollow = followType;
                        EventBus.getDefault().post(postAttaion);
                    } else if (response != null && response.error != null) {
                        //错误捕捉
                        switch (response.error) {
                            case "require_login":
                                CommonUtil.shortToast(context, "请您登录");
                                context.startActivity(new Intent(context, LoginActivity.class));
                                break;
                            case "has_floowing":
                                CommonUtil.shortToast(context, "关注重复");
                                break;
                            case "has_not_floowing":
                                CommonUtil.shortToast(context, "取消关注重复");
                                break;
                            case "insert_fail":
                                CommonUtil.shortToast(context, "关注失败");
                                break;
                            case "delete_fail":
                                CommonUtil.shortToast(context, "取消关注失败");
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures show the Volley error text after the "Network error"
                    // prefix.
                    CommonUtil.shortToast(context, "网络错误" + error.toString());
                    if (loadingDiaglog.isShowing())
                        loadingDiaglog.dismiss();
                }
            });

        }


        /**
         * Caches the six child views of one row layout so a recycled view can be rebound without
         * new lookups.
         */
        private class Viewhold {
            private CircularImage headimage;
            private TextView tv_name;
            private TextView tv_fansnum;
            private TextView tv_postsnum;
            private TextView tv_focus;
            private TextView tv_isnew;


            private Viewhold(View convertview) {
                headimage = (CircularImage) convertview.findViewById(R.id.head_image);
                tv_name = (TextView) convertview.findViewById(R.id.tv_name);
                tv_fansnum = (TextView) convertview.findViewById(R.id.tv_fansnum);
                tv_postsnum = (TextView) convertview.findViewById(R.id.tv_postsnum);
                tv_focus = (TextView) convertview.findViewById(R.id.tv_focus);
                tv_isnew = (TextView) convertview.findViewById(R.id.tv_isnew);
            }
        }
    }


    @Override
    protected String getRequestUrl() {
        // The first page is fixed at page=1, size=20, matching the setPageSize(20) call in
        // addArrayListData.
        return Url.CqpUrl + "getmyconcernsorfllow?type=" + type + "&page=1&size=20";
    }

    @Override
    protected Class<AttentionAndFansData> getResponseDataClass() {
        return AttentionAndFansData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        // No body parameters are sent; the GET carries everything in its query string.
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_myattention_fans;
    }

    @Override
    protected void addArrayListData(AttentionAndFansData response) {
        if (loadingDiaglog.isShowing())
            loadingDiaglog.dismiss();
        //默认把数据全部加进去 但是实际中应根据需求来进行添加数据
        if (response != null && response.data != null) {

            setArrayListData(response.data);
            setPageSize(20);
        } else if (response != null && response.error != null) {
            CommonUtil.shortToast(MyAttentionOrfans.this, "请您登录");
            startActivity(new Intent(MyAttentionOrfans.this, LoginActivity.class));
        }
    }


    @Override
    protected void errorData(VolleyError volleyError) {
        // The base handling runs first, then the dialog left open by intiView is closed.
        super.errorData(volleyError);
        if (loadingDiaglog.isShowing())
            loadingDiaglog.dismiss();
    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // type is joined into the format string before formatting. For example, type "fllow", page
        // 2 and size 20 give ...getmyconcernsorfllow?type=fllow&page=2&size=20.
        return String.format(Url.CqpUrl + "getmyconcernsorfllow?type=" + type + "&page=%d&size=%d", page, size);
    }


}
