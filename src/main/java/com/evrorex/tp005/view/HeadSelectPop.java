/*
 * A bottom-anchored popup for choosing a head picture source. The album and camera buttons forward
 * to a HeadPicListener set by the caller, and the cancel button dismisses.
 */
package com.evrorex.tp005.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaldavo.templte.R;

/**
 * 选择头像: a popup at the bottom offering the album or the camera.
 */
public class HeadSelectPop extends PopupWindow implements View.OnClickListener {

	public interface HeadPicListener {
		/** 从相册选择 */
		void userAlbum();

		/** 拍照 */
		void takePic();
	}

	private HeadPicListener listener;

	public HeadSelectPop(Context context) {
		// The final true makes the popup focusable, so it takes focus and key events while shown.
		super(LayoutInflater.from(context).inflate(R.layout.axure_middle_publish_photo_dialog, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets outside touches and the back key dismiss the popup; colour 0
		// is fully transparent, keeping the layout's own look.
		setBackgroundDrawable(new ColorDrawable(0));
		getContentView().findViewById(R.id.btn_album).setOnClickListener(this);
		getContentView().findViewById(R.id.btn_photo).setOnClickListener(this);
		getContentView().findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void setHeadActionListener(HeadPicListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		// Bottom gravity with zero offsets places it along the bottom edge of the anchor's window.
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Album and camera clicks leave the popup open for the caller to dismiss; any other registered
	 * view, here only cancel, dismisses it.
	 */
	@Override
	public void onClick(View v) {
		// The listener is read here: show() runs before the caller sets it.
		if (v.getId() == R.id.btn_album)
			listener.userAlbum();
		else if (v.getId() == R.id.btn_photo)
			listener.takePic();
		else
			dismiss();
	}
}
