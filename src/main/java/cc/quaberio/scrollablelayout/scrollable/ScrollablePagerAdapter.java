/*
 * Feeds a pager from a list of BaseFragments: page i is the i-th fragment, the page count is the
 * list size, and each tab title comes from that fragment's getTitle, given the resources passed
 * in.
 */
package cc.quaberio.scrollablelayout.scrollable;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of BaseFragments, titled by each fragment's getTitle.
 */
public class ScrollablePagerAdapter extends FragmentPagerAdapter {

    private final Resources mResources;
    /**
     * Stored as given, without a copy, so the caller's list order is the page order.
     */
    private final List<BaseFragment> mFragments;

    public ScrollablePagerAdapter(FragmentManager fm, Resources r, List<BaseFragment> fragments) {
        super(fm);
        mResources = r;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle(mResources);
    }
}
