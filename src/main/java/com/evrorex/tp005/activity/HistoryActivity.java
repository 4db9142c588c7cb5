/*
 * Paged order list. processLogic and pull-to-refresh ask for page 1 as "list", and load-more asks
 * for the next page as "more". A "list" reply replaces the adapter, while a "more" reply appends
 * to the same list. Load-more stays on only while a page comes back full. Refresh and load-more
 * turn off the progress dialog, and onFinish turns it back on after ending both indicators.
 */
package com.evrorex.tp005.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.adapter.OrderListAdapte;
import com.evrorex.tp005.bean.OrderListBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单历史: the signed-in user's orders, fetched 10 per page with "OrderList". Each row's buttons
 * and taps are handled by OrderListAdapte.
 */
public class HistoryActivity extends BaseActivity {

	private LikeNeteasePull2RefreshListView lv;
	private List<OrderListBean> mList;
	private OrderListAdapte mAdapter;
	/**
	 * Counts from 1; refresh sets it to 1, and it moves forward before each load-more.
	 */
	private int page = 1;
	private int pagesize = 10;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_orderlist);
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText("订单历史");
		lv = (LikeNeteasePull2RefreshListView) findViewById(R.id.lv);
		// 注册下拉刷新事件
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				refreshList();
			}
		});
		// 注册加载更多事件
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		// Off until the first page shows that it is full.
		lv.setCanLoadMore(false);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		refreshList();
	}

	private void refreshList() {
		page = 1;
		request = HttpFactory.getMyAssessList(this, this, "OrderList",
				IApplication.getInstance().getStrValue("userid"), "" + page, "" + pagesize, "list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		page++;
		request = HttpFactory.getMyAssessList(this, this, "OrderList",
				IApplication.getInstance().getStrValue("userid"), "" + page, "" + pagesize, "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				// A short reply still gets an empty list, so the adapter and the size checks below
				// always have one.
				mList = new ArrayList<OrderListBean>();
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, OrderListBean.class);
				} else {
					alertToast("没有订单");
				}
				mAdapter = new OrderListAdapte(this, mList);
				lv.setAdapter(mAdapter);
				// E.g. 10 rows with pagesize 10 allows another page; 7 rows means this is the last
				// page.
				lv.setCanLoadMore(mList.size() >= pagesize);
			} else if ("more".equals(threadName)) {
				if (respond.length() > 6) {
					List<OrderListBean> mListmore = JSON.parseArray(respond, OrderListBean.class);
					mList.addAll(mListmore);
					// Judged on the new page alone: 10 more rows allow another try, and 4 stop it.
					lv.setCanLoadMore(mListmore.size() >= pagesize);
					mAdapter.notifyDataSetChanged();
				} else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
				}
			}
		} else if ("more".equals(threadName)) {
			// The page that failed is asked for again by the next load-more.
			page--;
		} else {
			// page is back at 1 with the old rows kept: with no rows, or more than one page
			// shown, paging waits for a refresh that comes.
			if (mList == null || mList.isEmpty() || mList.size() > pagesize) {
				lv.setCanLoadMore(false);
			}
		}
		// Both indicators are ended whichever request finished, and the dialog flag is restored
		// for the next request.
		lv.onRefreshComplete();
		lv.onLoadMoreComplete();
		is_alert_request_dialog = true;
	}
}
