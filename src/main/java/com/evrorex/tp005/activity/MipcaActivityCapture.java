/*
 * Scans a barcode or QR code by decoding camera preview frames with zxing one at a time, then
 * starts a goods search with the text found. Each step is a message to one Handler. A frame
 * arrives as decode, its outcome comes back as decode_succeeded or decode_failed, and usable text
 * becomes launch_product_query. A new frame is requested only after a failure or an empty text, so
 * frames never pile up.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zaldavo.templte.R;

/**
 * 扫一扫: takes camera preview frames one at a time and decodes them with zxing until one holds
 * a code; its text then runs the goods search (GoodsActivity, cid "search").
 */
public class MipcaActivityCapture extends BaseActivity implements CameraManager.PreviewCallback {

	/**
	 * Every frame uses this one reader, which is reset after each attempt in decode.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode:
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				break;
			case R.id.decode_succeeded:
				handleDecode((String) msg.obj);
				break;
			case R.id.decode_failed:
				// 没有识别出来, 继续取下一帧
				CameraManager.requestPreviewFrame(MipcaActivityCapture.this);
				break;
			// Both key and title carry the decoded text. finish closes the scanner, so going back
			// from the search results does not return to it.
			case R.id.launch_product_query:
				Intent intent = new Intent(MipcaActivityCapture.this, GoodsActivity.class);
				intent.putExtra("cid", "search");
				intent.putExtra("key", (String) msg.obj);
				intent.putExtra("title", (String) msg.obj);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraManager.openDriver();
		CameraManager.requestPreviewFrame(this);
	}

	@Override
	protected void onPause() {
		CameraManager.closeDriver();
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
		// arg1 and arg2 carry the frame size, so decode gets width and height without building
		// another object.
		handler.obtainMessage(R.id.decode, width, height, data).sendToTarget();
	}

	/** 解码一帧: the whole frame is searched for a code of any format zxing reads. */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		// The crop is the whole frame from (0,0), not mirrored. For a 640x480 frame, data must
		// start with 640*480 luminance bytes, since zxing reads the Y plane first.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			rawResult = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 这一帧里没有码
		} finally {
			// This runs on success and failure alike, so the reader carries no state into the next
			// frame.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			handler.obtainMessage(R.id.decode_succeeded, rawResult.getText()).sendToTarget();
		} else {
			handler.obtainMessage(R.id.decode_failed).sendToTarget();
		}
	}

	/** 扫描结果: an empty text is reported, any other runs the product query. */
	private void handleDecode(String resultString) {
		if (TextUtils.isEmpty(resultString)) {
			alertToast("扫描失败!");
			CameraManager.requestPreviewFrame(this);
		} else {
			handler.obtainMessage(R.id.launch_product_query, resultString).sendToTarget();
		}
	}
}
