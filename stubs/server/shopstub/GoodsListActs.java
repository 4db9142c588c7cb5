/*
 * Part of the shop server stand-in (see ShopServer): categories, goods and brand lists, search.
 */
package shopstub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class GoodsListActs {

	static void register(final ShopServer s) {
		// 热销: goods flagged is_hot, in the order asked for, one page
		s.act("hot", r -> goodsPage(s, s.where("goods", "is_hot", "1"), r));
	}

	/** The request's page of rows, sorted by its sort argument. */
	static List<JSONObject> goodsPage(ShopServer s, List<JSONObject> rows, ShopServer.Request r) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		ShopServer.sort(sorted, r.get("sort"));
		return ShopServer.page(sorted, r);
	}
}
