/*
 * Shows a web page in a WebView. initView sets the title from the extra and installs a
 * WebViewClient, and processLogic loads the url extra once the views are ready.
 */
package com.evrorex.tp005.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.zaldavo.templte.R;

/**
 * 关于我们: the page of the extra "url" under the extra "title".
 */
public class AboutUs extends BaseActivity {

	private WebView webview;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_aboutus);
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText(getIntent().getStringExtra("title"));
		webview = (WebView) findViewById(R.id.webview);
		// Links open in this page, not in a browser
		webview.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		// Runs after initView, so webview is already set.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
