/*
 * Stacks its children in one column and shows either the first or the second by scrolling the
 * container down by the first child's height. state remembers which page is shown. onLayout lays
 * the children out and restores the scroll for that state, and turn flips the state, scrolls at
 * once and tells myInterface. Gestures reach turn through onInterceptTouchEvent, which takes a
 * drag the shown page cannot scroll, and through onTouchEvent, which turns the page on release if
 * the drag went far enough. The hint view set with setView reaches turn by a click.
 */
package com.example.scrollviewcontainer_top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 上拉查看图文详情: holds two pages, its first two children, one above the other. Pulling up at the
 * end of the first page shows the second, pulling down at the top of the second goes back, and a
 * tap on the hint view given to setView turns the page too. changeTitle tells which page shows:
 * 1 the first, 2 the second.
 */
public class ScrollViewContainer extends RelativeLayout {

	public interface MyInterface {
		void changeTitle(int state);
	}

	private MyInterface myInterface;
	/** 1 while the first page shows, 2 while the second does */
	private int state = 1;
	private float downY;
	private final int touchSlop;
	private View hint;

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMyInterface(MyInterface myInterface) {
		this.myInterface = myInterface;
	}

	/** The hint of the page now shown; a tap on it turns the page. */
	public void setView(View view) {
		if (hint != null)
			hint.setOnClickListener(null);
		hint = view;
		hint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				turn();
			}
		});
	}

	private void turn() {
		state = state == 1 ? 2 : 1;
		// The scrollTo below takes effect at once, and the layout that requestLayout brings sets
		// the same offset again for the new state.
		requestLayout();
		// For example, a first page 1800 px tall gives scrollY 1800, which brings the second
		// page's top to the container's top.
		scrollTo(0, state == 1 ? 0 : getChildAt(0).getHeight());
		if (myInterface != null)
			myInterface.changeTitle(state);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are placed at their measured heights across the full width, ignoring
			// RelativeLayout's own rules; top accumulates, so the second child starts where the
			// first ends.
			child.layout(0, top, r - l, top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
		// The offset is applied again after each layout, so a change in the first page's height
		// moves it too; an empty container stays at 0.
		scrollTo(0, state == 1 || getChildCount() == 0 ? 0 : getChildAt(0).getHeight());
	}

	/** Takes a vertical pull that the page shown cannot scroll any further. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A ViewGroup is given every ACTION_DOWN here first, so downY is also set for
			// onTouchEvent, which does not record it itself.
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
			float dy = ev.getY() - downY;
			// In state 1 the shown page is child 0, and in state 2 it is child 1.
			View page = getChildAt(state - 1);
			// On the first page only an upward drag at its bottom is taken, and on the second page
			// only a downward drag at its top.
			return state == 1 ? dy < -touchSlop && !page.canScrollVertically(1)
					: dy > touchSlop && !page.canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && getChildCount() > 1) {
			float dy = ev.getY() - downY;
			// The drag must be four times the slop: with a touchSlop of 16 px, the finger must end
			// more than 64 px up on the first page, or down on the second, from downY.
			if (state == 1 ? dy < -4 * touchSlop : dy > 4 * touchSlop)
				turn();
		}
		// Always returning true keeps the rest of a taken gesture, ACTION_UP included, coming
		// here.
		return true;
	}
}
