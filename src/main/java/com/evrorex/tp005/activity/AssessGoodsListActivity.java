/*
 * Shows the goods of one order for assessment. processLogic reads the order id, order number and
 * state from the launching intent's extras, fills the header labels and requests the order's goods
 * tagged "list". The reply comes back in onFinish, which parses the JSON array into GoodsBean
 * items and binds them through OrderDetailLVAdapter to the pull-to-refresh list. A reply tagged
 * "more" is appended to the list already shown instead. Pulling to refresh reruns processLogic,
 * and onResume requests the list again.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.OrderDetailLVAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的商品列表
 */
public class AssessGoodsListActivity extends BaseActivity{
    private Context mContext;
    private List<GoodsBean> mList;
    private TextView title_tv, ordernum_tv, orderstate_tv;
    private LikeNeteasePull2RefreshListView lv;
    private OrderDetailLVAdapter mAdapter;
    private MCResource res;
    private String state, num, order_id;
    private Bundle bundle;

    @Override
    protected void setContentView() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_assessgoods_list"));
        mContext = this;
        
    }

    @Override
    protected void initView() {
        ImageView iv = (ImageView) findViewById(R.id.iv);
        isshow(iv);
		title_tv =(TextView)findViewById(res.getViewId("title_name_tv"));
		ordernum_tv =(TextView)findViewById(res.getViewId("ordernum_tv"));
		orderstate_tv =(TextView)findViewById(res.getViewId("orderstate_tv"));
        lv = (LikeNeteasePull2RefreshListView)findViewById(res.getViewId("lv"));
        lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The flag is cleared before a pull-triggered request, and onFinish sets it back
                // to true after every reply.
                is_alert_request_dialog = false;
                processLogic();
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
        // Load-more starts off and is turned on again after each pull-to-refresh.
        lv.setCanLoadMore(false);
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {
        Bundle bun = getIntent().getExtras();
        if(bun!=null){
            order_id = bun.getString("orderid");
            num = bun.getString("num");
            state = bun.getString("state");

            title_tv.setText("评价列表");
            ordernum_tv.setText("订单号:"+num);
            orderstate_tv.setText(""+state);
		
			refreshList();
        }
    }
    @Override
	protected void onResume() 
	{	
		super.onResume();
		refreshList();
	}
    private void refreshList() {
        // The "list" tag is what routes this reply to the replace-the-list branch of onFinish.
        request = HttpFactory.getOrderDetail(this, this, "OrderGoodsList", order_id, "","list");
        request.setDebug(true);
    }
    private void loadMoreList() {
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if (success) {
            if ("list".equals(threadName)) {
                mList = new ArrayList<GoodsBean>();

                // A reply of six characters or fewer counts as no data. The adapter is still bound
                // to the empty list so that old rows are cleared.
                if (respond.length() > 6) {
                    mList = JSON.parseArray(respond, GoodsBean.class);
                    mAdapter = new OrderDetailLVAdapter(mList,order_id ,this);
                    lv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                } else {
                    alertToast("没有数据");
                    mAdapter = new OrderDetailLVAdapter(mList,order_id ,this);
                    lv.setAdapter(mAdapter);
                }
            } else if ("more".equals(threadName)) {
                if (respond.length() > 6) {
                    List<GoodsBean> mListmore = JSON.parseArray(respond, GoodsBean.class);
                    for (GoodsBean goodsBean : mListmore) {
                        // Items are appended to the mList set by an earlier "list" reply, so the
                        // adapter already bound to it only needs notifying.
                        mList.add(goodsBean);
                    }
                    // A page of fewer than 9 items is taken as the last page. For example, 5 items
                    // turn load-more off, while 9 or more leave it on.
                    if (mListmore.size() < 9) {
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
        }
        // This runs on both success and failure, so the refresh header is dismissed after every
        // reply.
        lv.onRefreshComplete();
        is_alert_request_dialog = true;
    }
    @Override
    public void goBack(View v) {
		finish();
	}

   
}
