/*
 * Shows the user's saved addresses in a pull-to-refresh list that is loaded in pages of pagesize
 * rows and reloaded from page 1 on every resume. refreshList and loadMoreList share the page
 * counter and tag their requests "list" or "more"; onFinish replaces the rows for "list", appends
 * them for "more", and turns load-more on or off from the size of each page. Tapping a row either
 * opens AddAddressActivity in edit mode or returns the row to the caller, depending on the int
 * "type" extra.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.AddressLVAdapter;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListActivity extends BaseActivity {
	/**
	 * From the int extra "type", default 0: 0 makes a tap open the editor, and any other value
	 * makes it return the row to the caller.
	 */
	private int type;
	private MCResource res;
	private TextView title_right_tv;
	private LinearLayout title_right_tv_lin;
	private TextView title_tv;
	private LikeNeteasePull2RefreshListView lv;
	/**显示条数*/
	private int pagesize = 10;
	private int size;
	private List<AddressBean> mList;
	private AddressLVAdapter mAdapter;
	/**
	 * 1-based page sent with each request: refreshList resets it to 1, loadMoreList increments it,
	 * and a failed load-more decrements it.
	 */
	private int page = 1;
	private Bundle bundle;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_address_list"));
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		lv = (LikeNeteasePull2RefreshListView) findViewById(res
				.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Requests started by pull gestures run with is_alert_request_dialog cleared;
				// onFinish sets it back to true after every response.
				is_alert_request_dialog=false;
				refreshList();
			}
		});
		/**
		 * 加载更多的处理
		 */
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog=false;
				loadMoreList();
			}
		});
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 0) {
					Intent mIntent = new Intent(
							AddressListActivity.this,
							AddAddressActivity.class);
					mIntent.putExtra(
							"type",
							"update");
					// Tap positions run one ahead of mList, so the row at position 1 is
					// mList.get(0).
					mIntent.putExtra("bean", mList.get(position-1));
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(
							AddressListActivity.this,
							SettlementActivity.class);
					mIntent.putExtra("addressBean", mList.get(position-1));
					// Result code 12 carries the tapped bean under "addressBean"; setResult does
					// not start SettlementActivity, it only names it in the intent.
					AddressListActivity.this
							.setResult(12, mIntent);
					finish();
				}
			}

		});
	}
	@Override
	protected void onResume() {
		// Reloads on every return, so addresses added, edited or deleted in AddAddressActivity
		// appear at once.
		refreshList();
		super.onResume();
	}
	@Override
	protected void processLogic() {
		type = getIntent().getIntExtra("type", 0);
		title_tv.setText("收货地址");
	}
	/**
	 * 刷新列表
	 */
	private void refreshList() {
		page = 1;
		request = HttpFactory.getAddressList(this, this, "AddressList",  IApplication.getInstance().getStrValue("userid"), ""+page, "" + pagesize, "list");
		request.setDebug(true);
	}
	/**
	 * 加载更多
	 */
	private void loadMoreList() {
		page++;
		request = HttpFactory.getAddressList(this, this, "AddressList",  IApplication.getInstance().getStrValue("userid"), ""+page, "" + pagesize, "more");
		request.setDebug(true);
	}
	
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {

				mList = new ArrayList<AddressBean>();
				// A response of 6 characters or fewer counts as no rows; longer ones are parsed as
				// a JSON array of AddressBean.
				if(respond.length()>6){
					mList = JSON.parseArray(respond,
							AddressBean.class);
					mAdapter = new AddressLVAdapter(mList, this);
					lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					// A page of fewer than 9 rows turns load-more off; with pagesize 10, 8 rows
					// turn it off, while 9 or 10 leave it on.
					if (mList.size() < 9) {
					
						lv.setCanLoadMore(false);
					} else {
						lv.setCanLoadMore(true);
					}
				}else{
					mList.clear();
					mAdapter = new AddressLVAdapter(mList, this);
					lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					alertToast("没有数据");
					lv.setCanLoadMore(false);
				}
			}else if ("more".equals(threadName)) {
				if(respond.length()>6){
					List<AddressBean> mListmore = JSON.parseArray(respond,
							AddressBean.class);
					for (AddressBean bean : mListmore) {
						// Appends to mList, the list the current adapter was built from in the
						// "list" branch.
						mList.add(bean);
					}
					if (mListmore.size() < 9) {
						lv.setCanLoadMore(false);
					}
					mAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				}else{
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}
			lv.onRefreshComplete();
		} else {
			// A failed load-more puts its page back, so the next one asks for it again.
			if ("more".equals(threadName)) {
				page--;
				lv.onLoadMoreComplete();
			} else {
				// page is back at 1 with the old rows kept: with no rows, or more than one page
				// shown, paging waits for a refresh that comes.
				if (mList == null || mList.isEmpty() || mList.size() > pagesize) {
					lv.setCanLoadMore(false);
				}
			}
			lv.onRefreshComplete();
		}
		// Runs after every response, whether it succeeded or failed.
		is_alert_request_dialog=true;
	}
	@Override
	public void goBack(View v) {
		finish();
	}

	public void goRelease(View v) {
		Intent intent = new Intent(this, SerchFylist.class);
		intent.putExtra("modelid", "55");
		startActivity(intent);
	}

	public void addAddress(View v) {
		Intent mIntent = new Intent(v.getContext(),
				AddAddressActivity.class);
		mIntent.putExtra("type", "add");
		// The new address appears through the refresh in onResume when this screen comes back.
		startActivity(mIntent);
	}
}
