/*
 * Full-screen image viewer that pages through a list of image URLs passed in the launching intent,
 * starting at the tapped index. The pager adapter builds the pages from that list and the "type"
 * extra, and a text view shows the current page as "n/total". onPageSelected keeps that counter in
 * step as the user swipes. A tap callback from the photo fragment closes the screen. The request
 * hooks return null, so this screen gives the base class no request URL, response class or
 * parameters.
 */
package com.solririo.cqp.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.solririo.cqp.R;
import com.solririo.cqp.adapter.SeeImageAdater;
import com.solririo.cqp.fragment.PhotoImageViewFragment;
import com.solririo.cqp.pojo.Common_Data;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityNoActionBarActivity;
import com.vanda.vandalibnetwork.utils.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Map;

public class PostImageViewActivity extends BaseActivityNoActionBarActivity<Common_Data> implements
        PhotoImageViewFragment.OnPhotoViewClickListener,ViewPager.OnPageChangeListener {

    private TextView textViewPage;
    private ViewPagerFixed viewPagerFixed;
    private SeeImageAdater photoViewPageAdapter;
    private ArrayList<String> mArrayList;
    private int position;
    private int type = 1;
    private int mypostion = 1;
    public Drawable mActionBarBackground = new ColorDrawable(Color.parseColor("#000000"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.photo_imageview_page);


        textViewPage = (TextView) findViewById(R.id.page_textview);
        viewPagerFixed = (ViewPagerFixed) findViewById(R.id.content_viewpager);

        // Callers must pass an "urls" string list, because its size() is read a few lines below to
        // build the counter.
        mArrayList = getIntent().getStringArrayListExtra("urls");

        Log.e("how big the arraylist",""+position);

        //点击的位置
        position = getIntent().getIntExtra("position", 0);

        // The pager index is zero-based and the counter is one-based, so tapping the first image
        // (position 0) with five URLs shows "1/5".
        mypostion = position + 1;

        textViewPage.setText(mypostion + "/" + mArrayList.size());
        // The default here is -1 when the extra is absent, replacing the field's initial value of
        // 1 before the adapter receives it.
        type = getIntent().getIntExtra("type",-1);


        photoViewPageAdapter = new SeeImageAdater(PostImageViewActivity.this, getSupportFragmentManager(),mArrayList,type);

        viewPagerFixed.setAdapter(photoViewPageAdapter);

        // Jumps straight to the tapped image so the viewer opens on it rather than on the first
        // URL.
        viewPagerFixed.setCurrentItem(position, true);
        viewPagerFixed.setOnPageChangeListener(this);
        photoViewPageAdapter.notifyDataSetChanged();
    }
    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected Class<Common_Data> getResponseDataClass() {
        return null;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // This only increments the parameter, which shadows the field, so the field keeps the
        // starting index; selecting index 2 of 5 shows "3/5".
        position++;
        textViewPage.setText(position + "/" + mArrayList.size());
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * OnPhotoViewClickListener callback; a tap on a photo closes the viewer.
     */
    @Override
    public void setOnClickEvent() {
        finish();
    }
    /**
     * Only shows a short "loading" toast; nothing is written or saved here.
     */
    @Override
    public void downImage() {
        Toast.makeText(PostImageViewActivity.this, "图片加载中...", Toast.LENGTH_SHORT).show();

    }
}
