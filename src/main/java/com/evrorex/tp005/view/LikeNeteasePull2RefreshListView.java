/*
 * onTouchEvent drives pull-to-refresh at the top. A drag that starts with the first row visible
 * shows the header text, and a release past PULL_DISTANCE calls onRefresh. onScroll drives
 * load-more when the end of the list comes into view. The caller must finish each with
 * onRefreshComplete or onLoadMoreComplete, which clear the refreshing and loading flags that
 * otherwise block further triggers.
 */
package com.evrorex.tp005.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新, 上拉加载更多的ListView. It adds one header row of its own, so the adapter's rows start
 * at position 1.
 */
public class LikeNeteasePull2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 下拉多少像素后松开刷新 */
	private static final int PULL_DISTANCE = 120;

	private final TextView headText;
	private final TextView footText;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean canLoadMore = true;
	private boolean loading;
	private boolean refreshing;
	/** A first page has come: onRefreshComplete has been called once */
	private boolean refreshed;
	/**
	 * The row count when the last load-more began. A load-more that added no row, a failed one,
	 * is asked again at that count only once the user scrolls, not by the layout that follows it.
	 */
	private int loadedAt = -1;
	private float downY = -1;

	public LikeNeteasePull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headText = newRowText(context);
		LinearLayout head = new LinearLayout(context);
		head.addView(headText);
		// Header and footer are added unselectable with null data; each holds a text that stays
		// GONE until needed.
		addHeaderView(head, null, false);
		footText = newRowText(context);
		footText.setText("正在加载...");
		LinearLayout foot = new LinearLayout(context);
		foot.addView(footText);
		addFooterView(foot, null, false);
		setOnScrollListener(this);
	}

	private static TextView newRowText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 20, 0, 20);
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Only the text is hidden; the row stays in the list, so the header and footer counts are
		// always one each.
		text.setVisibility(View.GONE);
		return text;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// Hides the footer at once; the loading flag is left as it is.
		if (!canLoadMore)
			footText.setVisibility(View.GONE);
	}

	public void onRefreshComplete() {
		refreshing = false;
		refreshed = true;
		// Resetting loadedAt lets the fresh first page trigger load-more even at the same row
		// count as before.
		loadedAt = -1;
		headText.setVisibility(View.GONE);
	}

	public void onLoadMoreComplete() {
		loading = false;
		footText.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull only counts when the gesture starts with the header row first visible;
			// otherwise -1 turns it off for this gesture.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward movement shows the header; its text switches once the move passes
			// PULL_DISTANCE.
			if (downY >= 0 && !refreshing && ev.getY() - downY > 0) {
				headText.setVisibility(View.VISIBLE);
				headText.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like a release, so a gesture cancelled past the threshold still
			// starts a refresh.
			if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE && refreshListener != null) {
				refreshing = true;
				headText.setText("正在刷新...");
				refreshListener.onRefresh();
			} else if (!refreshing) {
				headText.setVisibility(View.GONE);
			}
			downY = -1;
			break;
		}
		// The list keeps its normal touch handling; the pull only changes the header text and does
		// not move any rows.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is reached when the footer row shows below the last of the caller's rows, or,
		// where the caller shows its content in a header of its own, below that header once the
		// first page has come.
		int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// For example, one header, 5 rows and one footer give totalItemCount 7. Once
		// firstVisibleItem + visibleItemCount reaches 7, the footer is on screen and load-more
		// starts. The 7 is recorded, so if nothing was added a later pass at 7 does not start it
		// again.
		if (canLoadMore && !loading && !refreshing && loadMoreListener != null
				&& (rows > 0 || refreshed) && totalItemCount != loadedAt
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			loadedAt = totalItemCount;
			footText.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging both re-arm load-more; only the idle state leaves loadedAt
		// unchanged.
		if (scrollState != SCROLL_STATE_IDLE)
			loadedAt = -1;
	}
}
