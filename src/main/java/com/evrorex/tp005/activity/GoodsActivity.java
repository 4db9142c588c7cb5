/*
 * Shows a pageable list of goods in a grid or a plain list, both placed inside the header of a
 * pull-to-refresh list, with the request chosen by the launching intent's "cid" extra.
 * processLogic maps cid to a request type and calls refreshList for page 1, and loadMoreList asks
 * for the next page; both store the call in the inherited request field. onFinish receives each
 * reply under the thread name "list" or "more" and parses the JSON into mList, the list both
 * adapters hold. Sort tabs set the sort key and reload from page 1. Tapping a goods image's holder
 * flies a copy of it to the cart icon on an overlay layer, with number and isClean deciding when
 * that layer is emptied.
 */
package com.evrorex.tp005.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GoodsNewListViewAdapter;
import com.evrorex.tp005.adapter.GoodsNewsListViewAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.AnimailUtils;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.MyGridView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击分类或者首页跳转过来
 */
public class GoodsActivity extends BaseActivity {
	private Context mContext;
	private MCResource res;
	private RelativeLayout inc_main_title;
	private TextView title_tv;
	private ImageView mImage;
	private ImageView shopcar;
	private PopupWindow window;
	private View view;
	private ListView mlv;
	private MyGridView main_gv;
	private LikeNeteasePull2RefreshListView lv;
	private LikeNeteasePull2RefreshListView refresh_lv;
	private List<GoodsBean> mList;
	private LayoutAnimationController showListViewA;
	private LayoutAnimationController loseListViewA;
	private LayoutAnimationController loseGridVIew;
	private LayoutAnimationController showGridVIew;
	private int wmwidth;
	private int size;
	private Button btn;
	private Button btn1;
	private Button btn2;
	private String title;
	/**
	 * Picks the request in processLogic, refreshList and loadMoreList. bun.getString can set it to
	 * null, which is why every test is written constant-first: "search".equals(null) is simply
	 * false.
	 */
	private String cid = "";
	private String cat_id;
	/**
	 * Paging cursor: refreshList resets it to 1, loadMoreList raises it before asking, and a
	 * failed "more" reply lowers it again.
	 */
	private int page = 1;
	private int pagesize = 10;
	private Bundle bundle;
	private LayoutAnimationController animation3;
	private ImageView cursor2;
	private ImageView cursor1;
	private ImageView cursor3;
	/**
	 * Sent with every request. It stays empty until a sort tab sets a key such as "add_time-desc".
	 */
	private String sort = "";
	private TextView t1;
	private TextView t2;
	private TextView t3;
	/**
	 * Direction toggles for the price and click-count tabs; starting true makes their first tap
	 * ascending.
	 */
	private boolean isBtn1 = true;
	private boolean isBtn2 = true;
	private TextView text2;
	private TextView text1;
	private TextView text3;
	private int height;
	private int width;
	private String httpType = "";
	private TextView countcar;
	private ShopCarDao shopCarDao;
	private List<GoodsBean> carMList;
	/**
	 * Starts false, so the first tap on the time tab sends "add_time-asc".
	 */
	private boolean isbtn3 = false;
	private String keyword = "";
	private EditText et_keyword;
	private GoodsNewsListViewAdapter mAdapter;
	private GoodsNewListViewAdapter mlistAdapter;
	/**
	 * True once every running fly animation has ended and the overlay is due to be emptied; doAnim
	 * checks it before adding another flying view.
	 */
	private boolean isClean = false;
	private LayoutAnimationController loadListViewAnimation;
	private LayoutAnimationController loadListViewAnimation2;
	/**
	 * res is assigned here, and initView resolves most view ids through it, so initView depends on
	 * this having run.
	 */
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(R.layout.activity_public_list3);
		mContext=this;
	}
	
	@Override
	protected void initView() {
		// 设置刘海
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);

		//初始化文字 图片
		InitImageView();
		InitTextView();
		initfirst();
		initAnimation();
		
		// Overlay used by setAnim for the flying images; bringToFront keeps it above the content
		// added to the decor view earlier.
		animation_viewGroup = createAnimLayout();
        animation_viewGroup.bringToFront();
	
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		text2 = (TextView) findViewById(res.getViewId("text2"));
		text1 = (TextView) findViewById(res.getViewId("text1"));
		text3 = (TextView) findViewById(res.getViewId("text3"));
		countcar = (TextView) findViewById(res.getViewId("countcar"));
		mImage = (ImageView) findViewById(res.getViewId("title_right_iv"));
		shopcar=(ImageView) findViewById(res.getViewId("shopcar"));
		mImage.setBackgroundResource(R.drawable.shangpinliebiso_shulan);
		
		et_keyword = (EditText) findViewById(res.getViewId("et_keyword"));
		// TYPE_NULL keeps the soft keyboard from opening on this field; a tap opens the search
		// screen through the click listener instead.
		et_keyword.setInputType(InputType.TYPE_NULL);
		
		shopCarDao = new ShopCarDao(this);
		// Filled early so the cart badge can be counted; addCount reloads it before each use.
		carMList = shopCarDao.selectShopCar();
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        wmwidth = dm.widthPixels;
		
		refresh_lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		// The grid and the inner list both live in this inflated header. refresh_lv itself gets an
		// empty adapter, so the header is all it shows.
		view = getLayoutInflater().inflate(R.layout.activity_public_list, null);
		refresh_lv.addHeaderView(view);
		refresh_lv.setCanLoadMore(true);
		// Hidden until the first successful page in onFinish makes it visible.
		refresh_lv.setVisibility(View.INVISIBLE);
		refresh_lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Cleared for requests started by a pull and set back to true at the end of
				// onFinish.
				is_alert_request_dialog = false;
				refreshList();

			}
		});
		refresh_lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		
		
		// Both views are looked up in the header view, not in the activity layout.
		main_gv = (MyGridView) view.findViewById(R.id.gvsv);

		mlv = (ListView) view.findViewById(R.id.lv);
	}

	private void initAnimation() {
		showListViewA = AnimailUtils.loadListViewAnimation(mContext, 1);
		loseListViewA = AnimailUtils.loadListViewAnimation(mContext, 0);
		loseGridVIew = AnimailUtils.loadGridViewAnimation(mContext, 0);
		showGridVIew = AnimailUtils.loadGridViewAnimation(mContext, 1);
	}

	@Override
	protected void setOnClickListener() {
		et_keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearch();
			}
		});
		main_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid adds no header, so its position is the index into mList as it is.
				GoodsBean goodsBean=mList.get(position);
				Intent mIntent=new Intent(GoodsActivity.this, GoodsDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());
				startActivity(mIntent);

				if(!TextUtils.isEmpty(IApplication.getInstance().getStrValue(
						"userid"))){
					HistoryDao dao=new HistoryDao(mContext);
					dao.saveHistory(goodsBean);
				}
			}
		});
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list adds a pull header of its own, so its rows start at position 1.
				GoodsBean goodsBean=mList.get(position-1);
				Intent mIntent=new Intent(GoodsActivity.this, GoodsDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());
				startActivity(mIntent);
				
				if(!TextUtils.isEmpty(IApplication.getInstance().getStrValue(
						"userid"))){
					HistoryDao dao=new HistoryDao(mContext);
					dao.saveHistory(goodsBean);
				}
			}
		});
		
	}
	@Override
	public void search(View view) {
		showSearch();
	}
	@Override
	protected void processLogic() {
		// With no extras at all, no request is sent and refresh_lv stays invisible.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			title = bun.getString("title");
			cid = bun.getString("cid");
			cat_id=bun.getString("index");
			keyword = bun.getString("key");
			et_keyword.setText(keyword);
			
			// "theme" and "pptm" both map to "getfirstcat". Any other value, including a null cid,
			// falls to "category_goods_list".
			if ("hoting".equals(cid)) {
				httpType = "hot";
			} else if ("xsqg".equals(cid)) {
				httpType = "flash_sale";
			} else if ("search".equals(cid)) {
				httpType = "search";
			} else if ("deluxe".equals(cid)) {
				httpType = "deluxe";
			} else if ("theme".equals(cid)) {
				httpType = "getfirstcat";
			} else if ("pptm".equals(cid)) {
				httpType = "getfirstcat";
			} else if ("cat_down_goods".equals(cid)) {
				httpType = "cat_down_goods";
			}  else {
				httpType = "category_goods_list";
			}
			refreshList();
		}
		
		// getCount returns 0, so getView is never asked for a row and only the header with the
		// goods views is drawn.
		refresh_lv.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return 0;
			}
		});
	}
	/**
	 * Each branch tags its reply "list" so onFinish replaces the rows. An empty stored userid is
	 * sent as "0".
	 */
	private void refreshList() {
		page = 1;
		if ("search".equals(cid)) {
			request = HttpFactory.getSearch(this, GoodsActivity.this,
					httpType, keyword, 
					sort,"" + page,
					"" + pagesize, "list");
		} else if ("pptm".equals(cid)) {
			// Only "pptm" takes this call, with fixed arguments "getfirstcat" and "2". A "theme"
			// cid goes through getList with httpType "getfirstcat".
			request = HttpFactory.getThemeList(this, GoodsActivity.this,
					"getfirstcat", cid,"2", sort, "" + page, "" + pagesize, "list");
		} else if ("cat_down_goods".equals(cid)) {
			request = HttpFactory.getJiuList(this, GoodsActivity.this,
					"cat_down_goods", IApplication.getInstance().getStrValue(
							"userid").equals("")?"0"
									:IApplication.getInstance().getStrValue(
											"userid"), cat_id, sort,
							"" + page, "" + pagesize, "list");
		}else{
			request = HttpFactory.getList(this, GoodsActivity.this,
					httpType, cid, sort,IApplication.getInstance().getStrValue(
							"userid").equals("")?"0"
									:IApplication.getInstance().getStrValue(
											"userid"),  "" + page, "" + pagesize, "list");
		}
		request.setDebug(true);
	}
	
	/**
	 * The next page is requested with the same cid, sort and keyword as the last refresh, tagged
	 * "more". Here "pptm" has no branch of its own, so it reaches getList with httpType
	 * "getfirstcat".
	 */
	private void loadMoreList() {
		page++;
		if ("search".equals(cid)) {
			request = HttpFactory.getSearch(this, GoodsActivity.this,
					httpType, keyword, sort, "" + page, "" + pagesize, "more");
		}else if ("cat_down_goods".equals(cid)) {
			request = HttpFactory.getJiuList(this, GoodsActivity.this,
					"cat_down_goods", IApplication.getInstance().getStrValue(
							"userid").equals("")?"0"
									:IApplication.getInstance().getStrValue(
											"userid"), cat_id, sort,
							"" + page, "" + pagesize, "more");
		}else{
			request = HttpFactory.getList(this, GoodsActivity.this,
					httpType, cid, sort,IApplication.getInstance().getStrValue(
							"userid").equals("")?"0"
									:IApplication.getInstance().getStrValue(
											"userid"), "" + page,"" + pagesize, "more");
		}
		request.setDebug(true);
	}
	/**
	 * Dispatches on threadName. "list" replaces the rows and "more" appends to them; a failure
	 * only settles the paging state.
	 */
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				// The list the adapters show is emptied rather than dropped. Replies of 6
				// characters or fewer are treated as no data: the adapters are kept and shown empty.
				if (mList == null) {
					mList=new ArrayList<GoodsBean>();
				}
				mList.clear();
				if (respond.length() > 6) {
					// The parsed reply becomes a new list object. Both adapters are rebuilt on it
					// here, so later "more" rows added to mList reach both adapters.
					mList = JSON.parseArray(respond, GoodsBean.class);
					mAdapter = new GoodsNewsListViewAdapter(mList,this);
					mlistAdapter=new GoodsNewListViewAdapter(mList,this);
					// Only the grid adapter gets the holder click; its drawable and start location
					// feed doAnim.
					mAdapter.SetOnSetHolderClickListener(new GoodsNewsListViewAdapter.HolderClickListener(){
						@Override
						public void onHolderClick(Drawable bmap,int[] bnum) {
							doAnim(bmap,bnum);
						}});
					main_gv.setAdapter(mAdapter);
					mlv.setAdapter(mlistAdapter);
					
					// Sizes the nested list to the total height of its rows, so it shows all of
					// them inside the outer list's header.
					setListViewHeightBasedOnChildren(mlv);
					refresh_lv.onRefreshComplete();
					refresh_lv.setVisibility(View.VISIBLE);
					// Fewer than 4 items on the first page turns off load-more; a fuller first
					// page turns it on again.
					if (mList.size() < 4) {
						refresh_lv.setCanLoadMore(false);
						alertToast("没有更多数据");
					} else {
						refresh_lv.setCanLoadMore(true);
					}
				} else {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
						mlistAdapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(mlv);
					}
					refresh_lv.onRefreshComplete();
				}
			} else if ("more".equals(threadName)) {
				if (respond.length() > 6) {
					// Rows are appended to mList itself, the object both adapters were built on,
					// so notifyDataSetChanged shows them.
					List<GoodsBean> mListmore = JSON.parseArray(respond,GoodsBean.class);
					if (mListmore.size() > 0) {
						refresh_lv.setVisibility(View.VISIBLE);
						for (GoodsBean goodsBean : mListmore) {
							mList.add(goodsBean);
						}
						Log.e("size==", "" + mList.size());
						mAdapter.notifyDataSetChanged();
						mlistAdapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(mlv);
						refresh_lv.onLoadMoreComplete();
					} else {
						alertToast("没有更多数据");
						refresh_lv.setCanLoadMore(false);
					}
				} else {
					alertToast("没有更多数据");
					refresh_lv.setCanLoadMore(false);
				}
				// Reached on every successful "more" path, so the footer is released even when no
				// rows came.
				refresh_lv.onLoadMoreComplete();
			}
		} else if ("list".equals(threadName)) {
			// page is back at 1 with the old rows kept: with no rows, or more than one page
			// shown, paging waits for a refresh that comes.
			if (mList == null || mList.isEmpty() || mList.size() > pagesize) {
				refresh_lv.setCanLoadMore(false);
			}
			refresh_lv.onRefreshComplete();
		} else if ("more".equals(threadName)) {
			// The page that failed is asked for again next time.
			page--;
			refresh_lv.onLoadMoreComplete();
		}
		// Reached on every branch, success or failure, "list" or "more".
		is_alert_request_dialog = true;
	}

	@Override
	public void goBack(View v) {
		finish();
	}
	/**
	 * Opens MainActivity with the "shopcar" extra set to "4".
	 */
	public void goCar(View v) {
		Intent intent=new Intent(this,MainActivity.class);
		intent.putExtra("shopcar", "4");
		startActivity(intent);
	}
	public void change(View v) {
		// Each tap shows one of the grid or the list and hides the other, and
		// swaps the title icon to match.
		if(main_gv.getVisibility() != View.VISIBLE){
			main_gv.setVisibility(View.VISIBLE);
			mlv.setVisibility(View.GONE);
			mImage.setBackgroundResource(R.drawable.shangpinliebiso_shulan);
		}else{
			mImage.setBackgroundResource(R.drawable.qiehuan);
			main_gv.setVisibility(View.GONE);
			mlv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Opens the shopping cart screen directly.
	 */
	public void goRelease(View v){
		Intent mIntent=new Intent(this, ShoppingCarActivity.class);
		startActivity(mIntent);
	}
	
	@Override
	protected void onResume() {
		// Resets the tab highlight to the first tab while leaving sort as it was, then recounts
		// the cart, for example after returning from the cart screen.
		initfirst();
		addCount();
		super.onResume();
	}
	
	private void InitImageView() {

		cursor1 = (ImageView) findViewById(R.id.cursor1);
		cursor2 = (ImageView) findViewById(R.id.cursor2);
		cursor3 = (ImageView) findViewById(R.id.cursor3);
		
	}

	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);
		

	}
	
	/**
	 * Same styling as setBtnStyle(1).
	 */
	private void initfirst(){
		cursor1.setVisibility(View.VISIBLE);
		cursor2.setVisibility(View.INVISIBLE);
		cursor3.setVisibility(View.INVISIBLE);
		t1.setTextColor(Color.parseColor("#1989df"));
		t2.setTextColor(Color.parseColor("#99000000"));
		t3.setTextColor(Color.parseColor("#99000000"));
		
		
	}
	
	public void btnCli(View view){
		
		// Each sort tab sets the load-more listener to the same loadMoreList call before toggling
		// its direction.
		refresh_lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		
		// The time tab alternates "add_time-asc" and "add_time-desc" on each tap, with a matching
		// arrow on text1. The list then reloads from page 1 and tab 1 is highlighted.
		if(isbtn3){
			sort = "add_time-desc";
			isbtn3 = false;
			Drawable nav_up = getResources().getDrawable(R.drawable.up);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			text1.setCompoundDrawables(null, null, nav_up, null);
		}else{
			sort = "add_time-asc";
			isbtn3 = true;
			Drawable nav_up = getResources().getDrawable(R.drawable.down);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			text1.setCompoundDrawables(null, null, nav_up, null);
		}
		refreshList();
		setBtnStyle(1);
	}
	
	
	public void btnCli1(View view){
		refresh_lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		// The price tab alternates "shop_price-asc" and "-desc" with an arrow on text3, then
		// highlights tab 3.
		if(isBtn1){
			sort = "shop_price-asc";
			isBtn1 = false;
			Drawable nav_up = getResources().getDrawable(R.drawable.up);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			text3.setCompoundDrawables(null, null, nav_up, null);
		}else{
			sort = "shop_price-desc";
			isBtn1 = true;
			Drawable nav_up = getResources().getDrawable(R.drawable.down);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			text3.setCompoundDrawables(null, null, nav_up, null);
		}
		refreshList();
		setBtnStyle(3);
	}
	
	public void btnCli2(View view){
		refresh_lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		// The click-count tab alternates "click_count-asc" and "-desc" with an arrow on text2,
		// then highlights tab 2.
		if(isBtn2){
			sort = "click_count-asc";
			isBtn2 = false;
			Drawable nav_up = getResources().getDrawable(R.drawable.up);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			text2.setCompoundDrawables(null, null, nav_up, null);
		}else{
			sort = "click_count-desc";
			isBtn2 = true;
			Drawable nav_up = getResources().getDrawable(R.drawable.down);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			text2.setCompoundDrawables(null, null, nav_up, null);
		}
		refreshList();
		setBtnStyle(2);
	}
	
	
	
	/**
	 * Opens the filter panel; no sort or reload happens here.
	 */
	public void btnCli3(View view){
		showPopupw();
	}
	
	/**
	 * Dims the whole activity window: 0.4 while the filter panel is open, set back to 1.0 by its
	 * dismiss listener.
	 */
	public void backgroundAlpha(float bgAlpha) { 
        WindowManager.LayoutParams lp = getWindow().getAttributes(); 
        lp.alpha = bgAlpha; 
        getWindow().setAttributes(lp); 
	}
	
	/**
	 * One PopupWindow is kept and reused, with a fresh content view on each opening. Example: on a
	 * 1080 px wide screen it is 864 px wide and full height, placed at the right edge.
	 */
	@SuppressWarnings("deprecation")
	private void showPopupw() {
		
		WindowManager wm = getWindowManager(); 
		height = wm.getDefaultDisplay().getHeight(); 
	    width = wm.getDefaultDisplay().getWidth();
		if (window == null) {
			window = new PopupWindow(this);
		}
		window.setWidth((int) (width * 0.8));
		window.setHeight(height);
		window.setFocusable(true);

		window.setAnimationStyle(R.style.AnimBottomright);
		window.setTouchable(true);
		
		backgroundAlpha(0.4f);
		ColorDrawable dw = new ColorDrawable(0x89000000);
		window.setBackgroundDrawable(dw);

		View menuList = View.inflate(this, R.layout.dialog_main_shaixuan, null);
		TextView dis = (TextView) menuList.findViewById(R.id.dismiss);
		TextView yes = (TextView) menuList.findViewById(R.id.yes);
		// Both buttons only close the panel; neither changes sort or sends a request.
		dis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
				window.setContentView(menuList);
				window.showAtLocation(findViewById(R.id.mian), Gravity.RIGHT, 0,0);
			}
	
	//设置选择框
	private void setBtnStyle(int index) {
		// Index 1 to 3 gives one tab the cursor and the highlight colour, index 4 clears all
		// three, and any other value changes nothing.
		switch (index) {
		case 1:
			cursor1.setVisibility(View.VISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			t1.setTextColor(Color.parseColor("#1989df"));
			t2.setTextColor(Color.parseColor("#99000000"));
			t3.setTextColor(Color.parseColor("#99000000"));
			break;

		case 2:
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.VISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			t1.setTextColor(Color.parseColor("#99000000"));
			t2.setTextColor(Color.parseColor("#1989df"));
			t3.setTextColor(Color.parseColor("#99000000"));
			break;
		case 3:
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.VISIBLE);
			t1.setTextColor(Color.parseColor("#99000000"));
			t2.setTextColor(Color.parseColor("#99000000"));
			t3.setTextColor(Color.parseColor("#1989df"));
			break;
		case 4:

			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			
			t1.setTextColor(Color.parseColor("#99000000"));
			t2.setTextColor(Color.parseColor("#99000000"));
			t3.setTextColor(Color.parseColor("#99000000"));
			break;
		}
	}
	
 	/**
	* 动态设置listview的高度
	* @param listView
	*/
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// measure(0, 0) passes MeasureSpec UNSPECIFIED, so each row reports its natural height.
		// Example: 3 rows of 200 px with a 2 px divider give 600 + 2 × 2 = 604 px.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	 

	/**
	 * When gestureDetector reports the event handled, the views below never receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {	
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
	
	
	/**
	 * Reloads the cart rows from the database and shows their count on the badge, or hides the
	 * badge when there are none. It also runs at the end of each fly animation.
	 */
	public void addCount(){
		if (shopCarDao!=null) {
			carMList = shopCarDao.selectShopCar();
		}
		if (carMList!=null&&carMList.size()>0) {
			countcar.setVisibility(View.VISIBLE);
			countcar.setText(""+carMList.size());
		} else {
			countcar.setVisibility(View.INVISIBLE);
		}
	}
	
	
	//商品添加购物车效果
	private Animation animation;
	/**
	 * number counts fly animations that have started but not ended; viewHeight is the height read
	 * as each flying view is added.
	 */
	private FrameLayout animation_viewGroup;
	private int number = 0;
	private int viewHeight;
	
	/**
	 * Milliseconds for the rotate, scale and first move of each flying view.
	 */
	private int AnimationDuration = 1000;//动画执行时间
	//动画管理器
	private void doAnim(Drawable drawable, int[] start_location) {
		// If a clear is pending, the overlay is emptied first. The finally block leaves isClean
		// true, so another tap before the handler runs empties the overlay again.
		if(!isClean){
			setAnim(drawable, start_location);
		}else{
			try {
				animation_viewGroup.removeAllViews();
	            isClean=false;
	            setAnim(drawable, start_location);
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            isClean=true;
	        }
		}
	}
	 @SuppressLint("NewApi")
	private View addViewToAnimLayout(ViewGroup vg, View view,
	                                        int[] location) {
		 // Places a 90 dp square view with its top-left corner at the given coordinates.
		 int x = location[0];
		 int y = location[1];
		 vg.addView(view);
		 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				 dip2px(this, 90), dip2px(this, 90));
		 lp.leftMargin = x;
		 lp.topMargin = y;
		 view.setPadding(5, 5, 5, 5);
		 view.setLayoutParams(lp);
		 return view;
	 }
	 @SuppressLint("NewApi")
	private FrameLayout createAnimLayout() {// 创建动画层
	        // A FrameLayout added as a child of the decor view, so the flying images draw above
	        // the activity's content.
	        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
	        FrameLayout animLayout = new FrameLayout(this);
	        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	        lp.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
	        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	        animLayout.setLayoutParams(lp);
	        animLayout.setBackground(null);
	        rootView.addView(animLayout);
	        return animLayout;
	  }
	 private int dip2px(Context context, float dpValue) {
	        // Adding 0.5 rounds to the nearest pixel. Example: at density 3.0, 90 dp gives 270.5,
	        // which becomes 270.
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dpValue * scale + 0.5f);
	 }
	 
	 /**
	  * Rotation, scaling and the move run together for AnimationDuration, and fill-after keeps the
	  * final state. The scale goes from 1.5 down to 0.066 about a point 10% in from the view's
	  * top-left.
	  */
	 @SuppressLint("NewApi") 
	 private void setAnim(Drawable drawable, int[] start_location){
		 //分别是设定动画等持续时间、第一次动画、第二次动画
		 Animation mScaleAnimation = new ScaleAnimation(1.5f, 0.066f, 1.5f, 0.066f,
				 Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
		 mScaleAnimation.setDuration(AnimationDuration);
		 mScaleAnimation.setFillAfter(true);

		 ImageView iview = new ImageView(this);
		 iview.setImageDrawable(drawable);
		 final View view = addViewToAnimLayout(animation_viewGroup,
				 iview, start_location);
		 // Read right after addView, before a layout pass has given the view a size.
		 viewHeight = view.getHeight();
		 view.setAlpha(0.8f);
		 view.bringToFront();
		 
		 final int[] end_location ={0,0};
		 
		 shopcar.getLocationInWindow(end_location);//购物车位置
		 // Move offsets relative to the start. Example: cart at (900, 100), start at (200, 800),
		 // density 2 gives endX = 700 − 6 = 694 and endY = −700 − 40 = −740.
		 int endX = end_location[0] - start_location[0] - dip2px(getApplicationContext(), 3);// 動畫位移的X座標
		 int endY = end_location[1] - start_location[1] - dip2px(getApplicationContext(), 20);// 動畫位移的y座標
		 Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
		 
		 // A 250 ms short drop that starts 6 dp past the end point and moves a further 9 dp across
		 // and 20 dp down.
		 Animation mTranslateAnimation2 = new TranslateAnimation (endX + dip2px(getApplicationContext(), 6), endX + dip2px(getApplicationContext(), 15), endY + dip2px(getApplicationContext(), 6), endY + dip2px(getApplicationContext(), 26));//lob掉落移動
		 RotateAnimation mRotateAnimation=new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		
		 mRotateAnimation.setDuration(AnimationDuration);
		 mTranslateAnimation2.setDuration(250);
		 mTranslateAnimation.setDuration(AnimationDuration);
		 AnimationSet mAnimationSet = new AnimationSet(true);
		 mAnimationSet.setFillAfter(true);
		 mAnimationSet.addAnimation(mRotateAnimation);
		 mAnimationSet.addAnimation(mScaleAnimation);
		 mAnimationSet.addAnimation(mTranslateAnimation);
		 mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			 @Override
			 public void onAnimationStart(
					 android.view.animation.Animation animation) {
				 // Counts up at start and down at end. When the count returns to 0, isClean is set
				 // and message 0 empties the overlay.
				 number++;
			 }
			 @Override
			 public void onAnimationRepeat(
					 android.view.animation.Animation animation) {
     
			 }
			 @Override
			 public void onAnimationEnd(
					 android.view.animation.Animation animation) {
				 android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				 // Shrinks the view's layout to a tenth of its current size. The drop runs only if
				 // the height now differs from the one read at the start.
				 layoutParams.height = view.getHeight() / 10;
				 layoutParams.width = view.getWidth() / 10;
				 view.setLayoutParams(layoutParams);
				 if(viewHeight != view.getHeight()){
					 view.startAnimation(mTranslateAnimation2);
				 }
				 addCount();
				 number--;
				 if(number==0){
					 isClean = true;
					 myHandler.sendEmptyMessage(0);
				 }
			 }
		 });
		 view.startAnimation(mAnimationSet);
	 }
	 /**
	  * Created on the activity's thread, so removeAllViews runs there. Any exception is ignored,
	  * and isClean is reset afterwards either way.
	  */
	 private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 0:
				try {
					animation_viewGroup.removeAllViews();
				} catch (Exception e) {}
				isClean=false;
				break;
			default:
				break;
			}
        };
	 };
	
    @Override
    public void onLowMemory() {
    	 // Empties the overlay of flying views and leaves isClean false, so the next doAnim adds
    	 // without clearing.
    	 isClean = true;
    	 try {
 			animation_viewGroup.removeAllViews();
 		} catch (Exception e) {e.printStackTrace();}
    	 isClean=false;
    	super.onLowMemory();
    }
}
