/*
 * Shows a paged list of timed-sale goods with a live countdown, two sort tabs, a filter panel and
 * a search entry. refreshList and loadMoreList send requests tagged "list" or "more", and onFinish
 * routes each response by that tag. A background ShopThread posts a message to mHandler about once
 * a second. The handler then rewrites each item's remaining time and text on the UI thread and
 * invalidates the adapter. The sort value set by the tab handlers goes with every later request,
 * and page tracks which page load-more asks for next.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.LimitTimeLVAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.DateTimeUtil;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnLoadMoreListener;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnRefreshListener;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class LimitTimeListActivity extends BaseActivity {

	private LikeNeteasePull2RefreshListView lv;
	private LimitTimeLVAdapter mListViewAdapter;
	/**
	 * Page number of the last page requested; refreshList resets it to 1 and loadMoreList raises
	 * it before each request.
	 */
	private int page = 1;
	/**
	 * Rows requested per page; onFinish's failure branch also compares the list size against it.
	 */
	private int pagesize = 10;
	private MCResource res;
	private TextView t1;
	private TextView t3;
	private ImageView cursor1;
	private ImageView cursor3;
	private PopupWindow window;
	private int height;
	private int width;
	// 排序字段
	private String sort;
	private boolean isBtn1 = true;
	private boolean isBtn2 = true;
	private TextView text1;
	private TextView text3;
	/**
	 * Starts empty so the handler and item clicks have a list before the first response; each
	 * successful "list" result replaces it.
	 */
	private List<GoodsBean> mList = new ArrayList<GoodsBean>();
	private TextView title_tv;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_public_list_xsqg"));
	}

	private EditText et_keyword;

	@Override
	protected void initView() {
		// 初始化控件
		ImageView iv = (ImageView) findViewById(R.id.iv);
		ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		isshow(iv);
		InitImageView();
		InitTextView();
		initfirst();
		title_right_iv.setVisibility(View.INVISIBLE);
		text1 = (TextView) findViewById(res.getViewId("text1"));
		text3 = (TextView) findViewById(res.getViewId("text3"));
		et_keyword = (EditText) findViewById(res.getViewId("et_keyword"));
		// TYPE_NULL keeps the soft keyboard from opening, so a tap only reaches the click handler
		// that opens the search.
		et_keyword.setInputType(InputType.TYPE_NULL);
		lv = (LikeNeteasePull2RefreshListView) findViewById(res
				.getViewId("refresh_gv"));
		// 注册下拉刷新事件
		lv.setCanLoadMore(false);
		// A pull turns load-more off; the refreshed first page turns it back on only when that
		// page arrives full.
		lv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Lowered before the request and raised again in onFinish once the response
				// arrives.
				is_alert_request_dialog = false;
				refreshList();
				lv.setCanLoadMore(false);
			}
		});

		// 注册加载更多事件
		lv.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		
		// Starts the one-second ticker that drives the countdown; its loop ends once the activity
		// is destroyed.
		new ShopThread().start();
	}

	@Override
	protected void setOnClickListener() {
		et_keyword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSearch();
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			private GoodsBean goodsBean;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position includes the list's header row, so subtracting one maps it onto mList.
				goodsBean = mList.get(position - 1);
				Intent mIntent = new Intent(LimitTimeListActivity.this,
						GoodsXsqgDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGroup_id());
				mIntent.putExtra("isgroup", true);
				// Passes the remaining milliseconds that mHandler last stored on this item.
				mIntent.putExtra("time", goodsBean.getTime());
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void search(View v) {
		showSearch();
	}

	private boolean isbtn3 = true;

	// 时间排序
	public void btnCli(View v) {
		// Each tap flips the start-time order: the first tap sorts ascending with the up icon, the
		// next descending with the down icon, and so on.
		if (isbtn3) {
			sort = "start_time-asc";
			isbtn3 = false;
			Drawable nav_up = getResources().getDrawable(R.drawable.up);

			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			text1.setCompoundDrawables(null, null, nav_up, null);
		} else {
			sort = "start_time-desc";
			isbtn3 = true;
			Drawable nav_up = getResources().getDrawable(R.drawable.down);

			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			text1.setCompoundDrawables(null, null, nav_up, null);
		}
		// Reloads from page 1 with the new order, then marks the time tab as selected.
		refreshList();
		setBtnStyle(1);
	}

	private void InitImageView() {
		cursor1 = (ImageView) findViewById(R.id.cursor1);
		cursor3 = (ImageView) findViewById(R.id.cursor3);
	}

	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t3 = (TextView) findViewById(R.id.text3);
	}

	private void initfirst() {
		cursor1.setVisibility(View.VISIBLE);
		cursor3.setVisibility(View.INVISIBLE);
		t1.setTextColor(Color.parseColor("#FD5124"));
		t3.setTextColor(Color.parseColor("#99000000"));
	}

	// 价格排序
	public void btnCli1(View v) {
		// Flips the price order on each tap; unlike the time tab, ascending shows the down icon
		// and descending the up icon.
		if (isBtn1) {
			sort = "market_price-asc";
			isBtn1 = false;
			Drawable nav_up = getResources().getDrawable(R.drawable.down);

			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			text3.setCompoundDrawables(null, null, nav_up, null);
		} else {
			sort = "market_price-desc";
			isBtn1 = true;
			Drawable nav_up = getResources().getDrawable(R.drawable.up);

			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			text3.setCompoundDrawables(null, null, nav_up, null);
		}
		refreshList();
		setBtnStyle(3);
	}

	// 筛选弹窗
	public void btnCli3(View v) {

		showPopupw();
	}

	public void change(View v) {

	}

	/**
	 * Dims the whole activity window, where 1f is fully opaque; showPopupw passes 0.4f while its
	 * panel is open.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void showPopupw() {
		WindowManager wm = getWindowManager();
		// The panel is 80% of the screen width and the full height; on a 1080 by 1920 display that
		// is 864 by 1920.
		height = wm.getDefaultDisplay().getHeight();
		width = wm.getDefaultDisplay().getWidth();
		// The window object is reused across openings; its content view is inflated anew each
		// time.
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
		// Both buttons only close the panel; the dismiss listener below then restores full window
		// opacity.
		dis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		window.setContentView(menuList);
		// Shown against the right edge of the root view with no offset.
		window.showAtLocation(findViewById(R.id.main),
				Gravity.RIGHT | Gravity.RIGHT, 0, 0);
	}

	/**
	 * Highlights one tab: 1 selects time and 3 selects price, while 2 and 4 clear both; any other
	 * value changes nothing.
	 */
	private void setBtnStyle(int i) {
		switch (i) {
		case 1:
			cursor1.setVisibility(View.VISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			t1.setTextColor(Color.parseColor("#FD5124"));
			t3.setTextColor(Color.parseColor("#99000000"));
			break;
		case 2:
			cursor1.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			t1.setTextColor(Color.parseColor("#99000000"));
			t3.setTextColor(Color.parseColor("#99000000"));
			break;
		case 3:
			cursor1.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.VISIBLE);
			t1.setTextColor(Color.parseColor("#99000000"));
			t3.setTextColor(Color.parseColor("#FD5124"));
			break;
		case 4:
			cursor1.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			t1.setTextColor(Color.parseColor("#99000000"));
			t3.setTextColor(Color.parseColor("#99000000"));
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The inherited gesture detector sees each touch first; when it consumes one, the views
		// beneath never receive it.
		return gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);

	}

	@Override
	public void goBack(View v) {
		finish();

	}

	@Override
	protected void processLogic() {
		// 开始异步下载
		refreshList();
	}

	/**
	 * Sends a message with what set to 1 and then sleeps 1000 ms, repeating until the activity is
	 * destroyed.
	 */
	private class ShopThread extends Thread {
		private boolean isExit = false;

		@Override
		public void run() {
			while (!isExit && !isDestroyed()) {
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
				try {
					// An interrupt only prints the trace, and the loop keeps ticking.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Created on the UI thread, so each tick runs there, the same thread where onFinish replaces
	 * mList.
	 */
	private Handler mHandler = new Handler() {

		private String remainDateTime;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Skips ticks until the first "list" response has built the adapter.
				if (mList != null && mListViewAdapter != null) {
					long currentTime = System.currentTimeMillis();
					for (int i = 0; i < mList.size(); i++) {
						// end_time is in seconds, so it is scaled to milliseconds before now is
						// subtracted; an end 90 seconds away gives 90000, and anything at or past
						// zero shows the ended text.
						long time = Long.parseLong(mList.get(i).getEnd_time())
								* 1000 - currentTime;
						if (time <= 0) {
							remainDateTime = "活动已结束";
						} else {
							remainDateTime = DateTimeUtil.formatTime(time);
						}
						mList.get(i).setLose_time(remainDateTime);
						mList.get(i).setTime(time);
					}
					// Invalidating makes every visible row redraw with its new countdown text.
					mListViewAdapter.notifyDataSetInvalidated();
				}
			}
		}
	};

	private void refreshList() {

		// A refresh always restarts at page 1; the "list" tag tells onFinish to replace the rows
		// rather than append.
		page = 1;
		request = HttpFactory.getBEST(this, this, "flash_sale", ""
				+ page, "" + pagesize, "list",
				IApplication.getInstance().getStrValue("userid"), sort);
		request.setDebug(true);
	}

	private void loadMoreList() {
		// Raised before the request; a failed "more" response lowers it again so the same page is
		// asked for next time.
		page++;
		request = HttpFactory.getBEST(this, this, "shan",
				"" + page, "" + pagesize, "more", IApplication.getInstance()
						.getStrValue("userid"), sort);

		request.setDebug(true);
	}

	/**
	 * "list" replaces the data and the adapter, and "more" appends to mList. A failed response ends
	 * the pull or load-more and puts the page back.
	 */
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<GoodsBean>();
				// Responses of 6 characters or fewer count as having no rows.
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, GoodsBean.class);
					// Only a full page allows load-more: with pagesize 10, 10 rows enable it and 9
					// rows disable it.
					if(mList.size() > 9){
						lv.setCanLoadMore(true);
					}else {
						lv.setCanLoadMore(false);
					}
					lv.setVisibility(View.VISIBLE);
				} else {
					// 没有数据
					lv.setVisibility(View.GONE);
					alertToast("没有数据");
				}
				// The adapter is rebuilt even when no rows came back, so rows from an earlier sort
				// or refresh disappear.
				mListViewAdapter = new LimitTimeLVAdapter(mList, this);
				lv.setAdapter(mListViewAdapter);

				lv.onRefreshComplete();
			} else if ("more".equals(threadName)) {

				if (respond.length() > 6) {
					// A parse failure is only printed; the load-more footer is still closed below.
					try {
						List<GoodsBean> parseArray = JSON.parseArray(
								respond, GoodsBean.class);
						for (GoodsBean LimitTimeBean : parseArray) {
							mList.add(LimitTimeBean);
						}
						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {

					// A short response ends paging until a full first page arrives again.
					Toast.makeText(LimitTimeListActivity.this, "没有更多数据",
							Toast.LENGTH_SHORT).show();
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();

			}
			// Raised after every response, undoing the false set by the pull and load listeners.
			is_alert_request_dialog = true;
		} else {
			if ("more".equals(threadName)) {
				page--;
				lv.onLoadMoreComplete();
			} else {
				// page is back at 1 with the old rows kept: with no rows, or more than one page
				// shown, paging waits for a refresh that comes.
				if (mList.isEmpty() || mList.size() > pagesize) {
					lv.setCanLoadMore(false);
				}
				lv.onRefreshComplete();
			}
			is_alert_request_dialog = true;
		}
	}
}
