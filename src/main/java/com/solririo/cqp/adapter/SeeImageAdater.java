/*
 * Pages through a list of image strings, building one PhotoImageViewFragment per position with the
 * shared type and context, and registers the context as each fragment's click listener.
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solririo.cqp.activity.PostImageViewActivity;
import com.solririo.cqp.fragment.PhotoImageViewFragment;

import java.util.ArrayList;

public class SeeImageAdater extends FragmentStatePagerAdapter {
	private ArrayList<String> mArrayList;

	private Context mContext;
	private int type;

	public SeeImageAdater(Context ctx, FragmentManager fm,
			ArrayList<String> list, int type) {
		super(fm);
		this.mContext = ctx;
		this.type = type;
		this.mArrayList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// The context is cast to PostImageViewActivity, so this adapter works only when built with
		// that activity.
		PhotoImageViewFragment photoImageViewFragment = PhotoImageViewFragment
				.newInstance(mArrayList.get(position),type,mContext);
		// 初始化接口
		photoImageViewFragment.setOnViewclickListener((PostImageViewActivity) mContext);
		return photoImageViewFragment;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

}
