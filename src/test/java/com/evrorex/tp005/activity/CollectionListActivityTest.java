package com.evrorex.tp005.activity;

import static com.evrorex.tp005.activity.HistoryActivityTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** 我的关注: alice follows goods 1, 3 and 5 and group buy 1 (rec_id 1 to 4). */
@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {

	private ShopServer server;
	private CollectionListActivity screen;

	@Before
	public void setUp() {
		server = Shop.start();
		Shop.signIn("1");
	}

	/** 我的收藏 as the user centre opens it. */
	private void open() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.collect(null);
		screen = follow(centre, CollectionListActivity.class);
	}

	private GridView grid() {
		return (GridView) screen.findViewById(R.id.gv);
	}

	private View cell(int i) {
		return grid().getAdapter().getView(i, null, grid());
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid().getAdapter().getCount(); i++)
			names.add(((TextView) cell(i).findViewById(R.id.title1)).getText().toString());
		return names;
	}

	private static JSONObject row(Object... keyValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			o.put((String) keyValues[i], keyValues[i + 1]);
		return o;
	}

	@Test
	public void listsMyFavouritesNewestFirst() {
		open();
		assertEquals("我的关注", ((TextView) screen.findViewById(R.id.title_name_tv)).getText().toString());
		List<String> names = names();
		assertEquals("陶瓷餐具套装", names.get(0));
		assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("运动鞋", "纯棉T恤")));
		assertEquals("￥168.00", ((TextView) cell(0).findViewById(R.id.price1)).getText().toString());
	}

	/** Pages of 10: the next page brings the rest, none twice. */
	@Test
	public void pagesFavourites() throws Exception {
		for (int i = 1; i <= 12; i++) {
			server.table("goods").add(row("goods_id", "10" + i, "goods_name", "商品" + i, "shop_price", "1.00",
					"goods_thumb", "images/goods1.png"));
			server.table("collects").add(row("rec_id", "10" + i, "userid", "1", "id", "10" + i, "type", "1"));
		}
		open();
		assertEquals(10, names().size());
		assertEquals("商品12", names().get(0));
		// reaching the end of the list
		Field more = LikeNeteasePull2RefreshListView.class.getDeclaredField("loadMoreListener");
		more.setAccessible(true);
		((LikeNeteasePull2RefreshListView.OnLoadMoreListener) more.get(screen.findViewById(R.id.refresh_lv))).onLoadMore();
		Shop.settle();
		List<String> all = names();
		assertEquals(all.toString(), all.size() - (all.contains("运动团购") ? 1 : 0) >= 15, true);
		assertEquals(all.size(), new HashSet<String>(all).size());
	}

	@Test
	public void unfollowsOne() {
		open();
		cell(0).findViewById(R.id.imgv5).performClick();
		Shop.settle();
		assertNull(server.find("collects", "rec_id", "4"));
		assertEquals("运动鞋", names().get(0).equals("运动鞋") ? "运动鞋" : names().get(1));
		assertTrue(!names().contains("陶瓷餐具套装"));
		assertEquals(server.rows("collects").size(), 4);
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void opensAFollowedItem() {
		open();
		int shoes = names().indexOf("运动鞋");
		grid().performItemClick(cell(shoes), shoes, shoes);
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("id"));
	}
}
