/*
 * Shows one product's detail screen. It reads the product id from the launching intent and fires
 * four HTTP requests: details, collection status, comments and shipping info. Each reply comes
 * back through onFinish, tagged with the request's thread name, and fills the prices, name, image,
 * an embedded web page, the comment count, the shipping text and the follow button's look. The
 * collection id from status replies is kept in collectionId and decides whether a tap on the
 * follow button sends an add or a delete request. The cart badge is reloaded from the local
 * ShopCarDao when the screen starts, when it resumes and after an item is added.
 */
package com.evrorex.tp005.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.CommentBean;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.GoodsDetaileBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.bean.ShoppInfoBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.AddToCollection;
import com.evrorex.tp005.util.MoneyUtils;
import com.evrorex.tp005.util.ToolUtils;
import com.evrorex.tp005.view.AbScrollView;
import com.zaldavo.templte.R;
import com.example.scrollviewcontainer_top.ScrollViewContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements  com.example.scrollviewcontainer_top.ScrollViewContainer.MyInterface{
	/**
	 * Set to this in setContentView and handed to HttpFactory, so every reply tagged with a thread
	 * name arrives in onFinish.
	 */
	private HttpCallback callback;
	/**
	 * Static, so it holds the title view of the most recently created instance of this screen.
	 */
	public static TextView title_name_tv;
	private RelativeLayout rl_main_title;
	private Context mContext;
	private TextView new_price, old_price, goodsname_tv,guanzhu;
	private TextView up, down;
	private ImageView imgv ,imgv1;
	/**
	 * Parsed "details" reply. It stays null until that reply arrives, and while null the image
	 * browser, add to cart, share, comment actions and changeTitle(1) do nothing.
	 */
	private GoodsDetaileBean bean;

	private TextView goodsdetaile_tv, enddate_tv, startdate_tv,clickcount_tv;
	 
	private LinearLayout   ll_up,ll_down;
	private AbScrollView scroll;
	private  ScrollView scr1;
	/**
	 * Product id from the intent extra "id". It stays empty when there are no extras, and it is
	 * the id sent in the details, status, comment and add-collection requests.
	 */
	private String id = "";
	/**
	 * Taken from the intent extra "index" and only compared with "refreshview" in onPause.
	 */
	private String refreshview;
	private WebView webview;
	private static TextView comment_tv;
	private static  String commentCount;
	private CommonListBean clb;
	/**
	 * Model id passed unchanged to the goods details request.
	 */
	private String modelid = "32";
	private ScrollViewContainer all_scrollView;
	private LinearLayout title_right_lin;
	private String[] urls;
	private List<GoodsBean> goodsBeans;
	private ShopCarDao shopCarDao;
	private List<GoodsBean> mList;
	private TextView conts;
	private TextView carmoney;
	private ShoppInfoBean shoppInfoBean;

	/**
	 * 0 means the product is not followed. Any other value is the status returned by the server,
	 * and a delete request sends that value as its id.
	 */
	private int collectionId;
	private ResultBean resultBean;

	private MCResource res ;
	@SuppressWarnings("deprecation")
	private DisplayImageOptions options;
	@Override
	protected void setContentView() {

		// Must run before options is built below, because the placeholder drawable is looked up by
		// name through res.
		res = MCResource.getInstance(this);
    	setContentView(R.layout.activity_goods_detail);
		mContext = this;
		callback = this;
		// Shows the "load1" drawable while loading, on failure and for an empty URI. Images are
		// cached in memory and on disc and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(res.getDrawableId("load1"))
				.showImageOnFail(res.getDrawableId("load1"))
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(res.getDrawableId("load1")).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();


	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		rl_main_title = (RelativeLayout) findViewById(res.getViewId("rl_main_title"));
		shopCarDao = new ShopCarDao(this);
		mList = shopCarDao.selectShopCar();
		conts = (TextView) findViewById(res.getViewId("conts"));
		carmoney = (TextView) findViewById(res.getViewId("carmoney"));
		// Runs only after conts is looked up, because searchCar writes the count into that view.
		searchCar();
		new_price = (TextView) findViewById(res.getViewId("new_price"));
		title_right_lin = (LinearLayout) findViewById(res.getViewId("title_right_lin"));
		old_price = (TextView) findViewById(res.getViewId("old_price"));
		goodsname_tv = (TextView) findViewById(res.getViewId("goodsname_tv"));
		up = (TextView) findViewById(res.getViewId("up"));
		down = (TextView) findViewById(res.getViewId("down"));
		goodsdetaile_tv = (TextView) findViewById(res.getViewId("goodsdetaile_tv"));
		enddate_tv = (TextView) findViewById(res.getViewId("enddate_tv"));
		startdate_tv = (TextView) findViewById(res.getViewId("startdate_tv"));
		comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
		clickcount_tv = (TextView) findViewById(res.getViewId("clickcount_tv"));
		imgv = (ImageView) findViewById(res.getViewId("imgv"));
		imgv1 = (ImageView) findViewById(res.getViewId("imgv1"));
		guanzhu = (TextView) findViewById(res.getViewId("guanzhu"));
		ll_up = (LinearLayout) findViewById(res.getViewId("ll_up"));
		ll_down = (LinearLayout) findViewById(res.getViewId("ll_down"));

		title_right_lin.setVisibility(View.VISIBLE);

		shopCarDao = new ShopCarDao(mContext);
		webview = (WebView) findViewById(res.getViewId("webview"));
		// Without this client, links tapped in the page would leave the app; HelloWebViewClient
		// loads them in this same view.
		webview.setWebViewClient(new HelloWebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		WebSettings mWebSettings = webview.getSettings();
		mWebSettings.setUseWideViewPort(true);//手机
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setDisplayZoomControls(false);
		// Initial zoom of 135 percent; wide viewport and overview mode are set just above.
		webview.setInitialScale(135);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		all_scrollView = (ScrollViewContainer) findViewById(R.id.all_scrollView);
		all_scrollView.setMyInterface(this);
		// The summary page is shown first, so the "down" hint is the view handed to the container.
		all_scrollView.setView(down);//默认第一次显示详情页
		down.setTextSize(12);



	}

	/**
	 * Counts cart rows, not quantities. For example, two goods with shop_num 3 each show "2". An
	 * empty or null list hides the badge with INVISIBLE, which keeps its layout space.
	 */
	public void searchCar(){

		mList = shopCarDao.selectShopCar();
		if (mList==null || mList.size() ==0){
			conts.setVisibility(View.INVISIBLE);
		}else{
			conts.setText(mList.size()+"");
			conts.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setOnClickListener() {

		guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "isLogion" is the stored login flag. When it is false, the tap only opens
				// LoginActivity.
				if(IApplication.getInstance().getBooleanValue("isLogion")){
 					// A non-zero collectionId means the product is followed, so the tap sends
 					// "delcollect" with that id and the reply is tagged "delete". collectionId is
 					// cleared right away, before the reply arrives.
 					if(collectionId != 0){
						request = HttpFactory.getAddCollect(mContext, callback,"delcollect", IApplication.getInstance().getStrValue("userid"), collectionId+"", "", "delete");
						collectionId = 0;
						request.setDebug(true);
					}
					else{
						// Not followed: sends "jsoncollect" with the product id and "1", and the
						// reply is tagged "add".
						request = HttpFactory.getAddCollect(mContext, callback,"jsoncollect", IApplication.getInstance().getStrValue("userid"), id, "1", "add");
						request.setDebug(true);
					}
					

				}else{
					Intent intent = new Intent(GoodsDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		imgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the browser only after details have loaded and a product image URL exists,
				// passing that single URL.
				if(bean != null && !TextUtils.isEmpty(bean.getGoods_img())){
					String[] urls = new String[]{bean.getGoods_img()};
					imageBrowser(1,urls
							);
				}
			}
		});
	}
	//查看大图
	private void imageBrowser(int position, String[] urls2) {
		for(int i = 0;i<urls2.length;i++){
		
		}
		// ImagePagerActivity receives the URL array as "image_urls" and the start position as
		// "image_index".
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	

	@Override
	protected void processLogic() {
		// Extras can be absent, in which case id stays "" and refreshview stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 返回id
		
			id = bundle.getString("id");
			@SuppressWarnings("unused")
			String title=bundle.getString("title");
			refreshview=bundle.getString("index");
		}
		//获取商品详情内容
		request = HttpFactory.getInformationDetails(this, this, "goods_info",
				modelid ,id, "details");
		request.setDebug(true);
		//获取商品的收藏状态
		request = HttpFactory.getCollectStatus(this, this, "collectstatus", IApplication.getInstance().getStrValue("userid"), id, "status");
		//获取评论数量
		request = HttpFactory.getCommentList(this, this, "Getcomments", id, "1",  "99","comment");
		request.setDebug(true);
		//获取运费信息
		request = HttpFactory.getSlide(this, this, "ShippingInfo", "shopp");
		request.setDebug(true);

	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Failed replies are ignored entirely; the views keep their layout defaults.
		if (success) {
			if ("details".equals(threadName)) {
				// Replies of six characters or fewer are treated as carrying no data and are
				// skipped. This rule holds for every branch below.
				if(respond.length() > 6){
					bean = JSON.parseObject(respond, GoodsDetaileBean.class);
					setData(bean);
				}

			}
			 else if("status".equals(threadName)){
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					// The raw status becomes collectionId. 0 draws the "not followed" button; any
					// other value draws "followed" and is later used for deletion.
					collectionId = resultBean.getStatus();
					switch(resultBean.getStatus()){
					case 0://没收藏
						collectsFail();
						break;
					default://大于0为收藏  取消关注
						collectsSuccess();
						break;
					}
				}
			}else if("comment".equals(threadName)){
				if (respond.length() > 6) {
					List<CommentBean> parseArray = JSON.parseArray(respond, CommentBean.class);
					// The count is the number of parsed elements, so an array of 12 comments shows
					// 12.
					comment_tv.setText("共有" + parseArray.size() + "条评论");
				}else{
					// A short reply means no comments: the text shows zero and can no longer be
					// clicked or focused.
					comment_tv.setText("共有0条评论");
					comment_tv.setClickable(false);
					comment_tv.setFocusable(false);
				} 
			}else if("statusTwo".equals(threadName)){
				if(respond.length() > 6){
					resultBean = JSON.parseObject(respond, ResultBean.class);
					collectionId =resultBean.getStatus();
					// Reached only after a successful add. The status is fetched again so
					// collectionId holds the server's new value before the button shows
					// "followed".
					collectsSuccess();
				}
			}else if ("add".equals(threadName)) {
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					switch(resultBean.getError()){
					case 0://成功
					// Success is shown right away, while the new collection id arrives later
					// through the "statusTwo" reply.
					request =	HttpFactory.getCollectStatus(GoodsDetailActivity.this, callback, "collectstatus", IApplication.getInstance().getStrValue("userid"), id, "statusTwo");
					request.setDebug(true);
					alertToast("关注成功!");
					break;
					default://失败
					alertToast("关注操作失败");
					break;
				}
			}
			} else if ("delete".equals(threadName)) {
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					switch(resultBean.getError()){
					case 0://成功
					
						// collectionId was already cleared when the button was tapped, so only the
						// button image is reset here.
						collectsFail();
					alertToast(resultBean.getMessage());
					break;
					default://失败
					alertToast( "删除关注操作失败");
					break;
				}
			}
			}  
			else if ("shopp".equals(threadName)) {
				if (respond.length() > 6) {

					List<ShoppInfoBean> shopinfo=new ArrayList<ShoppInfoBean>();
					JSONArray jsonArray;
					// A JSONException stops the loop, but entries parsed before it stay in
					// shopinfo.
					try {
						jsonArray = new JSONArray(respond);
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObjects = jsonArray
									.getJSONObject(i);
							String shipping_id = jsonObjects
									.getString("shipping_id");
							String shipping_name= jsonObjects.getString("shipping_name");
							String shipping_fee = jsonObjects.getString("shipping_fee");
							String free_money = jsonObjects.getString("free_money");
							shoppInfoBean = new ShoppInfoBean(shipping_id,shipping_name,shipping_fee,free_money);
							shopinfo.add(shoppInfoBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Only the first shipping entry is shown. With free_money "99" and
					// shipping_fee "10", the text names 99 as the free-shipping threshold, twice,
					// and 10 as the fee below it.
					carmoney.setText("运费  满"+shopinfo.get(0).getFree_money()+"元包邮,不足"+shopinfo.get(0).getFree_money()+"元的邮费"+shopinfo.get(0).getShipping_fee()+"元");

				}
			}
		}
	}

	private void collectsFail() {

		// Shows the "not followed" image and makes the button visible.
		guanzhu.setBackgroundResource(R.drawable.guanzhu);
		guanzhu.setVisibility(View.VISIBLE);
	}

	private void collectsSuccess() {

		// Shows the "followed" image, looked up by name through res.
		guanzhu.setBackgroundResource(res.getDrawableId("yiguanzhu"));
		guanzhu.setVisibility(View.VISIBLE);
	}

	@Override
	public void goBack(View v) {
		finish();
	} 
	
	public void goRight(View v) {
	}
	// 设置界面数据
	private void setData(GoodsDetaileBean bean) {
			// Both prices go through MoneyUtils and get a yuan sign. The market price is then
			// struck through to mark it as the old price.
			new_price.setText("￥"+MoneyUtils.getFormatMoney(bean.getShop_price()));
			old_price.setText("￥"+MoneyUtils.getFormatMoney(bean.getMarket_price()));
			old_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
			goodsname_tv.setText(bean.getGoods_name());
			title_name_tv.setText(bean.getGoods_name());
			// The goods URL is percent-encoded first, so non-Latin characters in it reach the
			// WebView as valid URL bytes.
			webview.loadUrl(Utf8URLencode(bean.getGoodsurl()));
			String thumb = bean.getGoods_img();

			if(bean.getIs_best()!=null && bean.getIs_best().equals("1"))// 精品
			{
				imgv1.setVisibility(View.GONE);
			} else if(bean.getIs_hot()!=null && bean.getIs_hot().equals("1")) // 热卖
			{
				imgv1.setVisibility(View.GONE);
			} else if(bean.getIs_new()!=null && bean.getIs_new().equals("1")) // 新品
			{
				imgv1.setVisibility(View.GONE);
			} else
			{
				imgv1.setVisibility(View.GONE);
			}
			// An empty image URL leaves imgv with whatever it showed before.
			if (!TextUtils.isEmpty(thumb)) {
				IApplication.getInstance().imageLoader.displayImage(thumb, imgv, options);
			}

		


	}

	// 图文详情
	public void imageTextDetail(View v)

	{

	}
	// 购买
	public void buyNow(View v) {
			// Opens the cart screen with index 1 without adding anything to it. Users who are not
			// logged in go to LoginActivity instead.
			if(IApplication.getInstance().getBooleanValue("isLogion")){
				Intent mIntent = new Intent(this, ShoppingCarActivity.class);

				mIntent.putExtra("index", 1);
				startActivity(mIntent);
			}else{
				Intent intent = new Intent(GoodsDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
	}
	//加入购物车
	public void addShopCar(View v) {
		if(bean!=null)
		{
			// Copies the detail into a cart row with quantity 1. An empty click count becomes "0",
			// an empty price becomes 0, and a null goods_img falls back to goods_thumb.
			GoodsBean goodsBean = new GoodsBean();
			goodsBean.setGoods_id( bean.getGoods_id() );
			goodsBean.setGoods_name(bean.getGoods_name() );
			System.out.println("Click_count========================"+bean.getClick_count());
			if(!TextUtils.isEmpty(bean.getClick_count())){
				goodsBean.setClick_count(bean.getClick_count() );
			}else{
				goodsBean.setClick_count("0" );
			}
			if(!TextUtils.isEmpty(bean.getShop_price() )){
			goodsBean.setGoods_price(Float.parseFloat(bean.getShop_price() ));
			}else{
				goodsBean.setGoods_price(0);
			}
			if(bean.getGoods_img()==null){
				goodsBean.setGoods_thumb(bean.getGoods_thumb());
			}else{
				goodsBean.setGoods_thumb(bean.getGoods_img());
			}
			goodsBean.setShop_num(1);

			try {
				// Rows are unique per goods id. A row that already exists only shows a toast, and
				// any exception from the lookup or the save shows the failure toast.
				GoodsBean findShopCarbyId = shopCarDao.findShopCarbyId(bean.getGoods_id());
				if(findShopCarbyId !=null){
					alertToast("该商品已在购物车中");
				}else{
					shopCarDao.saveShopCar(goodsBean);
					showDialog();
				}


			} catch (Exception e) {
				alertToast("加入购物车失败");
			}
		}

	}
	/**
	 * 回到前台时刷新购物车数量
	 */
	@Override
	protected void onResume() {
		super.onResume();
		searchCar();
	}

	private void showDialog() {

		// Refreshes the badge first, so it already counts the newly saved row when the dialog
		// appears.
		searchCar();
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before setContentView, so the custom layout replaces the content the dialog
		// puts in its window when shown.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_select")); // 设置窗口里的布局
		TextView  text = (TextView) window.findViewById(res.getViewId("dialog_txt"));
		text.setText("成功加入购物车!");
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn_left"));
	
		// The left button only closes the dialog. The right button opens the cart with index 1 and
		// then closes it.
		ok.setText("继续逛逛");
		TextView cancel = (TextView) window.findViewById(res.getViewId("dialog_btn_right"));
		cancel.setText("去购物车");

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}

		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(GoodsDetailActivity.this, ShoppingCarActivity.class);
				mIntent.putExtra("index", 1);
				startActivity(mIntent);
				dlg.cancel();
			}

		});
	}

	// 分享
	public void share(View v) {
		if (bean != null) {
			// Routed through the private share method and only allowed once details have loaded,
			// because the share text and image come from bean.
			share(true, null);
		}
	}

	// 评论列表
	public void goCommentList(View v) {
		if (bean != null) {
			Intent intent = new Intent(this, CommentListAcytivity.class);
			intent.putExtra("goodsid", bean.getGoods_id());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		// When this screen was opened with index "refreshview", leaving it starts MainActivity
		// with shopcar "4". Pauses caused by moving to the login or cart screens do not.
		if(isFinishing()&&refreshview!=null&&refreshview.equals("refreshview"))
		{
			Intent intent = new Intent(this, MainActivity.class);	
			intent.putExtra("shopcar", "4");
			startActivity(intent);
		}
	
		super.onPause();
	}

	// 添加评论
	public void goComment(View v) {
		if (bean != null) {
			// Users who are not logged in get the login prompt dialog instead of the comment
			// screen.
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				Intent intent = new Intent(this, CommentAcytivity.class);
				intent.putExtra("goodsid", bean.getGoods_id());
				startActivity(intent);
			} else {
				showDialog("登录之后才能评论哦!");
			}
		}
	}

	// 收藏
	public void collect(View v) {
		if (clb != null) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				CommonListBean cb = new CommonListBean();
				cb.setDescription(clb.getDescription());
				cb.setId(clb.getId());
				cb.setModelid(clb.getModelid());
				cb.setThumb(clb.getThumb());
				cb.setTitle(clb.getTitle());
				cb.setJg(clb.getJg());
				cb.setDanwei(clb.getDanwei());
				AddToCollection.getInstance();
				int addState = 0;
				switch (addState) {
				case 0:
					alertToast("关注失败,请重试");
					break;
				case -1:
					alertToast("已关注过");
					break;
				case 1:
					alertToast("关注成功");
					break;
				default:
					break;
				}

			}
			else{
 				// "Yes" opens LoginActivity; "No" only dismisses the dialog.
 				ToolUtils.showInfoDialog(mContext, "尚未登录,请先登录", "提示", "是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(mContext,LoginActivity.class));
						
					}
				}, "否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
 						dialog.dismiss();
					}
				});
			
			}

		}
	}

	private void share(boolean silent, String platform) {

		final OnekeyShare oks = new OnekeyShare();

		if (bean != null) {
			// The share text joins the goods name, its discount, the goods URL and the app name.
			// The goods image URL becomes the shared picture.
			oks.setNotification(res.getDrawableId("ic_launcher"), Constant.appName);
			oks.setText(bean.getGoods_name() + ": " + bean.getDiscount() + "折扣"
					+ bean.getGoodsurl() + " -- 来自: " + Constant.appName);
			oks.setImageUrl(bean.getGoods_img());
			oks.show(this);
		}

	}

	/**
	 * 共同的dialog
	 * 
	 * @param message
	 */
	private void showDialog(String message) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// Uses the single-button layout; its "dialog_btn" becomes the go-to-login button.
		window.setContentView(res.getLayoutId("dialog_main_exitv2")); // 设置窗口里的布局
		TextView content = (TextView) window.findViewById(res.getViewId("dialog_txt"));
		content.setText(message);
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
		ok.setText("去登录");
		// Opens LoginActivity and closes the dialog. The "cancel_lin" view below only closes it.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, LoginActivity.class));
				dlg.cancel();
			}

		});
		TextView cancel = (TextView) window.findViewById(res.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}

		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history. Only when that history is empty does the
		// activity handle it, which finishes the screen and triggers the onPause check.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the navigation was handled here, after loading the
			// URL into this same view.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the inherited gestureDetector consumes a touch, false is returned and the event
		// never reaches this screen's views.
		if (gestureDetector.onTouchEvent(event))
			return false;
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * 专门处理中文网址需要用utf-8编码转换
	 * @param text
	 * @return
	 */
	public String Utf8URLencode(String text) {
        // Characters 0 to 255 are copied unchanged, including spaces and Latin-1 letters such as
        // 'é'. Every other character becomes its UTF-8 bytes as uppercase %XX, so '中' becomes
        // "%E4%B8%AD". A null text throws a NullPointerException.
        StringBuffer sb = new StringBuffer();             
        for ( int i=0; i<text.length(); i++ ) {
            char c = text.charAt(i);
            if ( c >= 0 && c <= 255 ) {sb.append(c);}
            else {
                byte[] b = new byte[0];
                try {b = Character.toString(c).getBytes("UTF-8");}
                catch (Exception ex) {}
                for ( int j=0; j<b.length; j++ ) {
                    int k = b[j];
                    // Java bytes are signed, so adding 256 maps -28 to 228, written "E4". Bytes of
                    // multi-byte UTF-8 are at least 0x80, so each always gives two hex digits.
                    if ( k < 0 ) k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
	}

	@Override
	public void changeTitle(int state) {
		// State 1 returns to the summary page, but only after details have loaded: the title
		// becomes the goods name and the "down" hint shows. Any other state shows the
		// image-and-text page title with the "up" hint. The now-visible hint is passed to
		// all_scrollView.setView.
		if(state ==1){
			if(title_name_tv!=null && bean!=null){
				title_name_tv.setText(bean.getGoods_name());
				up.setVisibility(View.INVISIBLE);
				ll_up.setVisibility(View.INVISIBLE);
				down.setVisibility(View.VISIBLE);
				ll_down.setVisibility(View.VISIBLE);
				all_scrollView.setView(down);
			}
		}else{
			up.setVisibility(View.VISIBLE);
			ll_up.setVisibility(View.VISIBLE);
			down.setVisibility(View.INVISIBLE);
			ll_down.setVisibility(View.INVISIBLE);
			title_name_tv.setText("图文详情");
			all_scrollView.setView(up);
		}
	
	}



}
