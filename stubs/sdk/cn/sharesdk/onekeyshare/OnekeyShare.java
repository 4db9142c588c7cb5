/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), which cannot be had here. It
 * keeps what the app sets and, on show, hands the text to Android's own share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String text;
	private String imageUrl;

	/** The notification icon is not shown here; the title heads the chooser. */
	public void setNotification(int icon, String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Opens the share chooser with the text; a text share carries no image, so imageUrl stays unused. */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
