/*
 * Part of the shop server stand-in (see ShopServer): the account, user centre, help and messages.
 * Users, messages, help topics, the support phone and the latest version come from the data file;
 * registrations, password, e-mail and nickname changes, feedback and uploaded avatars change it
 * in memory.
 */
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class AccountActs {

	static void register(final ShopServer s) {
		// username, password -> the user's values, or status 0
		s.act("login", r -> {
			JSONObject u = s.find("users", "username", r.get("username"));
			if (u == null || !u.getString("password").equals(r.get("password")))
				return ShopServer.result(0, "用户名或密码错误");
			JSONObject o = ShopServer.result(1, "登录成功");
			for (String k : new String[] { "userid", "username", "email", "logo" })
				o.put(k, u.getString(k));
			return o;
		});
		// username, email, password -> a new user
		s.act("register", r -> {
			String name = r.get("username").trim(), email = r.get("email").trim();
			if (name.isEmpty() || email.isEmpty() || r.get("password").isEmpty())
				return ShopServer.result(0, "请填写完整");
			if (s.find("users", "username", name) != null)
				return ShopServer.result(0, "用户名已存在");
			if (s.find("users", "email", email) != null)
				return ShopServer.result(0, "该邮箱已注册");
			JSONObject u = new JSONObject(true);
			u.put("userid", s.nextId("users", "userid"));
			u.put("username", name);
			u.put("password", r.get("password"));
			u.put("email", email);
			u.put("logo", "");
			s.table("users").add(u);
			JSONObject o = ShopServer.result(1, "注册成功");
			o.put("userid", u.getString("userid"));
			return o;
		});
		// username, email (as registered), password -> the new password
		s.act("forget_password", r -> {
			JSONObject u = s.find("users", "username", r.get("username").trim());
			if (u == null || !u.getString("email").equalsIgnoreCase(r.get("email").trim()))
				return ShopServer.result(0, "用户名与邮箱不匹配");
			if (r.get("password").isEmpty())
				return ShopServer.result(0, "请输入新密码");
			u.put("password", r.get("password"));
			return ShopServer.result(1, "密码已重置,请用新密码登录");
		});
		// userid, oldpassword, password
		s.act("change_password", r -> {
			JSONObject u = s.find("users", "userid", r.get("userid"));
			if (u == null)
				return ShopServer.result(0, "请先登录");
			if (!u.getString("password").equals(r.get("oldpassword")))
				return ShopServer.result(0, "原密码错误");
			if (r.get("password").isEmpty())
				return ShopServer.result(0, "请输入新密码");
			u.put("password", r.get("password"));
			return ShopServer.result(1, "密码修改成功");
		});
		// userid, email
		s.act("change_email", r -> {
			JSONObject u = s.find("users", "userid", r.get("userid"));
			String email = r.get("email").trim();
			if (u == null)
				return ShopServer.result(0, "请先登录");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return ShopServer.result(0, "邮箱格式不正确");
			JSONObject other = s.find("users", "email", email);
			if (other != null && other != u)
				return ShopServer.result(0, "该邮箱已注册");
			u.put("email", email);
			return ShopServer.result(1, "邮箱修改成功");
		});
		// userid, username
		s.act("change_username", r -> {
			JSONObject u = s.find("users", "userid", r.get("userid"));
			String name = r.get("username").trim();
			if (u == null)
				return ShopServer.result(0, "请先登录");
			if (name.isEmpty())
				return ShopServer.result(0, "请输入昵称");
			JSONObject other = s.find("users", "username", name);
			if (other != null && other != u)
				return ShopServer.result(0, "用户名已存在");
			u.put("username", name);
			return ShopServer.result(1, "昵称修改成功");
		});
		// userid, content -> a stored message
		s.act("feedback", r -> {
			if (r.get("content").trim().isEmpty())
				return ShopServer.result(0, "请输入您的意见");
			JSONObject f = new JSONObject(true);
			f.put("id", s.nextId("feedbacks", "id"));
			f.put("userid", r.get("userid"));
			f.put("content", r.get("content").trim());
			f.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
			s.table("feedbacks").add(f);
			return ShopServer.result(1, "提交成功,感谢您的反馈");
		});
		// the support phone
		s.act("tel", r -> {
			JSONObject o = new JSONObject();
			List<JSONObject> rows = s.rows("contacts");
			o.put("tel", rows.isEmpty() ? "" : rows.get(0).getString("tel"));
			return o;
		});
		// the latest version: the last row of versions, apkurl a full address
		s.act("version", r -> {
			List<JSONObject> rows = s.rows("versions");
			return rows.isEmpty() ? "{}" : s.full(rows.get(rows.size() - 1), "apkurl");
		});
		// help topics, each with its articles; the topic's image and the articles' url full addresses
		s.act("HelpCenter", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : s.rows("help_cats")) {
				JSONObject o = new JSONObject(true);
				o.put("cat_name", c.getString("cat_name"));
				o.put("image", s.address(c.getString("image")));
				List<JSONObject> articles = new ArrayList<JSONObject>();
				for (JSONObject a : s.where("help", "cat_id", c.getString("cat_id"))) {
					JSONObject t = new JSONObject(true);
					t.put("title", a.getString("title"));
					t.put("url", s.address(a.getString("url")));
					articles.add(t);
				}
				o.put("article", articles);
				out.add(o);
			}
			return out;
		});
		// messages, newest first; add_time in epoch milliseconds
		s.act("getart", r -> {
			List<JSONObject> rows = s.rows("messages");
			ShopServer.sort(rows, "add_time-desc");
			return rows;
		});
		// multipart upload of the avatar (field "file") for the query's userid
		s.act("change_logo", r -> {
			JSONObject u = s.find("users", "userid", r.get("userid"));
			if (u == null)
				return ShopServer.result(0, "请先登录");
			int b = r.contentType.indexOf("boundary=");
			if (!r.contentType.startsWith("multipart/form-data") || b < 0)
				return ShopServer.result(0, "没有上传文件");
			String boundary = "--" + r.contentType.substring(b + 9).trim();
			// ISO-8859-1 keeps one char per byte, so indexes are byte offsets
			String body = new String(r.body, StandardCharsets.ISO_8859_1);
			int part = body.indexOf(boundary), head = body.indexOf("\r\n\r\n", Math.max(part, 0));
			int end = body.indexOf("\r\n" + boundary, Math.max(head, 0));
			if (part < 0 || head < 0 || end < 0 || !body.substring(part, head).contains("name=\"file\""))
				return ShopServer.result(0, "没有上传文件");
			byte[] file = new byte[end - head - 4];
			System.arraycopy(r.body, head + 4, file, 0, file.length);
			String logo = "data/avatar/" + u.getString("userid") + ".jpg";
			JSONObject row = s.find("logos", "userid", u.getString("userid"));
			if (row == null) {
				row = new JSONObject(true);
				row.put("userid", u.getString("userid"));
				s.table("logos").add(row);
			}
			row.put("logo", logo);
			row.put("data", Base64.getEncoder().encodeToString(file));
			u.put("logo", logo);
			JSONObject o = ShopServer.result(1, "头像上传成功");
			o.put("logo", logo);
			return o;
		});
	}
}
