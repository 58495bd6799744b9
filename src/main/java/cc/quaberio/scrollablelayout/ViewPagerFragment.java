/*
 * Fragment that inflates the same list layout as the list fragment and reports its title, its tag
 * and whether its root view can scroll. newInstance writes the title into an instance field, and
 * getTitle returns that field directly instead of reading the arguments.
 */
package cc.quaberio.scrollablelayout;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.quaberio.scrollablelayout.scrollable.BaseFragment;

public class ViewPagerFragment extends BaseFragment {

    private View rootView;
    public static final String TAG = "tag.ViewPagerFragment";
    /**
     * This is set per instance by newInstance. An instance created without newInstance keeps the
     * initial value "title".
     */
    public String TITLE = "title";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = initView(inflater);
        // Detaching from any existing parent lets the returned view be attached by the fragment
        // host.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    private View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_list, null);



        return view;
    }

    public static ViewPagerFragment newInstance(String title){
        ViewPagerFragment f = new ViewPagerFragment();
        f.TITLE=title;
        return f;
    }

    @Override
    public CharSequence getTitle(Resources r) {
        return TITLE;
    }




    @Override
    public String getSelfTag() {
        return TAG;
    }

    @TargetApi(14)
    @Override
    public boolean canScrollVertically(int direction) {
        // Before onCreateView has assigned rootView, this reports false.
        return rootView != null && rootView.canScrollVertically(direction);
    }
}
