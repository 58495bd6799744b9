/*
 * Fragment that inflates the list layout and reports to its BaseFragment host its title, its tag
 * and whether its root view can scroll vertically. newInstance stores the title in the arguments
 * bundle, and getTitle reads it back from there.
 */
package cc.quaberio.scrollablelayout;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.quaberio.scrollablelayout.scrollable.BaseFragment;

import java.util.ArrayList;

public class ListViewFragment extends BaseFragment {

    private View rootView;
    public static final String TAG = "tag.ListViewFragment";
    public static final String TITLE = "title";
    private ArrayList<String> lists = new ArrayList<String>();
    private LayoutInflater minflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = initView(inflater);
        minflater = inflater;

        // The layout is inflated without a parent, so this is normally null. The guard detaches
        // the view if it already has a parent, because a view that has a parent cannot be returned
        // for attachment elsewhere.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    private View initView(LayoutInflater inflater) {


        rootView = inflater.inflate(R.layout.fragment_list, null);


        return rootView;
    }

    public static ListViewFragment newInstance(String title) {
        ListViewFragment f = new ListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public CharSequence getTitle(Resources r) {
        // This relies on the bundle that newInstance sets, because getArguments is null for an
        // instance created any other way.
        return getArguments().getString(TITLE);
    }


    @Override
    public String getSelfTag() {
        return TAG;
    }


    @TargetApi(14)
    @Override
    public boolean canScrollVertically(int direction) {
        // Before onCreateView has run, rootView is null, so this reports false for both
        // directions.
        return rootView != null && rootView.canScrollVertically(direction);
    }
}
