/*
 * Base activity that shows a paged list in a ListView inside a SwipeRefreshLayout and fetches each
 * page as JSON through Volley. Subclasses call initSwipeLayoutData, initListViewData and
 * initPullLoadArrayAdaperData, then initData, and implement getRefDataUrl and addArrayListData,
 * which fills mArrayList from each response. The LoadingFooter state gates paging: onScroll calls
 * loadNextPage only while the footer is Idle, and after each response setRefreshMode sets it from
 * the Pagination. First-page loads replace the adapter contents, while next-page loads append to
 * them.
 */
package com.solririo.cqp.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.daterequest.GsonRequest;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityNoActionBarActivity;
import com.vanda.vandalibnetwork.listview.ListViewUtils;
import com.vanda.vandalibnetwork.utils.Pagination;
import com.vanda.vandalibnetwork.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带SwipeRefresh的抽象基类Activity
 * 
 *  包含下拉刷新、上拉分页加载功能。
 * 
 * @param <T>
 *            服务器返回的数据类型
 * @param <K>
 *            要存储到ArrayList中的数据类型
 * 
 *            使用方法：
 * 
 *            1. 继承此类，设置泛型 2. 调用initSwipeLayoutData初始化SwipeRefresh，
 *            调用initListViewData初始化ListView 3. 调用initPullLoadArrayAdaperData,
 *            初始化ArrayAdapter，调用setArrayListData设置ListView的数据源 4. 调用initData.
 *            5. 实现抽象方法：
 *               addArrayListData将服务器返回的数据T转换为K
 *               getRefDataUrl根据pageIndex和pageSize格式化url
 * 
 * */

abstract public class BaseSwipeRefreshNoActionBarActivity<T, K> extends
		BaseActivityNoActionBarActivity<T> implements
		SwipeRefreshLayout.OnRefreshListener {
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected ListView mListView;
	protected PullLoadArrayAdaper<K> mPullLoadArrayAdaper;
	protected List<K> mList;
	/**
	 * Holds only the items of the latest response: loadData clears it before each
	 * addArrayListData, and its contents are then appended to the adapter.
	 */
	protected ArrayList<K> mArrayList;
	protected LoadingFooter mLoadingFooter;
	/**
	 * Starts as Pagination(0) and is replaced after each first-page result by one built from the
	 * loaded count, mDataItemCount and Pagesize.
	 */
	protected Pagination mPagination = new Pagination(0);
	protected OnPullDownRefresh mOnPullDownRefresh;
	/**
	 * Passed as the second Pagination argument next to the loaded count; stays 0 unless a subclass
	 * calls setDataItemCount.
	 */
	protected int mDataItemCount = 0;
	/**
	 * Copied in onScroll so that onScrollStateChanged, which gets no positions, can hand them to
	 * onScrollState.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Last AbsListView scroll state; 0 is SCROLL_STATE_IDLE, which getScrollStateEnd tests for.
	 */
	private int scrollState_ = 0;
	public int Pagesize=0;//分页大小
	private boolean isFirstEnter = true;
	private OnScrollState onScrollState;
	protected void initSwipeLayoutData(int resId) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(resId);
		mSwipeRefreshLayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// Turns off the pull gesture, and nothing in this class turns it on again; loadData still
		// shows the spinner through setRefreshing.
		mSwipeRefreshLayout.setEnabled(false);
	}

	/**
	 * 初始化listview相关数据
	 * 
	 * @param resId
	 */
	protected void initListViewData(int resId) {
		mListView = (ListView) findViewById(resId);
	}

	protected void initPullLoadArrayAdaperData(
			PullLoadArrayAdaper<K> pullLoadArrayAdaper) {
		mPullLoadArrayAdaper = pullLoadArrayAdaper;
	}

	/**
	 * 初始化ArrayList
	 */
	protected void initArrayListData() {
		// Call this before building an adapter over mList, or the adapter receives null.
		mList = new ArrayList<K>();
		mArrayList = new ArrayList<K>();
	}

	protected void setArrayListData(ArrayList<K> dataList) {
		// Replaces the reference rather than copying, so the later mArrayList.clear() in loadData
		// empties the list the subclass passed in.
		mArrayList = dataList;
	}

	protected void setPageSize(int Pagesize) {
		this.Pagesize=Pagesize;
	}

	protected void setDataItemCount(int dataItemCount) {
		mDataItemCount = dataItemCount;
	}

	public boolean getScrollStateEnd() {
		return 0 == scrollState_;
	}
	public void setOnScrollState(OnScrollState onScrollState) {
		this.onScrollState = onScrollState;
	}
	protected void initData() {
		// Needs mListView and mPullLoadArrayAdaper set first. The footer starts in TheEnd, so no
		// scroll triggers paging until a result sets Idle through setRefreshMode.
		mLoadingFooter = new LoadingFooter(this);
		mLoadingFooter.setState(LoadingFooter.State.TheEnd);

		// The footer is added before setAdapter because older Android releases reject
		// addFooterView once an adapter is set.
		mListView.addFooterView(mLoadingFooter.getView());
		mListView.setAdapter(mPullLoadArrayAdaper);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrollState_ = scrollState;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 不滚动
					if(onScrollState!=null){
						onScrollState.onScrollIdle(view, mFirstVisibleItem, mVisibleItemCount);
					}
				} else {// 滚动
					if(onScrollState!=null){
						onScrollState.onScrollIng(view, mFirstVisibleItem, mVisibleItemCount);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				// Loading blocks duplicate requests while one is in flight, and TheEnd means there
				// are no more pages.
				if (mLoadingFooter.getState() == LoadingFooter.State.Loading
						|| mLoadingFooter.getState() == LoadingFooter.State.TheEnd)
					return;
				// Loads when the last row is visible and the list holds more than header and
				// footer rows. Example: 10 data rows plus the footer make 11; with first 5 and 6
				// visible, 11 >= 11, so the next page is requested.
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != mListView.getHeaderViewsCount()
								+ mListView.getFooterViewsCount()
						&& mListView.getCount() > 0)
					loadNextPage();
			}

		});
	}

	@Override
	public void onStart() {
		// Needs initSwipeLayoutData to have run in onCreate, or mSwipeRefreshLayout is null here.
		mSwipeRefreshLayout.setOnRefreshListener(this);

		super.onStart();
	}

	/**
	 * Empty hook that processData and loadData run after each batch reaches the adapter.
	 */
	protected void processResult() {
	}

	@Override
	protected void processData(T data) {
		// Appends the new items and rebuilds paging state as for a first page, but without
		// clearing the adapter first.
		super.processData(data);

		addArrayListData(data);

		mPagination = new Pagination(mArrayList.size(), mDataItemCount,Pagesize);
	
		setRefreshMode(mPagination);

		mPullLoadArrayAdaper.addAll(mArrayList);
		mPullLoadArrayAdaper.notifyDataSetChanged();

		processResult();
	}

	@Override
	protected void errorData(VolleyError error) {
		super.errorData(error);
		mLoadingFooter.getView().setVisibility(View.GONE);

	}

	protected abstract String getRefDataUrl(int pageIndex, int pageSize);

	/**
	 * 将服务器返回的数据转换为ArrayList<K>
	 */
	protected abstract void addArrayListData(T data);

	/**
	 * 加载数据
	 * 
	 * @param nextPage
	 *            是否为下一页。
	 */
	protected void loadData(final boolean nextPage) {
		// Only first-page loads show the spinner; next-page loads show progress through the footer
		// that loadNextPage set.
		if (!mSwipeRefreshLayout.isRefreshing() && !nextPage) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		// The next page is requested as page + 1, and the counter is advanced when it arrives.
		// Example: page 1 requests page 2, and page becomes 2.
		String url = getRefDataUrl(mPagination.page + ((nextPage) ? 1 : 0),
				mPagination.size);

		Request<T> mLoadRequestData = new GsonRequest<T>(Request.Method.GET, url,
				getResponseDataClass(), null, new Response.Listener<T>() {
					@Override
					public void onResponse(T data) {
						// Cancels every other request added with this activity as tag.
						RequestManager.cancelAll(BaseSwipeRefreshNoActionBarActivity.this);
						if (!nextPage) {
							mSwipeRefreshLayout.setRefreshing(false);
							// A first-page result replaces the list, so the adapter and mArrayList
							// are emptied before the new items go in.
							mPullLoadArrayAdaper.clear();
							mArrayList.clear();
						} else {
							mPagination.page++;
							// Next-page results append, so mArrayList is emptied and addAll below
							// adds only this page's items.
							mArrayList.clear();
						}

						addArrayListData(data);
						if (!nextPage) {
							// The new Pagination takes its page from its constructor, so a page
							// set by loadFirstPageAndScrollToTop only chooses this request's URL.
							mPagination = null;
							mPagination = new Pagination(mArrayList.size(),
									mDataItemCount, Pagesize);
						
							setRefreshMode(mPagination);
						} else {
							// Adds this page's count to the existing Pagination, whose hasMore
							// then decides whether the footer returns to Idle.
							mPagination.updateLoaded(mArrayList.size());
						
							setRefreshMode(mPagination);
						}
						mPullLoadArrayAdaper.addAll(mArrayList);
						mPullLoadArrayAdaper.notifyDataSetChanged();

						processResult();

						if (mOnPullDownRefresh != null)
							mOnPullDownRefresh.onPullDownRefreshComplete();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						RequestManager.cancelAll(BaseSwipeRefreshNoActionBarActivity.this);
						if (!nextPage) {
							mSwipeRefreshLayout.setRefreshing(false);
						} else {
							mLoadingFooter.getView().setVisibility(View.GONE);
							// the same page is asked again at the next scroll to the end
							setRefreshMode(mPagination);
						}
						if (mOnPullDownRefresh != null)
							mOnPullDownRefresh.onPullDownRefreshComplete();
					}
				});

		RequestManager.addRequest(mLoadRequestData, this);
	}

	protected void setRefreshMode(Pagination pagination) {
		// Idle lets onScroll request the next page again; TheEnd stops paging until a first-page
		// load builds a new Pagination.
		mLoadingFooter.setState(
				pagination.hasMore() ? LoadingFooter.State.Idle
						: LoadingFooter.State.TheEnd, 3000L);
	}

	/** 加载更多数据 **/
	protected void loadNextPage() {

		// Setting Loading first makes onScroll ignore further end-of-list events until the
		// response or error sets the state again.
		mLoadingFooter.setState(LoadingFooter.State.Loading);

		if (mOnPullDownRefresh != null)
			mOnPullDownRefresh.onPullDownRefreshing();

		loadData(true);
	}

	protected void loadFirstPage(boolean nextPage) {

		// The argument is not used, so this always runs a first-page load.
		loadData(false);
	}

	public void loadFirstPageAndScrollToTop() {

		ListViewUtils.smoothScrollListViewToTop(mListView);
		mPagination.page = 1;
		loadFirstPage(false);
	}

	public void loadFirstPageAndScrollToTop(int page) {

		ListViewUtils.smoothScrollListViewToTop(mListView);
		// The given page goes only into this first-page URL; the result still replaces the whole
		// list.
		mPagination.page = page;
		loadFirstPage(false);
	}

	@Override
	public void onRefresh() {
		if (mOnPullDownRefresh != null)
			mOnPullDownRefresh.onPullDownRefreshing();
		mPagination.page = 1;
		loadFirstPage(false);
	}

	public void setOnPullDownRefresh(OnPullDownRefresh onPullDownRefresh) {
		mOnPullDownRefresh = onPullDownRefresh;
	}

	/**
	 * Told when onRefresh or loadNextPage starts a load, and after every response or error in
	 * loadData.
	 */
	public static interface OnPullDownRefresh {
		void onPullDownRefreshing();

		void onPullDownRefreshComplete();
	}
	/**
	 * Receives the last positions from onScroll on each scroll-state change: onScrollIdle for
	 * SCROLL_STATE_IDLE, onScrollIng for any other state.
	 */
	public static interface OnScrollState {
		void onScrollIdle(AbsListView view,		int firstVisibleItem,int visibleItemCount);
		void onScrollIng(AbsListView view,		int firstVisibleItem,int visibleItemCount);

	}
}
