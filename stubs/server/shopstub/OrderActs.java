/*
 * Part of the shop server stand-in (see ShopServer): orders, tracking, reviews and favourites.
 */
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class OrderActs {

	static void register(final ShopServer s) {
		// 订单列表: the user's orders but the cancelled ones, newest first, one page
		s.act("OrderList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> orders = s.where("orders", "userid", r.get("userid"));
			orders.sort(Comparator.comparing((JSONObject o) -> o.getString("order_time")).reversed());
			for (JSONObject o : orders)
				if (!"2".equals(o.getString("order_status"))) {
					JSONObject row = (JSONObject) o.clone();
					row.remove("flow");
					row.put("order_status_t", statusText(o));
					row.put("pay_status_t", "2".equals(o.getString("pay_status")) ? "已付款" : "未付款");
					list.add(row);
				}
			return ShopServer.page(list, r);
		});
		// 取消订单: only an unpaid order still placed
		s.act("CancelOrder", r -> {
			JSONObject o = order(s, r);
			if (o == null || !"0".equals(o.getString("order_status")) || !"0".equals(o.getString("pay_status")))
				return ShopServer.result(0, "取消订单失败");
			o.put("order_status", "2");
			o.put("order_status_t", statusText(o));
			return ShopServer.result(1, "订单已取消");
		});
		// 确认收货: only a shipped order; it is done then
		s.act("AffirmReceived", r -> {
			JSONObject o = order(s, r);
			if (o == null || !"1".equals(o.getString("shipping_status")))
				return ShopServer.result(0, "确认失败");
			o.put("shipping_status", "2");
			o.put("order_status", "5");
			o.put("order_status_t", statusText(o));
			return ShopServer.result(1, "确认收货成功");
		});
		// 物流跟踪 by invoice number: the seven keys and the events, newest first
		s.act("OrderFlow", r -> {
			String nu = r.get("invoice_no");
			JSONObject o = nu.isEmpty() ? null : s.find("orders", "invoice_no", nu);
			boolean known = o != null && o.getJSONArray("flow") != null && !o.getJSONArray("flow").isEmpty();
			boolean signed = known && "2".equals(o.getString("shipping_status"));
			JSONObject flow = new JSONObject(true);
			flow.put("message", known ? "ok" : "快递单号暂无物流信息");
			flow.put("nu", nu);
			flow.put("ischeck", signed ? "1" : "0");
			flow.put("com", known ? o.getString("shipping_name") : "");
			flow.put("status", known ? "200" : "201");
			flow.put("condition", known ? "F00" : "");
			flow.put("state", signed ? "3" : "0");
			flow.put("data", known ? o.getJSONArray("flow") : new JSONArray());
			return flow;
		});
		// 订单商品: the goods of one order, each with its review on that order ("0" when none yet)
		s.act("OrderGoodsList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONObject o = s.find("orders", "order_id", r.get("order_id"));
			if (o != null)
				for (Object g : o.getJSONArray("goods_list")) {
					JSONObject row = (JSONObject) ((JSONObject) g).clone();
					JSONObject c = review(s, o.getString("order_id"), row.getString("goods_id"));
					row.put("goods_price", row.getString("shop_price"));
					row.put("comment_id", c == null ? "0" : c.getString("comment_id"));
					list.add(row);
				}
			return list;
		});
		// 商品评价: one review per goods item of a finished order of the user's
		s.act("GoodsComment", r -> {
			JSONObject o = order(s, r);
			String goodsId = r.get("goods_id");
			boolean inOrder = false;
			if (o != null)
				for (Object g : o.getJSONArray("goods_list"))
					inOrder |= goodsId.equals(((JSONObject) g).getString("goods_id"));
			if (!inOrder || !"5".equals(o.getString("order_status")))
				return ShopServer.result(0, "订单未完成,不能评价");
			if (review(s, o.getString("order_id"), goodsId) != null)
				return ShopServer.result(0, "该商品已评价");
			JSONObject c = new JSONObject(true);
			c.put("comment_id", s.nextId("comments", "comment_id"));
			c.put("goods_id", goodsId);
			c.put("userid", r.get("userid"));
			c.put("user_name", s.find("users", "userid", r.get("userid")).getString("username"));
			c.put("content", r.get("content"));
			c.put("comment_rank", String.valueOf(Math.round(Float.parseFloat(r.get("comment_rank")))));
			c.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
			c.put("order_id", o.getString("order_id"));
			s.table("comments").add(c);
			return ShopServer.result(1, "评价成功");
		});
		// 我的评论: the user's reviews with their goods (goods_thumb a full address), newest first, one page
		s.act("MyComment", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : newestFirst(s.where("comments", "userid", r.get("userid")), "comment_id")) {
				JSONObject goods = s.find("goods", "goods_id", c.getString("goods_id"));
				if (goods == null)
					continue;
				JSONObject row = (JSONObject) c.clone();
				row.put("goods_name", goods.getString("goods_name"));
				row.put("goods_thumb", s.address(goods.getString("goods_thumb")));
				list.add(row);
			}
			return ShopServer.page(list, r);
		});
		// 我的关注: the user's favourites (of the type asked for, all when none) with their goods or
		// group buys, newest first, one page; a group buy's id goes as its goods_id
		s.act("CollectionList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : newestFirst(s.where("collects", "userid", r.get("userid")), "rec_id")) {
				String type = c.getString("type");
				if (!r.get("type").isEmpty() && !r.get("type").equals(type))
					continue;
				JSONObject row = new JSONObject(true);
				row.put("rec_id", c.getString("rec_id"));
				row.put("goods_id", c.getString("id"));
				if ("2".equals(type)) {
					JSONObject g = s.find("group_buys", "group_id", c.getString("id"));
					if (g == null)
						continue;
					row.put("goods_name", g.getString("group_name"));
					row.put("goods_thumb", g.getString("group_image"));
					row.put("shop_price", g.getString("group_price"));
					row.put("is_group", "1");
				} else {
					JSONObject g = s.find("goods", "goods_id", c.getString("id"));
					if (g == null)
						continue;
					row.put("goods_name", g.getString("goods_name"));
					row.put("goods_thumb", g.getString("goods_thumb"));
					row.put("shop_price", g.getString("shop_price"));
					row.put("promote_price", g.getString("promote_price"));
					row.put("is_group", "0");
				}
				list.add(row);
			}
			return ShopServer.page(list, r);
		});
	}

	/** The request's order (order_id) when it is the user's (userid), else null. */
	static JSONObject order(ShopServer s, ShopServer.Request r) {
		JSONObject o = s.find("orders", "order_id", r.get("order_id"));
		return o != null && r.get("userid").equals(o.getString("userid")) ? o : null;
	}

	/** The review written for a goods item of an order, or null. */
	static JSONObject review(ShopServer s, String orderId, String goodsId) {
		for (JSONObject c : s.where("comments", "order_id", orderId))
			if (goodsId.equals(c.getString("goods_id")))
				return c;
		return null;
	}

	/** The order's state as the user sees it. */
	static String statusText(JSONObject o) {
		if ("2".equals(o.getString("order_status")))
			return "已取消";
		if ("5".equals(o.getString("order_status")))
			return "已完成";
		if (!"2".equals(o.getString("pay_status")))
			return "待付款";
		return "1".equals(o.getString("shipping_status")) ? "已发货" : "待发货";
	}

	/** The rows by a numeric id, highest first. */
	static List<JSONObject> newestFirst(List<JSONObject> rows, final String id) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, Comparator.comparingInt((JSONObject o) -> o.getIntValue(id)).reversed());
		return sorted;
	}
}
