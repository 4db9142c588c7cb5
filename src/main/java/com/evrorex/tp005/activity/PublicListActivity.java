/*
 * Lists the options of one kind, payment or shipping, chosen by the "type" extra, and hands the
 * tapped option back to the caller as a result. processLogic reads the "title" and "type" extras,
 * picks the server method name and the result code, and asks for the first page; onResume asks for
 * it again on each return to the screen. onFinish replaces the rows on a "list" reply and appends
 * them on a "more" reply. Both paths switch load-more on or off by the number of rows that came
 * back.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.PayAndTypeLVAdapter;
import com.evrorex.tp005.bean.PayAndTypeBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式activity
 */
public class PublicListActivity extends BaseActivity {
	private LikeNeteasePull2RefreshListView lv;
	private PayAndTypeLVAdapter mAdapter;
	private List<PayAndTypeBean> mList;
	private TextView title_tv;
	private int page = 1, pagesize = 10;
	private MCResource res;
	private String httpType;
	private String type;
	/**
	 * Result code sent back with the chosen row: 10 for "pay" and 11 for "distribution". Any other
	 * type leaves it at 0 and leaves httpType unchanged, which is null at first.
	 */
	private int resultCode;
	private Bundle bundle;
	private int size;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_public_list2"));
	}

	@Override
	protected void initView() {
		title_tv=(TextView) findViewById(res.getViewId("title"));		
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				processLogic();
				// Load-more is switched on at once, then corrected by onFinish from the size of
				// the reply.
				lv.setCanLoadMore(true);
			}
		});
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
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
				Intent mIntent = new Intent(PublicListActivity.this,
						AddAddressActivity.class);	
				// The cast fails at run time unless the bean class is Serializable. Subtracting
				// one maps list position 1 to the first bean.
				mIntent.putExtra("bean", (Serializable) mList.get(position-1));				
				// Calling setResult before finish lets the calling screen receive the bean
				// together with this screen's resultCode.
				setResult(resultCode, mIntent);
				finish();
				}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads the first page, on top of the load that processLogic
		// starts.
		refreshList();
		
	}

	@Override
	protected void processLogic() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			String title = bundle.getString("title");
			type = bundle.getString("type");
			title_tv.setText(title);
			if(TextUtils.equals(type, "pay")){
				resultCode = 10;
				httpType = "PaymentInfo";
				
			}else if(TextUtils.equals(type, "distribution")){
				resultCode = 11;
				httpType = "ShippingInfo";
				}
			
			refreshList();
		}
	}

	private void refreshList() {
		
		page = 1;		
		// page is not passed on a refresh, which gets the first page. loadMoreList sends the page
		// it asks for.
		request = HttpFactory.getPayInfo(this, this, httpType, "","list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		page++;
		request = HttpFactory.getList(this, this, httpType, ""+page, ""+pagesize, "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<PayAndTypeBean>();
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, PayAndTypeBean.class);
					mAdapter = new PayAndTypeLVAdapter(mList, PublicListActivity.this);
					lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					// The cut-off is pagesize - 1: 9 rows still offer load-more, and 8 or fewer
					// turn it off.
					if (mList.size() < pagesize - 1) {
						lv.setCanLoadMore(false);
					} else {
						lv.setCanLoadMore(true);
					}
				} else {
					// An empty reply still binds an adapter on the new empty list, so earlier rows
					// disappear from view.
					mAdapter = new PayAndTypeLVAdapter(mList, PublicListActivity.this);
					lv.setAdapter(mAdapter);
					alertToast("没有数据");
					lv.setCanLoadMore(false);
					lv.onRefreshComplete();
				}

			}  else if ("more".equals(threadName)) {

				if (respond.length() > 6) {
					List<PayAndTypeBean> mListmore = JSON.parseArray(respond,PayAndTypeBean.class);
					for (PayAndTypeBean bean : mListmore) {
						mList.add(bean);
					}
					
					// This is decided from the size of this page alone, with the same cut-off as
					// the first page.
					if (mListmore.size() < pagesize - 1) {
						lv.setCanLoadMore(false);
					} else {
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
		// The flag is restored after every reply, failed or not.
		is_alert_request_dialog = true;
	}

	@Override
	public void goBack(View v) {
		finish();
	}

	public void goRelease(View v) {
		Intent intent=new Intent(this,SerchFylist.class);
		intent.putExtra("modelid", "55");
		startActivity(intent);
	}
	/**
	 * 添加收货地址
	 * @param v
	 */
	public void addAddress(View v){
		Intent mIntent=new Intent(v.getContext(),
				AddAddressActivity.class);
		mIntent.putExtra("type", "add");
		startActivity(mIntent);
	}
}
