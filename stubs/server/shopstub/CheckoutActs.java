/*
 * Part of the shop server stand-in (see ShopServer): the cart, checkout, payment and addresses.
 */
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

class CheckoutActs {

	/** The shop's key pair for signing payments, made once when the stand-in starts. */
	private static KeyPair keys;

	static void register(final ShopServer s) {
		// 精品推荐 under the cart: goods flagged is_best, one page
		s.act("goods_recommend", r -> ShopServer.page(s.where("goods", "is_best", "1"), r));
		// 批量移入关注: goods_info "5-1,8-1"; goods already in the user's favourites stay once
		s.act("PlJoincollect", r -> {
			if (s.find("users", "userid", r.get("userid")) == null)
				return ShopServer.result(0, "请先登录");
			for (String item : r.get("goods_info").split(",")) {
				String id = item.split("-")[0];
				if (s.find("goods", "goods_id", id) == null || collected(s, r.get("userid"), id))
					continue;
				JSONObject c = new JSONObject(true);
				c.put("rec_id", s.nextId("collects", "rec_id"));
				c.put("userid", r.get("userid"));
				c.put("id", id);
				c.put("type", "1");
				s.table("collects").add(c);
			}
			return ShopServer.result(1, "已移入关注");
		});
		// 收货地址: the user's addresses, the regions by name, one page
		s.act("AddressList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : s.where("addresses", "userid", r.get("userid"))) {
				JSONObject row = (JSONObject) a.clone();
				for (String level : new String[] { "province", "city", "district" })
					row.put(level, s.find("regions", "region_id", a.getString(level)).getString("region_name"));
				list.add(row);
			}
			return ShopServer.page(list, r);
		});
		// 地区: the regions of a level (1 province, 2 city, 3 district) under a parent region
		s.act("region_list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : s.where("regions", "parent_id", r.get("parent_id")))
				if (r.get("level").equals(g.getString("region_type")))
					list.add(g);
			return list;
		});
		s.act("insert_address", r -> {
			if (s.find("users", "userid", r.get("userid")) == null || !regionsChain(s, r))
				return ShopServer.result(0, "地址信息不正确");
			JSONObject a = new JSONObject(true);
			a.put("address_id", s.nextId("addresses", "address_id"));
			a.put("userid", r.get("userid"));
			fill(a, r);
			s.table("addresses").add(a);
			return ShopServer.result(1, "添加成功");
		});
		s.act("UpAddress", r -> {
			JSONObject a = address(s, r);
			if (a == null || !regionsChain(s, r))
				return ShopServer.result(0, "修改失败");
			fill(a, r);
			return ShopServer.result(1, "修改成功");
		});
		s.act("DropConsignee", r -> {
			JSONObject a = address(s, r);
			if (a == null)
				return ShopServer.result(0, "删除失败");
			s.table("addresses").remove(a);
			return ShopServer.result(1, "删除成功");
		});
		// 配送方式 and 支付方式, in the data's order: the first is the default; one page
		s.act("ShippingInfo", r -> ShopServer.page(s.rows("shipping"), r));
		s.act("PaymentInfo", r -> ShopServer.page(s.rows("payment"), r));
		// 在线支付的账号: the partner and seller of the payment (type = pay_id) and the shop's keys
		s.act("PayInfo", r -> {
			JSONObject p = s.find("payment", "pay_id", r.get("type"));
			if (p == null || p.getString("partner") == null)
				return ShopServer.result(0, "不支持在线支付");
			JSONObject o = new JSONObject(true);
			o.put("DEFAULT_PARTNER", p.getString("partner"));
			o.put("DEFAULT_SELLER", p.getString("seller"));
			o.put("PRIVATE", Base64.getEncoder().encodeToString(keys().getPrivate().getEncoded()));
			o.put("PUBLIC", Base64.getEncoder().encodeToString(keys().getPublic().getEncoded()));
			return o;
		});
		// 下单: goods_info "goods_id-num,…", or "group_id-num" of a group buy
		s.act("AddOrder", r -> addOrder(s, r, false));
		s.act("AddGroupOrder", r -> addOrder(s, r, true));
		// 支付成功: the user's unpaid order is paid
		s.act("UpOrderStatus", r -> {
			JSONObject o = s.find("orders", "order_id", r.get("order_id"));
			if (o == null || !r.get("userid").equals(o.getString("userid"))
					|| !"0".equals(o.getString("order_status")) || !"0".equals(o.getString("pay_status")))
				return ShopServer.result(0, "修改状态失败");
			o.put("pay_status", "2");
			o.put("pay_status_t", "已付款");
			o.put("order_status_t", OrderActs.statusText(o));
			return ShopServer.result(1, "已付款");
		});
	}

	static synchronized KeyPair keys() throws Exception {
		if (keys == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			keys = g.generateKeyPair();
		}
		return keys;
	}

	static boolean collected(ShopServer s, String userid, String id) {
		for (JSONObject c : s.where("collects", "userid", userid))
			if (id.equals(c.getString("id")) && "1".equals(c.getString("type")))
				return true;
		return false;
	}

	/** The request's address (address_id) when it is the user's (userid), else null. */
	static JSONObject address(ShopServer s, ShopServer.Request r) {
		JSONObject a = s.find("addresses", "address_id", r.get("address_id"));
		return a != null && r.get("userid").equals(a.getString("userid")) ? a : null;
	}

	/** Whether the district lies in the city and the city in the province. */
	static boolean regionsChain(ShopServer s, ShopServer.Request r) {
		JSONObject d = s.find("regions", "region_id", r.get("district"));
		JSONObject c = s.find("regions", "region_id", r.get("city"));
		return d != null && c != null && r.get("city").equals(d.getString("parent_id"))
				&& r.get("province").equals(c.getString("parent_id"));
	}

	static void fill(JSONObject a, ShopServer.Request r) {
		for (String key : new String[] { "consignee", "mobile", "tel", "zipcode", "address", "province", "city", "district" })
			a.put(key, r.get(key));
	}

	/** Places the order; amounts come from the data, the postage from the shipping's free-postage amount. */
	static JSONObject addOrder(ShopServer s, ShopServer.Request r, boolean group) {
		JSONObject address = s.find("addresses", "address_id", r.get("address_id"));
		JSONObject shipping = s.find("shipping", "shipping_id", r.get("shipping_id"));
		JSONObject fail = new JSONObject();
		fail.put("success", "0");
		if (address == null || !r.get("userid").equals(address.getString("userid")) || shipping == null)
			return fail;
		JSONArray goodsList = new JSONArray();
		BigDecimal amount = BigDecimal.ZERO;
		for (String item : r.get("goods_info").split(",")) {
			String[] idNum = item.split("-");
			int num = idNum.length == 2 ? Integer.parseInt(idNum[1]) : 0;
			JSONObject g = new JSONObject(true);
			if (group) {
				JSONObject gb = s.find("group_buys", "group_id", idNum[0]);
				JSONObject goods = gb == null ? null : s.find("goods", "goods_id", gb.getString("goods_id"));
				if (goods == null || num <= 0)
					return fail;
				g.put("goods_id", goods.getString("goods_id"));
				g.put("goods_name", goods.getString("goods_name"));
				g.put("goods_thumb", goods.getString("goods_thumb"));
				g.put("shop_price", gb.getString("group_price"));
				g.put("goods_number", String.valueOf(num));
				g.put("group_id", gb.getString("group_id"));
				g.put("group_name", gb.getString("group_name"));
				g.put("group_image", gb.getString("group_image"));
			} else {
				JSONObject goods = s.find("goods", "goods_id", idNum[0]);
				if (goods == null || num <= 0 || goods.getIntValue("goods_number") < num)
					return fail;
				for (String key : new String[] { "goods_id", "goods_name", "goods_thumb", "shop_price" })
					g.put(key, goods.getString(key));
				g.put("goods_number", String.valueOf(num));
				g.put("group_id", "");
				g.put("group_name", "");
				g.put("group_image", "");
			}
			amount = amount.add(new BigDecimal(g.getString("shop_price")).multiply(new BigDecimal(num)));
			goodsList.add(g);
		}
		// 扣库存 of plain goods, once every line of the order is good
		for (int i = 0; !group && i < goodsList.size(); i++) {
			JSONObject line = goodsList.getJSONObject(i);
			JSONObject goods = s.find("goods", "goods_id", line.getString("goods_id"));
			goods.put("goods_number", String.valueOf(goods.getIntValue("goods_number") - line.getIntValue("goods_number")));
		}
		BigDecimal fee = amount.compareTo(new BigDecimal(shipping.getString("free_money"))) >= 0 ? BigDecimal.ZERO
				: new BigDecimal(shipping.getString("shipping_fee"));
		Date now = new Date();
		JSONObject o = new JSONObject(true);
		o.put("order_id", s.nextId("orders", "order_id"));
		o.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + o.getString("order_id"));
		o.put("userid", r.get("userid"));
		o.put("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		o.put("order_status", "0");
		o.put("pay_status", "0");
		o.put("pay_status_t", "未付款");
		o.put("shipping_status", "0");
		o.put("order_status_t", OrderActs.statusText(o));
		o.put("total_fee", amount.add(fee).setScale(2, RoundingMode.HALF_UP).toPlainString());
		o.put("goods_amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
		o.put("shipping_fee", fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
		o.put("is_group", group ? "2" : "1");
		o.put("invoice_no", "");
		o.put("address_id", r.get("address_id"));
		for (String key : new String[] { "pay_id", "pay_name", "shipping_id", "note" })
			o.put(key, r.get(key));
		o.put("shipping_name", shipping.getString("shipping_name"));
		o.put("goods_list", goodsList);
		o.put("flow", new JSONArray());
		s.table("orders").add(o);
		JSONObject ok = new JSONObject(true);
		ok.put("success", "1");
		ok.put("order_id", o.getString("order_id"));
		ok.put("order_sn", o.getString("order_sn"));
		ok.put("add_time", o.getString("order_time"));
		ok.put("note", o.getString("note"));
		return ok;
	}
}
