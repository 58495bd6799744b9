// Stands in for the app's in-house library "vandalibnetwork" (fragment.BaseSwipeRefreshFragment), which no registry serves.
package com.vanda.vandalibnetwork.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.daterequest.GsonRequest;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.utils.Pagination;
import com.vanda.vandalibnetwork.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a paged list (T: server reply, K: row), pulled down to reload and loading the
 * next page at the end of the list. Use: initArrayListData, initSwipeLayoutData, initListViewData,
 * initPullLoadArrayAdaperData(adapter over mList), initData, startExecuteRequest (first page from
 * getRequestUrl). addArrayListData(T) gives the rows through setArrayListData and the page size through
 * setPageSize; later pages come from getRefDataUrl(page, size).
 */
public abstract class BaseSwipeRefreshFragment<T, K> extends BaseFragment<T>
        implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ListView mListView;
    protected PullLoadArrayAdaper<K> mPullLoadArrayAdaper;
    protected List<K> mList;
    protected ArrayList<K> mArrayList;
    protected LoadingFooter mLoadingFooter;
    protected Pagination mPagination = new Pagination(0);
    /** page size from setPageSize; 0 until addArrayListData sets it */
    public int Pagesize = 0;
    /** counts first-page loads; a reply of an older one is stale */
    private int mLoadCount;

    protected abstract String getRefDataUrl(int pageIndex, int pageSize);

    /** Converts the reply to rows: calls setArrayListData (and setPageSize). */
    protected abstract void addArrayListData(T data);

    protected void initSwipeLayoutData(View root, int resId) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(resId);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    protected void initListViewData(View root, int resId) {
        mListView = (ListView) root.findViewById(resId);
    }

    protected void initPullLoadArrayAdaperData(PullLoadArrayAdaper<K> pullLoadArrayAdaper) {
        mPullLoadArrayAdaper = pullLoadArrayAdaper;
    }

    protected void initArrayListData() {
        mList = new ArrayList<K>();
        mArrayList = new ArrayList<K>();
    }

    /** Keeps the given reference as this reply's rows. */
    protected void setArrayListData(ArrayList<K> dataList) {
        mArrayList = dataList;
    }

    protected void setPageSize(int pageSize) {
        Pagesize = pageSize;
    }

    protected void initData() {
        mLoadingFooter = new LoadingFooter(getActivity());
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(mPullLoadArrayAdaper);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loads when the last row shows, if a page was loaded and more may follow
                if (mLoadingFooter.getState() == LoadingFooter.State.Idle
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                    loadNextPage();
                }
            }
        });
    }

    /** First page from startExecuteRequest: replaces the rows. */
    @Override
    protected void processData(T data) {
        super.processData(data);
        showPage(data, false, 0);
    }

    @Override
    protected void errorData(VolleyError error) {
        super.errorData(error);
        mLoadingFooter.getView().setVisibility(View.GONE);
    }

    /** Shows a reply: a first page (requested with size, or 0 for Pagesize) replaces the rows, a next page adds them. */
    private void showPage(T data, boolean nextPage, int size) {
        mArrayList = new ArrayList<K>();
        if (!nextPage) {
            mPullLoadArrayAdaper.clear();
        }
        addArrayListData(data);
        if (nextPage) {
            mPagination.updateLoaded(mArrayList.size());
        } else {
            mPagination = new Pagination(mArrayList.size(), 0, size > 0 ? size : Pagesize);
        }
        mLoadingFooter.setState(mPagination.hasMore() ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        mPullLoadArrayAdaper.addAll(mArrayList);
        mPullLoadArrayAdaper.notifyDataSetChanged();
    }

    /**
     * Requests the first page (again) or the next one from getRefDataUrl. A first page is asked with the
     * size set by setPageSize (before any reply, the current one), and later pages keep that size.
     * Starting a first-page load makes the replies of the loads before it stale: they are dropped.
     */
    protected void loadData(final boolean nextPage) {
        if (!nextPage && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        final int load = nextPage ? mLoadCount : ++mLoadCount;
        final int page = nextPage ? mPagination.page + 1 : 1;
        final int size = nextPage || Pagesize <= 0 ? mPagination.size : Pagesize;
        RequestManager.addRequest(new GsonRequest<T>(Request.Method.GET, getRefDataUrl(page, size),
                getResponseDataClass(), null, new Response.Listener<T>() {
            @Override
            public void onResponse(T data) {
                if (load != mLoadCount) {
                    return;
                }
                if (nextPage) {
                    mPagination.page = page;
                } else {
                    // the first request of startExecuteRequest may still be under way
                    RequestManager.cancelAll(BaseSwipeRefreshFragment.this);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                showPage(data, nextPage, size);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (load != mLoadCount) {
                    return;
                }
                if (nextPage) {
                    mLoadingFooter.getView().setVisibility(View.GONE);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }), this);
    }

    protected void loadNextPage() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        loadData(true);
    }

    /** Reloads from page 1 (the argument is not used). */
    protected void loadFirstPage(boolean nextPage) {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadFirstPage(false);
    }
}
