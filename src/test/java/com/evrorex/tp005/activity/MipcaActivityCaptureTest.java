/*
 * Robolectric test of MipcaActivityCapture. frame builds NV21 camera frames, with or without a QR
 * code, and the test feeds them to CameraManager. A blank frame must start nothing, and a coded
 * frame must start a goods search.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrorex.tp005.Shop;
import com.evrorex.tp005.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	private static final int SIZE = 240;

	@Before
	public void setUp() {
		Shop.start();
	}

	/** An NV21 camera frame: white, with the text's QR code on it when text is not null. */
	private static byte[] frame(String text) throws Exception {
		// NV21 is a full-size luma plane followed by chroma at half the size: 240 × 240 = 57600
		// luma bytes plus 28800 chroma bytes makes 86400.
		byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
		Arrays.fill(nv21, (byte) 0xFF);
		// Luma 0xFF is white and chroma 128 is neutral, so the blank frame is plain white.
		Arrays.fill(nv21, SIZE * SIZE, nv21.length, (byte) 128);
		if (text != null) {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			// Each set QR module becomes luma 0, which is black; only the luma plane is written.
			for (int y = 0; y < SIZE; y++)
				for (int x = 0; x < SIZE; x++)
					if (code.get(x, y))
						nv21[y * SIZE + x] = 0;
		}
		return nv21;
	}

	@Test
	public void scannedCodeRunsItsGoodsSearch() throws Exception {
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		// a frame with no code in it: the scanner waits for the next one
		CameraManager.feed(frame(null), SIZE, SIZE);
		Shop.settle();
		assertNull(shadowOf(scanner).getNextStartedActivity());
		// A frame carrying "衬衫" must start GoodsActivity with cid "search" and the text as key,
		// and the scanner must then finish.
		CameraManager.feed(frame("衬衫"), SIZE, SIZE);
		Shop.settle();
		Intent next = Tap.next(scanner, GoodsActivity.class);
		assertEquals("search", next.getStringExtra("cid"));
		assertEquals("衬衫", next.getStringExtra("key"));
		assertTrue(scanner.isFinishing());
	}
}
