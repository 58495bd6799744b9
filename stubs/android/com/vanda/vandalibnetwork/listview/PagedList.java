// Part of the stand-in for the app's in-house library "vandalibnetwork", which no registry serves: the paged
// list shared by fragment.BaseSwipeRefreshFragment and fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity.
package com.vanda.vandalibnetwork.listview;

import android.content.Context;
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

/**
 * A paged list (T: server reply, K: row), pulled down to reload and loading the next page at the end of
 * the list. The screen holding it gives the page URLs (url), the reply class (initData) and the rows (addRows
 * sets rows and pageSize); its requests are tagged with the screen.
 */
public abstract class PagedList<T, K> implements SwipeRefreshLayout.OnRefreshListener {
    private final Object mTag;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private Class<T> mReplyClass;
    private LoadingFooter mLoadingFooter;
    private Pagination mPagination = new Pagination(0);
    /** counts first-page loads; a reply of an older one is stale */
    private int mLoadCount;
    public PullLoadArrayAdaper<K> adapter;
    /** this reply's rows */
    public ArrayList<K> rows;
    /** page size from setPageSize; 0 until addRows sets it */
    public int pageSize = 0;

    protected PagedList(Object tag) {
        mTag = tag;
    }

    protected abstract String url(int pageIndex, int pageSize);

    protected abstract void addRows(T data);

    public void initSwipeLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void initData(Context context, ListView listView, Class<T> replyClass) {
        mListView = listView;
        mReplyClass = replyClass;
        mLoadingFooter = new LoadingFooter(context);
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(adapter);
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
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(true);
                }
            }
        });
    }

    public void hideFooter() {
        mLoadingFooter.getView().setVisibility(View.GONE);
    }

    /** Shows a reply: a first page (requested with size, or 0 for pageSize) replaces the rows, a next page adds them. */
    public void showPage(T data, boolean nextPage, int size) {
        rows = new ArrayList<K>();
        if (!nextPage) {
            adapter.clear();
        }
        addRows(data);
        if (nextPage) {
            mPagination.updateLoaded(rows.size());
        } else {
            mPagination = new Pagination(rows.size(), 0, size > 0 ? size : pageSize);
        }
        mLoadingFooter.setState(mPagination.hasMore() ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the first page (again) or the next one from url. A first page is asked with the size set by
     * pageSize (before any reply, the current one), and later pages keep that size. Starting a first-page
     * load makes the replies of the loads before it stale: they are dropped.
     */
    public void loadData(final boolean nextPage) {
        if (!nextPage && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        final int load = nextPage ? mLoadCount : ++mLoadCount;
        final int page = nextPage ? mPagination.page + 1 : 1;
        final int size = nextPage || pageSize <= 0 ? mPagination.size : pageSize;
        RequestManager.addRequest(new GsonRequest<T>(Request.Method.GET, url(page, size),
                mReplyClass, null, new Response.Listener<T>() {
            @Override
            public void onResponse(T data) {
                if (load != mLoadCount) {
                    return;
                }
                if (nextPage) {
                    mPagination.page = page;
                } else {
                    // the first request of startExecuteRequest may still be under way
                    RequestManager.cancelAll(mTag);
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
                    hideFooter();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }), mTag);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }
}
