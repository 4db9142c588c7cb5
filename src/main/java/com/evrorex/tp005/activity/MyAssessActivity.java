/*
 * Lists the signed-in user's comments as goods, page by page, with pull-to-refresh and load-more,
 * and opens a goods detail screen for a tapped row. processLogic sets the title and sends a "list"
 * request for page 1. The pull listener reruns processLogic, and the load listener sends a "more"
 * request for the next page. onFinish replaces mList on "list", appends on "more", and decides
 * from each batch size whether more pages may exist. A tapped row is also saved to history when a
 * user id is stored.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.MyAssessLVAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnLoadMoreListener;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnRefreshListener;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class MyAssessActivity extends BaseActivity {

	private LikeNeteasePull2RefreshListView lv;
	/**
	 * Null until the first successful "list" response, which is why the failure branch checks for
	 * null.
	 */
	private List<GoodsBean> mList;
	private MyAssessLVAdapter mAdapter;
	private int page=1;
	private int pagesize=10;
	private TextView title_tv;
	private MCResource res;
	private int size;
	private Context mContext;
	private Bundle bundle;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_public_list2"));
		mContext = this;
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		title_tv = (TextView) findViewById(res.getViewId("title"));
		lv = (LikeNeteasePull2RefreshListView) findViewById(res
				.getViewId("lv"));
		// 注册下拉刷新事件
		lv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				is_alert_request_dialog=false;
				processLogic();
				// Turned on at once; the "list" response turns it off again if the first page is
				// short.
				lv.setCanLoadMore(true);
			}
		});
		// 注册加载更多事件
		lv.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog=false;
				loadMoreList();
			}
		});
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the header row, so one is subtracted to index mList.
				GoodsBean goodsBean = mList.get(position-1);
				Intent mIntent = new Intent(MyAssessActivity.this,
						GoodsDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());

				startActivity(mIntent);
				if (!TextUtils.isEmpty(IApplication.getInstance()
						.getStrValue("userid"))) {// 已经登录保存历史记录,未登录忽略

					new HistoryDao(mContext).saveHistory(goodsBean);
				}
			}
		});

	}

	@Override
	protected void processLogic() {
		title_tv.setText("我的评论");
		refreshList();
	}

	private void refreshList() {
		// Resets paging; the "list" tag makes onFinish replace the rows rather than append.
		page = 1;
		request = HttpFactory.getMyAssessList(this, this, "MyComment",
				IApplication.getInstance().getStrValue("userid"), "" + page,
				"" + pagesize, "list");
		request.setDebug(true);

	}

	private void loadMoreList() {
		// Advanced before sending; a failed "more" response moves it back.
		page++;
		request = HttpFactory.getMyAssessList(this, this, "MyComment",
				IApplication.getInstance().getStrValue("userid"), "" + page,
				"" + pagesize, "more");
		request.setDebug(true);

	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<GoodsBean>();
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, GoodsBean.class);
					mAdapter = new MyAssessLVAdapter(mList, this);
					lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					// The cutoff is 9, not pagesize: 9 or more rows keep load-more on, so a first
					// page of exactly 9 still offers another page.
					if(mList.size() < 9){
						lv.setCanLoadMore(false);
					}else {
						lv.setCanLoadMore(true);
					}
				} else {
					// 没有数据
					alertToast("没有数据");
					// An adapter over the empty list is set so earlier rows disappear when a
					// refresh comes back empty.
					mAdapter = new MyAssessLVAdapter(mList, this);
					lv.setAdapter(mAdapter);
					lv.onRefreshComplete();
				}
			} else if ("more".equals(threadName)) {

				if (respond.length() > 6) {
					List<GoodsBean> mListmore = JSON.parseArray(respond,GoodsBean.class);
					for (GoodsBean goodsBean : mListmore) {
						mList.add(goodsBean);
					}
					// Judged on the new batch alone: a batch of 5 ends paging, and a batch of 10
					// keeps it open.
					if(mListmore.size() < 9){
						lv.setCanLoadMore(false);
					}else {
						lv.setCanLoadMore(true);
					}
					mAdapter.notifyDataSetChanged();

					lv.onLoadMoreComplete();
				} else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);

					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}
		} else if ("list".equals(threadName)) {
			// page is back at 1 with the old rows kept: with no rows, or more than one page
			// shown, paging waits for a refresh that comes.
			if (mList == null || mList.isEmpty() || mList.size() > pagesize) {
				lv.setCanLoadMore(false);
			}
			lv.onRefreshComplete();
		} else if ("more".equals(threadName)) {
			// The page that failed is asked for again by the next load-more.
			page--;
			lv.onLoadMoreComplete();
		}
		// Raised for every outcome, success or failure, after the listeners lowered it.
		is_alert_request_dialog = true;
	}
	@Override
	public void goBack(View v) {
		finish();
	}

	/** 去点评 **/
	public void goRelease(View v) {
		// Opens SerchFylist with a fixed modelid extra.
		Intent intent=new Intent(this,SerchFylist.class);
		intent.putExtra("modelid","55");
		startActivity(intent);
	}
}
