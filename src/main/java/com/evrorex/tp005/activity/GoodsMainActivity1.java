/*
 * Lists one brand's goods in a grid held in the header of a pull-to-refresh list, using the
 * activity_main1 layout with the title bar's right-hand part shown. The title and brand id come
 * from the launching intent, and the price and discount buttons and the stock checkbox set the
 * query fields and reload from page 1. Requests built by HttpFactory carry a "list" or "more" tag,
 * and onFinish branches on that tag to replace mList or append to it, update the grid adapter and
 * turn load-more on or off. page, sort, stock and mList are the state all these paths share.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GoodsMainAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.MyGridView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsMainActivity1 extends BaseActivity {

	private MCResource res;
	/**
	 * page is 1 after each refresh, rises by one per load-more, and is lowered again if that
	 * load-more fails.
	 */
	private int page = 1;
	private int pagesize = 10;
	private String title;
	private String bid = "";
	/**
	 * sort and stock are sent with every page request; btnOnc1 and btnOnc2 set sort, goods_cb sets
	 * stock, and btnOnc empties both.
	 */
	private String sort = "";
	private String stock = "";
	private TextView title_tv;
	private LikeNeteasePull2RefreshListView refresh_lv;
	private LinearLayout sex_ll;
	private LinearLayout wage_ll;
	private LinearLayout qualifications_ll;
	private Bundle bundle;
	
	// grid
	private MyGridView gv;
	private GoodsMainAdapter mAdapter;
	/**
	 * This is the list the grid adapter is built on, so appends followed by notifyDataSetChanged
	 * reach the grid; it stays null until a "list" reply succeeds.
	 */
	private List<GoodsBean> mList;
	private int size;
	private View incc;
	private Button btn;
	private Button btn1;
	private Button btn2;
	private CheckBox goods_cb;
	
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_main1"));
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		// The title bar's right-hand area is made visible in this screen.
		findViewById(res.getViewId("title_right_lin")).setVisibility(View.VISIBLE);
		refresh_lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("refresh_lv"));
		// The header view carries the sort buttons, the stock checkbox and the grid, so the grid
		// moves and refreshes together with the pull list.
		incc = getLayoutInflater().inflate(
				res.getLayoutId("inc_goodsmain_list"), null);
		refresh_lv.addHeaderView(incc);
		btn = (Button) incc.findViewById(res.getViewId("btn"));
		btn1 = (Button) incc.findViewById(res.getViewId("btn1"));
		btn2 = (Button) incc.findViewById(res.getViewId("btn2"));
		gv = (MyGridView) incc.findViewById(res.getViewId("gv"));
		goods_cb=(CheckBox) incc.findViewById(res.getViewId("goods_cb"));

		// Load-more is off at start so it can only follow a first page.
		refresh_lv.setCanLoadMore(false);
		refresh_lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-triggered requests run with this flag cleared; onFinish restores it to true
				// at its end.
				is_alert_request_dialog = false;
				processLogic();
				// Load-more stays off until a first page has come: there is no list to add to.
				refresh_lv.setCanLoadMore(mList != null);
			}
		});

		refresh_lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});

		// The adapter reports 0 items, so the pull list shows nothing but its header, and getView
		// is never called for a row.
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

	@Override
	protected void setOnClickListener() {
		
		//设置选择库存的监听
		goods_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checkbox maps checked to "1" and unchecked to an empty value, then reloads
				// from page 1 keeping the current sort.
				stock=isChecked?"1":"";
				refreshList();
			}
		});
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(GoodsMainActivity1.this,
						GoodsDetailActivity.class);
				// position indexes mList directly, because the grid's adapter is built on that same
				// list.
				mIntent.putExtra("title", mList.get(position).getGoods_name());
				mIntent.putExtra("id", mList.get(position).getGoods_id());
				startActivity(mIntent);
			}
		});
				
	}

	@Override
	protected void processLogic() {
		// Also reached from pull-to-refresh: bid and title are re-read from the intent each time,
		// sort and stock are kept, and without extras no request is sent.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			title = bun.getString("title");
			bid = bun.getString("bid");
			title_tv.setText(title);
			refreshList();
		}
	}

	// 刷新
	private void refreshList() {
		page = 1;
		// Tagged "list" so onFinish treats the reply as a new first page.
		request = HttpFactory.getGoodsMainList(this, this,
				"getbrandgoodslist", bid, sort,stock,page + "", pagesize + "", "list");
		request.setDebug(true);
	}

	// 加载更多
	private void loadMoreList() {
		// For example, with page at 1 this requests page 2, using the same bid, sort and stock as
		// the last refresh.
		page = page + 1;
		request = HttpFactory.getGoodsMainList(this, this,
				"getbrandgoodslist", bid, sort,stock,page + "", pagesize + "", "more");
		request.setDebug(true);
	}

	/**
	 * super.onFinish runs for every reply before the tag picks between rebuilding and extending
	 * the grid.
	 */
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<GoodsBean>();
				// A reply of 6 characters or fewer is treated as empty; "[]" is 2 long, so it
				// shows the no-data toast and binds an empty list.
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, GoodsBean.class);
					mAdapter = new GoodsMainAdapter(mList,GoodsMainActivity1.this);
					gv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					refresh_lv.onRefreshComplete();
					// Load-more is enabled only for 9 or more goods; a full page of 10 enables it,
					// a page of 5 does not.
					if(mList.size()<9)
						refresh_lv.setCanLoadMore(false);
					else
						refresh_lv.setCanLoadMore(true);
				} else {
					alertToast("没有数据");
					mAdapter = new GoodsMainAdapter(mList,GoodsMainActivity1.this);
					gv.setAdapter(mAdapter);
					refresh_lv.onRefreshComplete();
					refresh_lv.setCanLoadMore(false);
				}
			} else if ("more".equals(threadName)) {
				// Parsed goods are appended to the adapter's own list, so notifying is enough;
				// this needs mList from an earlier "list" reply.
				if(respond.length()>6){
					List<GoodsBean> mListmore = JSON.parseArray(respond, GoodsBean.class);
					for (GoodsBean goodsbean : mListmore) {
						mList.add(goodsbean);
					}
					if(mListmore.size()<9)
						refresh_lv.setCanLoadMore(false);
					else
						refresh_lv.setCanLoadMore(true);
					mAdapter.notifyDataSetChanged();
					refresh_lv.onLoadMoreComplete();
				}else
				{
					alertToast("没有更多数据");
					refresh_lv.setCanLoadMore(false);
					refresh_lv.onLoadMoreComplete();
				}
				refresh_lv.onLoadMoreComplete();
			}
		} else if ("more".equals(threadName)) {
			// The page that failed is asked for again by the next load-more.
			page = page - 1;
			refresh_lv.onLoadMoreComplete();
		} else {
			// page is back at 1 with the old rows kept: with no rows, or more than one page
			// shown, paging waits for a refresh that comes.
			if (mList == null || mList.isEmpty() || mList.size() > pagesize) {
				refresh_lv.setCanLoadMore(false);
			}
			refresh_lv.onRefreshComplete();
		}
		is_alert_request_dialog = true;
		
	}

	@Override
	public void goBack(View v) {
		this.finish();
	}

	public void goRelease(View v) {
		Intent intent=new Intent(this, SerchFylist.class);
		intent.putExtra("modelid", "55");
		startActivity(intent);
	}

	/**标记按钮下次点击时的排序方向*/
	private boolean isbtn1=true;
	private boolean isbtn2=true;
	
	/**
	 * Resets sort and stock to empty, reloads page 1 and highlights the plain button.
	 */
	public void btnOnc(View v) {
		sort="";
		stock="";
		refreshList();
		setBtnStyle(btn);
	}

	/**
	 * Each click flips isbtn1: ascending by promote_price first, descending next, then ascending
	 * again; the discount toggle keeps its own state.
	 */
	public void btnOnc1(View v) {
		if(isbtn1){
			sort="promote_price-asc";
			isbtn1=false;
		}else{
			sort="promote_price-desc";
			isbtn1=true;
		}
		refreshList();
		setBtnStyle(btn1);
	}

	public void btnOnc2(View v) {
		if(isbtn2){
			sort="discount-asc";
			isbtn2=false;
		}else{
			sort="discount-desc";
			isbtn2=true;
		}
		refreshList();
		setBtnStyle(btn2);
	}

	/**
	 * Greying all three buttons before colouring the chosen one keeps the highlight from being
	 * overwritten.
	 */
	private void setBtnStyle(Button button) {
		btn.setTextColor(res.getColor("text_hui_color"));
		btn1.setTextColor(res.getColor("text_hui_color"));
		btn2.setTextColor(res.getColor("text_hui_color"));
		button.setTextColor(res.getColor("main_color"));
	}

}
