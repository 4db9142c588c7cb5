/*
 * Shows one limited-time group-buy item. processLogic reads the item id from the launching Intent
 * and sends the detail, collect-status and shipping requests, and onFinish routes each reply by
 * its thread name to fill the views. The detail reply drives setData, which sends the guess-like
 * and comment requests, loads the description page into the WebView, parses the end time and
 * builds the one-image pager. A background ShopThread posts to mHandler once a second, and the
 * handler compares that end time with the clock to show the time left or disable the buy button.
 * collectionId is shared by the follow button and the status replies, so it decides whether the
 * next click adds or deletes.
 */
package com.evrorex.tp005.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.AddToCollection;
import com.evrorex.tp005.util.DateTimeUtil;
import com.evrorex.tp005.util.ToolUtils;
import com.evrorex.tp005.view.AbScrollView;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsXsqgDetailActivity extends BaseActivity {

	private MCResource res;

	private Context mContext;

	private TextView title_name_tv;

	private TextView enddate_tv,startdate_tv,description_tv;

	private TextView new_price, old_price, goodsname_tv, goodsdetaile_tv,clickcount_tv,guanzhu,carmoney;

	private ImageView  right_image2;

	private Button shopnow;

	private AbScrollView scroll;

	/**
	 * Item id taken from the launching Intent's "id" extra; it stays "" when the Intent has no
	 * extras, and the requests are still sent with it.
	 */
	private String id = "";

	/**
	 * Taken from the "isgroup" extra; it picks collect type "2" instead of "1" when the item is
	 * followed.
	 */
	private boolean isgroup;
	/**
	 * Milliseconds left until the sale ends, recomputed on every handler tick; zero or below means
	 * the sale is over.
	 */
	private long time;
	/**
	 * Model id sent with the detail request.
	 */
	private String modelid = "32";

	private HttpCallback callback;

	private ViewPager viewpager;

	private List<ImageView> imgs;

	private WebView webview;

	private DisplayImageOptions options;

	private LinearLayout title_right_lin,alerend,llno;

    private TextView mm,ss;
	/**
	 * Last parsed detail reply; it stays null until "details" arrives, which is why the share,
	 * comment and cart actions check it first.
	 */
	private GoodsDetaileBean bean;

	private static TextView comment_tv;
	
	private static String commentCount;

	private CommonListBean clb;
	
	private float summoney;
	
	/**
	 * Zero means not followed; any other value is the id returned by the status query and is sent
	 * back as the id of the delete request.
	 */
	private int collectionId;
	
	private ResultBean resultBean;
	
	private List<GoodsBean> goodsBeans;
	
	private String remainDateTime;
	
	/**
	 * Sale end as epoch milliseconds, parsed in setData; it stays 0 until then, or if parsing
	 * fails, and the handler treats 0 as "not available".
	 */
	private long millionSeconds;
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_xsqg_detail"));
		mContext = this;
		// The activity is its own HttpCallback, so replies to the follow requests made from the
		// click listener also land in onFinish.
		callback = this;

		// The same placeholder drawable is used while loading, on failure and for an empty URI;
		// images are cached in memory and on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(res.getDrawableId("load1"))
				.showImageOnFail(res.getDrawableId("load1"))
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(res.getDrawableId("load1"))
				.cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
	}
    
	
	private TextView hours,conts;

	@SuppressLint("NewApi")
	@Override
	protected void initView() {

				ImageView iv = (ImageView) findViewById(R.id.iv);
				isshow(iv);
		hours = (TextView) findViewById(R.id.hours);
		mm = (TextView) findViewById(R.id.mm);
		ss = (TextView) findViewById(R.id.ss);
		
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		carmoney=(TextView) findViewById(res.getViewId("carmoney"));
		alerend=(LinearLayout) findViewById(res.getViewId("alerend"));
		llno=(LinearLayout) findViewById(res.getViewId("llno"));
		// conts must be found before searchCar runs below, because searchCar writes the cart count
		// into it.
		conts=(TextView) findViewById(res.getViewId("conts"));
		
		scroll = (AbScrollView) findViewById(res.getViewId("scroll"));

		viewpager = (ViewPager) findViewById(res.getViewId("search_viewpager"));
		
		shopCarDao=new ShopCarDao(this);
		searchCar();

		new_price = (TextView) findViewById(res.getViewId("new_price"));
		title_right_lin = (LinearLayout) findViewById(res
				.getViewId("title_right_lin"));
		old_price = (TextView) findViewById(res.getViewId("old_price"));
		
		goodsname_tv = (TextView) findViewById(res.getViewId("goodsname_tv"));
		goodsdetaile_tv = (TextView) findViewById(res.getViewId("goodsdetaile_tv"));
		enddate_tv=(TextView) findViewById(res.getViewId("enddate_tv"));
		startdate_tv=(TextView) findViewById(res.getViewId("startdate_tv"));
		
		
		comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
		shopnow= (Button) findViewById(res.getViewId("shopnow"));
		clickcount_tv=(TextView) findViewById(res.getViewId("clickcount_tv"));
		guanzhu=(TextView) findViewById(res.getViewId("guanzhu"));

		title_right_lin.setVisibility(View.VISIBLE);
	

		shopCarDao = new ShopCarDao(mContext);

		imgs = new ArrayList<ImageView>();

		

		webview = (WebView) findViewById(res.getViewId("webview"));

		webview.setWebViewClient(new HelloWebViewClient());
		
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.getSettings().setSupportZoom(true);

		webview.getSettings().setBuiltInZoomControls(true);

		webview.getSettings().setUseWideViewPort(true);
		// Wide viewport plus overview mode scales the page to the view width; the 135 initial
		// scale and single-column layout then apply on top of that.
		WebSettings mWebSettings = webview.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		// Built-in zoom stays on for pinch gestures, but the on-screen zoom buttons are hidden.
		mWebSettings.setDisplayZoomControls(false);
		webview.setInitialScale(135);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
	}
	
	private List<GoodsBean> mList;
	
	private ShopCarDao shopCarDao;
	
	/**
	 * Reloads the cart rows from the local database and shows their count in the badge. When the
	 * list is null or empty, the badge becomes INVISIBLE, so it still keeps its layout space.
	 */
	public void searchCar(){
		mList = shopCarDao.selectShopCar();
		
		if (mList != null && mList.size() != 0) {
		conts.setText(mList.size() + "");
		conts.setVisibility(View.VISIBLE);
	} else {
	conts.setVisibility(View.INVISIBLE);
	}
	}

	@Override
	protected void setOnClickListener() {
		
		// Toggles follow state. A non-zero collectionId sends a delete for that id and clears it
		// right away, before the reply comes back. Otherwise an add is sent for the item id, with
		// type "2" for group items and "1" for others. A logged-out user is sent to the login
		// screen instead.
		guanzhu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(IApplication.getInstance().getBooleanValue("isLogion")){
					if(collectionId!=0){
						
						request = HttpFactory.getAddCollect(mContext,
								callback, "delcollect", IApplication
										.getInstance().getStrValue("userid"),  collectionId+"",
										"", "delete");
						collectionId=0;
						request.setDebug(true);
					}else{
						if(isgroup){
							//拼团
							request = HttpFactory.getAddCollect(mContext,
									callback, "jsoncollect", IApplication
											.getInstance().getStrValue("userid"),  id,
											"2", "add");
							request.setDebug(true);
						}else{
					
							request = HttpFactory.getAddCollect(mContext,
									callback, "jsoncollect", IApplication
											.getInstance().getStrValue("userid"),  id,
											"1", "add");
							request.setDebug(true);
						}
				
					}
					
				}else{
				
				   Intent intent=new Intent(GoodsXsqgDetailActivity.this, LoginActivity.class);
				   startActivity(intent);
				}
			}});
			}

		

	/**
	 * Opens the full-screen image viewer with the given URLs and the index to start at.
	 */
	private void imageBrowser(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	
	// 数据加载
	@Override
	protected void processLogic() {
		Bundle bundle = this.getIntent().getExtras();
		// The countdown thread starts only when extras are present; without them the button is
		// never refreshed from its initial state.
		if (bundle != null) {
			id = bundle.getString("id");
			bundle.getString("title");
			isgroup=bundle.getBoolean("isgroup");
			new ShopThread().start();
		}
		
		// The last argument of each HttpFactory call is the thread name that onFinish switches on:
		// "details", "status" and "shopp" (and "comment", sent once the details name the goods).
		// Renaming one here means renaming the matching branch.
		request = HttpFactory.getInformationDetails(this, this, "GroupGoodsInfo", modelid, id, "details");
		request.setDebug(true);

		
		request = HttpFactory.getCollectStatus(this, this, "collectstatus",IApplication
				.getInstance().getStrValue("userid"), id, "status");

		
		request = HttpFactory.getSlide(this, this, "ShippingInfo", "shopp");
		request.setDebug(true);

		

			System.out.println(IApplication.getInstance().getStrValue("userid")+"==============");
			
		
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);

		// Failed replies are ignored. In every branch, a reply of six characters or fewer counts
		// as carrying no data.
		if (success) {

			if ("details".equals(threadName)) {
				if (respond.length() > 6) {
					bean = JSON.parseObject(respond,GoodsDetaileBean.class);
					
					setData(bean);
					
				}
			} else if ("status".equals(threadName)) {
				
				if (respond.length() > 6) { 
					
					resultBean = JSON.parseObject(respond, ResultBean.class);
				    
				  // The status value is both the follow flag and the id later used to delete the
				  // follow, so it is stored before the switch.
				  collectionId=resultBean.getStatus();
				  
					switch (resultBean.getStatus()) {
					case 0:
						collectsFail();
						break;
					default:
		
						collectsSuccess();
						break;
					}
				
				}
			
			} else if ("comment".equals(threadName)) {
				// A short reply means no comments: the label shows zero and stops reacting to
				// taps.
				if (respond.length() > 6) { 
					
					List<CommentBean> parseArray = JSON.parseArray(respond, CommentBean.class);
							comment_tv.setText("共有" + parseArray.size() + "条评论");
				} else {
					comment_tv.setText("共有0条评论");
					comment_tv.setClickable(false);
					comment_tv.setFocusable(false);
				}
			}else if ("statusTwo".equals(threadName)) {
				// Sent only after a successful add. It fetches the new follow id, so that a later
				// click on the follow button can delete it.
				if (respond.length() > 6) { 
					resultBean = JSON.parseObject(respond, ResultBean.class);
					   
					   collectionId=resultBean.getStatus();
						collectsSuccess();
					   
				  }
			}else if ("add".equals(threadName)) {
				
				if (respond.length() > 6) { 
				    resultBean = JSON.parseObject(respond, ResultBean.class);
					// Error 0 means success. The new follow id is not in this reply, so a fresh
					// status query under "statusTwo" is sent to get it.
					switch (resultBean.getError()) {
					case 0:
						request = HttpFactory.getCollectStatus(this, callback, "collectstatus",IApplication
								.getInstance().getStrValue("userid"), id, "statusTwo");
						request.setDebug(true);
						alertToast("关注成功!");
						break;
					default:
						alertToast("关注操作失败");
						break;
					}
				
				}
				
			} else if ("delete".equals(threadName)) {
				if (respond.length() > 6) { 
					resultBean = JSON.parseObject(respond, ResultBean.class);
					// On success the button goes back to the not-followed look and the server's
					// message is shown.
					switch (resultBean.getError()) {
					case 0:
						collectsFail();
						alertToast(resultBean.getMessage());
						break;
					default:
						alertToast("删除关注操作失败");
						break;
					}
				
				}
				
			}
			else if ("shopp".equals(threadName)) {
				if (respond.length() > 6) {
					List<ShoppInfoBean> shopinfo = new ArrayList<ShoppInfoBean>();
					
					// If an entry lacks one of the four keys, the JSONException stops the loop,
					// and only the entries parsed before it are kept.
					try {
						JSONArray jsonArray=new JSONArray(respond);
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObjects=jsonArray.getJSONObject(i);
							String shipping_id=jsonObjects.getString("shipping_id");
							String shipping_name=jsonObjects.getString("shipping_name");
							String shipping_fee=jsonObjects.getString("shipping_fee");
							String free_money=jsonObjects.getString("free_money");
							shoppInfoBean = new ShoppInfoBean(shipping_id, shipping_name, shipping_fee,free_money);
							shopinfo.add(shoppInfoBean);
							}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				// Only the first shipping option is shown, with its free-shipping threshold and
				// its fee below that threshold.
				if (!shopinfo.isEmpty()) {
				carmoney.setText("运费  满"+shopinfo.get(0).getFree_money()+"元包邮,"+"不足"+shopinfo.get(0).getFree_money()+"元的邮费"+shopinfo.get(0).getShipping_fee()+"元");
				}
			}
				
		} 
	}
	}

	
	private ShoppInfoBean shoppInfoBean;
	/**
	 * Shows the not-followed background on the follow button and makes sure the button is visible.
	 */
	private void collectsFail(){
		
		guanzhu.setBackgroundResource(R.drawable.guanzhu);
		guanzhu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the followed background on the follow button.
	 */
	private void collectsSuccess(){
		guanzhu.setBackgroundResource(res.getDrawableId("yiguanzhu"));
		guanzhu.setVisibility(View.VISIBLE);
	}
	
	public void goRight(View v) {
	}
	/**
	 * Fills the page from the detail reply. Both the crossed-out market price and the group price
	 * get a "￥" prefix. The description URL is percent-encoded before loading, and the end date is
	 * parsed with pattern "yyyy-MM-dd HH:mm". For example, "2020-01-02 10:30" becomes epoch
	 * milliseconds in the device's default time zone.
	 */
	private void setData(GoodsDetaileBean bean) {

				request = HttpFactory.getGuessLike(this, this, "GuessLike",
						bean.getCat_id(),
						"guessLike");
				request.setDebug(true);
			// The comment count is the goods' own, the same list goCommentList opens.
			request = HttpFactory.getCommentList(this, this, "Getcomments", bean.getGoods_id(), "1", "99", "comment");
			request.setDebug(true);
			
			new_price.setText("￥"+bean.getGroup_price());
			old_price.setText("￥"+bean.getMarket_price());
			
			old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			goodsname_tv.setText(bean.getGoods_name());
			title_name_tv.setText(bean.getGoods_name());
			
			webview.loadUrl(Utf8URLencode(bean.getGoodsurl()));
			
			
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		      try {
		    	  
		    	  // On a ParseException millionSeconds keeps its previous value; on first load
		    	  // that is 0, which shows the sale as unavailable.
		    	  millionSeconds=sdf.parse(bean.getFormated_end_date()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}  
		
	

		String thumb = bean.getGroup_image();
		
		// Runs once, so the pager holds just the group image; it is appended to imgs, the same
		// list the adapter reads.
		for (int i = 0; i < 1; i++) {
			ImageView imageView = new ImageView(mContext);
			imgs.add(imageView);
			if (!TextUtils.isEmpty(thumb)) {
				// A relative image path gets the image host prefixed; a path that already contains
				// it is used as is.
				if (!thumb.contains(HttpType.URL_IMG)) {
					thumb = HttpType.URL_IMG + thumb;
				}
				IApplication.getInstance().imageLoader.displayImage(thumb,
						imgs.get(i), options);
			}
		}
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(imgs);
		viewpager.setAdapter(viewPagerAdapter);
		
	}
	
	@Override
	public void goBack(View v) {
		finish();
	}

	/**
	 * Pager over a fixed list of ImageViews; each page object is the view itself, so
	 * isViewFromObject compares them by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		List<ImageView> viewLists;

		public ViewPagerAdapter(List<ImageView> imgs) {
			viewLists = imgs;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(viewLists.get(position), 0);
			// Tapping the first image opens the viewer on the group image.
			viewLists.get(0).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (!TextUtils.isEmpty(bean.getGroup_image())) {
						String[] urls = new String[1];
						urls[0] = bean.getGroup_image();
						imageBrowser(1, urls);
					}
				}
			});
			return viewLists.get(position);
		}

	}

	
	public void imageTextDetail(View v) {
	

	}

	/**
	 * Logged-in users with loaded details go straight to settlement with a one-item list holding
	 * the group id, name, image and price, quantity 1. The group price is parsed with
	 * Float.parseFloat, so a non-numeric price throws NumberFormatException here.
	 */
	public void addShopCar(View v){
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			 if(bean!=null){
				 List<GoodsBean> beans = new ArrayList<GoodsBean>();
				 GoodsBean goodsBean=new GoodsBean();
				 goodsBean.setGoods_id(bean.getGroup_id());
				 goodsBean.setGoods_name(bean.getGoods_name());
				 goodsBean.setGoods_price(Float.parseFloat(bean.getGroup_price()));
				 goodsBean.setGoods_thumb(bean.getGroup_image());
				 goodsBean.setShop_num(1);
				 beans.add(goodsBean);
				 Intent intent=new Intent(this,SettlementActivity.class);
				 intent.putExtra("type", "group");
				 intent.putExtra("buyprice", bean.getGroup_price());
				 intent.putExtra("buyShop", (Serializable)beans);
				 intent.putExtra("goodsnum", 1);
				 startActivity(intent);
			 }
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Logged-in users open the cart screen with index 1; others are sent to login.
	 */
	public void buyNow(View v) {
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			Intent mIntent = new Intent(this,
					ShoppingCarActivity.class);
			mIntent.putExtra("index", 1);
			startActivity(mIntent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}


	/**
	 * Confirmation after adding to the cart. The dialog is shown first, then its window content is
	 * swapped for the custom layout. "Continue" refreshes the cart badge and closes it; "go to
	 * cart" opens MainActivity with extra shopcar="4".
	 */
	private void showDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_select"));
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText("成功加入购物车!");
		TextView ok = (TextView) window.findViewById(res
				.getViewId("dialog_btn_left"));
		ok.setText("继续逛逛");
		TextView cancel = (TextView) window.findViewById(res
				.getViewId("dialog_btn_right"));
		cancel.setText("去购物车");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchCar();
				dlg.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(GoodsXsqgDetailActivity.this,
						MainActivity.class);
				mIntent.putExtra("shopcar", "4");
				startActivity(mIntent);
				dlg.cancel();

			}
		});
	}

	/**
	 * Does nothing until clb is set. When logged out, a yes/no dialog offers the login screen.
	 */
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
				case -1:
					alertToast("已关注过");
					break;
				case 0:
					alertToast("关注失败,请重试");
					break;
				case 1:
					alertToast("关注成功");
					break;
				default:
					break;
				}
			} else {
				ToolUtils.showInfoDialog(mContext, "尚未登录,请先登录", "提示", "是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(mContext,
										LoginActivity.class));
							}
						}, "否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		}
	}

	public void share(View v) {
		 if(bean!=null){
				share(true,null);
		  }
	}
	
	/**
	 * Shares the goods name, discount, description URL and app name as text, with the goods image.
	 * Nothing is shown until details have loaded.
	 */
	private void share(boolean silent, String platform) {
        OnekeyShare oks = new OnekeyShare();
        if(bean!=null){
        	oks.setNotification(res.getDrawableId("ic_launcher"), Constant.appName);
        	oks.setText(bean.getGoods_name() + ": "+bean.getDiscount()+"折扣"+ bean.getGoodsurl() + " -- 来自: " + Constant.appName);
        	oks.setImageUrl(bean.getGoods_img());
        	oks.show(this);
        }
   }
	public void goCommentList(View v) {
		if (bean != null) {
			Intent intent = new Intent(this, CommentListAcytivity.class);
			intent.putExtra("goodsid", bean.getGoods_id());
			startActivity(intent);
		}
	}

	/**
	 * Logged-in users open the comment editor for this goods id; others get the login prompt
	 * dialog.
	 */
	public void goComment(View v) {
		if (bean != null) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
					Intent intent = new Intent(this,
							CommentAcytivity.class);
					intent.putExtra("goodsid", bean.getGoods_id());
					startActivity(intent);

			} else {
				showDialog("登录之后才能评论哦!");
			}
		}
	}
	/**
	 * Login prompt with a custom layout: its button opens login and closes the dialog, and
	 * "cancel_lin" just closes it.
	 */
	private void showDialog(String str) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exitv2"));

		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText(str);
		TextView ok = (TextView) window.findViewById(res
				.getViewId("dialog_btn"));
		ok.setText("去登录");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, LoginActivity.class));
				dlg.cancel();
			}
		});
		TextView cancel = (TextView) window.findViewById(res
				.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	
	 /**
	  * Ticks once a second while the activity is alive, sending message 1 to mHandler so the UI
	  * work runs on the handler's thread and not here.
	  */
	 private class ShopThread extends Thread {

		  private boolean isExit=false;

		  @Override
		  public void run() {
		   // isDestroyed() ends the loop once the activity is gone, so the thread does not outlive
		   // it.
		   while (!isExit && !isDestroyed()) {
		    Message msg = Message.obtain();

		    msg.what = 1;

		    mHandler.sendMessage(msg);

		    try {
		     Thread.sleep(1000);
		    } catch (InterruptedException e) {
		     e.printStackTrace();
		    }
		   }

		  }

		 }

		 // 每秒刷新抢购倒计时和按钮状态
		 private Handler mHandler = new Handler() {

		  @Override
		  public void handleMessage(Message msg) {
		   
		   // Example: if the end is 90,000 ms away, time is 90000, and formatTime's result is
		   // split on ":" into hours, minutes and seconds. That result must have at least three
		   // colon-separated fields.
		   if (millionSeconds>0) {
		  		     
		    
		    	
		    	long currentTime=System.currentTimeMillis();
		    	
		    	time=millionSeconds-currentTime;

		    	// Once the end time has passed, the buy button is greyed and disabled and the
		    	// "ended" block replaces the countdown.
		    	if(time<=0){
		    		shopnow.setEnabled(false);
		    		
		    		shopnow.setBackgroundColor(Color.GRAY);
		    		shopnow.setText("不可抢购");
		    		alerend.setVisibility(View.VISIBLE);
		    		llno.setVisibility(View.GONE);
		    	}else{
		    		shopnow.setText("立即抢购");
		    		shopnow.setEnabled(true);
		    		shopnow.setBackgroundColor(Color.parseColor("#E31601"));
		    		alerend.setVisibility(View.GONE);
		    		llno.setVisibility(View.VISIBLE);
		    		remainDateTime=DateTimeUtil.formatTime(time);
		     		hours.setText(remainDateTime.split(":")[0]);
		     		mm.setText(remainDateTime.split(":")[1]);
		     		ss.setText(remainDateTime.split(":")[2]);
		    	}
		    	
		   }else {
			   // Same disabled state as an expired sale, used while the end time is unknown.
			   shopnow.setBackgroundColor(Color.GRAY);
			   shopnow.setEnabled(false);
			   shopnow.setText("不可抢购");
			   alerend.setVisibility(View.VISIBLE);
			   llno.setVisibility(View.GONE);
		   }
		  }

		 };

	/**
	 * Follows every link inside the WebView instead of handing it to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first walks the WebView's history; only when there is no page to go back to does it
		// close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {

			webview.goBack();

			return true;

		}

		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * Percent-encodes only characters above 255: each one is written as its UTF-8 bytes in "%XX"
	 * form, and characters 0 to 255, including ASCII, pass through unchanged. For example, a CJK
	 * character becomes three "%XX" groups. If getBytes throws, the character is dropped.
	 */
	public String Utf8URLencode(String text) {
	    String result = "";
		for (int i = 0; i < text.length(); i++) {
	        char c = text.charAt(i);
	        if (c >= 0 && c <= 255) {
	            result += c;
	        } else {
	            byte[] b = new byte[0];
	            try {
	                b = Character.toString(c).getBytes("UTF-8");
	            } catch (Exception ex) {
	            }
	            for (int j = 0; j < b.length; j++) {
	                int k = b[j];
	                // Java bytes are signed, so a byte such as -26 becomes 230 and is written as
	                // "E6".
	                if (k < 0) k += 256;
	                result += "%" + Integer.toHexString(k).toUpperCase();
	            }
	        }
	    }
	    return result; 
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the gesture detector consumes an event, normal dispatch to the child views is
		// skipped for that event.
		return  gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
	}
}
