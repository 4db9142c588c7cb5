/*
 * Shows a pull-to-refresh list of group-buy goods fetched page by page from the server, with tabs
 * that change the sort order and a title bar that swaps to a keyword search box. Every fetch goes
 * through HttpFactory.getList with this activity as callback. A fetch is tagged "list" for a fresh
 * first page or "more" for the next page, and onFinish routes each reply by that tag. The goods
 * sit in a grid inside the list's header view, while the list itself gets an empty adapter. page,
 * sort and mList are shared by the tab handlers, the refresh and load-more listeners and onFinish.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GroupListViewAdapter;
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ObjectMutualString;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.MyGridView;
import com.zaldavo.templte.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 限时团购
 */
public class GroupPurchaseListActivity extends BaseActivity {

	private HttpCallback callback;
	private MCResource res;
	private String title;
	/**
	 * Page number sent with each request: reset to 1 by refreshList, raised by loadMoreList and
	 * lowered again when a "more" request fails.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page; onFinish turns load-more on when a first page comes back with more
	 * than 9 rows, that is a full page of 10.
	 */
	private int pagesize = 10;
	private LikeNeteasePull2RefreshListView refresh_lv;
	private View view;
	private MyGridView main_gv;
	private GroupListViewAdapter mListViewAdapter;
	/**
	 * Rows shown in main_gv: replaced by each "list" reply and appended to by each "more" reply.
	 */
	private List<GroupPBean> mList = new ArrayList<>();
	private String catid = "";
	private String type = "";
	/**
	 * Sort key sent with each list request: empty for the newest tab, otherwise a field and a
	 * direction such as "shop_price-asc".
	 */
	private String sort = "";
	private TextView title_tv;
	private ImageView cursor1;
	private ImageView cursor2;
	private ImageView cursor3;
	private ImageView cursor4;
	private TextView t1;
	private TextView t2;
	private TextView t3;
	private TextView t4;
	/**
	 * While true, the next price tap sorts ascending; each tap flips it.
	 */
	private boolean isBtn1 = true;//价格
	/**
	 * Shared by btnCli2 and btnCli3, so a tap on either one flips the direction the other will use
	 * next.
	 */
	private boolean isBtn2 = true;//热度
	private PopupWindow popupWindow;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		this.setContentView(res.getLayoutId("activity_public_list1"));
		callback = this;
	}
	@Override
	protected void initView() {
		// The cursor and tab views must be found before initfirst, which sets their visibility and
		// colour.
		InitImageView();
		InitTextView();
		initfirst();
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		// 获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		wmwidth = dm.widthPixels;
		refresh_lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("refresh_gv"));
		// The goods grid lives in this inflated header view, so it scrolls with the
		// pull-to-refresh list.
		view = getLayoutInflater().inflate(res.getLayoutId("activity_public_list"), null);
		refresh_lv.addHeaderView(view);
		// Load-more stays off until a first page comes back full.
		refresh_lv.setCanLoadMore(false);
		refresh_lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				refreshList();
				// Load-more is off while page 1 reloads; the "list" reply decides whether to turn
				// it back on.
				refresh_lv.setCanLoadMore(false);
			}
		});
		refresh_lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		main_gv = (MyGridView) view.findViewById(R.id.gvsv);
		inc_main_title = findViewById(res.getViewId("inc_main_title"));
		inc_serch_title = findViewById(res.getViewId("inc_serch_title"));
		et_keyword = (EditText) findViewById(res.getViewId("et_keyword"));
		initPopupWindow();
	}
	private void initPopupWindow() {
		popView = LayoutInflater.from(this).inflate(R.layout.search_pop, null);

		// The popup fills its parent; INPUT_METHOD_NEEDED and ADJUST_RESIZE let the soft keyboard
		// open over it and resize its content.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		hotkey_gv = (MyGridView) popView.findViewById(R.id.hotkey_gv);
		searchHis_lv = (ListView) popView.findViewById(R.id.searchHis_lv);

	}

	@Override
	protected void setOnClickListener() {
		// The keyboard's search key searches for the keyword typed.
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action runs the search, not only the search key, and returning true
				// consumes it.
				search(et_keyword.getText().toString());
				return true;
			}
		});
	}
	@Override
	public void goBack(View v) {
		finish();
	}
	//通用搜索按钮
	public void goSearch(View v) {
		// The animations are loaded again on each tap; the main bar slides out and the search bar
		// slides in.
		leftIn = AnimationUtils.loadAnimation(this, res.getAnimId("left_in"));
		leftOut = AnimationUtils.loadAnimation(this, res.getAnimId("left_out"));
		inc_main_title.setVisibility(View.GONE);
		inc_main_title.setAnimation(leftOut);
		inc_serch_title.setVisibility(View.VISIBLE);
		inc_serch_title.setAnimation(leftIn);
	}
	//通用搜索界面右边按钮
	public void goRight(View v){
		rightIn = AnimationUtils.loadAnimation(this, res.getAnimId("right_in"));
		rightOut = AnimationUtils.loadAnimation(this, res.getAnimId("right_out"));
		inc_serch_title.setVisibility(View.GONE);
		inc_serch_title.setAnimation(rightOut);
		inc_main_title.setVisibility(View.VISIBLE);
		inc_main_title.setAnimation(rightIn);
		//清空关键字文本框
		et_keyword.setText("");
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	//搜索方法
		private void search(String key) {
			if (!TextUtils.isEmpty(key)) {
				// GoodsActivity gets "search" as cid, with the keyword passed as both key and
				// title.
				Intent intent = new Intent(this, GoodsActivity.class);
				intent.putExtra("cid", "search");
				intent.putExtra("key", key);
				intent.putExtra("title", key);
				startActivity(intent);
				
				historyKeys.add(key);//添加到set集合中
				
				// historyKeys starts empty in each new activity and only this method adds to it,
				// so the stored value holds only the keys searched since this activity was
				// created. Being a HashSet, it drops duplicates and keeps no order. If serializing
				// fails, s stays empty and that is what gets saved.
				String s = "";
				try {
					s = ObjectMutualString.list2String(historyKeys);
				} catch (IOException e) {
					e.printStackTrace();
				}
				IApplication.getInstance().saveValue("historykeys", s);
				
				et_keyword.setText("");
				//搜索完成后返回上个界面
				inc_serch_title.setVisibility(View.GONE);
				// The bars swap back here without animation, unlike in goRight.
				inc_main_title.setVisibility(View.VISIBLE);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			} else {
				alertToast("请输入关键字");
			}
		}


	public void goRelease(View v) {
		if(IApplication.getInstance().getBooleanValue("isLogion")){
			Intent intent = new Intent(this,ShoppingCarActivity.class);
			startActivity(intent);
		}else{
			// The dialog is shown first, so the layout set on its window afterwards replaces the
			// default alert content.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面
			window.setContentView(res.getLayoutId("dialog_main_exit"));
			TextView txt = (TextView) window.findViewById(res.getViewId("dialog_txt"));
			txt.setText("登录之后才能查看购物车哦!");
			TextView btn_ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
			btn_ok.setText("去登录");
			btn_ok.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroupPurchaseListActivity.this,LoginActivity.class);
					startActivity(intent);
					dlg.cancel();
				}
			});
			LinearLayout ll = (LinearLayout) window.findViewById(res.getViewId("cancel_lin"));
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});		
		}
	}

	@Override
	protected void processLogic() {
		refreshList();
		title_tv.setText("限时团购");
		// refresh_lv gets an adapter with no rows, so it draws only its header view; the goods are
		// drawn by main_gv inside that header.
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
	private void refreshList() {
		page = 1;
		// The thread name "list" tells onFinish to replace mList with the reply as page 1.
		request = HttpFactory.getList(this, this, "group_buy_list",
				type, sort, IApplication.getInstance().getStrValue("userid"),
				page + "", pagesize + "", "list");
		request.setDebug(true);
	}

	/**
	 * Thread name "more" makes onFinish append. page is not rolled back if the response is empty;
	 * a failed request puts it back.
	 */
	private void loadMoreList() {
		page++;
		request = HttpFactory.getList(this, this, "group_buy_list",
				type, sort, IApplication.getInstance().getStrValue("userid"),
				page + "", pagesize + "", "more");
		request.setDebug(true);
	}
	@Override
	protected void onResume() {
		// Each resume puts the highlight back on the first tab, but sort and the isBtn flags keep
		// their values and the list is not fetched again.
		initfirst();
		super.onResume();
	}
	//最新上架
		public void btnCli(View v) {
			// An empty sort asks for the default order; tab 1 is then highlighted.
			sort = "";
			refreshList();
			setBtnStyle(1);
		}
		
		
		private void InitImageView() {
			cursor1 = (ImageView) findViewById(R.id.cursor1);
			cursor2 = (ImageView) findViewById(R.id.cursor2);
			cursor3 = (ImageView) findViewById(R.id.cursor3);
			cursor4 = (ImageView) findViewById(R.id.cursor4);

		}
		
		/**
		 * 初始化TextView
		 */
		private void InitTextView() {
			t1 = (TextView) findViewById(R.id.text1);
			t2 = (TextView) findViewById(R.id.text2);
			t3 = (TextView) findViewById(R.id.text3);
			t4 = (TextView) findViewById(R.id.text4);
		}
		
		/**
		 * 重置所有文本的选中状态
		 */
		private void initfirst() {
			
			cursor1.setVisibility(View.VISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			

			t1.setTextColor(Color.parseColor("#FD5124"));
			t2.setTextColor(Color.parseColor("#99000000"));
			t3.setTextColor(Color.parseColor("#99000000"));
			t4.setTextColor(Color.parseColor("#99000000"));

		}
		
		//价格
		public void btnCli1(View v) {
			// isBtn1 starts true, so tap 1 sends "shop_price-asc", tap 2 sends "shop_price-desc",
			// and so on.
			if (isBtn1) {
				sort = "shop_price-asc";
				isBtn1 = false;
			} else {
				sort = "shop_price-desc";
				isBtn1 = true;
			}
			refreshList();
			// Price highlights tab 3, not tab 2.
			setBtnStyle(3);
		}
		//销量
		public void btnCli2(View v) {
			if (isBtn2) {
				sort = "click_count-asc";
				isBtn2 = false;
			} else {
				sort = "click_count-desc";
				isBtn2 = true;
			}
			refreshList();
			setBtnStyle(2);
		}
		//人气
		public void btnCli3(View v) {
			// Uses the same flag as btnCli2: if a tap there sent "click_count-asc", a tap here
			// sends "click_count-desc".
			if (isBtn2) {
				sort = "click_count-asc";
				isBtn2 = false;
			} else {
				sort = "click_count-desc";
				isBtn2 = true;
			}
			refreshList();
			setBtnStyle(4);
		}
		/**
		 * 设置按钮样式
		 */
		private void setBtnStyle(int index) {
			// Shows only the cursor under tab index and colours only its text orange, the others
			// translucent grey; INVISIBLE keeps their layout space. Any index outside 1 to 4
			// changes nothing.
			switch (index) {
			case 1:
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				cursor3.setVisibility(View.INVISIBLE);
				cursor4.setVisibility(View.INVISIBLE);
				t1.setTextColor(Color.parseColor("#FD5124"));
				t2.setTextColor(Color.parseColor("#99000000"));
				t3.setTextColor(Color.parseColor("#99000000"));
				t4.setTextColor(Color.parseColor("#99000000"));
				break;
			case 2:
				cursor1.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.VISIBLE);
				cursor3.setVisibility(View.INVISIBLE);
				cursor4.setVisibility(View.INVISIBLE);
				
				t1.setTextColor(Color.parseColor("#99000000"));
				t2.setTextColor(Color.parseColor("#FD5124"));
				t3.setTextColor(Color.parseColor("#99000000"));
				t4.setTextColor(Color.parseColor("#99000000"));
				break;
			case 3:
				cursor1.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				cursor3.setVisibility(View.VISIBLE);
				cursor4.setVisibility(View.INVISIBLE);
				
				t1.setTextColor(Color.parseColor("#99000000"));
				t2.setTextColor(Color.parseColor("#99000000"));
				t3.setTextColor(Color.parseColor("#FD5124"));
				t4.setTextColor(Color.parseColor("#99000000"));
				break;
			case 4:
				cursor1.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				cursor3.setVisibility(View.INVISIBLE);
				cursor4.setVisibility(View.VISIBLE);
				
				t1.setTextColor(Color.parseColor("#99000000"));
				t2.setTextColor(Color.parseColor("#99000000"));
				t3.setTextColor(Color.parseColor("#99000000"));
				t4.setTextColor(Color.parseColor("#FD5124"));
				break;
			default:
				break;
			}
		}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<>();
				// A reply of 6 characters or fewer counts as no rows, so a short reply such as an
				// empty JSON array takes the else branch.
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, GroupPBean.class);
					// A full page suggests more to come: 10 rows turn load-more on, while 7 rows
					// turn it off.
					if (mList.size() > 9) {
						refresh_lv.setCanLoadMore(true);
					} else {
						refresh_lv.setCanLoadMore(false);
					}
					refresh_lv.setVisibility(View.VISIBLE);
				} else {
					// With no rows, the whole list, header grid included, is hidden.
					refresh_lv.setVisibility(View.GONE);
					alertToast("没有数据");
				}
				// The adapter is rebuilt even for an empty reply, so rows from before no longer
				// show.
				mListViewAdapter = new GroupListViewAdapter(mList, this);
				main_gv.setAdapter(mListViewAdapter);
				//回调刷新
				refresh_lv.onRefreshComplete();
			}else if("more".equals(threadName)) {
				if (respond.length() > 6) {
					try {
						List<GroupPBean> parseArray = JSON
								.parseArray(respond, GroupPBean.class);
						// Rows go into mList, the list last handed to the adapter. Only a "list"
						// reply turns load-more on, and that reply also sets mListViewAdapter, so
						// the adapter exists here.
						for (GroupPBean g : parseArray) {
							mList.add(g);
						}
						refresh_lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						// A parse failure leaves mList as it was, and the load-more spinner is
						// still closed below.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					// An empty next page ends paging until the next full first page, and page
					// stays raised.
					refresh_lv.setCanLoadMore(false);
					refresh_lv.onLoadMoreComplete();
				}
				refresh_lv.onLoadMoreComplete();
			}else if ("hotSearch".equals(threadName)) {
				if (respond.length() > 6) {
					try {
						// Each object's "keyword" fills the "key" entry, which SimpleAdapter binds
						// to historykey_tv in the hot-key grid. A malformed reply is ignored, and
						// the grid keeps its old adapter.
						JSONArray array = new JSONArray(respond);
						List<Map<String, String>> data = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<>();
							map.put("key", array.getJSONObject(i).getString("keyword"));
							data.add(map);
						}
						String[] from = { "key" };
						int[] to = { R.id.historykey_tv };
						simpleAdapter = new SimpleAdapter(this, data, R.layout.pop_textview, from,
								to);
						hotkey_gv.setAdapter(simpleAdapter);
					} catch (JSONException e) {
					}
				}
				refresh_lv.onRefreshComplete();
			}
			// A pull turns the request dialog off; a reply, failed ones too, turns it back on.
			is_alert_request_dialog = true;
		} else {
			// A failed request ends the pull or load-more, and the page it asked for is asked again.
			if ("more".equals(threadName)) {
				page--;
				refresh_lv.onLoadMoreComplete();
			} else {
				// page is back at 1 with the old rows kept: with no rows, or more than one page
				// shown, paging waits for a refresh that comes.
				if (mList.isEmpty() || mList.size() > pagesize) {
					refresh_lv.setCanLoadMore(false);
				}
				refresh_lv.onRefreshComplete();
			}
			is_alert_request_dialog = true;
		}
	}
	private int wmwidth;
	private View popView;
	private SimpleAdapter simpleAdapter;
	private MyGridView hotkey_gv;
	private ListView searchHis_lv;
	private View inc_main_title;
	private View inc_serch_title;
	private Animation leftIn;
	private Animation leftOut;
	private Animation rightIn;
	private Animation rightOut;
	private EditText et_keyword;
	private ArrayList<String> keys;
	private SimpleAdapter simpleAdapter1;
	private Set<String> historyKeys = new HashSet<>();//记录历史查询的集合
}
