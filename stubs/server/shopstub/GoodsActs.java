/*
 * Part of the shop server stand-in (see ShopServer): goods details, comments, flash sales and group buying.
 */
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class GoodsActs {

	static void register(final ShopServer s) {
		// 商品详情: the goods row, its picture (goods_img) and page (goodsurl) full addresses
		s.act("goods_info", r -> {
			JSONObject goods = s.find("goods", "goods_id", r.get("id"));
			return goods == null ? "{}" : s.full(goods, "goods_img", "goodsurl");
		});
		// 团购/抢购详情: the offer with its goods, group_image and goodsurl full addresses; goods_price
		// is what one costs
		s.act("GroupGoodsInfo", r -> {
			JSONObject gb = s.find("group_buys", "group_id", r.get("id"));
			if (gb == null)
				return "{}";
			JSONObject o = s.full(offer(s, gb), "group_image", "goodsurl");
			o.put("goods_price", Float.parseFloat(gb.getString("group_price")));
			return o;
		});
		// 评论列表: a goods item's comments, newest first, one page
		s.act("Getcomments", r -> {
			List<JSONObject> rows = s.where("comments", "goods_id", r.get("goods_id"));
			ShopServer.sort(rows, "comment_id-desc");
			return ShopServer.page(rows, r);
		});
		// 添加评论 (CommentAcytivity): a signed-in user's comment on a goods item
		s.act("AddComment", r -> {
			JSONObject user = s.find("users", "userid", r.get("userid"));
			if (user == null)
				return ShopServer.result(0, "请先登录");
			if (r.get("content").trim().isEmpty() || r.get("goods_id").isEmpty())
				return ShopServer.result(0, "评论内容不能为空");
			JSONObject c = new JSONObject(true);
			c.put("comment_id", s.nextId("comments", "comment_id"));
			c.put("goods_id", r.get("goods_id"));
			c.put("userid", r.get("userid"));
			c.put("user_name", user.getString("username"));
			c.put("content", r.get("content").trim());
			c.put("comment_rank", r.get("comment_rank"));
			c.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
			c.put("order_id", "");
			s.table("comments").add(c);
			return ShopServer.result(1, "评论成功");
		});
		// 限时抢购: the flash sales, running and ended, in the order asked for, one page ("shan" for
		// the later pages), each with the user's favourite record of its goods (rec_id)
		ShopServer.Act flashSale = r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject fs : s.rows("flash_sales")) {
				JSONObject o = offer(s, s.find("group_buys", "group_id", fs.getString("group_id")));
				o.put("start_time", fs.getString("start_time"));
				o.put("rec_id", GoodsListActs.recId(s, r.get("userid"), o.getString("goods_id")));
				rows.add(o);
			}
			ShopServer.sort(rows, r.get("sort"));
			return ShopServer.page(rows, r);
		};
		s.act("flash_sale", flashSale);
		s.act("shan", flashSale);
		// 限时团购: the group buys that are not flash sales, in the order asked for, one page, each
		// with the user's favourite record (rec_id, "0" when none) and group_image a full address
		s.act("group_buy_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject gb : s.rows("group_buys")) {
				if (s.find("flash_sales", "group_id", gb.getString("group_id")) != null)
					continue;
				JSONObject o = offer(s, gb);
				String rec = "0";
				for (JSONObject c : s.where("collects", "userid", r.get("userid")))
					if ("2".equals(c.getString("type")) && gb.getString("group_id").equals(c.getString("id")))
						rec = c.getString("rec_id");
				o.put("rec_id", rec);
				rows.add(o);
			}
			ShopServer.sort(rows, r.get("sort"));
			return s.full(ShopServer.page(rows, r), "group_image");
		});
		// 团购相册: the offer's pictures
		s.act("GroupGallery", r -> {
			JSONArray images = new JSONArray();
			JSONObject gb = s.find("group_buys", "group_id", r.get("id"));
			JSONArray gallery = gb == null ? null : gb.getJSONArray("gallery");
			for (int i = 0; gallery != null && i < gallery.size(); i++) {
				JSONObject image = new JSONObject(true);
				image.put("group_id", gb.getString("group_id"));
				image.put("img_url", gallery.getString(i));
				images.add(image);
			}
			return images;
		});
		// 猜你喜欢 on a flash sale: the goods of the category
		s.act("GuessLike", r -> s.where("goods", "cat_id", r.get("cat_id")));
		// 猜你喜欢 on a group buy: the running offers in the category, group_image a full address
		s.act("GroupTimeList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject gb : s.rows("group_buys")) {
				JSONObject o = offer(s, gb);
				if (r.get("cat_id").equals(o.getString("cat_id")) && o.getLongValue("end_time") * 1000 > System.currentTimeMillis())
					rows.add(o);
			}
			return s.full(rows, "group_image");
		});
	}

	/**
	 * A group buy joined with its goods: the goods' keys, then the offer's, priced at the offer's
	 * price. ends_in (seconds from now) gives end_time (epoch seconds) and formated_end_date.
	 */
	static JSONObject offer(ShopServer s, JSONObject gb) {
		JSONObject o = new JSONObject(true);
		JSONObject goods = s.find("goods", "goods_id", gb.getString("goods_id"));
		if (goods != null)
			o.putAll(goods);
		o.putAll(gb);
		o.remove("ends_in");
		o.remove("gallery");
		long end = System.currentTimeMillis() / 1000 + gb.getLongValue("ends_in");
		o.put("end_time", String.valueOf(end));
		o.put("formated_end_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(end * 1000)));
		BigDecimal price = new BigDecimal(gb.getString("group_price"));
		BigDecimal market = new BigDecimal(o.getString("market_price"));
		o.put("shop_price", gb.getString("group_price"));
		o.put("group_rebate", price.multiply(BigDecimal.TEN).divide(market, 1, RoundingMode.HALF_UP).toPlainString());
		o.put("formated_lack_price", "￥" + market.subtract(price).setScale(2).toPlainString());
		return o;
	}
}
