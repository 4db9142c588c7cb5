/*
 * Binds a list of orders to rows that show the order number, time, total, a status line and the
 * first item's picture and price. It also turns each order's pay, order and shipping status into
 * the labels of two action buttons. One MyCli per row reads the clicked button's label to choose
 * an action: it either opens another screen or sends a request through HttpFactory, whose last
 * argument is a tag that onFinish uses to route the reply. Payment is a chain: the pay-info reply
 * starts PayMethod, its result comes back through mHandler, and on success a status update is sent
 * whose reply removes the order. Removal edits mList, the list passed in, and then refreshes the
 * rows.
 */
package com.evrorex.tp005.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.lib.Result;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.AssessGoodsListActivity;
import com.evrorex.tp005.activity.FlowInfo;
import com.evrorex.tp005.activity.GroupPurchaseDetailActivity;
import com.evrorex.tp005.activity.OrderDetail;
import com.evrorex.tp005.activity.ShoppingCarActivity;
import com.evrorex.tp005.activity.UrlWebActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.OrderListBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.ImageLoadUtil;
import com.evrorex.tp005.util.MyOnClickListener;
import com.evrorex.tp005.util.PayMethod;
import com.zaldavo.templte.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OrderListAdapte extends BaseAdapter {
	/**
	 * Held by reference, not copied, so removals in onFinish change the caller's own list and
	 * getCount follows them.
	 */
	private List<OrderListBean> mList ;
	float xDown, xUp, yDown;  
	boolean isLongClickModule = false, isLongClicking = false;
	private ImageLoadUtil loadUtil;
	/**
	 * Rewritten on every getView call, so it only ever holds the last row bound; the click
	 * handlers keep their own reference to their order instead.
	 */
	private OrderListBean bean;
	private ResultBean resultBean;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Like bean, these two fields hold only the listeners of the last row bound; each row's views
	 * keep the listeners that were made for them.
	 */
	private MyCli myCli;
	private myCli1 myCli1;
	private ShopCarDao shopCarDao;
	public OrderListAdapte(Context context,List<OrderListBean> mList) {
		this.context=context;
		this.mList=mList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadUtil = new ImageLoadUtil();
		shopCarDao=new ShopCarDao(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		return mList==null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the order; code that needs the order must read it from mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A row is inflated once and its views are cached in a Holder stored as the tag; recycled
		// rows reuse that Holder, so every label below is set again on each pass.
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.orderlistitem_1, null);
			holder.ordertime_tv=(TextView) convertView.findViewById(R.id.ordertime_tv);
			holder.orderstate_tv=(TextView) convertView.findViewById(R.id.orderstate_tv);
			holder.time_tv=(TextView) convertView.findViewById(R.id.time_tv);
			holder.sumprice_tv=(TextView) convertView.findViewById(R.id.sumprice_tv);
			holder.orderitem_bt1=(Button) convertView.findViewById(R.id.orderitem_bt1);
			holder.orderitem_bt2=(Button) convertView.findViewById(R.id.orderitem_bt2);
			holder.orderitem_bt3=(Button) convertView.findViewById(R.id.orderitem_bt3);
			holder.singdata_ll=(LinearLayout) convertView.findViewById(R.id.singdata_ll);
			holder.singcontent=(TextView) convertView.findViewById(R.id.singcontent);
			holder.singimgv=(ImageView) convertView.findViewById(R.id.singimgv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		 bean=mList.get(position);
		 
		// New listeners are made on every bind because a recycled row can show a different order;
		// MyCli captures the order at this position when it is built.
		myCli =new MyCli( position,context);
		 myCli1 = new myCli1(position);
		holder.time_tv.setText("下单时间   "+bean.getOrder_time());
		holder.ordertime_tv.setText("订  单  号   "+bean.getOrder_sn());
		holder.sumprice_tv.setText("订单金额   ￥"+bean.getTotal_fee());
		// An order counts as completed when its order status is 5 and its pay and shipping status
		// are both 2; only then does the row offer repurchase. Otherwise pay status alone decides:
		// 0 gives pay and cancel, 2 gives confirm receipt and tracking, and any other value gives
		// blank buttons.
		if(TextUtils.equals(bean.getOrder_status(),"5")&&TextUtils.equals(bean.getPay_status(), "2")
				&&TextUtils.equals(bean.getShipping_status(), "2")){
			holder.orderitem_bt2.setText("再次购买");
			holder.orderitem_bt1.setText("");
			holder.orderstate_tv.setText("已完成");
		}else {
			if(TextUtils.equals(bean.getPay_status(), "0")){
				holder.orderitem_bt2.setText("去支付");
				holder.orderitem_bt1.setText("取消订单");
				// The status text is parsed as HTML so that the pay-status wording shows in red.
				holder.orderstate_tv.setText(Html.fromHtml("订单状态  &nbsp&nbsp<font color='red'>"+bean.getPay_status_t()));
			}else if(TextUtils.equals(bean.getPay_status(), "2")){
				holder.orderitem_bt2.setText("确认收货");
				holder.orderitem_bt1.setText("订单跟踪");
				holder.orderstate_tv.setText(bean.getPay_status_t());
			}else{
				// A blank label matches no branch in MyCli.onClick, so these buttons do nothing
				// when clicked.
				holder.orderitem_bt2.setText("");
				holder.orderitem_bt1.setText("");
				holder.orderstate_tv.setText(bean.getPay_status_t());
			}
		}
		
		// All three buttons share one listener, which tells them apart only by their current
		// label; bt3 keeps whatever label the layout gives it.
		holder.orderitem_bt1.setOnClickListener(myCli);
		holder.orderitem_bt2.setOnClickListener(myCli);
		holder.orderitem_bt3.setOnClickListener(myCli);
		// Only the first item of the order is shown. A group order (is_group 2) uses the group
		// image and any other order uses the goods thumbnail, both prefixed with URL_IMG.
		int size=bean.getGoods_list().size();
		if(size!=0){
			holder.singdata_ll.setVisibility(View.VISIBLE);
			GoodsBean singGB =bean.getGoods_list().get(0);
			if(TextUtils.equals(bean.getIs_group(), "2")){
				loadUtil.display(HttpType.URL_IMG+singGB.getGroup_image(),holder.singimgv,R.drawable.load);
			}else{
				loadUtil.display(HttpType.URL_IMG+singGB.getGoods_thumb(),holder.singimgv,R.drawable.load);
			}
			holder.singcontent.setText("￥"+singGB.getShop_price());
		}
		// Tapping anywhere else on the row opens the order detail screen.
		convertView.setOnClickListener(myCli1);
		return convertView;
	}
	/**
	 * Row click listener that opens OrderDetail with the order id, the order time and the whole
	 * bean. It reads them from mList at click time, so the stored position must still be in range
	 * if the list has shrunk since binding.
	 */
	class myCli1 implements View.OnClickListener{
		private int position;
		public myCli1(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			Intent mIntent=new Intent(context, OrderDetail.class);
			System.out.println("orderid============="+mList.get(position).getOrder_id());
			mIntent.putExtra("orderid", mList.get(position).getOrder_id());
			mIntent.putExtra("ordertime", mList.get(position).getOrder_time());
			mIntent.putExtra("orderd", mList.get(position));
			v.getContext().startActivity(mIntent);
		}
	}
	/**
	 * Button listener for one order. orderListBean is fixed at construction, so a later removal
	 * targets the same object even if positions have shifted. It is also the HttpCallback for
	 * every request it sends, so all replies arrive in its onFinish.
	 */
	class MyCli extends MyOnClickListener{
		private int position;
		private OrderListBean orderListBean;
		/**
		 * MyOnClickListener is assignable to HttpCallback, so this instance is handed to
		 * HttpFactory and receives the replies; mContext and request are fields of
		 * MyOnClickListener.
		 */
		private HttpCallback httpCallback = this;		
		public MyCli(int position,Context context){
			this.mContext=context;
			this.position=position;
			orderListBean=mList.get(position);
		}
		/**
		 * Built while the adapter binds rows, so it attaches to the UI thread's looper and can
		 * show toasts; PayMethod is given this handler, and case 1 reads msg.obj as its result
		 * string.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 支付结果
				case 1: {
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
						// A successful payment is reported back with the tag UpOrderStatus;
						// onFinish handles that reply and removes the order from the list.
						request=HttpFactory.UpOrderStatus(mContext, httpCallback, "UpOrderStatus", orderListBean.getOrder_id(), IApplication.getInstance().getStrValue("userid"), "UpOrderStatus");
						request.setDebug(true);
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
									.show();

						} else {
							// 其他值就可以判断为支付失败
							Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
									.show();

						}
					}
					break;
				}
				// 检查结果
				case 2: {
					Toast.makeText(mContext, "检查结果为：" + msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			};
		};
		@Override
		public void onClick(View v) {
			// The cast holds because only the three row buttons use this listener. The label
			// chosen in getView is the only state consulted here, so a label edited there must be
			// edited here too, or that action stops working.
			Button button=(Button) v;
			String btns=String.valueOf(button.getText());
			if(TextUtils.equals(btns,"去评价")){
				Intent mIntent=new Intent(mContext, AssessGoodsListActivity.class);
				mIntent.putExtra("orderid", orderListBean.getOrder_id());
				mIntent.putExtra("num", orderListBean.getOrder_sn());
				 System.out.println("orderid1============="+orderListBean.getOrder_id());
				mIntent.putExtra("state", "已完成");
				mContext.startActivity(mIntent);
			}else if(TextUtils.equals(btns,"再次购买")){
				// Reorder of a normal order (is_group 1): each item goes into the cart, then the
				// cart screen opens.
				if(TextUtils.equals(orderListBean.getIs_group(), "1")){
					
					try {
						for (GoodsBean goodsBean :  orderListBean.getGoods_list()) {
							// Quantity comes from goods_number and defaults to 1 when that is
							// empty; for example, goods_number 3 and shop_price 12.5 give shop_num
							// 3 and goods_price 12.5 before saving.
							if(!TextUtils.isEmpty(goodsBean.getGoods_number())){
								goodsBean.setShop_num(Integer.parseInt(goodsBean.getGoods_number()));
							}else{
								goodsBean.setShop_num(1);
							}
							// Items without a price are skipped rather than saved.
							if(!TextUtils.isEmpty(goodsBean.getShop_price())){
								goodsBean.setGoods_price(Float.parseFloat(goodsBean.getShop_price()));
								shopCarDao.saveShopCar(goodsBean);
							}
						}
						mContext.startActivity(new Intent(mContext, ShoppingCarActivity.class));
					} catch (Exception e) {
						alertToast("再次购买失败");
					}
				}else if (TextUtils.equals(orderListBean.getIs_group(), "2")) {
					// Group order: opens the group purchase screen for the first item, but only
					// when that item has a group id; otherwise the click does nothing.
					GoodsBean goodsBean=orderListBean.getGoods_list().get(0);
					if(!TextUtils.isEmpty(orderListBean.getGoods_list().get(0).getGroup_id())){
						Intent intent=new Intent(mContext,GroupPurchaseDetailActivity.class);
						intent.putExtra("title", goodsBean.getGroup_name());
						intent.putExtra("id", goodsBean.getGroup_id());
						mContext.startActivity(intent);
					}
				}
				
			}else if(TextUtils.equals(btns,"去支付")){
				// Asks for the payment settings; the reply, tagged payinfo, starts the payment in
				// onFinish.
				request=HttpFactory.getPayInfo(context, httpCallback, "PayInfo", "1","payinfo");
				request.setDebug(true);
			}else if(TextUtils.equals(btns,"取消订单")){
				// Cancelling goes through getOrderDetail with the action CancelOrder and the reply
				// tag detele.
				request=HttpFactory.getOrderDetail(context, httpCallback, "CancelOrder", orderListBean.getOrder_id(), IApplication.getInstance().getStrValue("userid"), "detele");
				request.setDebug(true);
			}else if(TextUtils.equals(btns,"确认收货")){
				// Confirming receipt asks first; the request is sent only from the dialog's
				// confirm button.
				showDialog();
			}else if(TextUtils.equals(btns,"订单跟踪")){
				Intent mIntent = new Intent(context, FlowInfo.class);
				mIntent.putExtra("title", "订单跟踪");
				mIntent.putExtra("seriorder", orderListBean);
				context.startActivity(mIntent);
			}
		}
		
	@Override
		public void onFinish(boolean success, String respond, String threadName) {
			super.onFinish(success, respond, threadName);
			if(success){
				if(threadName.equals("detele")){
					if(respond.length()>6){
						ResultBean resultBean=JSON.parseObject(respond, ResultBean.class);
						// Status 1 removes this row's order, and the server message is shown
						// whatever the status.
						switch (resultBean.getStatus()) {
						case 1:
							mList.remove(orderListBean);
							notifyDataSetChanged();
							break;
						}
						alertToast(resultBean.getMessage());
					}
				}else if(threadName.equals("sureReceive")){
					if(respond.length()>6){
						ResultBean resultBean=JSON.parseObject(respond, ResultBean.class);
						switch (resultBean.getStatus()) {
						case 1:
							mList.remove(orderListBean);
							notifyDataSetChanged();
							break;
						}
						// Only this one failure message gets a toast, with its own wording; other
						// messages are not shown.
						if(resultBean.getMessage().equals("确认失败")){
							alertToast("您的订单未发货,请您耐心等待!");
						}
					}
				}else if("flow".equals(threadName)){
					if(respond.length()>6){
						try {
							JSONObject js=new JSONObject(respond);
							// The order_flow value is appended to URL_IMG and opened in the web
							// screen; a reply without that key is only logged.
							String order_flow=js.getString("order_flow");
							Intent mIntent=new Intent(mContext,UrlWebActivity.class);
							mIntent.putExtra("url", HttpType.URL_IMG+order_flow);
							mIntent.putExtra("title", "订单跟踪");
							mContext.startActivity(mIntent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else if("payinfo".equals(threadName)){
					if(respond.length()>6){
								try {
									// The partner, seller and key strings come from the reply, and
									// the order's total fee is the amount. Nothing is paid when
									// the total fee is empty, and the result comes back to
									// mHandler.
									PayMethod payMethod=new PayMethod(mContext,mHandler);
									JSONObject jsonObject = new JSONObject(respond);
									payMethod.PARTNER = jsonObject.getString("DEFAULT_PARTNER");
									payMethod.SELLER = jsonObject.getString("DEFAULT_SELLER");
									payMethod.RSA_PRIVATE = jsonObject.getString("PRIVATE");
									payMethod.RSA_PUBLIC = jsonObject.getString("PUBLIC");
									if (!TextUtils.isEmpty(orderListBean.getTotal_fee())) {
										payMethod.pay("酒商城","消费",orderListBean.getTotal_fee());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
					}
				}else if("UpOrderStatus".equals(threadName)){
				if(respond.length()>6){
					try {
						JSONObject jsonObject = new JSONObject(respond);
						// Status 1 removes the paid order from the list; any other status shows a
						// failure toast.
						if(jsonObject.getInt("status")==1){
							mList.remove(orderListBean);
							notifyDataSetChanged();
						}else {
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
		 * Custom two-button confirmation dialog. show() is called before setContentView because
		 * AlertDialog installs its own layout when it is shown, which would replace content set
		 * earlier.
		 */
		private void showDialog() {
			final AlertDialog dlg = new AlertDialog.Builder(mContext)
			.create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);
			TextView tv = (TextView) window.findViewById(R.id.dialog_txt);
			tv.setText("请确定您的商品已收到!");

			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			TextView cancel = (TextView) window.findViewById(R.id.dialog_btn_right);
			cancel.setText("确认收货");
			// The left button only closes the dialog.
			ok.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends AffirmReceived with the tag sureReceive; status 1 in the reply removes
					// the order.
					request=HttpFactory.getOrderDetail(context, httpCallback, "AffirmReceived", orderListBean.getOrder_id(), IApplication.getInstance().getStrValue("userid"), "sureReceive");
					request.setDebug(true);
					dlg.cancel();
				}
			});
		}
	}
	
	/**
	 * View cache stored as the row's tag, so recycled rows skip findViewById.
	 */
	class Holder{
		TextView time_tv;
		TextView ordertime_tv;
		TextView orderstate_tv;
		TextView ordertitle_tv;
		TextView unitprice_tv;
		TextView allsum_tv;
		TextView sumprice_tv;
		Button orderitem_bt1;
		Button orderitem_bt2;
		Button orderitem_bt3;
		private LinearLayout singdata_ll;
		private TextView singcontent;
		private ImageView singimgv;
	}
}
