/*
 * Part of the shop server stand-in (see ShopServer): the pictures and pages its replies name,
 * outside api/app.php. The shop's photos cannot be had, so one placeholder, stubs/picture.png,
 * answers every images/ path; an uploaded avatar is served as it was stored; the pages are made
 * from the data.
 */
package shopstub;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

class Pages {

	static final File PICTURE = new File("stubs/picture.png");

	/** The picture's bytes or the page's HTML for the path (without its leading "/"), else null. */
	static Object answer(ShopServer s, String path, ShopServer.Request r) throws IOException {
		if (path.startsWith("images/"))
			return Files.readAllBytes(PICTURE.toPath());
		if (path.startsWith("data/avatar/")) {
			JSONObject logo = s.find("logos", "logo", path);
			return logo == null ? null : Base64.getDecoder().decode(logo.getString("data"));
		}
		// 图文详情 of a goods item
		if (path.equals("goods.php")) {
			JSONObject g = s.find("goods", "goods_id", r.get("id"));
			return g == null ? null : page(g.getString("goods_name"), "<img src=\"" + g.getString("goods_img") + "\">",
					"价格: ￥" + g.getString("shop_price") + " 市场价: ￥" + g.getString("market_price"),
					"库存: " + g.getString("goods_number"));
		}
		// a help article, else a nearby service's page
		if (path.equals("article.php")) {
			JSONObject a = s.find("help", "article_id", r.get("id"));
			if (a != null)
				return page(a.getString("title"), a.getString("content"));
			JSONObject sv = s.find("services", "id", r.get("id"));
			return sv == null ? null : page(sv.getString("title"), sv.getString("description"),
					sv.getString("jg") + "元/" + sv.getString("danwei"), sv.getString("shopname"),
					"地址: " + sv.getString("address"), "电话: " + sv.getString("tel"), sv.getString("beizhu"));
		}
		// 关于我们 of the shop the siteid names
		if (path.equals("ShopJApi.php") && "About".equals(r.get("act"))) {
			JSONObject about = s.find("about", "siteid", r.get("siteid"));
			return about == null ? null : page(about.getString("title"), about.getString("content"));
		}
		return null;
	}

	static String page(String title, String... paragraphs) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>");
		for (String p : paragraphs)
			html.append("<p>").append(p).append("</p>");
		return html.append("</body></html>").toString();
	}
}
