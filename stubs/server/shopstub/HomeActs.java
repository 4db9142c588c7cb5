/*
 * Part of the shop server stand-in (see ShopServer): the home screen, nearby services and shops.
 */
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class HomeActs {

	static void register(final ShopServer s) {
		// 附近分类: the first-level classes, each with its sub-classes' names as a JSON text ("" when
		// it has none)
		s.act("nearby_class", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("nearby_class", "parent_id", "0")) {
				JSONArray sub = new JSONArray();
				for (JSONObject child : s.where("nearby_class", "parent_id", c.getString("id")))
					sub.add(new JSONObject().fluentPut("name", child.getString("name")));
				out.add(new JSONObject().fluentPut("name", c.getString("name"))
						.fluentPut("sub", sub.isEmpty() ? "" : sub.toJSONString()));
			}
			return out;
		});
		// 附近服务: the services whose class or parent class is named by the keyword, or whose title
		// holds it, one page
		s.act("service_list", r -> {
			String key = r.get("keyword");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject sv : s.rows("services")) {
				JSONObject cls = s.find("nearby_class", "id", sv.getString("catid"));
				JSONObject parent = cls == null ? null : s.find("nearby_class", "id", cls.getString("parent_id"));
				if (!key.isEmpty() && (sv.getString("title").contains(key)
						|| cls != null && key.equals(cls.getString("name"))
						|| parent != null && key.equals(parent.getString("name"))))
					out.add(new JSONObject().fluentPut("id", sv.get("id")).fluentPut("modelid", "54")
							.fluentPut("title", sv.get("title")).fluentPut("description", sv.get("description"))
							.fluentPut("thumb", sv.get("thumb")).fluentPut("jg", sv.get("jg"))
							.fluentPut("danwei", sv.get("danwei")));
			}
			return ShopServer.page(out, r);
		});
		// 服务详情 (modelid 54): one service, counted as viewed once more, with its price text and the
		// number of comments kept under its commentid; its picture and page full addresses
		s.act("article_show", r -> {
			JSONObject sv = s.find("services", "id", r.get("id"));
			if (!"54".equals(r.get("modelid")) || sv == null)
				return "";
			sv.put("viewcount", String.valueOf(sv.getIntValue("viewcount") + 1));
			JSONObject d = s.full(sv, "thumb", "urls");
			d.put("money", sv.getString("jg") + "元/" + sv.getString("danwei"));
			d.put("commentcount", String.valueOf(s.where("comments", "goods_id", sv.getString("commentid")).size()));
			return d;
		});
		// 实体店: the shops in the order asked for, one page
		s.act("ShopList", r -> {
			List<JSONObject> rows = s.rows("shops");
			ShopServer.sort(rows, r.get("sort"));
			return ShopServer.page(rows, r);
		});
		// 主题 (ThemeHousBean rows): type "2" the brands; otherwise the categories under cid, or every
		// second-level one when cid is empty, each pictured by its most viewed goods (category_img, a
		// full address)
		s.act("getthemelist", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			String cid = r.get("cid");
			if ("2".equals(r.get("type"))) {
				for (JSONObject b : s.rows("brands"))
					out.add(theme(b.getString("brand_id"), b.getString("brand_name"), "0", b.getString("brand_logo"),
							s.where("goods", "brand_id", b.getString("brand_id"))));
			} else {
				for (JSONObject c : s.rows("categories")) {
					String parent = c.getString("parent_id");
					if (cid.isEmpty() ? !"0".equals(parent) : cid.equals(parent)) {
						List<JSONObject> goods = GoodsListActs.inCategory(s, c.getString("id"));
						goods.sort((a, b) -> b.getIntValue("click_count") - a.getIntValue("click_count"));
						out.add(theme(c.getString("id"), c.getString("name"), parent,
								goods.isEmpty() ? "" : goods.get(0).getString("goods_thumb"), goods));
					}
				}
			}
			return s.full(ShopServer.page(out, r), "category_img");
		});
		// 楼层: one floor per first-level category, its goods as a JSON text of items ("" when it has
		// none) whose img is a full address, one page
		s.act("getfloor", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("categories", "parent_id", "0")) {
				JSONArray items = new JSONArray();
				for (JSONObject g : GoodsListActs.inCategory(s, c.getString("id")))
					items.add(new JSONObject().fluentPut("img", s.address(g.getString("goods_thumb")))
							.fluentPut("title", g.get("goods_name")).fluentPut("price", g.get("shop_price")));
				out.add(new JSONObject().fluentPut("name", c.getString("name"))
						.fluentPut("item", items.isEmpty() ? "" : items.toJSONString()));
			}
			return ShopServer.page(out, r);
		});
	}

	static JSONObject theme(String id, String name, String parent, String img, List<JSONObject> goods) {
		return new JSONObject().fluentPut("cat_id", id).fluentPut("cat_name", name).fluentPut("parent_id", parent)
				.fluentPut("category_img", img).fluentPut("goods_num", String.valueOf(goods.size()));
	}
}
