/*
 * Stand-in for the device camera, which a JVM host does not have. It hands the scanner
 * (MipcaActivityCapture) preview frames as a camera would: NV21 bytes, luminance plane first,
 * one frame per request, delivered on the main thread. What the lens sees is put in with
 * feed(); a frame that comes while no request is waiting is dropped.
 */
package com.evrorex.tp005.camera;

import android.os.Handler;
import android.os.Looper;

public final class CameraManager {

	/** Receives one preview frame. */
	public interface PreviewCallback {
		void onPreviewFrame(byte[] data, int width, int height);
	}

	private static boolean open;
	private static PreviewCallback waiting;

	private CameraManager() {
	}

	public static synchronized void openDriver() {
		open = true;
	}

	public static synchronized void closeDriver() {
		open = false;
		waiting = null;
	}

	/** The next frame the lens sees goes to callback, once. */
	public static synchronized void requestPreviewFrame(PreviewCallback callback) {
		if (open)
			waiting = callback;
	}

	/** A frame in front of the lens: NV21 data of width × height pixels. */
	public static synchronized void feed(final byte[] data, final int width, final int height) {
		final PreviewCallback callback = waiting;
		waiting = null;
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onPreviewFrame(data, width, height);
			}
		});
	}
}
