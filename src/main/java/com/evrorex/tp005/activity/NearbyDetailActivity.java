/*
 * Lists the local services found for the keyword passed in as the extra name, which also becomes
 * the screen title, and opens a service's details on tap. processLogic sends one search request,
 * and onFinish turns the reply into mList and a SimpleAdapter of row maps. The click handler reads
 * mList by position, so the list and the adapter rows must be built from the same data in the same
 * order.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近服务: the local services matching the keyword NearbyActivity passes as "name". A tap opens
 * the service's details.
 */
public class NearbyDetailActivity extends BaseActivity {
	private String name;
	private ListView lv;
	private List<CommonListBean> mList = new ArrayList<CommonListBean>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_nearbydetail);
		name = getIntent().getStringExtra("name");
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText(name);
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only id, title and thumb are carried on to ServiceDetailsActivity in the
				// ServiceBean.
				CommonListBean bean = mList.get(position);
				ServiceBean sb = new ServiceBean();
				sb.setId(bean.getId());
				sb.setTitle(bean.getTitle());
				sb.setThumb(bean.getThumb());
				Intent intent = new Intent(NearbyDetailActivity.this, ServiceDetailsActivity.class);
				intent.putExtra("sb", sb);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		// The last argument tags the reply, and onFinish acts only on replies tagged list.
		request = HttpFactory.getSearch(this, this, "service_list", name, "", "1", "20", "list");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "list".equals(threadName)) {
			// A reply of six characters or fewer counts as no data. mList becomes empty and a
			// toast is shown, and the adapter is still replaced, so stale rows disappear.
			if (respond.length() > 6) {
				mList = JSON.parseArray(respond, CommonListBean.class);
			} else {
				mList = new ArrayList<CommonListBean>();
				alertToast("没有数据");
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (CommonListBean bean : mList) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("thumb", bean.getThumb());
				row.put("title", bean.getTitle());
				row.put("description", bean.getDescription());
				// With jg 12 and danwei 次, the price text reads ￥12/次.
				row.put("price", "￥" + bean.getJg() + "/" + bean.getDanwei());
				rows.add(row);
			}
			lv.setAdapter(new SimpleAdapter(this, rows, R.layout.item_service_list,
					new String[] { "thumb", "title", "description", "price" },
					new int[] { R.id.imgv, R.id.title, R.id.content, R.id.price }) {
				// Thumb values are relative, so each one gets the HttpType.URL_IMG prefix and is
				// loaded through the app's image loader instead of SimpleAdapter's own image
				// binding.
				@Override
				public void setViewImage(ImageView v, String value) {
					IApplication.getInstance().imageLoader.displayImage(HttpType.URL_IMG + value, v);
				}
			});
		}
	}
}
