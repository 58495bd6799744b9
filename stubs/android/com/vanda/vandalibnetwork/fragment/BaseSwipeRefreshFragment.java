// Stands in for the app's in-house library "vandalibnetwork" (fragment.BaseSwipeRefreshFragment), which no registry serves.
package com.vanda.vandalibnetwork.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.listview.PagedList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a paged list (T: server reply, K: row), pulled down to reload and loading the
 * next page at the end of the list (the paging is listview.PagedList). Use: initArrayListData, initSwipeLayoutData,
 * initListViewData, initPullLoadArrayAdaperData(adapter over mList), initData, startExecuteRequest (first page
 * from getRequestUrl). addArrayListData(T) gives the rows through setArrayListData and the page size through
 * setPageSize; later pages come from getRefDataUrl(page, size).
 */
public abstract class BaseSwipeRefreshFragment<T, K> extends BaseFragment<T> {
    protected ListView mListView;
    protected List<K> mList;
    private final PagedList<T, K> mPagedList = new PagedList<T, K>(this) {
        @Override
        protected String url(int pageIndex, int pageSize) {
            return getRefDataUrl(pageIndex, pageSize);
        }

        @Override
        protected void addRows(T data) {
            addArrayListData(data);
        }
    };

    protected abstract String getRefDataUrl(int pageIndex, int pageSize);

    /** Converts the reply to rows: calls setArrayListData (and setPageSize). */
    protected abstract void addArrayListData(T data);

    protected void initSwipeLayoutData(View root, int resId) {
        mPagedList.initSwipeLayout((SwipeRefreshLayout) root.findViewById(resId));
    }

    protected void initListViewData(View root, int resId) {
        mListView = (ListView) root.findViewById(resId);
    }

    protected void initPullLoadArrayAdaperData(PullLoadArrayAdaper<K> pullLoadArrayAdaper) {
        mPagedList.adapter = pullLoadArrayAdaper;
    }

    protected void initArrayListData() {
        mList = new ArrayList<K>();
    }

    /** Keeps the given reference as this reply's rows. */
    protected void setArrayListData(ArrayList<K> dataList) {
        mPagedList.rows = dataList;
    }

    protected void setPageSize(int pageSize) {
        mPagedList.pageSize = pageSize;
    }

    protected void initData() {
        mPagedList.initData(getActivity(), mListView, getResponseDataClass());
    }

    /** First page from startExecuteRequest: replaces the rows. */
    @Override
    protected void processData(T data) {
        super.processData(data);
        mPagedList.showPage(data, false, 0);
    }

    @Override
    protected void errorData(VolleyError error) {
        super.errorData(error);
        mPagedList.hideFooter();
    }

    /** Reloads from page 1 (the argument is not used). */
    protected void loadFirstPage(boolean nextPage) {
        mPagedList.loadData(false);
    }
}
