/*
 * Draws a column of 27 equal slots, A to Z and then "#", and turns touches into letter choices.
 * choose holds the touched slot. dispatchTouchEvent sets it, calls the listener and shows the
 * letter in mTextDialog, and onDraw colours that slot. A lift or cancel resets choose to -1 and
 * hides mTextDialog.
 */
package com.example.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条: draws A to Z and "#" top to bottom; touching a letter reports it to the
 * listener and shows it in the text view set with setTextView until the finger lifts.
 */
public class SideBar extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means that no slot is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a 540 px bar gives 20 px slots, and any leftover pixels below the last
		// slot stay empty.
		int singleHeight = height / letters.length;
		paint.setAntiAlias(true);
		// Text is 70% of a slot but at least 10 px, so 20 px slots give 14 px letters.
		paint.setTextSize(Math.max(10, singleHeight * 0.7f));
		for (int i = 0; i < letters.length; i++) {
			// 选中的字母用蓝色
			paint.setColor(i == choose ? Color.parseColor("#1989df") : Color.parseColor("#666666"));
			// Centres the letter by taking half its measured width off half the bar's width.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of slot i, so with 20 px slots "A" sits on y 20 and
			// "#" on y 540.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// 点击y坐标所占总高度的比例 × 字母个数 = 字母的下标
		final int index = (int) (event.getY() / getHeight() * letters.length);
		// A lift or cancel ends the choice wherever the finger is.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (choose != index && index >= 0 && index < letters.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = index;
		}
		// The view is redrawn on every event so that the highlight follows choose.
		invalidate();
		// Consuming ACTION_DOWN makes the bar the target of the whole gesture, so moves beyond its
		// edges still arrive and are filtered by the index check.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/** 触摸的字母改变时回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
