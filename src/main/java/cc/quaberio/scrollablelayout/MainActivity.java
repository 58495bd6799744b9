/*
 * Activity that wires a ScrollableLayout to a tab strip and a header, then adds a list fragment as
 * the scrolling content. onCreate sets the tabs as the draggable view and installs a delegate and
 * a scroll listener. The listener moves the tabs and the header on each scroll change.
 * getFragments assembles the list fragment and the pager fragment in that order, reusing any that
 * the fragment manager holds under their tags.
 */
package cc.quaberio.scrollablelayout;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import cc.quaberio.scrollablelayout.scrollable.BaseFragment;
import cc.quaberio.scrollablelayout.scrollable.CanScrollVerticallyDelegate;
import cc.quaberio.scrollablelayout.scrollable.OnScrollChangedListener;
import cc.quaberio.scrollablelayout.scrollable.ScrollableLayout;
import cc.quaberio.scrollablelayout.scrollable.ScrollablePagerAdapter;
import cc.quaberio.scrollablelayout.scrollable.TabsLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity
{

    private ScrollablePagerAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Only the first two entries are read, as the titles in getFragments.
     */
    private String[] mTitles = new String[]{"嵌套listView", "嵌套viewPageer", "wwww", "eeee", "fffff"};
    private ListViewFragment listViewFragment;
    /**
     * These are the six labels passed to the tab strip in onCreate.
     */
    private ArrayList<String> lists = new ArrayList<String>();
    private ScrollableLayout mScrollableLayout;
    private RelativeLayout headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_sample);
        final TabsLayout tabs = (TabsLayout) findViewById(R.id.tabs);
        mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        headerView = (RelativeLayout) findViewById(R.id.header);
        mScrollableLayout.setDraggableView(tabs);
        lists.add("周一");
        lists.add("周二");
        lists.add("周三");
        lists.add("周四");
        lists.add("周五");
        lists.add("周六");
        // The delegate reports that the content can scroll in any direction, whatever the real
        // content's position.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {


            @Override
            public boolean canScrollVertically(int direction) {

                return true;
            }

        });
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {

                // While y is below maxY the tabs stay in place. Past maxY they shift down by the
                // excess: with maxY 300 and y 350, the tabs are translated by 50.
                float tabsTranslationY = 0;
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                tabs.setTranslationY(tabsTranslationY);
                // The header moves at half the scroll distance for a parallax effect. The division
                // is on ints before widening, so y 5 gives 2.
                headerView.setTranslationY(y / 2);

            }
        });


        tabs.setListItems(lists);
        // Only the list fragment goes into R.id.content, and it is added without a tag. A
        // recreated activity gets it back from the fragment manager.
        if (savedInstanceState == null) {
            listViewFragment = ListViewFragment.newInstance("22");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fT = fm.beginTransaction();
            fT.add(R.id.content, listViewFragment);
            fT.commit();
        }
    }

    private List<BaseFragment> getFragments()
    {
        FragmentManager fm = getSupportFragmentManager();


        List<BaseFragment> fs = new ArrayList<BaseFragment>();
        // Each fragment is looked up by its own TAG and created fresh if absent. A fresh instance
        // is only returned here and is not added to the manager.
        ListViewFragment listViewFragment = (ListViewFragment) fm.findFragmentByTag(ListViewFragment.TAG);
        if (listViewFragment == null)
        {
            listViewFragment = ListViewFragment.newInstance(mTitles[0]);
        }
        ViewPagerFragment viewPagerFragment = (ViewPagerFragment) fm.findFragmentByTag(ViewPagerFragment.TAG);
        if (viewPagerFragment == null)
        {
            viewPagerFragment = ViewPagerFragment.newInstance(mTitles[1]);
        }
        // The order is fixed, list first and pager second, matching mTitles[0] and mTitles[1].
        Collections.addAll(fs, listViewFragment, viewPagerFragment);
        return fs;
    }
}
