/*
 * Shows the shopping cart held in the local ShopCarDao store, along with a horizontal strip of
 * recommended goods fetched over HTTP. From the cart the user can select rows, change quantities,
 * delete selected goods or move them to the collection, and go to settlement. refreshView loads
 * the rows, marks all of them selected in checkedList and attaches a fresh adapter. Every change
 * to selection or quantity zeroes money and shopNum and then calls CountSumMoney, which sums over
 * checkedList. HTTP replies come back to onFinish and are dispatched by the thread name given to
 * HttpFactory. goRight switches edit mode, which swaps the two bottom bars and clears the
 * selection.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.MyBestAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.ImageLoadUtil;
import com.evrorex.tp005.view.HorizontalListView;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnRefreshListener;
import com.zaldavo.templte.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShoppingCarActivity extends BaseActivity {
	private LikeNeteasePull2RefreshListView lv;
	private View footView;
	private HttpCallback callback;
	/**
	 * Cart rows. The adapter holds this same list object, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private List<GoodsBean> mList;
	private List<GoodsBean> newshopBeans = new ArrayList<GoodsBean>();
	private ShoppingCartListAdapte mAdapter;
	private CheckBox allselect_cb,cartallselect_cb;
	private TextView summoney_tv;
	private RelativeLayout bottom_rl,bottom_rl1;
	private LinearLayout isemtry,tuijian_main,lv_ll;
	private TextView foot_tv;
	private ShopCarDao shopCarDao;
	/**
	 * isChooseAll, not the checkbox state, decides what the next select-all click does, and both
	 * select-all boxes share it.
	 */
	private boolean isEdit = false,isChooseAll = true;
	private int page = 1, pagesize = 10,width,mwidth;
	/**
	 * Selected rows. It is a set, so adding a bean that is already there leaves it unchanged, and
	 * iteration order is not the list order.
	 */
	private Set<GoodsBean> checkedList= new HashSet<GoodsBean>();
	private TextView title_tv,empty_title_tv;
	private TextView title_right_tv;
	private LinearLayout title_lef_lin,addand;
	private String title,cid="";
	/**
	 * Running total built up by CountSumMoney. Callers must zero it, and shopNum, before each
	 * recount.
	 */
	float money = 0f;
	private Bundle bundle;
	private Button shop,gogz;
	private ImageView image;
	/**
	 * Current horizontal scroll position of the recommendation strip, moved in steps by goleft and
	 * goright.
	 */
	private int scrollOffset=0;
	private HorizontalListView mlist;
	private MyBestAdapter ppadapter2;
	private ImageView ima;
	private LinearLayout lin;
	private int size,shopNum;
	private MCResource res;
	@Override
	protected void setContentView() {
		// res resolves view and layout ids by name, so it must be set before initView looks any
		// view up.
		res = MCResource.getInstance(this);
		this.setContentView(R.layout.activity_shoppingcart_list);
		// The activity itself is the HTTP callback; editMove passes this field to HttpFactory.
		this.callback = this;
		   
	}
	@Override
	protected void initView() {
		Intent intent = getIntent();
		width=getWindowManager().getDefaultDisplay().getWidth();
		// mwidth is 80% of the screen width, e.g. 1080 px leaves 864 px. goleft and goright use it
		// as their scroll step.
		float ba=width*0.2f;
		mwidth=(int)(width-ba);
		title_tv = (TextView) this.findViewById(res.getViewId("title_name_tv"));
		empty_title_tv = (TextView) this.findViewById(res.getViewId("title")); 
		title_lef_lin=(LinearLayout)this.findViewById(res.getViewId("title_lef_lin"));
		ImageView back=(ImageView)this.findViewById(R.id.back);
		// The back arrow appears only when the launching intent has the extra index equal to 1.
		// Otherwise the title-left area is disabled so it cannot close the screen.
		if (intent != null&&intent.getIntExtra("index", 0)==1) {
			back.setVisibility(View.VISIBLE);
			title_lef_lin.setEnabled(true);
		}else{
			back.setVisibility(View.GONE);
			title_lef_lin.setEnabled(false);
		}
		findViewById(res.getViewId("title_right_tv_lin")).setVisibility(View.VISIBLE);
		title_right_tv = (TextView) this.findViewById(R.id.title_right_text);
		lv_ll = (LinearLayout) this.findViewById(res.getViewId("lv_ll"));
		tuijian_main = (LinearLayout) this.findViewById(res.getViewId("tuijian_main"));
		lin = (LinearLayout) this.findViewById(res.getViewId("lin"));
		mlist=(HorizontalListView)findViewById(res.getViewId("mlist"));
		isemtry = (LinearLayout) this.findViewById(res.getViewId("isemtry"));
		summoney_tv = (TextView) this.findViewById(res.getViewId("summoney_tv"));
		image=(ImageView)this.findViewById(res.getViewId("image"));
		bottom_rl=(RelativeLayout)this.findViewById(res.getViewId("bottom_rl"));
		bottom_rl1=(RelativeLayout)this.findViewById(res.getViewId("bottom_rl1"));
		cartallselect_cb=(CheckBox)findViewById(res.getViewId("cartallselect_cb"));
		allselect_cb=(CheckBox)findViewById(res.getViewId("allselect_cb"));
		shop=(Button)findViewById(res.getViewId("goshop")); 
		gogz=(Button)findViewById(res.getViewId("gogz"));
		// The login flag only picks the empty-cart texts, image and the visibility of the follow
		// button. Both branches request the same recommendation page (page 1, 18 items), tagged
		// "jptj" so that onFinish fills the strip.
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			shop.setText("瞧瞧秒杀");
			image.setBackgroundResource(R.drawable.gouwuche_kong);
			empty_title_tv.setText("购物车是空的");
			gogz.setVisibility(View.VISIBLE);
			 request = HttpFactory.getList(this, this, "goods_recommend", "" + page, "18","jptj" );
			 request.setDebug(true);
		}else{
				empty_title_tv.setText("不登录,怎么买买买");
				shop.setText("去登录");
				gogz.setVisibility(View.GONE);
				image.setBackgroundResource(R.drawable.load);
				 request = HttpFactory.getList(this, this, "goods_recommend", "" + page, "18","jptj" );
				 request.setDebug(true);
		}
		
		// The cart starts fully selected, matching the state that refreshView sets up.
		allselect_cb.setChecked(true);
		lv = (LikeNeteasePull2RefreshListView) this.findViewById(res.getViewId("lv"));
		footView = getLayoutInflater().inflate(res.getLayoutId("foot_view"), null);
		foot_tv = (TextView) footView.findViewById(res.getViewId("foot_tv"));
		foot_tv.setTextSize(15);
		// The footer carries the item count and total written by CountSumMoney.
		lv.addFooterView(footView);	
		 mlist.setOnItemClickListener(new OnItemClickListener() {
		 	@Override
		 	public void onItemClick(android.widget.AdapterView<?> parent,
		 			View view, int position, long id) {
		 		// Positions index newshopBeans, which onFinish replaces when a "jptj" reply
		 		// arrives.
		 		GoodsBean goodsBean=newshopBeans.get(position);
		 		Intent mIntent = new Intent(ShoppingCarActivity.this,
		 				GoodsDetailActivity.class);
		 		mIntent.putExtra("title", goodsBean.getGoods_name());
		 		mIntent.putExtra("id", goodsBean.getGoods_id());
		 		mIntent.putExtra("car", "4");
		 		startActivity(mIntent);
	}
});
		 mlist.setOnTouchListener(new OnTouchListener() {  
			   private float DownX;
			   private float DownY;
			   // Records touch coordinates only, and returns false so the strip still receives its
			   // own scroll and click events.
			   public boolean onTouch(View v, MotionEvent event) {
			    switch (event.getAction()) {  
			    case MotionEvent.ACTION_DOWN:  
			     DownX = event.getX();  
			     DownY = event.getY();  
			     break;  
			    case MotionEvent.ACTION_UP:  
			     float dx = event.getX() - DownX;  
			     float dy = event.getY() - DownY;  
			     break;  
			    }
				return false;
			   }  
			  });
		// Paging stays off here. Pull-to-refresh reloads the cart from the local store through
		// processLogic, with the request dialog flag cleared; onFinish sets it back to true.
		lv.setCanLoadMore(false);
		lv.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				processLogic();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes to the front, e.g. after returning from login, so the
		// empty-cart texts follow the current login state. Logged in, the button reads "别处逛逛"
		// rather than initView's text, and the recommendations are requested again.
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			shop.setText("别处逛逛");
			image.setBackgroundResource(R.drawable.gouwuche_kong);
			empty_title_tv.setText("购物车是空的");
			gogz.setVisibility(View.VISIBLE);
			 request = HttpFactory.getList(this, this, "goods_recommend", "" + page, "18","jptj" );
			 request.setDebug(true);
		}else{
				empty_title_tv.setText("不登录,怎么买买买");
				shop.setText("去登录");
				gogz.setVisibility(View.GONE);
				image.setBackgroundResource(R.drawable.load);
				 request = HttpFactory.getList(this, this, "goods_recommend", "" + page, "18","jptj" );
				 request.setDebug(true);
		}
	
	}
	@Override
	protected void setOnClickListener() {
		 lv.setOnItemClickListener(new OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position,
		     long id) {
                 Intent mIntent = new Intent(ShoppingCarActivity.this,
                		 GoodsDetailActivity.class);
                 // Row positions are one ahead of mList indices (the list's own header); positions
                 // past the cart belong to the footer views and never index mList.
                 if (position-1<mList.size()) {
                	 mIntent.putExtra("title", mList.get(position-1).getGoods_name());
                      mIntent.putExtra("id", mList.get(position-1).getGoods_id());
                      startActivity(mIntent);
				}
		    }
		 });
		// 全选
		allselect_cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips every row's check flag and its membership in checkedList together, then
				// redraws and recounts from zero. With the cart selected, a click clears
				// everything and the total becomes 0.00.
				if (isChooseAll) {
					for (GoodsBean bean : mList) {
						bean.setCheck(false);
						checkedList.remove(bean);
					}
					isChooseAll = false;
				} else {
					for (GoodsBean bean : mList) {
						bean.setCheck(true);
						checkedList.add(bean);
					}
					isChooseAll = true;
				}
				mAdapter.notifyDataSetChanged();
				money = 0f;
				shopNum=0;
				CountSumMoney();
			}
		});
		//编辑全选
		cartallselect_cb.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Same toggle as the normal select-all box, used in edit mode. Because isChooseAll
				// is shared, toggling either box sets up what the other box does next.
				if (isChooseAll) {
					for (GoodsBean bean : mList) {
						bean.setCheck(false);
						checkedList.remove(bean);
					}
					isChooseAll = false;
				} else {
					for (GoodsBean bean : mList) {
						bean.setCheck(true);
						checkedList.add(bean);
					}
					isChooseAll = true;
				}
				mAdapter.notifyDataSetChanged();
				money = 0f;
				shopNum=0;
				CountSumMoney();
			}
		});


	}

	@Override
	protected  void processLogic() {		
		// Resets the title texts and leaves edit mode before reloading, so the cart always
		// reappears in browse mode.
		title_tv.setText("购物车");	
		title_right_tv.setText("编辑");
		// refreshView needs shopCarDao, so the DAO is created first.
		shopCarDao = new ShopCarDao(this);
		isEdit = false;
		bottom_rl.setVisibility(View.GONE);
		refreshView();	
	}
   //重新赋值;
	public void refreshView() { 
		// Existing selections are dropped, because the reload creates the beans that checkedList
		// must hold.
		if (checkedList != null && checkedList.size() > 0) {
			checkedList.clear();
		}
		mList = shopCarDao.selectShopCar();
		for (GoodsBean bean : mList) {
			bean.setCheck(true);
			checkedList.add(bean);
		}
		isChooseAll = true;
		allselect_cb.setChecked(true);
		// Both branches attach a new adapter, so an emptied cart also clears the rows shown
		// before. The empty branch shows the recommendations and greys both buttons.
		if (mList.size() > 0) {
			tuijian_main.setVisibility(View.GONE);
			title_right_tv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
			bottom_rl1.setVisibility(View.VISIBLE);
			isemtry.setVisibility(View.GONE);
			mAdapter = new ShoppingCartListAdapte(mList, isEdit, this);
			lv.setAdapter(mAdapter);
			lv.onRefreshComplete();
		} else {
			tuijian_main.setVisibility(View.VISIBLE);
			title_right_tv.setVisibility(View.GONE);
			bottom_rl1.setVisibility(View.GONE);
			isemtry.setVisibility(View.VISIBLE);
			shop.setBackgroundResource(R.drawable.call_button2);
			gogz.setBackgroundResource(R.drawable.call_button2);
			shop.setTextColor(Color.GRAY);
			gogz.setTextColor(Color.GRAY);
			mAdapter = new ShoppingCartListAdapte(mList, isEdit, this);
			lv.setAdapter(mAdapter);
			lv.onRefreshComplete();
		}
		money = 0;
		shopNum=0;
		CountSumMoney();
	}
	/**
	 * When logged in this opens the main screen to keep shopping; otherwise it opens login with
	 * car set to "4".
	 */
	public void goshopping(View v) {
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			Intent mIntent = new Intent(this, MainActivity.class);
			startActivity(mIntent); 
		}else{
			Intent mIntent = new Intent(this, LoginActivity.class);
			mIntent.putExtra("car", "4");
			startActivity(mIntent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Request code 100 only redraws from the current mList. It neither reloads from the store
		 // nor recounts the totals.
		 if(requestCode==100){ 
				if (mList.size() > 0) {
					tuijian_main.setVisibility(View.GONE);
					title_right_tv.setVisibility(View.VISIBLE);
					lv.setVisibility(View.VISIBLE);
					bottom_rl1.setVisibility(View.VISIBLE);
					isemtry.setVisibility(View.GONE);
				mAdapter = new ShoppingCartListAdapte(mList, isEdit, this);
				lv.setAdapter(mAdapter);
						} else {
							tuijian_main.setVisibility(View.VISIBLE);
							title_right_tv.setVisibility(View.GONE);
							bottom_rl1.setVisibility(View.GONE);
							isemtry.setVisibility(View.VISIBLE);
							shop.setBackgroundResource(R.drawable.call_button2);
							gogz.setBackgroundResource(R.drawable.call_button2);
							shop.setTextColor(Color.GRAY);
							gogz.setTextColor(Color.GRAY);
						}
			 
		 }
	}
	
	@Override
	@SuppressWarnings({ "unchecked", "static-access", })
	public void onFinish(boolean success, String respond, String threadName) {
		// The threadName given to the HttpFactory call selects the branch. Replies of six
		// characters or fewer are treated as carrying no data.
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<GoodsBean>();
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, GoodsBean.class);			
				     	// This adapter is short-lived: processLogic, called just after, reloads
				     	// mList from the local store and attaches another one.
				     	mAdapter = new ShoppingCartListAdapte(mList, isEdit, this);
						lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						lv.onRefreshComplete();
						processLogic();
						// Paging is enabled only when the reply held 9 or more goods: 8 turns it
						// off, 10 turns it on.
						if (mList.size()<9) {
							lv.setCanLoadMore(false);
						}else{
							lv.setCanLoadMore(true);
						}
				} else {
					alertToast("没有数据");
				}
			} else if ("more".equals(threadName)) {
				if (respond.length() > 6) {
					List<GoodsBean> mListmore = JSON
							.parseArray(respond, GoodsBean.class);			
					// A further page is appended to the existing mList, and the existing adapter
					// is notified rather than replaced.
					for (GoodsBean goodsBean : mListmore) {
						mList.add(goodsBean);
					}
						if (mListmore.size()<9) {
							lv.setCanLoadMore(false);
						}else{
							lv.setCanLoadMore(true);
						}
				mAdapter.notifyDataSetChanged();
				lv.onLoadMoreComplete();
				} else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				// Load-more completion is signalled on every "more" reply, with or without data.
				lv.onLoadMoreComplete();
			}else if (("pl").equals(threadName)) {
				// Reply to editMove's collect request; the server's message is shown as a toast.
				if (respond.length() > 6) {
					ResultBean resultBean = JSON.parseObject(respond,
							ResultBean.class);
					alertToast(resultBean.getMessage());
				}
			}else if (("jptj").equals(threadName)) {
				// newshopBeans is replaced before parsing, so the strip's click listener and
				// goright always read the latest reply. An adapter is set only when at least one
				// good came back.
				newshopBeans = new ArrayList<GoodsBean>();
				if (respond.length() > 6) {
					newshopBeans=JSON.parseArray(respond,
							GoodsBean.class);
						if (newshopBeans.size()>0) {
						ppadapter2=new MyBestAdapter(newshopBeans,this);
						mlist.setAdapter(ppadapter2);							
						}
					}
				}
		}
		// The dialog flag is restored before BaseActivity handles the reply.
		is_alert_request_dialog = true;
		super.onFinish(success, respond, threadName);
	}
	public void goBack(View v) {
		this.finish();
	}
	public void goguanzhu(View v){
		Intent intent = new Intent(ShoppingCarActivity.this,
				CollectionListActivity.class);
		startActivity(intent);
	}
	public void goRight(View v) {
		// The title button is hidden while the cart is empty, so clicks are ignored then.
		if (title_right_tv.getVisibility()==View.GONE) {
			return;
		}
		if (isEdit) {
			title_right_tv.setText("编辑");
			bottom_rl.setVisibility(View.GONE);
			bottom_rl1.setVisibility(View.VISIBLE);
			// Leaving edit mode carries the edit select-all state over, then refreshView re-checks
			// every row and with them the select-all box.
			allselect_cb.setChecked(cartallselect_cb.isChecked());
			isEdit = false;
			refreshView();
		} else {
			// Entering edit mode clears every selection, so delete and move act only on rows the
			// user picks. The adapter shows row checkboxes because it reads the activity's isEdit.
			title_right_tv.setText("完成");
			bottom_rl.setVisibility(View.VISIBLE);
			bottom_rl1.setVisibility(View.GONE);
			for (GoodsBean bean : mList) {
				bean.setCheck(false);
				checkedList.remove(bean);
			}
			isChooseAll = false;
			mAdapter.notifyDataSetChanged();
			cartallselect_cb.setChecked(false);
			isEdit = true;
		}
	}
   public void goRelease(View v) {
    	// Opens SerchFylist with modelid "55".
    	Intent intent = new Intent(this, SerchFylist.class);
		intent.putExtra("modelid", "55");
		startActivity(intent);
	}

	public void editDelete(View v) {
		//删除
		List<GoodsBean> delList = new ArrayList<GoodsBean>();
		// Each selected bean is deleted from the store by goods id and from mList. delList records
		// them so that checkedList is not changed while it is being iterated.
		for (GoodsBean bean : checkedList) {
			shopCarDao.deleteShopCarbyId(bean.getGoods_id());
			mList.remove(bean); 
			delList.add(bean);
		}
		checkedList.removeAll(delList);
		mAdapter.notifyDataSetChanged();
		
		// Once the last row is gone, the empty-cart view replaces the list and both bottom bars,
		// and the edit button is disabled and hidden.
		if (mList.size() <= 0) {
			tuijian_main.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			bottom_rl.setVisibility(View.GONE);
			bottom_rl1.setVisibility(View.GONE);
			title_right_tv.setEnabled(false);
			title_right_tv.setVisibility(View.GONE);
			bottom_rl1.setVisibility(View.GONE);
			isemtry.setVisibility(View.VISIBLE);
			shop.setBackgroundResource(R.drawable.call_button2);
			shop.setTextColor(Color.GRAY);
			gogz.setTextColor(Color.GRAY);
			gogz.setBackgroundResource(R.drawable.call_button2);
		}
		// checkedList is empty at this point, so the recount shows zero goods and 0.00.
		money = 0;
		shopNum=0;
		CountSumMoney();	
		MainActivity.addCount();
	}
	
	public void editMove(View v) {		
		// Builds one "id-1" token per selected good, then drops the trailing comma: ids 12 and 34
		// give "12-1,34-1", in set order. The reply comes back under "pl".
		StringBuilder builder = new StringBuilder();
		for (GoodsBean bean : checkedList) {
			builder.append(bean.getGoods_id() + "-1,");
		}
		if (!TextUtils.isEmpty(builder.toString())) {
			String goods_info = builder.substring(0,builder.length() - 1);
			request = HttpFactory.getPlAddCollect(v.getContext(), callback,
					"PlJoincollect", IApplication.getInstance()
							.getStrValue("userid"), goods_info, "pl");
			request.setDebug(true);
		} else {
			alertToast("请先选择商品");
		}
	}

	public void sumMoney(View v) {
		// Settlement requires login. Otherwise login is opened with car set to "4", the same extra
		// that goshopping uses.
		if (!IApplication.getInstance().getBooleanValue("isLogion")) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("car", "4");
			startActivity(intent);
		} else {
			if (checkedList.size() <= 0) {
				alertToast("请先选择商品");
			} else {
				Intent mIntent = new Intent(v.getContext(),SettlementActivity.class);
				mIntent.putExtra("type", "single");
				// The selection is copied into a list for the intent. The price sent is the
				// current money, so it matches only after a recount.
				mIntent.putExtra("buyShop", new ArrayList<GoodsBean>(checkedList));
				mIntent.putExtra("buyprice", money);
				startActivity(mIntent);
			}
		}
	}

	/**
	 * Adds to money and shopNum rather than resetting them, so callers zero both first; otherwise
	 * a recount would double the total. Example: 2 × 15.5 plus 1 × 9 gives money 40.0, shopNum 3
	 * and "￥40.00".
	 */
	public void CountSumMoney() {
		String sum=String.valueOf(checkedList.size());
		for (GoodsBean bean : checkedList) {
			money += bean.getShop_num() * bean.getGoods_price();
			shopNum+=bean.getShop_num();
		}
		foot_tv.setTextSize(12f);
		String total = new DecimalFormat("0.00").format(money);
		foot_tv.setText(Html.fromHtml("共<font color='red'>"+shopNum+"</font>件商品  总计:<font color='red'> ￥"+total+"</font>"));
		summoney_tv.setText("￥" + total);
	}
	/**
	 * Adapter over the shared cart list. Row clicks write straight into the activity's
	 * checkedList, totals and the local store.
	 */
	public class ShoppingCartListAdapte extends BaseAdapter {

		private LayoutInflater inflater;
		private List<GoodsBean> list;
		private Context context;
		private boolean isedit;
		private GoodsBean bean;
		MyCli myCli;

		public ShoppingCartListAdapte(List<GoodsBean> list, boolean isEdit,
				Context context) {
			this.context = context;
			this.list = list;
			this.isedit = isEdit;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		/**
		 * Returns the position rather than the bean; click handlers look beans up in the list
		 * themselves.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern: child views are looked up once per inflated row and
			// reused through the tag.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater
						.inflate(R.layout.lv_item_shoppingcart, null);
				holder.carttitle_tv = (TextView) convertView
						.findViewById(R.id.carttitle_tv);
				holder.unitprice_tv = (TextView) convertView
						.findViewById(R.id.unitprice_tv);
				addand=(LinearLayout)convertView.findViewById(R.id.addand);
				holder.item_cb = (CheckBox) convertView
						.findViewById(R.id.item_cb);
				holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
				holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
				holder.minus_btn = (Button) convertView
						.findViewById(R.id.minus_btn);
				holder.sum_et = (EditText) convertView
						.findViewById(R.id.sum_et);
				holder.editing_rl = (RelativeLayout) convertView.findViewById(R.id.editing_rl);					
				holder.editok_ll = (LinearLayout) convertView.findViewById(R.id.editok_ll);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A new listener is bound to this position and holder on every call, so a reused row
			// view acts on the row it now shows.
			myCli = new MyCli(position, holder);
			bean = list.get(position);
			// Reads the activity's isEdit rather than the adapter's own copy, so switching mode
			// redraws with or without checkboxes without a new adapter.
			if (isEdit) {
				holder.item_cb.setVisibility(View.VISIBLE);
			} else {
				holder.item_cb.setVisibility(View.GONE);
			}
			holder.item_cb.setChecked(bean.isCheck());
			if (bean.getGoods_thumb() != null) {
				// The thumbnail URL is HttpType.URL_IMG followed by the stored path, with the load
				// drawable as placeholder.
				String Goods_thumb = HttpType.URL_IMG+ bean.getGoods_thumb();
				new ImageLoadUtil().display(Goods_thumb, holder.imgv,
						R.drawable.load);
			}
			holder.carttitle_tv.setText(bean.getGoods_name());
			holder.unitprice_tv.setText("¥" + bean.getGoods_price());
			holder.sum_et.setText("" + bean.getShop_num());
			holder.item_cb.setOnClickListener(myCli);		
			holder.minus_btn.setOnClickListener(myCli);
			holder.add_btn.setOnClickListener(myCli);
			return convertView;
		}
		class MyCli implements OnClickListener {
			private Holder holder;
			private int position;

			public MyCli(int position, Holder holder) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				// The shared bean field is reset from the position here, because later getView
				// calls overwrite it.
				bean = list.get(position);
				switch (v.getId()) {
				case R.id.item_cb:
					// Checking one row does not re-check the select-all boxes, but unchecking one
					// clears both boxes and isChooseAll.
					if (holder.item_cb.isChecked()) {
						bean.setCheck(true);
						checkedList.add(bean);
					} else {
						checkedList.remove(bean);
						bean.setCheck(false);
						allselect_cb.setChecked(false);
						cartallselect_cb.setChecked(false);
						isChooseAll=false;
					}
					money = 0;
					shopNum=0;
					CountSumMoney();

					break;
				case R.id.minus_btn:
					if (!TextUtils.isEmpty(holder.sum_et.getText())) {
						int sum = Integer.parseInt(holder.sum_et.getText()
								.toString());
						// Quantity never goes below 1: 3 becomes 2, while 1 stays 1. The value is
						// still saved to the store and the totals recounted.
						if (sum > 1) {
							holder.sum_et.setText(""+ (sum - 1));
						}
						bean.setShop_num(Integer.parseInt(holder.sum_et
								.getText().toString()));	
						shopCarDao.saveShopCar(bean);
						money = 0f;
						shopNum=0;
						CountSumMoney();
					}
					break;
				case R.id.add_btn:
					if (!TextUtils.isEmpty(holder.sum_et.getText())) {
						int sum = Integer.parseInt(holder.sum_et.getText()
								.toString());
						// Adding has no upper bound. Each click saves the new quantity to the
						// store before the recount.
						holder.sum_et.setText("" + (sum + 1));
						bean.setShop_num(Integer.parseInt(holder.sum_et
								.getText().toString()));
						shopCarDao.saveShopCar(bean);
						money = 0f;
						shopNum=0;
						CountSumMoney();
					}
					break;
				}
			}
		}
		class Holder {
			/**
			 * Child views cached for one row; only some of them are read in getView.
			 */
			TextView carttitle_tv, unitprice_tv;
			ImageView imgv;
			Button minus_btn, add_btn;
			EditText sum_et;
			CheckBox item_cb;
			RelativeLayout editing_rl;
			LinearLayout editok_ll;
		}
	}

	public void goleft(View v){
		int i = mlist.getScrollX();
		// Steps back by mwidth + 50, e.g. 914 px when mwidth is 864, until the offset reaches 0;
		// at 0 a toast is shown instead.
		if(scrollOffset>0){
				scrollOffset-=mwidth+50;
				mlist.scrollTo(scrollOffset);
		}else{
			alertToast("到达顶部");
		}		
	}
	public void goright(View v){
		int count=newshopBeans.size();
		// The right limit is the strip width times count / 3 in integer division: 18 goods allow
		// offsets below six widths, 2 goods give no room to move. Each step is mwidth + 50.
		int i=count/3;
		int width=mlist.getWidth();
		if(scrollOffset<width*i){
			scrollOffset+=mwidth+50;
			mlist.scrollTo(scrollOffset);
		}else{
			alertToast("没有了");
		}
	}
}
