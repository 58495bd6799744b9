/*
 * Province picker shown as a grid. onCreate reads the title and a flag from the intent, and
 * initView starts a GET request whose endpoint depends on that flag; a loading dialog stays up
 * until processData or errorData runs. On success the response list becomes the grid's data.
 * Tapping a cell stores the province id and name in shared preferences under one of two key pairs
 * chosen by the flag, posts an EventBus string event ("city" or "province") and closes the screen.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.ProvinceData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ProvincesSelectedActivity extends BaseFragmentActivity<ProvinceData> {

    private GridView gridView;
    private provinceGridadapter gridadapter;
    private String title;
    private View status_bar;
    private ArrayList<ProvinceData.Data> mylist;
    private Dialog loadingdialog;
    /**
     * Read once in onCreate; it picks both the endpoint and the preference keys, so the two kinds
     * of province choice stay separate.
     */
    private int flag=0;//0 使用普通省份列表，其他值使用活动省份列表

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        title = getIntent().getStringExtra("title");
        // Must be set before initView, because initView starts the request and getRequestUrl reads
        // this flag.
        flag = getIntent().getIntExtra("flag",0);
        initView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provinceselected;
    }

    public void initView(){
        status_bar = findViewById(R.id.status_bar);
        // The status bar placeholder view is shown only on API level 19 and up and removed from
        // layout below that.
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        }else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle(title);
        gridView=(GridView)findViewById(R.id.province_girdview);
        loadingdialog = VandaAlert.createLoadingDialog(this, "");
        // The dialog is dismissed in processData or errorData, so every completed request hides it
        // whichever way it ends.
        startExecuteRequest(Request.Method.GET);
        loadingdialog.show();
    }
    @Override
    protected void processData(ProvinceData response) {
        super.processData(response);
        loadingdialog.dismiss();
        // The adapter is created only when the response carries a list, so mylist is non-null
        // whenever the adapter reads it; otherwise the grid stays empty.
        if(response!=null&&response.data!=null){
            mylist=response.data;
            gridadapter=new provinceGridadapter();
            gridView.setAdapter(gridadapter);
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        loadingdialog.dismiss();
    }

    @Override
    protected String getRequestUrl() {
        // flag 0 requests "provinces"; any other value, such as 1, requests "activity-provinces".
        if(flag==0)
        return Url.PhpUrl+"provinces";
        else
        return Url.PhpUrl+"activity-provinces";
    }

    @Override
    protected Class<ProvinceData> getResponseDataClass() {
        return ProvinceData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    private class provinceGridadapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public Object getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ProvinceViewhold provinceViewhold;
            // Standard view-holder reuse: a new row is inflated and tagged only when no recycled
            // view is offered.
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.activity_province_gridviewitem, null);
                provinceViewhold = new ProvinceViewhold(view);
                view.setTag(provinceViewhold);
            } else {
                provinceViewhold = (ProvinceViewhold) view.getTag();
            }

            provinceViewhold.tv.setText(mylist.get(position).name);

            // A fresh listener is set on every bind so a recycled view always acts on its current
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.errorLog("provinceSelected。java",""+mylist.get(position).id);
                    SharedPreferences.Editor et=StaticData.sp.edit();
                    // commit() writes synchronously, so the new id and name are stored before the
                    // event is posted and any subscriber reading preferences sees them.
                    if(flag==0) {
                        et.putInt("provinceId", mylist.get(position).id);
                        et.putString("provinceName", mylist.get(position).name);
                        et.commit();
                        EventBus.getDefault().post("city");
                    }else{
                        et.putInt("actprovinceId", mylist.get(position).id);
                        et.putString("actprovinceName", mylist.get(position).name);
                        et.commit();
                        EventBus.getDefault().post("province");
                    }
                    // The picker closes after posting, returning to the screen that opened it.
                    finish();

                }
            });
            return view;
        }


        private class ProvinceViewhold{
            private TextView tv;
            public ProvinceViewhold(View v){
                tv=(TextView)v.findViewById(R.id.tv_item_province);
            }
        }


    }

}
