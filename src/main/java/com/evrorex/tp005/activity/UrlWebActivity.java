/*
 * Shows a web page whose address and title come from the url and title intent extras. JavaScript
 * is on, and the back key steps through page history before it leaves the screen.
 */
package com.evrorex.tp005.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.zaldavo.templte.R;

/**
 * 网页: shows the page at the extra "url" under the title given by the extra "title".
 */
public class UrlWebActivity extends BaseActivity {

	private TextView title_name_tv;
	private WebView webview;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		title_name_tv = (TextView) findViewById(R.id.title_name_tv);
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript stays enabled for every page the view loads, including links followed inside
		// it.
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside the web view.
		webview.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		title_name_tv.setText(getIntent().getStringExtra("title"));
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		// With no history left, back falls through to the normal handling and closes the screen.
		return super.onKeyDown(keyCode, event);
	}
}
