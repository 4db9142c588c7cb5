/*
 * Lays out every adapter row left to right in one pass, with no view recycling; fill() rebuilds
 * all children on setAdapter and on each data change. onLayout records the total width in
 * contentWidth, which scrollTo uses to clamp. The touch code uses the system touch slop to tell a
 * drag from a tap. A drag scrolls the rows; a tap's x plus the scroll offset picks a child.
 */
package com.evrorex.tp005.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向的ListView: the adapter's rows side by side. A drag or scrollTo(x) moves them; a tap on a row
 * that does not take the tap itself goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * The width of all rows plus padding, set by onLayout. Before the first layout it is 0, so
	 * scrollTo pins to 0.
	 */
	private int contentWidth;
	private final int touchSlop;
	/**
	 * downX is where the gesture began, used for the slop test; lastX is the previous move, used
	 * for each scroll step.
	 */
	private float downX, lastX;
	private boolean dragging;

	/**
	 * Any change or invalidation rebuilds every child.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer rebuild this view.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// super.scrollTo skips the clamp and resets to the start before the new rows are measured.
		super.scrollTo(0, 0);
		fill();
	}

	/** Builds one child per row of the adapter. */
	private void fill() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Passing null as convertView builds a fresh view for every row each time.
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null)
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// The true argument adds each child without a layout request per child; a single
			// request follows the loop.
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * There is no selection: getSelectedView is always null and setSelection does nothing.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Scrolls the rows to x, kept between the first and the last row. */
	public void scrollTo(int x) {
		// Clamps to [0, contentWidth - width]. For content 900 and width 300, 1000 becomes 600 and
		// -50 becomes 0. When content is narrower than the view, the upper bound is negative and x
		// pins to 0.
		super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is used exactly; any other width, such as WRAP_CONTENT, is measured
			// unconstrained, so rows keep their natural width.
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The view's own width comes from the parent spec; its height is the tallest row plus
		// vertical padding, limited by the spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			// Rows touch with no spacing, starting at the left padding.
			left += child.getMeasuredWidth();
		}
		contentWidth = left + getPaddingRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the rest of the gesture from the children; until a move passes the
		// slop, taps still reach them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once dragging, every move scrolls; before that, the move must first pass the slop
			// measured from the down point.
			if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				// A finger moving left (x decreasing) gives a positive step, scrolling the content
				// to show later rows.
				scrollTo(getScrollX() + (int) (lastX - ev.getX()));
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// Converts the tap to content coordinates, because child bounds are laid out
				// unscrolled.
				int x = (int) ev.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index serves as the adapter position, which holds because fill
						// adds exactly one child per row, in order.
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			break;
		}
		// Always consumes the event, so the whole gesture keeps arriving here.
		return true;
	}
}
