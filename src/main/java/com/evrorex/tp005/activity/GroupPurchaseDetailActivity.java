/*
 * Shows one group-buy offer, handles its favourite status, and starts a group order from it.
 * processLogic reads the group id from the intent and fires the details and favourite-status
 * requests. onFinish routes every reply by its thread-name tag: details fill the views and trigger
 * the "guess you like" grid, status replies set right_image's tag, and add/delete replies update
 * it. The tag and collectionId are the shared favourite state that the icon's tap handler reads to
 * choose between adding and deleting. groupPurchase opens a quantity dialog kept open on bad input
 * by toggling Dialog's private mShowing flag through the reflected field.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.TimeShopAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.bean.ImageBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.MyGridView;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GroupPurchaseDetailActivity extends BaseActivity {
	private MCResource res;
	private Context mContext;
	private DisplayImageOptions options;
	private GoodsBean bean;
	/**
	 * Sent unchanged as the model argument of the details request; it is not used elsewhere on
	 * this screen.
	 */
	private String modelid = "32";
	/**
	 * Group id taken from the intent's "id" extra in processLogic; it keys the details, status,
	 * add and gallery requests, so every request is built after processLogic has run.
	 */
	private String id ="";
	
	private TextView title_name_tv;
	private LinearLayout title_right_lin;
	private ImageView right_image;
	private TextView new_price;
	private TextView old_price;
    private TextView discount_tv;
    private TextView js_tv;
    private TextView goodsname_tv;
    private TextView goodsdetaile_tv;
    private static TextView enddate_tv;
    private static TextView comment_tv;
    private TextView clickcount_tv;
	private ImageView imgv;
    /*猜你喜欢*/
    private MyGridView guesslove_gv;
    private List<GroupPBean> groupPBeans;
    
    private static String commentCount;
    private HttpCallback callback;
    private ResultBean resultBean;
    /**
     * Zero means no known favourite; otherwise the server's favourite id, which the delete request
     * sends as its item.
     */
    private int collectionId;
    private List<ImageBean> getImageBeans;
    /**
     * Image URLs from the last gallery reply, passed whole to the image pager.
     */
    private String[] urls;
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_group_detail"));
		
		mContext = this;
		// Request replies come back to this activity's onFinish, which tells them apart by thread
		// name.
		callback = this;
		options = new DisplayImageOptions.Builder()
		.showStubImage(res.getDrawableId("load1"))
				.showImageOnFail(res.getDrawableId("load1"))
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(res.getDrawableId("load1"))
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		title_name_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("团购详情");
		title_right_lin = (LinearLayout)findViewById(res.getViewId("title_right_lin"));
		new_price = (TextView)findViewById(res.getViewId("new_price"));
		old_price = (TextView)findViewById(res.getViewId("old_price"));
		goodsname_tv = (TextView)findViewById(res.getViewId("goodsname_tv"));
		goodsdetaile_tv = (TextView)findViewById(res.getViewId("goodsdetaile_tv"));
		enddate_tv = (TextView)findViewById(res.getViewId("enddate_tv"));
		comment_tv = (TextView)findViewById(res.getViewId("comment_tv"));
	    clickcount_tv = (TextView)findViewById(res.getViewId("clickcount_tv"));
	    discount_tv = (TextView)findViewById(res.getViewId("discount_tv"));
	    js_tv = (TextView)findViewById(res.getViewId("js_tv"));
	    right_image = (ImageView)findViewById(res.getViewId("right_image"));
		title_right_lin.setVisibility(View.VISIBLE);
		right_image.setVisibility(View.GONE);
		imgv = (ImageView)findViewById(res.getViewId("imgv"));
	    /*猜你喜欢*/
	    guesslove_gv = (MyGridView)findViewById(res.getViewId("guesslove_gv"));
	}

	@Override
	protected void setOnClickListener() {
		right_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag on right_image holds the favourite state: null until a status reply
				// arrives, true if favourited, false if not.
				if(IApplication.getInstance().getBooleanValue("isLogion")){
					// With no status reply yet the tap does nothing, so a stale add or delete
					// cannot be sent.
					if(v.getTag() != null){
						if((Boolean)v.getTag()){
							// collectionId is set by the status reply, and by the statusTwo reply
							// that follows a successful add on this screen.
							if(collectionId == 0){
								alertToast("请返回重试");
							}else{
								//删除收藏
								request=HttpFactory.getAddCollect(mContext,
										callback,"delcollect",
										IApplication.getInstance().getStrValue("userid"),
										""+collectionId,
										"","delete");
								request.setDebug(true);
							}
						}else{
							//收藏
							request=HttpFactory.getAddCollect(mContext,
									callback,"jsoncollect",
									IApplication.getInstance().getStrValue("userid"),
									id,
									"2","add");
							request.setDebug(true);
						}
					}
				}else{
					showDialog("登录之后才能操作收藏哦!");
				}
			}
		});
		/**猜你喜欢**/
		guesslove_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Opens a fresh detail screen for the chosen group and finishes this one, so
				// browsing recommendations does not pile up screens.
				GroupPBean cb =groupPBeans.get(position);
				Intent intent = new Intent(mContext, GroupPurchaseDetailActivity.class);
				intent.putExtra("title", cb.getGroup_name());  
				intent.putExtra("id", cb.getGroup_id());
				mContext.startActivity(intent);
				finish();
			}
		});
		imgv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getImage();
			}
		});
	}
	/**
	 * 查看团购相册
	 */
	private void getImage(){
		// The reply is handled in onFinish under "getImages", which opens the pager at the first
		// image.
		request = HttpFactory.getGroupGallery(this,
				this, "GroupGallery",id,"getImages");
		request.setDebug(true);
	}

	private void imageBrowser(int position, String[] urls2) {
        // The pager receives the whole URL array and the index to start from.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
	}

	@Override
	protected void processLogic() {
	    Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// Without extras id stays "", and the requests below are still sent with it.
			id =  bundle.getString("id");
			bundle.getString("title");
		}
		
		// The details and status requests run independently; their replies may arrive in either
		// order, and each only touches its own views or state.
		request=HttpFactory.getInformationDetails(this,
				this,
				"GroupGoodsInfo",
				modelid,
				id,
				"details");
		request.setDebug(true);
		
		request=HttpFactory.getCollectStatus(this,
				this,
				"collectstatus",
				IApplication.getInstance().getStrValue("userid"),
				id,
				"status");
		request.setDebug(true);
	}


	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if("getImages".equals(threadName)){
				getImageBeans = new ArrayList<ImageBean>();
				// Each branch ignores replies of six characters or fewer.
				if (respond.length() > 6) {
					getImageBeans = JSON.parseArray(respond,ImageBean.class);
					if(getImageBeans.size()>0){
						List<String> urlslist = new ArrayList<String>();
						// Collects each image's URL in reply order, so index 0 in the pager is the
						// first image the server lists.
						for (ImageBean image : getImageBeans) {
							urlslist.add(image.getImg_url());
						}
						if(urlslist.size()>0){
							urls=urlslist.toArray(new String[urlslist.size()]);
						}
					}
					
					System.out.println("urls===============++++");
					imageBrowser(0, urls);
				}
			}else if("details".equals(threadName)){
				if (respond.length() > 6) {
					bean = JSON.parseObject(respond, GoodsBean.class);
					setData(bean);
				}
			}else if("status".equals(threadName)){
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond,ResultBean.class);
					// Status 0 marks the item as not a favourite. Any other value is the
					// favourite's id, as in statusTwo, kept for deletion.
					collectionId = resultBean.getStatus();
					// Status 1 and any other non-zero value both mark the item as favourited.
					switch (resultBean.getStatus()) {
					case 0:
						collectsFail();
						break;
					case 1:
						collectsSuccess();
						break;
					default:
						collectsSuccess();
						break;
					}
				}
			}else if("statusTwo".equals(threadName)){
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond,ResultBean.class);
					collectionId = resultBean.getStatus();
					collectsSuccess();
				}
			}else if("add".equals(threadName)){
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond,ResultBean.class);
					// Error code 0 means the add succeeded; any other code only shows a toast and
					// leaves the tag as it was.
					switch (resultBean.getError()) {
					case 0:
						request=HttpFactory.getCollectStatus(this,
								callback,
								"collectstatus",
								IApplication.getInstance().getStrValue("userid"),
								id,
								"statusTwo");
						request.setDebug(true);
						break;
					default:
						alertToast("收藏操作失败");
						break;
					}
				}
			}else if("delete".equals(threadName)){
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond,ResultBean.class);
					// A successful delete turns the tag false, so the next tap sends an add.
					switch (resultBean.getError()) {
					case 0:
						collectsFail();
						break;
					default:
						alertToast("删除收藏操作失败");
						break;
					}
				}
			}else if("timelist".equals(threadName)){//猜你喜欢数据加载
				guesslove_gv.setFocusable(false);
				if (respond.length() > 6) {
					// The list is kept in groupPBeans because the item click handler indexes into
					// it by grid position.
					groupPBeans = JSON.parseArray(respond,GroupPBean.class);
					if(groupPBeans.size()>0){
						TimeShopAdapter mAdapter = new TimeShopAdapter(groupPBeans, mContext);
						guesslove_gv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
	}
	/**
	 * Only the tag changes; no view is redrawn here.
	 */
	private void collectsFail() {
		right_image.setTag(false);
	}
	private void collectsSuccess() {
		right_image.setTag(true);
	}
	
	/**
	 * Called once the details reply is parsed; it first requests recommendations for the same
	 * category, then fills the offer views.
	 */
	private void setData(GoodsBean bean){
		/**猜你喜欢**/
		request=HttpFactory.getGuessLike(this,
				this,
				"GroupTimeList",
				bean.getCat_id(),
				"timelist");
		request.setDebug(true);
		new_price.setText("￥"+bean.getGroup_price());
		old_price.setText("￥"+bean.getMarket_price());
		// setFlags replaces all paint flags with strike-through alone, which is how the market
		// price gets its line through it.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The rebate is shown with a 折 suffix, so a rebate of 8.5 reads "8.5折".
		discount_tv.setText(bean.getGroup_rebate()+"折");
		js_tv.setText("省了"+bean.getFormated_lack_price());
		goodsname_tv.setText(bean.getGoods_name());
		enddate_tv.setText("活动截止时间:"+bean.getFormated_end_date());
		clickcount_tv.setText("已售"+bean.getOrders_num());
		String thumb = bean.getGroup_image();
		// With an empty image address the view keeps whatever it already shows and the loader is
		// not called.
		if(!TextUtils.isEmpty(thumb))
		{
			IApplication.getInstance().imageLoader.displayImage(thumb,imgv,options);
		}
	}
	
	@Override
	public void goBack(View v) {
        finish();
    }
	public void groupPurchase(View v){//团购
		// bean is only set by a details reply, so before that no order can start.
		if(bean == null){
			alertToast("暂时未获取到数据,请返回重试!");
		}else{
		if(IApplication.getInstance().getBooleanValue("isLogion")){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            AlertDialog dialog = builder.create();
            try {
                // mShowing is declared on Dialog, the superclass of AlertDialog, so the Field
                // found here works on the dialog later built by builder.show().
                field =  dialog.getClass().getSuperclass().getDeclaredField( "mShowing" );
                field.setAccessible( true );
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            final EditText editText = new EditText(mContext);
            editText.setWidth(LayoutParams.MATCH_PARENT);
            editText.setHeight(LayoutParams.WRAP_CONTENT);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Number input limited to one character allows only 0 to 9, so parseInt below cannot
            // see a sign or overflow.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            builder.setTitle("请输入团购数量");
            builder.setView(editText);
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Setting mShowing true lets the dismiss that follows a button
                                // press close the dialog as usual.
                                field.set( dialog, true );
                            } catch (Exception e) {}
                        }
                  });
            builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
							// An empty entry shows a toast and sets mShowing false, so the
							// following dismiss skips the dialog and it stays open.
							if (TextUtils.isEmpty(String.valueOf(editText.getText()))) {
                                 alertToast("请输入您要购买的数量");
                                 try {
                                     field.set( dialog, false );
                                 } catch (Exception e) {}
                             }else if(Integer.parseInt(editText.getText().toString())>3){
            	                alertToast("您要购买的数量不能大于3");
                                try {
                                    field.set( dialog, false );
                                } catch (Exception e) {}
                            }else{
                                try {
                                    // Lets the press close the dialog after a rejected attempt.
                                    field.set( dialog, true );
                                } catch (Exception e) {}
                                List<GoodsBean> beans = new ArrayList<GoodsBean>();
					            // A group order names the group buy, as GoodsXsqgDetailActivity's does.
					            GoodsBean goodsBean = JSON.parseObject(JSON.toJSONString(bean), GoodsBean.class);
					            // The copy comes from a JSON round trip, so overwriting its goods
					            // id with the group id leaves bean, still used by the comment and
					            // share actions, unchanged.
					            goodsBean.setGoods_id(bean.getGroup_id());
					            beans.add(goodsBean);
					            int goodsnum = Integer.parseInt(String.valueOf(editText.getText()));
					            Intent intent =  new Intent(mContext, SettlementActivity.class);
					            intent.putExtra("type", "group");
						        intent.putExtra("goodsnum", goodsnum);
						        // The settlement screen receives a single-element list holding a copy of
						        // the loaded bean, plus the count as an int extra.
						        intent.putExtra("buyShop",(Serializable) beans);
						        startActivity(intent);
						     }
                        }
                  });
            builder.show();
		}else{
			showDialog("登录之后才能团购哦!");
		}
		}
	}
	/**
	 * Shared between groupPurchase and its button handlers; if the lookup fails it stays null, the
	 * handlers' field.set calls throw into their empty catch blocks, and the dialog closes on
	 * every press.
	 */
	Field field = null;

	/**
	 * Opens the goods page held in bean in the web screen; does nothing before details have
	 * loaded.
	 */
	public void imageTextDetail(View v) {
		if (bean != null) {
			Intent mIntent = new Intent(v.getContext(), UrlWebActivity.class);
			mIntent.putExtra("title", bean.getGoods_name());
			mIntent.putExtra("url", bean.getGoodsurl());
			startActivity(mIntent);
		}
	}

	public void share(View v) {
		if (bean != null) {
				share(true, null);
		}
	}
	
	/**
	 * Comments are keyed by the goods id, not by the group id used for the other requests.
	 */
	public void goCommentList(View v){
		if (bean != null) {
			Intent intent = new Intent(this, CommentListAcytivity.class);
			intent.putExtra("goodsid", bean.getGoods_id());
			startActivity(intent);
		}
	}
	
	/**
	 * Writing a comment needs both loaded details and a login; without a login the login prompt is
	 * shown.
	 */
	public void goComment(View v){
		if (bean != null) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				Intent intent = new Intent(this, CommentAcytivity.class);
				intent.putExtra("goodsid", bean.getGoods_id());
				startActivity(intent);
			} else {
				showDialog("登录之后才能评论哦!");
			}
		}
	}

	
	public void collect(View v) {
	}
	
	// 一键分享：设置通知、分享文字和图片
	private void share(final boolean silent, final String platform) {
		// The share text joins goods name, discount and goods URL, so a name "Tea" with discount 9
		// gives "Tea: 9折扣" followed by the URL and the app name.
		final OnekeyShare oks = new OnekeyShare();
		if (bean != null) {
		oks.setNotification(res.getDrawableId("ic_launcher"),
					Constant.appName);
			oks.setText(bean.getGoods_name() + ": " + bean.getDiscount() + "折扣"+ bean.getGoodsurl() + " -- 来自: " + Constant.appName);
			oks.setImageUrl(bean.getGoods_img());
			oks.show(this);
		}
	}
	/**
	 * Shows a login prompt whose confirm button opens the login screen; both buttons close the
	 * dialog.
	 */
	private void showDialog(String message) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would overwrite a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exit"));

		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText(message);

		TextView ok = (TextView) window.findViewById(res
				.getViewId("dialog_btn"));
		ok.setText("去登录");
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Login runs as a separate screen, so this screen stays beneath it and reappears
				// when login ends.
				startActivity(new Intent(mContext, LoginActivity.class));
				dlg.cancel();
			}
		});
		LinearLayout cancel = (LinearLayout) window.findViewById(res
				.getViewId("cancel_lin"));
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	

}
