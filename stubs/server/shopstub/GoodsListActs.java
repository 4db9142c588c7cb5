/*
 * Part of the shop server stand-in (see ShopServer): categories, goods and brand lists, search,
 * hot keywords and the favourite toggles of the goods cells.
 */
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class GoodsListActs {

	static void register(final ShopServer s) {
		// 热销: goods flagged is_hot, in the order asked for, one page; the home screen shows goods_img
		// as it is, so it is a full address
		s.act("hot", r -> s.full(goodsPage(s, s.where("goods", "is_hot", "1"), r), "goods_img"));
		// 精品: goods flagged is_best
		s.act("deluxe", r -> goodsPage(s, s.where("goods", "is_best", "1"), r));
		// 分类树: each first-level category with its children under "cat_id" ([] when it has none)
		s.act("getcattree", r -> {
			JSONArray tree = new JSONArray();
			for (JSONObject top : s.where("categories", "parent_id", "0")) {
				JSONArray children = new JSONArray();
				for (JSONObject c : s.where("categories", "parent_id", top.getString("id"))) {
					JSONObject child = new JSONObject(true);
					child.put("id", c.getString("id"));
					child.put("name", c.getString("name"));
					children.add(child);
				}
				JSONObject cat = new JSONObject(true);
				cat.put("id", top.getString("id"));
				cat.put("name", top.getString("name"));
				cat.put("cat_id", children);
				tree.add(cat);
			}
			return tree;
		});
		// 分类商品: the goods of a category, a first-level one taking in its children's
		s.act("category_goods_list", r -> goodsPage(s, inCategory(s, r.get("cid")), r));
		s.act("cat_down_goods", r -> goodsPage(s, inCategory(s, r.get("cat_id")), r));
		// 品牌特卖 ("pptm"): brand goods sold below their shop price; 主题馆 ("theme"): the goods of
		// every theme, that is of every second-level category
		s.act("getfirstcat", r -> {
			if (!"pptm".equals(r.get("cid"))) {
				List<JSONObject> themed = new ArrayList<JSONObject>();
				for (JSONObject c : s.rows("categories"))
					if (!"0".equals(c.getString("parent_id")))
						themed.addAll(s.where("goods", "cat_id", c.getString("id")));
				return goodsPage(s, themed, r);
			}
			List<JSONObject> sale = new ArrayList<JSONObject>();
			for (JSONObject g : s.rows("goods"))
				if (!g.getString("brand_id").isEmpty() && price(g, "promote_price") > 0
						&& price(g, "promote_price") < price(g, "shop_price"))
					sale.add(g);
			return goodsPage(s, sale, r);
		});
		// 搜索: goods whose name holds the keyword, letter case aside
		s.act("search", r -> {
			String key = r.get("keyword").trim().toLowerCase();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : s.rows("goods"))
				if (g.getString("goods_name").toLowerCase().contains(key))
					found.add(g);
			return goodsPage(s, found, r);
		});
		// 热门搜索: the keywords most searched first
		s.act("HotSearch", r -> {
			List<JSONObject> keys = s.rows("hot_keywords");
			ShopServer.sort(keys, "count-desc");
			return keys;
		});
		// 品牌: one page of brands, brand_logo a full address
		s.act("getbrandlist", r -> {
			List<JSONObject> brands = s.rows("brands");
			ShopServer.sort(brands, r.get("sort"));
			return s.full(ShopServer.page(brands, r), "brand_logo");
		});
		// 品牌商品: a brand's goods, only those in stock when stock is "1", goods_thumb a full address
		s.act("getbrandgoodslist", r -> {
			List<JSONObject> goods = new ArrayList<JSONObject>();
			for (JSONObject g : s.where("goods", "brand_id", r.get("bid")))
				if (!"1".equals(r.get("stock")) || g.getIntValue("goods_number") > 0)
					goods.add(g);
			return s.full(goodsPage(s, goods, r), "goods_thumb");
		});
		// 收藏状态: status is the user's favourite record of this id, 0 when there is none
		s.act("collectstatus", r -> {
			JSONObject c = favourite(s, r.get("userid"), r.get("id"));
			return c == null ? ShopServer.result(0, "您还没有收藏该商品, 要收藏吗?")
					: ShopServer.result(c.getIntValue("rec_id"), "您已收藏该商品, 要删除收藏吗?");
		});
		// 加入收藏: id of type "1" (goods) or "2" (group buy) into the user's favourites
		s.act("jsoncollect", r -> {
			if (s.find("users", "userid", r.get("userid")) == null)
				return ShopServer.result(0, "请先登录");
			JSONObject c = favourite(s, r.get("userid"), r.get("id"));
			if (c != null && r.get("type").equals(c.getString("type")))
				return ShopServer.result(0, "已经收藏过了");
			c = new JSONObject(true);
			c.put("rec_id", s.nextId("collects", "rec_id"));
			c.put("userid", r.get("userid"));
			c.put("id", r.get("id"));
			c.put("type", r.get("type"));
			s.table("collects").add(c);
			return ShopServer.result(c.getIntValue("rec_id"), "收藏成功");
		});
		// 删除收藏: id is the record id that collectstatus gave
		s.act("delcollect", r -> {
			for (JSONObject c : s.where("collects", "rec_id", r.get("id")))
				if (c.getString("userid").equals(r.get("userid"))) {
					s.table("collects").remove(c);
					return ShopServer.result(1, "已取消收藏");
				}
			return ShopServer.result(0, "没有这条收藏");
		});
	}

	/**
	 * The request's page of rows, sorted by its sort argument, each with the user's favourite
	 * record of it as rec_id.
	 */
	static List<JSONObject> goodsPage(ShopServer s, List<JSONObject> rows, ShopServer.Request r) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		ShopServer.sort(sorted, r.get("sort"));
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (JSONObject g : ShopServer.page(sorted, r))
			page.add(((JSONObject) g.clone()).fluentPut("rec_id", recId(s, r.get("userid"), g.getString("goods_id"))));
		return page;
	}

	/** The record id of the user's favourite of id, "0" when there is none. */
	static String recId(ShopServer s, String userid, String id) {
		JSONObject c = favourite(s, userid, id);
		return c == null ? "0" : c.getString("rec_id");
	}

	/** The goods of category id and of its child categories. */
	static List<JSONObject> inCategory(ShopServer s, String id) {
		List<String> ids = new ArrayList<String>();
		ids.add(id);
		for (JSONObject c : s.where("categories", "parent_id", id))
			ids.add(c.getString("id"));
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (JSONObject g : s.rows("goods"))
			if (ids.contains(g.getString("cat_id")))
				goods.add(g);
		return goods;
	}

	/** The user's favourite record of id (of either type), or null. */
	static JSONObject favourite(ShopServer s, String userid, String id) {
		for (JSONObject c : s.where("collects", "userid", userid))
			if (id.equals(c.getString("id")))
				return c;
		return null;
	}

	static double price(JSONObject g, String key) {
		try {
			return Double.parseDouble(g.getString(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
