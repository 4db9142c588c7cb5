/*
 * Full-size image viewer. processLogic reads the url array, clamps the start index, and sets the
 * adapter and the counter. The page listener is set earlier, in setOnClickListener, but reads urls
 * only when a page changes, by which time processLogic has filled it. Each page is a new ImageView
 * loaded through the shared image loader.
 */
package com.evrorex.tp005.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;

/**
 * 查看大图: pages through the images of the extra "image_urls", starting at "image_index" (brought
 * into range, since callers pass 1 with a single image), with "n/N" above them.
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager pager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void setContentView() {
		setContentView(R.layout.image_detail_pager);
	}

	@Override
	protected void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
	}

	@Override
	protected void setOnClickListener() {
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
	}

	@Override
	protected void processLogic() {
		urls = getIntent().getStringArrayExtra("image_urls");
		if (urls == null)
			urls = new String[0];
		// E.g. 3 urls with index 5 give 2, and index -1 gives 0; with no urls, min gives -1 and
		// max brings it back to 0.
		int index = Math.max(0, Math.min(getIntent().getIntExtra("image_index", 0), urls.length - 1));
		pager.setAdapter(new ImageAdapter());
		pager.setCurrentItem(index);
		// min keeps the counter at "0/0" for an empty array instead of "1/0".
		indicator.setText(Math.min(index + 1, urls.length) + "/" + urls.length);
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			// A relative path gets the image host, as everywhere else in the app.
			String url = urls[position];
			// This is a substring test, so a full address that contains the host anywhere is kept
			// unchanged.
			if (!url.contains(HttpType.URL_IMG))
				url = HttpType.URL_IMG + url;
			IApplication.getInstance().imageLoader.displayImage(url, image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
