/*
 * Shows one user's fans or followed users in a paged, swipe-refresh list with two tabs, and lets
 * the viewer follow or unfollow each row. onCreate reads id and type from the intent. type is both
 * the tab choice and a query parameter, so the tab listeners change it, clear mList and request
 * page one again. The inner adapter binds each row; on a follow tap it posts to "floowedornot"
 * and, on success, updates the row and its isConcern. One loading dialog covers both the list
 * requests and the follow requests.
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
import android.widget.RelativeLayout;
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
import com.vanda.vandalibnetwork.view.CircularImage;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionAndFansActivity extends BaseSwipeRefreshNoActionBarActivity<AttentionAndFansData, AttentionAndFansData.Data> {

    private RelativeLayout relat_backlayout;
    private RelativeLayout rela_fans, rela_attention;
    private ListView listview_attention;
    private ArrayList<String> listdata = new ArrayList<>();
    private AttetionListAdapter attetionListAdapter;
    private Dialog loadingdialog;
    /**
     * The id of the user whose lists are shown; it is 0 when the intent lacks it.
     */
    private int id;
    /**
     * "fllow" selects the fans tab and "concern" the followed tab; the value is sent unchanged as
     * the type parameter.
     */
    private String type;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set explicitly here, before initView looks up its views.
        setContentView(R.layout.activity_attention);
        id = getIntent().getIntExtra("id", 0);
        // The intent must carry a type extra, since initView calls type.equals on it.
        type = getIntent().getStringExtra("type");
        initView();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        relat_backlayout = (RelativeLayout) findViewById(R.id.rela_backlayout);
        relat_backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rela_attention = (RelativeLayout) findViewById(R.id.rela_attention);
        rela_fans = (RelativeLayout) findViewById(R.id.rela_fans);
        // The fans tab highlights itself, dims the other tab and shows the loading dialog before
        // reloading.
        rela_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rela_fans.setBackgroundResource(R.mipmap.botttom_triangle);
                rela_attention.setBackgroundResource(R.mipmap.botoom_line);
                loadingdialog.show();
                // Clearing and notifying before the request keeps the previous tab's rows from
                // showing under the new tab while it loads.
                mList.clear();
                attetionListAdapter.notifyDataSetChanged();
                type = "fllow";
                startExecuteRequest(Request.Method.GET);
            }
        });
        // The dialog is created before initView returns, so it exists by the time either tab
        // listener can run and call show.
        loadingdialog = VandaAlert.createLoadingDialog(this, "");
        rela_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rela_attention.setBackgroundResource(R.mipmap.botttom_triangle);
                rela_fans.setBackgroundResource(R.mipmap.botoom_line);
                loadingdialog.show();
                mList.clear();
                attetionListAdapter.notifyDataSetChanged();
                type = "concern";
                startExecuteRequest(Request.Method.GET);
            }
        });
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        // The adapter is kept in a field because the tab listeners call notifyDataSetChanged on
        // it.
        attetionListAdapter = new AttetionListAdapter(this, 0, mList);
        initPullLoadArrayAdaperData(attetionListAdapter);
        initData();
        // Any type other than "fllow" highlights the followed tab.
        if (type.equals("fllow")) {
            rela_fans.setBackgroundResource(R.mipmap.botttom_triangle);
            rela_attention.setBackgroundResource(R.mipmap.botoom_line);
        } else {
            rela_attention.setBackgroundResource(R.mipmap.botttom_triangle);
            rela_fans.setBackgroundResource(R.mipmap.botoom_line);
        }
        // The first load does not show the loading dialog; the isShowing checks in the callbacks
        // make dismissal a no-op in that case.
        startExecuteRequest(Request.Method.GET);
    }

    @Override
    protected String getRequestUrl() {
        // The first request always asks for page 1 with size 10, the same size passed to
        // setPageSize.
        return Url.CqpUrl + "getconcernsorfllow?id=" + id + "&type=" + type + "&page=1&size=10";
    }

    @Override
    protected Class<AttentionAndFansData> getResponseDataClass() {
        return AttentionAndFansData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected void addArrayListData(AttentionAndFansData response) {
        if (loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            // 10 matches size=10 in both request URLs.
            setPageSize(10);
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if (loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // Example: id 7, type "concern", page 2 and size 10 give
        // "getconcernsorfllow?id=7&type=concern&page=2&size=10".
        return String.format(Url.CqpUrl + "getconcernsorfllow?id=" + id + "&type=" + type + "&page=%d&size=%d", page, size);
    }

    /**
     * Binds AttentionAndFansData.Data rows through a view holder kept in each row's tag, and sends
     * follow or unfollow requests for a row.
     */
    private class AttetionListAdapter extends PullLoadArrayAdaper<AttentionAndFansData.Data> {

        private Context context;
        private List<AttentionAndFansData.Data> mylist;
        private int res;

        public AttetionListAdapter(Context context, int textViewResourceId, List<AttentionAndFansData.Data> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            res = textViewResourceId;
            // mylist holds the list given at construction, which the activity passes as mList, so
            // mylist and mList index the same rows.
            mylist = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Viewhold viewhold = null;
            // A recycled row reuses the holder from its tag; only new rows are inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_attention_listviewitem, null);
                viewhold = new Viewhold(convertView);
                convertView.setTag(viewhold);
            } else {
                viewhold = (Viewhold) convertView.getTag();
            }
            RequestManager.loadImage(Url.CqpImgUrl + mylist.get(position).imageUrl, RequestManager.getImageListener(
                    viewhold.headimage, 0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
            // Visibility is reset to VISIBLE first because a recycled row may have been hidden by
            // the last branch below.
            viewhold.tv_focus.setVisibility(View.VISIBLE);
            // isConcern 1 shows the gray unfollow button, 0 shows the follow button, and any other
            // value hides the button.
            if (mylist.get(position).isConcern == 1) {
                viewhold.tv_focus.setText("取消关注");
                viewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_gray);
                viewhold.tv_focus.setTextColor(getResources().getColor(R.color.color_hint));
            } else if (mList.get(position).isConcern == 0) {
                viewhold.tv_focus.setText("+关注");
                viewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_attention);
                viewhold.tv_focus.setTextColor(getResources().getColor(R.color.button_color));
            } else {
                viewhold.tv_focus.setVisibility(View.GONE);
            }
            viewhold.tv_name.setText(mList.get(position).name);
            viewhold.tv_fansnum.setText("粉丝：" + mList.get(position).fansCount);
            viewhold.tv_postsnum.setText("发帖：" + mList.get(position).postCount);
            // The holder is copied to a final local so the click listener can update this row's
            // views.
            final Viewhold finalViewhold = viewhold;
            viewhold.tv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isConcern 0 sends type 1 (follow) and 1 sends type 0 (unfollow).
                    if (mylist.get(position).isConcern == 0) {
                        doFocus(mylist.get(position).id, 1, finalViewhold, position);
                    } else if (mylist.get(position).isConcern == 1) {
                        doFocus(mylist.get(position).id, 0, finalViewhold, position);
                    }
                }
            });
            viewhold.headimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = null;
                    // A row with isConcern -1 opens MainActivity with flag 4; any other row opens
                    // PersonalActivity with that row's id.
                    if (mylist.get(position).isConcern == -1) {
                        it = new Intent(AttentionAndFansActivity.this, MainActivity.class);
                        it.putExtra("flag", 4);
                    } else {
                        it = new Intent(AttentionAndFansActivity.this, PersonalActivity.class);
                        it.putExtra("id", mylist.get(position).id);
                    }
                    startActivity(it);
                }
            });
            return convertView;
        }

        /**
         * Posts floowedid and type as form fields, tagged "focus". A response with msg set counts
         * as success: it sets the row's text, color and background and stores the new isConcern in
         * the list. A response with only error set maps known codes to toasts, and "require_login"
         * also opens LoginActivity. The dialog is dismissed in both the response and error
         * callbacks.
         */
        public void doFocus(int floowedid, final int type, final Viewhold finalViewhold, final int pos) {
            loadingdialog.show();
            String url = Url.CqpUrl + "floowedornot";
            Map<String, String> map = new HashMap<String, String>();
            map.put("floowedid", "" + floowedid);
            map.put("type", "" + type);
            RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "focus", new Response.Listener<Common_Data>() {
                @Override
                public void onResponse(Common_Data response) {
                    if (loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                    }
                    // Success is judged only by a non-null msg; the error branch runs only when
                    // msg is null.
                    if (response != null && response.msg != null) {
                        if (type == 1) {
                            CommonUtil.shortToast(context, "关注成功");
                            finalViewhold.tv_focus.setText("取消关注");
                            finalViewhold.tv_focus.setTextColor(getResources().getColor(R.color.color_hint));
                            finalViewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_gray);
                            // Storing the new state in the list item keeps it when the row is
                            // rebound after recycling.
                            mylist.get(pos).isConcern = 1;
                        } else {
                            CommonUtil.shortToast(context, "取消关注成功");
                            finalViewhold.tv_focus.setText("+关注");
                            finalViewhold.tv_focus.setTextColor(getResources().getColor(R.color.button_color));
                            finalViewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_attention);
                            mylist.get(pos).isConcern = 0;
                        }
                    } else if (response != null && response.error != null) {
                        // Error codes not listed here produce no message.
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
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure only shows a toast with the error text; the row and its
                    // isConcern stay unchanged.
                    CommonUtil.shortToast(context, "网络错误" + volleyError.toString());
                    if (loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                    }
                }
            });
        }

        /**
         * Holds the views of one row, looked up once when the row is inflated.
         */
        private class Viewhold {

            private CircularImage headimage;
            private TextView tv_name, tv_fansnum, tv_postsnum, tv_focus;

            private Viewhold(View convertview) {
                headimage = (CircularImage) convertview.findViewById(R.id.head_image);
                tv_name = (TextView) convertview.findViewById(R.id.tv_name);
                tv_fansnum = (TextView) convertview.findViewById(R.id.tv_fansnum);
                tv_postsnum = (TextView) convertview.findViewById(R.id.tv_postsnum);
                tv_focus = (TextView) convertview.findViewById(R.id.tv_focus);
            }
        }
    }
}
