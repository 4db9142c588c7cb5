/*
 * Home screen. processLogic first opens any section named by the launch extra, then starts seven
 * requests, each with its own reply name. onFinish fills the matching list or grid as each reply
 * arrives and keeps the lists that the click listeners read. The bottom bar and the "shopcar"
 * extra both go through openSection. A static handle to the live instance lets other screens
 * refresh the cart badge through addCount, which also runs on every resume. Section buttons open
 * goods lists with a title and a cid extra.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GroupGridAdapter;
import com.evrorex.tp005.adapter.IndexAdapter;
import com.evrorex.tp005.adapter.ItemListViewAdapter;
import com.evrorex.tp005.adapter.NewBestAdapter;
import com.evrorex.tp005.adapter.ThemeAdapter;
import com.evrorex.tp005.adapter.ThemeGridViewAdapter;
import com.evrorex.tp005.adapter.ThemeListViewAdapter;
import com.evrorex.tp005.adapter.ThemezqGridViewAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ProductClassfyBean;
import com.evrorex.tp005.bean.ProductClassfyTwoBean;
import com.evrorex.tp005.bean.ThemeHousBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.MyGridView;
import com.evrorex.tp005.view.MyListView;
import com.evrorex.wsc.Bean.ItemBean;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 with the bottom bar. The extra "shopcar" opens a section: "4" the cart, "5" the user
 * centre.
 */
public class MainActivity extends BaseActivity {

	/** The home screen on show, whose cart badge addCount refreshes */
	private static MainActivity instance;

	private MCResource res;
	/**
	 * Cart badge: hidden when the cart is empty, otherwise showing the number of cart rows.
	 */
	private TextView countcar;

	/** 首页: 最新最热, 精品, 主题, 全部主题 and 楼层 lists; 主题馆, 团购, 品牌专区 and 分类 grids */
	private MyListView newbest_lv, index_lv, theme_lv, floor_lv;
	private MyGridView theme_gv, group_gv, brand_gv, class_gv;
	/**
	 * Kept from the replies so the item listeners can map a tapped position to its bean; each
	 * stays null until its reply arrives.
	 */
	private List<GoodsBean> groupList, bestList;
	private List<ThemeHousBean> themeList, brandList;
	private List<ProductClassfyBean> classList;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(R.layout.activity_mainpage);
	}

	@Override
	protected void initView() {
		// Set in initView so that addCount, called from other screens, can reach this screen's
		// badge; onDestroy clears it only if it is still this instance.
		instance = this;
		countcar = (TextView) findViewById(R.id.countcar);
		newbest_lv = (MyListView) findViewById(R.id.lv1);
		index_lv = (MyListView) findViewById(R.id.lv2);
		floor_lv = (MyListView) findViewById(R.id.lv3);
		theme_lv = (MyListView) findViewById(R.id.lv4);
		theme_gv = (MyGridView) findViewById(R.id.gv_theme);
		group_gv = (MyGridView) findViewById(R.id.gvsv);
		brand_gv = (MyGridView) findViewById(R.id.gv);
		class_gv = (MyGridView) findViewById(R.id.tools_gv);
	}

	@Override
	protected void setOnClickListener() {
		// One listener serves the whole bottom bar; openSection decides by view id.
		View.OnClickListener bar = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSection(v.getId());
			}
		};
		findViewById(R.id.rl_bottom_main).setOnClickListener(bar);
		findViewById(R.id.rl_bottom_classfy).setOnClickListener(bar);
		findViewById(R.id.rl_bottom_nearby).setOnClickListener(bar);
		findViewById(R.id.rl_bottom_product).setOnClickListener(bar);
		findViewById(R.id.rl_bottom_productf).setOnClickListener(bar);

		// Shared by the theme grid and the theme list, which both show themeList, so a position
		// maps to the same category in either.
		AdapterView.OnItemClickListener themes = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 主题: the goods of that category
				Intent intent = new Intent(MainActivity.this, GoodsActivity.class);
				intent.putExtra("title", themeList.get(position).getCat_name());
				// Unlike openGoods, this passes the category id under "index" alongside the cid
				// "cat_down_goods".
				intent.putExtra("cid", "cat_down_goods");
				intent.putExtra("index", themeList.get(position).getCat_id());
				startActivity(intent);
			}
		};
		theme_gv.setOnItemClickListener(themes);
		index_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 精品推荐: the goods' detail
				Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
				intent.putExtra("title", bestList.get(position).getGoods_name());
				intent.putExtra("id", bestList.get(position).getGoods_id());
				startActivity(intent);
			}
		});
		theme_lv.setOnItemClickListener(themes);
		group_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, GroupPurchaseDetailActivity.class);
				intent.putExtra("title", groupList.get(position).getGroup_name());
				intent.putExtra("id", groupList.get(position).getGroup_id());
				startActivity(intent);
			}
		});
		brand_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 品牌: its goods
				Intent intent = new Intent(MainActivity.this, GoodsMainActivity.class);
				intent.putExtra("title", brandList.get(position).getCat_name());
				intent.putExtra("bid", brandList.get(position).getCat_id());
				startActivity(intent);
			}
		});
		class_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 一级分类: its second-level categories
				Intent intent = new Intent(MainActivity.this, GoodsActivity1.class);
				intent.putExtra("title", classList.get(position).getName());
				intent.putExtra("list", classList.get(position).getCat_id());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		// Runs before the requests, so a cart or user-centre launch opens at once while the home
		// data loads.
		showExtraSection(getIntent());
		String userid = IApplication.getInstance().getStrValue("userid");
		// The last argument names the reply that onFinish matches; each reply fills only its own
		// view, so the order of replies does not matter.
		request = HttpFactory.getList(this, this, "hot", "", "", userid, "1", "4", "hot");
		request.setDebug(true);
		request = HttpFactory.getList(this, this, "deluxe", "", "", userid, "1", "10", "deluxe");
		request.setDebug(true);
		request = HttpFactory.getList(this, this, "group_buy_list", "", "", userid, "1", "4", "group");
		request.setDebug(true);
		// The same call with "1" and with "2" fetches themes and brands, which share ThemeHousBean
		// but go to separate views.
		request = HttpFactory.getThemeList(this, this, "getthemelist", "", "1", "", "1", "20", "theme");
		request.setDebug(true);
		request = HttpFactory.getThemeList(this, this, "getthemelist", "", "2", "", "1", "8", "brand");
		request.setDebug(true);
		request = HttpFactory.getProductClassitems(this, this, "getcattree", "cattree");
		request.setDebug(true);
		request = HttpFactory.getList(this, this, "getfloor", "1", "10", "floor");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Six characters or fewer: no data, the section stays empty.
		if (!success || respond.length() <= 6)
			return;
		if ("hot".equals(threadName)) {
			// Hot goods are not kept, since this list has no item listener that needs them.
			newbest_lv.setAdapter(new NewBestAdapter(JSON.parseArray(respond, GoodsBean.class), 0, this));
		} else if ("deluxe".equals(threadName)) {
			bestList = JSON.parseArray(respond, GoodsBean.class);
			index_lv.setAdapter(new IndexAdapter(bestList, this));
		} else if ("group".equals(threadName)) {
			groupList = JSON.parseArray(respond, GoodsBean.class);
			group_gv.setAdapter(new GroupGridAdapter(groupList, this));
		} else if ("theme".equals(threadName)) {
			themeList = JSON.parseArray(respond, ThemeHousBean.class);
			theme_gv.setAdapter(new ThemeAdapter(themeList, 1, this));
			// One parsed list feeds both the grid and the list, matching the shared listener.
			theme_lv.setAdapter(new ThemeListViewAdapter(themeList, this));
		} else if ("brand".equals(threadName)) {
			brandList = JSON.parseArray(respond, ThemeHousBean.class);
			brand_gv.setAdapter(new ThemeGridViewAdapter(brandList, this));
		} else if ("cattree".equals(threadName)) {
			classList = JSON.parseArray(respond, ProductClassfyBean.class);
			// The same reply is parsed twice: as ProductClassfyBean for the listener, and as
			// ProductClassfyTwoBean, wrapped in an ArrayList, for the grid's adapter.
			class_gv.setAdapter(new ThemezqGridViewAdapter(
					new ArrayList<ProductClassfyTwoBean>(JSON.parseArray(respond, ProductClassfyTwoBean.class)), this));
		} else if ("floor".equals(threadName)) {
			floor_lv.setAdapter(new ItemListViewAdapter(JSON.parseArray(respond, ItemBean.class), this));
		}
	}

	// 首页入口
	public void goLimitTime(View v) {
		startActivity(new Intent(this, LimitTimeListActivity.class));
	}

	public void goGroupPurchase(View v) {
		startActivity(new Intent(this, GroupPurchaseListActivity.class));
	}

	public void goPptmList(View v) {
		startActivity(new Intent(this, PptmListActivity.class));
	}

	public void goEntityShop(View v) {
		startActivity(new Intent(this, EntityShopListActivity.class));
	}

	public void goHot(View v) {
		openGoods("热销商品", "hoting");
	}

	public void goXsqg(View v) {
		openGoods("限时抢购", "xsqg");
	}

	public void goDeluxe(View v) {
		openGoods("精品推荐", "deluxe");
	}

	public void goTheme(View v) {
		openGoods("主题馆", "theme");
	}

	public void goPptm(View v) {
		openGoods("品牌专区", "pptm");
	}

	/**
	 * Fixed lists go by a cid name only; e.g. goHot sends the title "热销商品" with cid "hoting".
	 */
	private void openGoods(String title, String cid) {
		Intent intent = new Intent(this, GoodsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("cid", cid);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, so later reads see the new extras rather than those
		// of the first launch.
		setIntent(intent);
		showExtraSection(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounted on each return, so items added elsewhere show on the badge.
		addCount();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it is still this instance, so a newer home screen's handle is not lost
		// when an older one is destroyed.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private void showExtraSection(Intent intent) {
		String shopcar = intent.getStringExtra("shopcar");
		// Any other value, or no extra, stays on the home screen.
		if ("4".equals(shopcar))
			openSection(R.id.rl_bottom_product);
		else if ("5".equals(shopcar))
			openSection(R.id.rl_bottom_productf);
	}

	/** 底部导航: the home item stays here, the others open their section. */
	private void openSection(int id) {
		Class<?> section = null;
		if (id == R.id.rl_bottom_classfy)
			section = ClassifyListActivity.class;
		else if (id == R.id.rl_bottom_nearby)
			section = NearbyActivity.class;
		else if (id == R.id.rl_bottom_product)
			section = ShoppingCarActivity.class;
		else if (id == R.id.rl_bottom_productf)
			section = UserCenterActivity.class;
		// Also null for any id not listed, so an unexpected view starts nothing.
		if (section != null)
			startActivity(new Intent(this, section));
	}

	/** 刷新购物车数量 */
	public static void addCount() {
		// Does nothing when no home screen is alive, e.g. when called after it was destroyed.
		if (instance == null)
			return;
		// Reads the whole cart from the database on each call just to count its rows.
		List<GoodsBean> carMList = new ShopCarDao(instance).selectShopCar();
		if (carMList.size() > 0) {
			instance.countcar.setVisibility(View.VISIBLE);
			instance.countcar.setText("" + carMList.size());
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the bar layout does not
			// shift.
			instance.countcar.setVisibility(View.INVISIBLE);
		}
	}
}
