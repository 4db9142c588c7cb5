/*
 * Shows one order handed over in the intent. The OrderListBean extra orderd supplies the number,
 * states, total and goods, while the time and the order id come as separate string extras.
 * processLogic reads them after initView has found the views, and builds the goods list once.
 */
package com.evrorex.tp005.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.adapter.OrderDetailLVAdapter;
import com.evrorex.tp005.bean.OrderListBean;
import com.zaldavo.templte.R;

/**
 * 订单详情: one order as its row in the order list hands it on (extras orderid, ordertime and
 * orderd, the OrderListBean): its number, time, state, total and goods.
 */
public class OrderDetail extends BaseActivity {

	private TextView orderNum_tv, ordertime_tv, orderState_tv, summoney_tv;
	private ListView lv;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_orderdetail);
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText("订单详情");
		orderNum_tv = (TextView) findViewById(R.id.orderNum_tv);
		ordertime_tv = (TextView) findViewById(R.id.ordertime_tv);
		orderState_tv = (TextView) findViewById(R.id.orderState_tv);
		summoney_tv = (TextView) findViewById(R.id.summoney_tv);
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		// The orderd extra must be present, because every line below reads from it.
		OrderListBean order = (OrderListBean) getIntent().getSerializableExtra("orderd");
		orderNum_tv.setText("订  单  号   " + order.getOrder_sn());
		ordertime_tv.setText("下单时间   " + getIntent().getStringExtra("ordertime"));
		// The order status text and the pay status text are joined with two spaces on one line.
		orderState_tv.setText("订单状态   " + order.getOrder_status_t() + "  " + order.getPay_status_t());
		summoney_tv.setText("订单金额   ￥" + order.getTotal_fee());
		// The goods come without a comment_id, so the adapter shows each one's quantity and no
		// review button.
		lv.setAdapter(new OrderDetailLVAdapter(order.getGoods_list(), getIntent().getStringExtra("orderid"), this));
	}
}
