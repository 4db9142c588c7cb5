/*
 * Drives the checkout screen, from showing the items being bought to submitting the order and
 * paying for it. processLogic totals the goods passed in the launching intent and sends four
 * requests, and onFinish dispatches each reply by its thread-name tag to fill in the default
 * address, the postage line, the default payment and the default shipping method. The pickers
 * opened with request codes 10, 11 and 12 overwrite those defaults in onActivityResult. nextStep
 * submits the order, and a successful "addorder" reply opens the popup, whose confirm button
 * fetches the payment config. PayMethod then reports back through mHandler, which on success sends
 * the order-status update, and that reply leads to MainActivity.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.lib.Result;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.SettlementLVAdapter;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.OrderOkBean;
import com.evrorex.tp005.bean.PayAndTypeBean;
import com.evrorex.tp005.bean.ShoppInfoBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpRequest;
import com.evrorex.tp005.util.PayMethod;
import com.evrorex.tp005.view.MyListView;
import com.zaldavo.templte.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementActivity extends BaseActivity {
	private MCResource res;
	private RelativeLayout selectAddress_rl;
	private LinearLayout addressDetail_ll;
	private TextView address_tv, address_namephone_tv, address_detail_tv;
	/**
	 * type holds the intent's "type" extra; "group" switches to single-item mode. moneycar ends up
	 * as the postage string, or "0" when postage is free.
	 */
	private String type, moneycar;
	private TextView address, isshop, title_name_tv, sendtype_tv, paymenttype_tv, free_tv, summoney_tv, bottombtn_song, bottombtn_pay;
	private ShoppInfoBean shoppInfoBean;
	private MyListView lv;
	private int goodsnum;
	private SettlementLVAdapter lvAdapter;
	private List<AddressBean> mList;
	private List<ShoppInfoBean> shopinfo, shopinfo2;
	private List<PayAndTypeBean> mPayinfoList, mShopinfoList;
	/**
	 * Shared selection built from several sources: the "shopinfo" and "payinfo" replies,
	 * onActivityResult codes 10 and 11, and nextStep's defaults. Whichever source writes last
	 * wins, and nextStep, the "pay" reply and the order request all read from it.
	 */
	private PayAndTypeBean payAndTypeBean = new PayAndTypeBean();
	/**
	 * summoney is the goods total without postage. money is the amount checked against the
	 * free-postage threshold: the intent's "buyprice" extra (0 if absent), or summoney in group
	 * mode.
	 */
	private float summoney, summoneyprice,money;
	/**
	 * The pattern has no integer digit, so values always get two decimals and amounts under one
	 * lose the leading zero, e.g. 12.3 gives "12.30" and 0.5 gives ".50".
	 */
	private DecimalFormat df = new DecimalFormat(".00");
	/**
	 * httptype is the order API name picked in processLogic, "AddGroupOrder" or "AddOrder", and is
	 * later passed to setSubmitOrder.
	 */
	private String httptype, fulladdress;
	private AddressBean addressBean,bean;
	private boolean isOk;
	private List<GoodsBean> beans;
	private OrderOkBean orderOkBean;
	private PopupWindow window;
	private int height;// 屏幕高度
	private int width;// 屏幕宽度

	private HttpRequest request1;
	/**
	 * Collects "id-qty," pairs; e.g. goods 7 ×2 and goods 9 ×1 give "7-2,9-1,", and nextStep trims
	 * the final comma.
	 */
	private StringBuilder goodsInfo = new StringBuilder(); // 商品信息

	/**
	 * Receives results from the PayMethod created in the "pay" branch. Message 1 carries the raw
	 * result string parsed by Result, and message 2 carries a check result that is only shown as a
	 * toast.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.getResultStatus();

				if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
					Toast.makeText(SettlementActivity.this, "支付成功",
							android.widget.Toast.LENGTH_SHORT).show();
					// Reports the order as paid. It relies on orderOkBean, set by the "addorder"
					// reply; the answer returns to onFinish under the "UpOrderStatus" tag.
					request = HttpFactory.UpOrderStatus(
							SettlementActivity.this, SettlementActivity.this,
							"UpOrderStatus", orderOkBean.getOrder_id(),
							IApplication.getInstance().getStrValue("userid"),
							"UpOrderStatus");
					request.setDebug(true);
				} else if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
					Toast.makeText(SettlementActivity.this, "支付结果确认中",
							android.widget.Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SettlementActivity.this, "支付失败",
							android.widget.Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2: {
				Toast.makeText(SettlementActivity.this, "检查结果为：" + msg.obj,
						android.widget.Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	private float goodsmoney;

	@Override
	protected void setContentView() {
		// res must be set here because initView looks up every view id by name through it.
		res = MCResource.getInstance(this);
		setContentView(R.layout.activity_settlement);
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("结算");
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		selectAddress_rl = (RelativeLayout) findViewById(res.getViewId("selectAddress_rl"));
		addressDetail_ll = (LinearLayout) findViewById(res.getViewId("addressDetail_ll"));
		address = (TextView) findViewById(res.getViewId("address"));
		isshop = (TextView) findViewById(res.getViewId("isshop"));

		address_detail_tv = (TextView) findViewById(res.getViewId("address_detail_tv"));
		address_namephone_tv = (TextView) findViewById(res.getViewId("address_namephone_tv"));
		lv = (MyListView) findViewById(res.getViewId("lv"));
		sendtype_tv = (TextView) findViewById(res.getViewId("sendtype_tv"));
		bottombtn_pay = (TextView) findViewById(res.getViewId("bottombtn_pay"));
		bottombtn_song = (TextView) findViewById(res.getViewId("bottombtn_song"));
		paymenttype_tv = (TextView) findViewById(res.getViewId("paymenttype_tv"));
		free_tv = (TextView) findViewById(res.getViewId("free_tv"));
		summoney_tv = (TextView) findViewById(res.getViewId("facpay"));

	}

	@Override
	protected void setOnClickListener() {
		// Both the empty-address row and the filled address text open the address list with type 1
		// under request code 12, whose result replaces addressBean.
		selectAddress_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(v.getContext(),
						AddressListActivity.class);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, 12);
			}
		});
		address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(v.getContext(),
						AddressListActivity.class);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, 12);

			}
		});

	}

	/**
	 * Runs once per screen: totals the goods, then fires the initial requests whose replies arrive
	 * in onFinish.
	 */
	@Override
	protected void processLogic() {
		Intent mIntent = getIntent();
		beans = (List<GoodsBean>) mIntent.getSerializableExtra("buyShop");
		money = mIntent.getFloatExtra("buyprice", 0);
		type = mIntent.getStringExtra("type");
		goodsnum = mIntent.getIntExtra("goodsnum", 0);
		// Group mode uses only the first bean and the goodsnum extra, e.g. price 25 × 3 gives 75,
		// and that 75 also replaces money. Otherwise each bean adds price × shop_num, e.g. 10×2 +
		// 5×1 = 25, while money keeps the intent value.
		if (TextUtils.equals("group", type)) {
			summoney = beans.get(0).getGoods_price() * goodsnum;
			money = summoney;
			httptype = "AddGroupOrder";
			goodsInfo.append(beans.get(0).getGoods_id() + "-" + goodsnum + ",");
		} else {
			for (GoodsBean bean : beans) {
				summoney += bean.getGoods_price() * bean.getShop_num();
				goodsInfo.append(bean.getGoods_id() + "-" + bean.getShop_num() + ",");
				summoneyprice += bean.getGoods_price() * bean.getShop_num();
			}
			httptype = "AddOrder";
		}
		lvAdapter = new SettlementLVAdapter(beans, type, goodsnum, this);
		lv.setAdapter(lvAdapter);
		GoodsActivity.setListViewHeightBasedOnChildren(lv);// 解决listview只显示一行的问题
		// Each request is tagged by its last argument, and onFinish branches on that tag. Two
		// requests hit "ShippingInfo": the "shopp" one drives the postage label and total, and the
		// "shopinfo" one fills the default shipping choice.
		request = HttpFactory.getAddressList(this, this, "AddressList", IApplication.getInstance().getStrValue("userid"), "1",
				"99", "address");
		request.setDebug(true);
		request1 = HttpFactory.getSlide(this, this, "ShippingInfo", "shopp");
		request1.setDebug(true);
		request = HttpFactory.getPayInfo(this, this, "PaymentInfo", "",
				"payinfo");
		request.setDebug(true);
		request = HttpFactory.getPayInfo(this, this, "ShippingInfo", "",
				"shopinfo");
		request.setDebug(true);

	}

	/**
	 * Every branch skips a response of six characters or fewer, treating it as carrying no data.
	 */
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("address".equals(threadName)) {// 地址
				mList = new ArrayList<AddressBean>();
				if (respond.length() > 6) {
					mList = com.alibaba.fastjson.JSON.parseArray(respond,
							AddressBean.class);
					if (mList.size() > 0) {
						// The first address returned becomes the default delivery address.
						bean = mList.get(0);
						if (bean != null) {
							addressBean = bean;
						}
					}

					if (addressBean != null) {// 信息不为空
						setData();

					} else {
						addressDetail_ll.setVisibility(View.GONE);
						selectAddress_rl.setVisibility(View.VISIBLE);

					}

				}

			} else if ("shopp".equals(threadName)) {
				// Only the first shipping entry decides the postage display.
				if (respond.length() > 6) {
					shopinfo2 = new ArrayList<ShoppInfoBean>();

					try {
						JSONArray jsonArray = new JSONArray(respond);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjects = jsonArray
									.getJSONObject(i);
							String shipping_id = jsonObjects
									.getString("shipping_id");
							String shipping_name = jsonObjects
									.getString("shipping_name");
							String shipping_fee = jsonObjects
									.optString("shipping_fee");
							String free_money = jsonObjects
									.optString("free_money");
							shoppInfoBean = new ShoppInfoBean(shipping_id,
									shipping_name, shipping_fee, free_money);
							shopinfo2.add(shoppInfoBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// No fee, or a threshold reached, is free postage; a threshold that is no
					// number is not reached.
					boolean free = TextUtils.isEmpty(shopinfo2.get(0).getShipping_fee());// 无运费
					try {
						free = free || money >= Float.parseFloat(shopinfo2.get(0).getFree_money());
					} catch (Exception e) {
					}
					// E.g. money 120 with threshold "99" gives free postage and ¥120.00. Money 50
					// with fee "10" and threshold "99" shows a 10 yuan fee and ¥60.00.
					if (free) {// 免邮
						isshop.setText("邮费:包邮");
						summoney_tv.setText("￥" + df.format(money));
						moneycar="0";
					} else {

						isshop.setText("邮费:"
								+ shopinfo2.get(0).getShipping_fee() + "元");
						summoney_tv
								.setText("￥"
										+ df.format(money + Float.parseFloat(shopinfo2
												.get(0).getShipping_fee())));
						moneycar=shopinfo2.get(0).getShipping_fee();
					}

				}
			} else if ("addorder".equals(threadName)) {// 订单
				// On success "1", each purchased goods id is removed from the local cart database
				// before the payment popup opens.
				orderOkBean = com.alibaba.fastjson.JSON.parseObject(respond,
						OrderOkBean.class);
				if (TextUtils.equals(orderOkBean.getSuccess(), "1")) {
					for (GoodsBean bean : beans) {
						if (!TextUtils.isEmpty(bean.getGoods_id())) {
							new ShopCarDao(this)
									.deleteShopCarbyId(bean.getGoods_id());
						}
					}

					isOk = true;

					showpopup();
				}

			} else if ("shopinfo".equals(threadName)) {// 快递
				// Copies the first shipping method as the default. Its fee becomes "0.00" once
				// summoney reaches the threshold, compared against summoney rather than money; a
				// threshold that isn't a number leaves the fee as sent. The postage label is not
				// changed here.
				mShopinfoList = new ArrayList<PayAndTypeBean>();
				if (respond.length() > 6) {
					mShopinfoList = com.alibaba.fastjson.JSON.parseArray(respond,
							PayAndTypeBean.class);
					if (mShopinfoList.size() > 0) {
						PayAndTypeBean andType = mShopinfoList.get(0);
						if (payAndTypeBean == null) {
							payAndTypeBean = new PayAndTypeBean();
						}
						payAndTypeBean.setShipping_id(andType.getShipping_id());
						payAndTypeBean.setShipping_name(andType
								.getShipping_name());
						payAndTypeBean.setShipping_fee(andType
								.getShipping_fee());
						payAndTypeBean.setFree_money(andType.getFree_money());
						bottombtn_song.setText(String.valueOf(payAndTypeBean
								.getShipping_name()));
						if (!TextUtils.isEmpty(payAndTypeBean.getShipping_fee())) {
							try {
								float free_money = Float
										.parseFloat(payAndTypeBean
												.getFree_money());
								if (summoney < free_money) {

								} else {
									payAndTypeBean.setShipping_fee("0.00");
								}
							} catch (Exception e) {
							}

						}

					}

				}

			} else if ("payinfo".equals(threadName)) {// 支付
				// The first payment method becomes the default and is shown on the pay button.
				mPayinfoList = new ArrayList<PayAndTypeBean>();
				if (respond.length() > 6) {
					mPayinfoList = com.alibaba.fastjson.JSON.parseArray(respond,
							PayAndTypeBean.class);
					if (mPayinfoList.size() > 0) {
						PayAndTypeBean andPay = mPayinfoList.get(0);
						if (payAndTypeBean == null) {
							payAndTypeBean = new PayAndTypeBean();
						}
						payAndTypeBean.setPay_id(andPay.getPay_id());
						payAndTypeBean.setPay_name(andPay.getPay_name());
						bottombtn_pay.setText(String.valueOf(payAndTypeBean
								.getPay_name()));

					}
				}

			} else if ("pay".equals(threadName)) {// 支付宝
				if (respond.length() > 6) {
					try {
						// The returned partner, seller and key fields are copied onto PayMethod,
						// which gets mHandler for its result. The charge is summoney plus the
						// stored shipping fee, e.g. 25 + 10 gives "35.00"; nextStep has already
						// turned an empty fee into "0.00".
						PayMethod payMethod = new PayMethod(this, mHandler);
						JSONObject jsonObject = new JSONObject(respond);
						payMethod.PARTNER = jsonObject
								.getString("DEFAULT_PARTNER");
						payMethod.SELLER = jsonObject.getString("DEFAULT_SELLER");
						payMethod.RSA_PRIVATE = jsonObject.getString("PRIVATE");
						payMethod.RSA_PUBLIC = jsonObject.getString("PUBLIC");
						payMethod.pay("酒商城", "消费", df.format(summoney + Float.parseFloat(payAndTypeBean.getShipping_fee())));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} else if ("UpOrderStatus".equals(threadName)) {
				if (respond.length() > 6) {
					try {
						JSONObject jsonObject = new JSONObject(respond);
						// Status 1 means the order was marked paid, and the app returns to
						// MainActivity; any other status shows a failure toast.
						int status = jsonObject.getInt("status");
						if (status == 1) {
							Intent intent = new Intent(this, MainActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(this, "修改状态失败", 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		}
	}

	/**
	 * Dims the whole activity window to show the popup as modal; showpopup sets 0.4 and its
	 * dismiss listener restores 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.0-1.0
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Reuses one PopupWindow, sized to full width and a third of the screen height, anchored at
	 * the bottom. Confirm requests the payment config tagged "pay". Cancel finishes and opens
	 * MainActivity with extra "shopcar" = "4".
	 */
	private void showpopup() {
		final WindowManager wm = getWindowManager();

		height = wm.getDefaultDisplay().getHeight();
		width = wm.getDefaultDisplay().getWidth();
		if (window == null) {
			window = new PopupWindow(SettlementActivity.this);
		}
		window.setWidth((width));
		window.setHeight(height / 3);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.AnimBottom2);
		window.setTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);

		View menuList = View.inflate(this, R.layout.dialog_main_exitv2, null);
		TextView goMyorder = (TextView) menuList
				.findViewById(R.id.dialog_btn);
		TextView cancel = (TextView) menuList
				.findViewById(R.id.cancel_lin);

		goMyorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				request = HttpFactory.getPayInfo(SettlementActivity.this,
						SettlementActivity.this, "PayInfo",
						"1", "pay");
				request.setDebug(true);

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				finish();
				Intent intent = new Intent(SettlementActivity.this,
						MainActivity.class);
				intent.putExtra("shopcar", "4");
				startActivity(intent);

			}
		});

		window.setContentView(menuList);
		window.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

		// Dimming waits 200 ms after the popup is shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backgroundAlpha(0.4f);
			}
		}, 200);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

	}

	/**
	 * Avoids repeating the province when the city string already contains it. E.g. province "P"
	 * with city "P-city" yields "P-city" + district + address.
	 */
	private void setData() {
		if (addressBean.getCity().contains(addressBean.getProvince())) {
			fulladdress = addressBean.getCity() + addressBean.getDistrict()
					+ addressBean.getAddress();
		} else {
			fulladdress = addressBean.getProvince() + addressBean.getCity()
					+ addressBean.getDistrict() + addressBean.getAddress();
		}
		address.setText(addressBean.getConsignee() + "  "
				+ addressBean.getMobile() + "\n" + "\n" + fulladdress);
	}

	/***
	 * 选择支付方式
	 * 
	 * @param v
	 */
	public void paymentType(View v) {
		// The chosen method returns under request code 10.
		Intent mIntent = new Intent(v.getContext(), PublicListActivity.class);
		mIntent.putExtra("title", "支付方式");
		mIntent.putExtra("type", "pay");
		startActivityForResult(mIntent, 10);
	}

	/***
	 * 选择配送方式
	 * 
	 * @param v
	 */
	public void sendType(View v) {
		// The chosen method returns under request code 11.
		Intent mIntent = new Intent(v.getContext(), PublicListActivity.class);
		mIntent.putExtra("title", "配送方式");
		mIntent.putExtra("type", "distribution");
		startActivityForResult(mIntent, 11);

	}

	/***
	 * 下一步
	 * 
	 * @param v
	 */
	public void nextStep(View v) {
		// With no payment chosen by the "payinfo" reply or the picker, pay id "2" is the default.
		if (payAndTypeBean.getPay_id() == null) {
			payAndTypeBean.setPay_id("2");
			payAndTypeBean.setPay_name("货到付款");
		}
		String user_note = "";
		// 判断地址
		if (addressBean == null) {
			alertToast("请选择收货地址");
			return;
		}
		// Shipping name is set only by the "shopinfo" reply or the code-11 picker, so the order is
		// blocked until one of them supplies it.
		if (payAndTypeBean.getPay_name() != null
				&& payAndTypeBean.getShipping_name() != null) {

		} else {
			alertToast("请确认选择支付方式或快递方式");
			return;
		}

		String user_id = IApplication.getInstance().getStrValue("userid");
		// Drops the trailing comma, e.g. "7-2,9-1," becomes "7-2,9-1".
		String goods_info = goodsInfo.substring(0, goodsInfo.length() - 1);
		float order_amount = summoney;
		// An empty fee is stored as "0.00" so it parses here and later in the "pay" branch.
		if (TextUtils.isEmpty(payAndTypeBean.getShipping_fee())) {// 无运费
			payAndTypeBean.setShipping_fee("0.00");
		}
		float shippingFee = Float.parseFloat(payAndTypeBean.getShipping_fee());
		// Two amounts are sent: goods only and goods plus postage, e.g. "25.00" and "35.00" for a
		// fee of 10. The reply comes back tagged "addorder".
		request = HttpFactory.setSubmitOrder(this, this, httptype, user_id,
				addressBean.getAddress_id(), goods_info,
				payAndTypeBean.getPay_id(), payAndTypeBean.getPay_name(),
				payAndTypeBean.getShipping_id(),
				payAndTypeBean.getShipping_name(),
				payAndTypeBean.getShipping_fee(),
				df.format(order_amount),
				df.format(order_amount + shippingFee), user_note + "-", "addorder");
		request.setDebug(true);

	}

	@Override
	public void goBack(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result returns null data, which leaves every selection
		// unchanged.
		if (data != null) {
			switch (requestCode) {
			case 10:
				PayAndTypeBean andPay = (PayAndTypeBean) data
						.getSerializableExtra("bean");
				if (payAndTypeBean == null) {
					payAndTypeBean = new PayAndTypeBean();
				}
				payAndTypeBean.setPay_id(andPay.getPay_id());
				payAndTypeBean.setPay_name(andPay.getPay_name());
				bottombtn_pay.setText(String.valueOf(payAndTypeBean
						.getPay_name()));
				break;
			case 11:
				PayAndTypeBean andType = (PayAndTypeBean) data
						.getSerializableExtra("bean");
				if (payAndTypeBean == null) {
					payAndTypeBean = new PayAndTypeBean();
				}
				payAndTypeBean.setShipping_id(andType.getShipping_id());
				payAndTypeBean.setShipping_name(andType.getShipping_name());
				payAndTypeBean.setShipping_fee(andType.getShipping_fee());
				payAndTypeBean.setFree_money(andType.getFree_money());
				bottombtn_song.setText(String.valueOf(payAndTypeBean
						.getShipping_name()));
				// Recomputes postage for the new method. E.g. summoney 25, fee "10", threshold
				// "99" shows a 10 yuan fee and ¥35.00. Summoney 120 zeroes the fee and shows free
				// postage with ¥120.00. A non-numeric threshold keeps the fee.
				if (!TextUtils.isEmpty(payAndTypeBean.getShipping_fee())) {
					try {
						float free_money = Float.parseFloat(payAndTypeBean
								.getFree_money());
						if (summoney < free_money) {
							isshop.setText("邮费:" + payAndTypeBean.getShipping_fee() + "元");
						} else {
							payAndTypeBean.setShipping_fee("0.00");
							isshop.setText("邮费:包邮");
						}
					} catch (Exception e) {
						isshop.setText("邮费:" + payAndTypeBean.getShipping_fee() + "元");
					}
					summoney_tv.setText("￥" + df.format(summoney + Float.parseFloat(payAndTypeBean.getShipping_fee())));

				} else {// 无运费
					isshop.setText("邮费:包邮");
					summoney_tv.setText("￥" + df.format(summoney));
				}
				break;
			case 12:
				// Replaces the address with the one picked in the address list and redraws it.
				addressBean = (AddressBean) data
						.getSerializableExtra("addressBean");
				setData();
				break;
			default:
				break;
			}

		}
	}

}
