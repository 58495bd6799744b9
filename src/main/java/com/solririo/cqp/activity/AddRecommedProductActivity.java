/*
 * Sets up a screen titled for adding a recommended product: it loads activity_addproduct, shows or
 * hides the status bar spacer by API level and sets the title. All three request hooks return null
 * and initView starts no request, so this class makes no network call.
 */
package com.solririo.cqp.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.solririo.cqp.R;
import com.solririo.cqp.pojo.AddProductData;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;

import java.util.Map;

/**
 * 添加推荐商品界面
 */
public class AddRecommedProductActivity extends BaseFragmentActivity<AddProductData> {

    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        // The spacer is visible from KitKat (API 19) up and gone below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("添加推荐商品");
    }

    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected Class<AddProductData> getResponseDataClass() {
        return null;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_addproduct;
    }
}
