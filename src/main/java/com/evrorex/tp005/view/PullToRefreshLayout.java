/*
 * Wraps one scrollable content view and lets the user drag it past its top or bottom edge.
 * onInterceptTouchEvent decides when a drag belongs to the layout rather than to the content.
 * onTouchEvent then moves the content with translationY and updates the two hint texts beneath it,
 * and on release it starts a refresh, starts a load or snaps the content back. state blocks new
 * pulls from the moment a refresh or load starts until refreshFinish calls reset, so the owner
 * must call refreshFinish after each onRefresh or onLoadMore.
 */
package com.evrorex.tp005.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新, 上拉加载的容器. Its first child is the content: pulling it down while it is at its top,
 * or up while it is at its end, and letting go past the trigger distance calls onRefresh or
 * onLoadMore; refreshFinish puts the content back.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	private int state = INIT;
	private OnRefreshListener mListener;
	private View content;
	private TextView headTv;
	private TextView footTv;
	private float downY;
	private float pullDistance;
	/** 拉过这个距离松开就刷新或加载 */
	private final float refreshDist;
	private final int touchSlop;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The trigger distance is 60 dp in pixels, so at density 2 both the trigger and the hint
		// height are 120 px.
		refreshDist = 60 * getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content is read before the hints are added, because each hint is inserted at index 0
		// and would otherwise be taken as the content.
		content = getChildAt(0);
		// The hints sit behind the content and show as it moves away.
		headTv = addHint(ALIGN_PARENT_TOP);
		footTv = addHint(ALIGN_PARENT_BOTTOM);
		showHints();
	}

	private TextView addHint(int rule) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		// Each hint is exactly refreshDist tall, so content held at translationY of plus or minus
		// refreshDist uncovers one whole hint.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist);
		lp.addRule(rule);
		// Index 0 draws first, beneath the content; after both calls the child order is foot hint,
		// head hint, content.
		addView(tv, 0, lp);
		return tv;
	}

	private void showHints() {
		// A positive pullDistance is a downward pull and a negative one an upward pull, so each
		// hint switches to its release text once its own direction reaches refreshDist.
		headTv.setText(pullDistance >= refreshDist ? "释放立即刷新" : "下拉刷新");
		footTv.setText(-pullDistance >= refreshDist ? "释放立即加载" : "上拉加载更多");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// downY is the origin of every later pullDistance, and it is taken from ACTION_DOWN,
			// so the slop moved before interception counts toward the pull.
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == INIT) {
			float dy = ev.getY() - downY;
			// Taken over only when the content cannot scroll further that way itself.
			return (dy > touchSlop && !content.canScrollVertically(-1))
					|| (dy < -touchSlop && !content.canScrollVertically(1));
		}
		// Nothing is intercepted while a refresh or load is under way, so the content keeps
		// scrolling normally during it.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Returning true keeps the rest of the gesture here when the touch lands where no
			// child takes it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == INIT) {
				// 阻尼: the content follows the finger at half speed.
				pullDistance = (ev.getY() - downY) / 2;
				// For example, a finger 300 px below downY gives a pullDistance of 150, which is
				// past a refreshDist of 120, so the head hint shows its release text.
				content.setTranslationY(pullDistance);
				showHints();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// During a refresh or load a release changes nothing; only refreshFinish leaves that
			// state.
			if (state != INIT) {
				return true;
			}
			if (pullDistance >= refreshDist) {
				state = REFRESHING;
				headTv.setText("正在刷新...");
				// The content is parked exactly refreshDist down, so the whole head hint stays
				// uncovered until refreshFinish.
				content.setTranslationY(refreshDist);
				// With no listener the state still becomes REFRESHING, and only refreshFinish ends
				// it.
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (-pullDistance >= refreshDist) {
				state = LOADING;
				footTv.setText("正在加载...");
				content.setTranslationY(-refreshDist);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else {
				// A pull shorter than refreshDist in either direction springs back with no
				// callback.
				reset();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 完成刷新或加载: 0 成功, any other value failed. The content goes back to its place.
	 */
	public void refreshFinish(int refreshResult) {
		String done = refreshResult == 0 ? "成功" : "失败";
		if (state == REFRESHING) {
			headTv.setText("刷新" + done);
		} else if (state == LOADING) {
			footTv.setText("加载" + done);
		}
		// reset runs in every state, so a call with nothing under way only returns the content to
		// 0. The result text stays on the hint until the next pull's showHints replaces it.
		reset();
	}

	private void reset() {
		state = INIT;
		// Clears the distance so that the hints and the next release start from zero.
		pullDistance = 0;
		content.setTranslationY(0);
	}
}
