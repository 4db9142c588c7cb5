/*
 * Shows a read-only order summary built from the previous screen's intent extras (goods, delivery
 * and payment choice, address, message), then places the order and pays for it. processLogic adds
 * up the goods total plus the shipping fee into summoney, builds the "id-qty," list in goodsInfo
 * and picks the request type, then setData fills the remaining views. nextStep submits the order;
 * onFinish tells replies apart by their thread-name tag: "addorder" shows the confirmation panel
 * and empties the cart, "payinfo" starts the payment, and "UpOrderStatus" returns to the main
 * screen. The payment result arrives in mHandler, which only then reports the paid status, so it
 * depends on orderOkBean from an earlier successful "addorder".
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.lib.Result;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.SettlementSureLVAdapter;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.OrderOkBean;
import com.evrorex.tp005.bean.PayAndTypeBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.PayMethod;
import com.evrorex.tp005.view.MyListView;
import com.zaldavo.templte.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算页面
 *
 */
public class SettlementSureActivity extends BaseActivity {

	private MCResource res;
	private Context mContext;
	/**
	 * Kept as a field because inside mHandler's anonymous class "this" is the Handler, so the
	 * status request there passes this activity as its callback through this reference.
	 */
	private HttpCallback callback;

	private TextView title_name_tv;// title名字
	private RelativeLayout selectAddress_rl;
	private LinearLayout addressDetail_ll;
	private TextView address_tv;// （省，市，区，街道）
	private TextView address_detail_tv;// 地址的详细信息
	private TextView address_namephone_tv;//收货人姓名、电话

	private MyListView lv;
	private List<GoodsBean> beans;
	private SettlementSureLVAdapter lvAdapter;
	private List<AddressBean> mList;

	private TextView sendtype_tv;
	private TextView paymenttype_tv;
	private TextView free_tv;
	private EditText message_et;

	private TextView summoney_tv;

	private Button bottombtn;// 左边的按钮
	private Button bottombtn_1;// 右边的按钮

	private TextView ordernum_tv;
	private TextView ordertime_tv;
	private TextView note_tv;

	private OrderOkBean orderOkBean;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		mContext = this;
		callback = this;
		setContentView(res.getLayoutId("activity_settlement1"));
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("结算");
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);

		selectAddress_rl = (RelativeLayout) findViewById(res.getViewId("selectAddress_rl"));
		// The address was already chosen before this screen, so the picker row is hidden and only
		// the fixed address block is shown.
		selectAddress_rl.setVisibility(View.GONE);
		addressDetail_ll = (LinearLayout) findViewById(res.getViewId("addressDetail_ll"));
		addressDetail_ll.setVisibility(View.VISIBLE);
		address_tv = (TextView) findViewById(res.getViewId("address_tv"));
		address_detail_tv = (TextView) findViewById(res.getViewId("address_detail_tv"));
		address_namephone_tv = (TextView) findViewById(res.getViewId("address_namephone_tv"));

//		listview、支持多少种配送方式、多少种支付方式、运费说明、留言输入框
		lv = (MyListView) findViewById(res.getViewId("lv"));
		sendtype_tv = (TextView) findViewById(res.getViewId("sendtype_tv"));
		paymenttype_tv = (TextView) findViewById(res.getViewId("paymenttype_tv"));
		free_tv = (TextView) findViewById(res.getViewId("free_tv"));
		message_et = (EditText) findViewById(res.getViewId("message_et"));

		summoney_tv = (TextView) findViewById(res.getViewId("summoney_tv"));

		bottombtn = (Button) findViewById(res.getViewId("bottombtn"));
		bottombtn_1 = (Button) findViewById(res.getViewId("bottombtn_1"));

		ordernum_tv = (TextView) findViewById(res.getViewId("ordernum_tv"));
		ordertime_tv = (TextView) findViewById(res.getViewId("ordertime_tv"));
		note_tv = (TextView) findViewById(res.getViewId("note_tv"));

	}

	@Override
	protected void setOnClickListener() {
	}

	private PayAndTypeBean payAndTypeBean = null;
	private AddressBean addressBean;

	private String httptype;

	@Override
	protected void processLogic() {
//		分类：单独购买；团购
		Intent mIntent = getIntent();
		// Unchecked cast of the serialized goods list; every later price, cart and goods-info step
		// walks this list.
		beans = (List<GoodsBean>) mIntent.getSerializableExtra("buyShop");// 商品

		payAndTypeBean = (PayAndTypeBean) mIntent.getSerializableExtra("payAndTypeBean");//配送和支付方式
		addressBean = (AddressBean) mIntent.getSerializableExtra("addressBean");
		message_et.setText(String.valueOf(mIntent.getStringExtra("message")));

		String type = mIntent.getStringExtra("type");// 单独购买、团购
		// Read only on the group path; with a missing extra it stays 0, which makes the group
		// total 0.
		int goodsnum = mIntent.getIntExtra("goodsnum", 0);
//		设置价格
		if (TextUtils.equals("group", type)) {// 团购

			// A group buy uses the first item's group price string times the quantity, e.g. "12.5"
			// × 2 = 25.0; a null or non-numeric price makes parseFloat throw here.
			summoney = Float.parseFloat(beans.get(0).getGroup_price()) * goodsnum;

			// Group orders send a single "groupId-qty," entry, and the trailing comma is cut off
			// in nextStep.
			goodsInfo.append(beans.get(0).getGroup_id() + "-" + goodsnum + ",");
			httptype = "AddGroupOrder";

		} else if (TextUtils.equals("single", type)) {
			// Single buy: price × cart quantity per item, e.g. 3.0×2 + 5.0×1 = 11.0, while
			// goodsInfo becomes "a-2,b-1,". A type that is neither value leaves the total at 0,
			// goodsInfo empty and httptype null.
			for (GoodsBean bean : beans) {
				summoney += bean.getGoods_price() * bean.getShop_num();
				goodsInfo.append(bean.getGoods_id() + "-" + bean.getShop_num() + ",");// 把商品id和数量传给服务器
			}
			httptype = "AddOrder";
		}

		// Captured before shipping is added, so the order request can send the goods-only amount
		// apart from the full total.
		goodsmoney = summoney;
		// 运费
		if (!TextUtils.isEmpty(payAndTypeBean.getShipping_fee())) {
			// An empty fee string means no shipping charge; otherwise, e.g., 11.0 + "6" gives
			// 17.0.
			summoney += Float.parseFloat(payAndTypeBean.getShipping_fee());
		}
		// Float text keeps its decimal form, so 17.0 is shown as "￥17.0".
		summoney_tv.setText("￥" + String.valueOf(summoney));

		bottombtn.setVisibility(View.VISIBLE);
		bottombtn_1.setText("确认订单");

		lvAdapter = new SettlementSureLVAdapter(beans, type, goodsnum, this);
		lv.setAdapter(lvAdapter);

		setData();
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			// The tag matches the last argument passed to HttpFactory.setSubmitOrder in nextStep.
			if ("addorder".equals(threadName)) {
				orderOkBean = JSON.parseObject(respond, OrderOkBean.class);
				alertToast("执行到这了1==========" + respond);
				// Only a success value of "1" switches the screen; any other reply leaves the
				// summary in place and isOk false.
				if (TextUtils.equals(orderOkBean.getSuccess(), "1")) {
					alertToast("执行到这了2" + orderOkBean.getSuccess());

					findViewById(res.getViewId("sv")).setVisibility(View.GONE);
					findViewById(res.getViewId("bottom_rl")).setVisibility(View.GONE);
					findViewById(res.getViewId("orderOk_ll")).setVisibility(View.VISIBLE);

					ordernum_tv.setText("订单号:" + orderOkBean.getOrder_sn());
					ordertime_tv.setText("下单时间:" + orderOkBean.getAdd_time());
					note_tv.setText(orderOkBean.getNote());

					// 将商品从购物车内移除
					for (GoodsBean bean : beans) {
						// Items with an empty goods id are skipped, so only entries with an id are
						// removed from the local cart table.
						if (!TextUtils.isEmpty(bean.getGoods_id())){
							new ShopCarDao(this).deleteShopCarbyId(bean.getGoods_id());
						}
					}

					// From here on the back action goes to the main screen instead of returning to
					// the previous step.
					isOk = true;
				}
			} else  if ("payinfo".equals(threadName)) {
				// Replies of six characters or fewer count as having no payment data and are
				// ignored.
				if (respond.length() > 6) {// 有成功才走
					try {
						// PayMethod receives mHandler, so its result comes back as a message
						// handled below.
						PayMethod pay = new PayMethod(mContext, mHandler);
						JSONObject jsonObject = new JSONObject(respond);
						pay.PARTNER = jsonObject.getString("DEFAULT_PARTNER");
						pay.SELLER = jsonObject.getString("DEFAULT_SELLER");
						pay.RSA_PRIVATE = jsonObject.getString("PRIVATE");
						pay.RSA_PUBLIC = jsonObject.getString("PUBLIC");
						// The amount charged is the full total including shipping, as float text
						// such as "17.0".
						pay.pay("1小时超市", "消费", summoney + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if ("UpOrderStatus".equals(threadName)) {
				if (respond.length() > 6) {// 有成功才走
					try {
						JSONObject jsonObject = new JSONObject(respond);
						int status = jsonObject.getInt("status");
						// Only status 1 leads to MainActivity; any other value shows a failure
						// toast and stays here.
						if (status == 1) {
							Intent intent = new Intent(mContext, MainActivity.class);
							startActivity(intent);

						} else {
							Toast.makeText(mContext, "修改状态失败", 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Reads addressBean and payAndTypeBean, so processLogic must have loaded both first. The
	 * shipping note reads like "运费:6,全场满99免邮", and the message box is disabled because the message
	 * is shown only for review.
	 */
	private void setData() {
		address_tv.setText(addressBean.getProvince());
		address_detail_tv.setText(addressBean.getAddress());
		address_namephone_tv.setText(addressBean.getConsignee() + "  " + addressBean.getMobile());
		sendtype_tv.setText(payAndTypeBean.getShipping_name());
		paymenttype_tv.setText(payAndTypeBean.getPay_name());
		free_tv.setText("运费:" + payAndTypeBean.getShipping_fee() + ",全场满" + payAndTypeBean.getFree_money() + "免邮");
		message_et.setFocusable(false);
		message_et.setEnabled(false);
	}

	public void paymentType(View v) {// 支付方式
	}

	public void sendType(View v) {// 送货方式
	}

	/**
	 * Filled once in processLogic as comma-terminated "id-qty," pairs.
	 */
	private StringBuilder goodsInfo = new StringBuilder();
	private boolean isOk = false;

	public void nextStep(View v) {
		String user_id = IApplication.getInstance().getStrValue("userid");
		// Cuts off the trailing comma, e.g. "a-2,b-1," becomes "a-2,b-1".
		String goods_info = goodsInfo.substring(0, goodsInfo.length() - 1);// 去掉最后一个逗号

		float order_amount = summoney;
		// The "addorder" tag sends the reply to the first branch of onFinish, which stores
		// orderOkBean.
		request = HttpFactory.setSubmitOrder(this, this, httptype, user_id,
				addressBean.getAddress_id(),
                goods_info,
				payAndTypeBean.getPay_id(),
				payAndTypeBean.getPay_name(),
				payAndTypeBean.getShipping_id(),
				payAndTypeBean.getShipping_name(),
				payAndTypeBean.getShipping_fee(),
				goodsmoney + "",
				order_amount+"",
				message + "-", "addorder");
		request.setDebug(true);
	}

	private float summoney;
	private float goodsmoney;

	public void immediatelyPay(View v) {
		// The "payinfo" tag sends the reply to the branch that starts the payment with summoney.
		request = HttpFactory.getPayInfo(this, this, "PayInfo","1","payinfo");
		request.setDebug(true);
	}

	public void goHome(View v) {
		Intent mIntent = new Intent(v.getContext(), MainActivity.class);
		startActivity(mIntent);
	}

	@Override
	public void goBack(View v) {
		if (isOk) {
			goHome(v);
		} else {
			finish();
		}
	}

	/**
	 * Created while the activity is being built on the main thread, so the toasts and requests
	 * below run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {// 支付结果
					// msg.obj holds the raw result string from the payment library, and Result
					// splits out its status.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
						// Needs orderOkBean from an earlier successful "addorder" reply to know
						// which order to mark as paid.
						request = HttpFactory.UpOrderStatus(mContext, callback, "UpOrderStatus",orderOkBean.getOrder_id(),
								IApplication.getInstance().getStrValue("userid"), "UpOrderStatus");
						request.setDebug(true);
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case 2: {// 检查结果
					// Check results are only shown as a toast, with no further action.
					Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();

					break;
				}

				default:
					break;
			}
		};
	};

}
