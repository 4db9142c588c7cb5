/*
 * Shows brands in a pull-to-refresh list that pages through the server ten rows at a time.
 * refreshList and loadMoreList share the page counter and send the same request with different
 * tags, "list" or "more". onFinish uses the tag to decide whether to replace mList or append to
 * it, and a failed load-more rolls page back. Tapping a row opens GoodsMainActivity1 with that
 * brand's name and id.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.PPTMNewAdapter;
import com.evrorex.tp005.bean.PPSBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class PptmListActivity extends BaseActivity{
	private PPTMNewAdapter mListViewAdapter;
	private LikeNeteasePull2RefreshListView lv;
	/**
	 * page is the last page the server was asked for. pagesize is sent with every request and also
	 * decides when load-more is offered.
	 */
	private int page = 1, pagesize = 10;
	private MCResource res;
	private TextView title_tv;
	private List<PPSBean> mList = new ArrayList<PPSBean>();
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_public_list2"));

	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The flag is cleared for requests a gesture starts and is set back after a
				// successful response.
				is_alert_request_dialog = false;
				refreshList();
				// Load-more is off while the refresh is in flight, and onFinish turns it back on
				// when a full page arrives.
				lv.setCanLoadMore(false);
			}
		});
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("品牌特卖");
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent=new Intent(PptmListActivity.this,GoodsMainActivity1.class);
				// Subtracting one maps list position 1 to mList index 0, because the list has one
				// row in front of the data.
				mIntent.putExtra("title", mList.get(position-1).getBrand_name());				
				mIntent.putExtra("bid", mList.get(position-1).getBrand_id());
				startActivity(mIntent);
			}

		});
	}

	@Override
	public void goBack(View v) {
		finish();
	}

	@Override
	protected void processLogic() {
		refreshList();
	}

	private void refreshList() {
		// Resetting page to 1 means the next load-more asks for page 2.
		page = 1;
		

		request = HttpFactory.getBEST(this, this, "getbrandlist",
				page + "", pagesize + "", "list",IApplication.getInstance().getStrValue("userid"),"");
		request.setDebug(true);
	}

	private void loadMoreList() {
		page++;

		request = HttpFactory.getBEST(this, this, "getbrandlist",
				page + "", pagesize + "", "more",IApplication.getInstance().getStrValue("userid"),"");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<PPSBean>();
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond,PPSBean.class);
					// Load-more is offered only when a full page came back: 10 rows turn it on,
					// and 9 or fewer leave it off.
					if (mList.size() > pagesize - 1) {
						lv.setCanLoadMore(true);
					} else {
						lv.setCanLoadMore(false);
					}					
					lv.setVisibility(View.VISIBLE);
					mListViewAdapter = new PPTMNewAdapter(mList, PptmListActivity.this);
					lv.setAdapter(mListViewAdapter);
					lv.onRefreshComplete();
				} else {
					lv.setVisibility(View.GONE);
					alertToast("没有数据");
				}
			}else if("more".equals(threadName)){
				// Paging stops only when a response of six characters or fewer comes back. A short
				// but non-empty page leaves load-more on.
				if (respond.length() > 6) {
					try {
						List<PPSBean> mListmore = JSON.parseArray(respond,PPSBean.class);
						for (PPSBean bean : mListmore) {
							mList.add(bean);
						}
						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PptmListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}
			is_alert_request_dialog = true;
		} else if ("more".equals(threadName)) {
			// The page that failed is asked for again by the next load-more.
			page--;
			lv.onLoadMoreComplete();
		} else {
			// page is back at 1 with the old rows kept: with no rows, or more than one page
			// shown, paging waits for a refresh that comes.
			if (mList.isEmpty() || mList.size() > pagesize) {
				lv.setCanLoadMore(false);
			}
			lv.onRefreshComplete();
		}
	}
	

}
