/*
 * Every public method is a thin wrapper. It forwards its act, its threadName and its own arguments
 * as alternating name/value strings to send, which builds the parameter map and starts an
 * HttpRequest; the reply reaches the given HttpCallback under threadName. No method checks,
 * encodes or formats a value, so whatever the caller passes goes out as given. site and siteid
 * come from MCResource on every request.
 */
package com.evrorex.tp005.network;

import android.content.Context;

import com.evrorex.tp005.MCResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口工厂: every request goes to <site>api/app.php with its act, the siteid and its own
 * arguments. Each method returns the request already started.
 */
public class HttpFactory {

	/**
	 * Sends act and the name/value pairs in keyValues; the reply reaches callback under
	 * threadName.
	 */
	private static HttpRequest send(Context context, HttpCallback callback, String act,
			String threadName, String... keyValues) {
		MCResource res = MCResource.getInstance(context);
		// LinkedHashMap keeps insertion order, so the map iterates as act, siteid, then the pairs
		// in argument order. A repeated name replaces the earlier value but keeps its first
		// position.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("act", act);
		params.put("siteid", res.getString("siteid"));
		// Takes keyValues two at a time, name then value; i + 1 < length stops before a trailing
		// unpaired name, so three strings a, b, c add only a=b and drop c. With no pairs the map
		// holds act and siteid alone.
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		// The url is a plain join of site and api/app.php, so site must end with a slash: "S/"
		// gives "S/api/app.php", while "S" would give "Sapi/app.php".
		return new HttpRequest(callback, res.getString("site") + "api/app.php", params, threadName).send();
	}

	public static HttpRequest UpOrderStatus(Context context, HttpCallback callback, String act,
			String order_id, String userid, String threadName) {
		// Sends the same order_id and userid pairs as getOrderDetail; the two differ only in the
		// act their callers pass.
		return send(context, callback, act, threadName, "order_id", order_id, "userid", userid);
	}

	public static HttpRequest addAddress(Context context, HttpCallback callback, String act,
			String address_id, String country, String consignee, String userid, String default_address,
			String zipcode, String tel, String mobile, String address, String address_name,
			String is_default, String province, String city, String district, String threadName) {
		// Sixteen String parameters sit in a row, so the compiler cannot catch two swapped
		// arguments. Each value goes out under its parameter's name in this order, with
		// default_address and is_default sent as two separate values.
		return send(context, callback, act, threadName, "address_id", address_id, "country", country,
				"consignee", consignee, "userid", userid, "default_address", default_address,
				"zipcode", zipcode, "tel", tel, "mobile", mobile, "address", address,
				"address_name", address_name, "is_default", is_default, "province", province,
				"city", city, "district", district);
	}

	public static HttpRequest deleteAddress(Context context, HttpCallback callback, String act,
			String userid, String address_id, String threadName) {
		// userid comes before address_id both in the arguments and in the map.
		return send(context, callback, act, threadName, "userid", userid, "address_id", address_id);
	}

	public static HttpRequest getAddCollect(Context context, HttpCallback callback, String act,
			String userid, String id, String type, String threadName) {
		return send(context, callback, act, threadName, "userid", userid, "id", id, "type", type);
	}

	/** 地区列表 */
	public static HttpRequest getAddressList(Context context, HttpCallback callback, String act,
			String level, String parent_id, String threadName) {
		// This overload takes four Strings after the callback and the address-list one five, so
		// Java picks by count: (act, level, parent_id, threadName) lands here.
		return send(context, callback, act, threadName, "level", level, "parent_id", parent_id);
	}

	/** 收货地址列表 */
	public static HttpRequest getAddressList(Context context, HttpCallback callback, String act,
			String userid, String page, String pagesize, String threadName) {
		// Five Strings select this overload; a call with only act, userid, page and threadName
		// would compile against the 地区列表 one instead, sending userid as level and page as
		// parent_id.
		return send(context, callback, act, threadName, "userid", userid, "page", page, "pagesize", pagesize);
	}

	/** The thread name comes before userid and sort here. */
	public static HttpRequest getBEST(Context context, HttpCallback callback, String act,
			String page, String pagesize, String threadName, String userid, String sort) {
		// The map order follows the pairs here, page, pagesize, userid, sort, not the parameter
		// order, so where threadName sits changes nothing that is sent.
		return send(context, callback, act, threadName, "page", page, "pagesize", pagesize,
				"userid", userid, "sort", sort);
	}

	public static HttpRequest getCollectList(Context context, HttpCallback callback, String act,
			String userid, String type, String page, String pagesize, String threadName) {
		// page and pagesize are strings the caller formats; they come last, after userid and type.
		return send(context, callback, act, threadName, "userid", userid, "type", type, "page", page,
				"pagesize", pagesize);
	}

	public static HttpRequest getCollectStatus(Context context, HttpCallback callback, String act,
			String userid, String id, String threadName) {
		return send(context, callback, act, threadName, "userid", userid, "id", id);
	}

	public static HttpRequest getCommentList(Context context, HttpCallback callback, String act,
			String goods_id, String page, String pagesize, String threadName) {
		return send(context, callback, act, threadName, "goods_id", goods_id, "page", page, "pagesize", pagesize);
	}

	public static HttpRequest getGoodsMainList(Context context, HttpCallback callback, String act,
			String bid, String sort, String stock, String page, String pagesize, String threadName) {
		// bid, sort and stock go out unchanged, ahead of the paging pair.
		return send(context, callback, act, threadName, "bid", bid, "sort", sort, "stock", stock,
				"page", page, "pagesize", pagesize);
	}

	public static HttpRequest getGroupGallery(Context context, HttpCallback callback, String act,
			String id, String threadName) {
		return send(context, callback, act, threadName, "id", id);
	}

	public static HttpRequest getGuessLike(Context context, HttpCallback callback, String act,
			String cat_id, String threadName) {
		return send(context, callback, act, threadName, "cat_id", cat_id);
	}

	public static HttpRequest getInformationDetails(Context context, HttpCallback callback,
			String act, String modelid, String id, String threadName) {
		return send(context, callback, act, threadName, "modelid", modelid, "id", id);
	}

	public static HttpRequest getJiuList(Context context, HttpCallback callback, String act,
			String userid, String cat_id, String sort, String page, String pagesize, String threadName) {
		return send(context, callback, act, threadName, "userid", userid, "cat_id", cat_id, "sort", sort,
				"page", page, "pagesize", pagesize);
	}

	public static HttpRequest getList(Context context, HttpCallback callback, String act,
			String cid, String sort, String userid, String page, String pagesize, String threadName) {
		// Two overloads chosen by count: seven Strings after the callback reach this one with cid,
		// sort and userid, and four reach the page-only one below.
		return send(context, callback, act, threadName, "cid", cid, "sort", sort, "userid", userid,
				"page", page, "pagesize", pagesize);
	}

	public static HttpRequest getList(Context context, HttpCallback callback, String act,
			String page, String pagesize, String threadName) {
		// Sends only the paging pair besides act and siteid.
		return send(context, callback, act, threadName, "page", page, "pagesize", pagesize);
	}

	public static HttpRequest getMyAssessList(Context context, HttpCallback callback, String act,
			String userid, String page, String pagesize, String threadName) {
		return send(context, callback, act, threadName, "userid", userid, "page", page, "pagesize", pagesize);
	}

	public static HttpRequest getNeary(Context context, HttpCallback callback, String act,
			String threadName) {
		// getNeary, getPPTM, getProductClassitems, getSlide and getTel all send only act and
		// siteid; the act the caller passes is the only thing that tells them apart in the
		// request.
		return send(context, callback, act, threadName);
	}

	/** 版本检查: the only request without an act of its caller's. */
	public static HttpRequest getNewVersion(Context context, HttpCallback callback, String threadName) {
		// With no pairs, the map holds only act=version and siteid.
		return send(context, callback, "version", threadName);
	}

	public static HttpRequest getOrderDetail(Context context, HttpCallback callback, String act,
			String order_id, String userid, String threadName) {
		return send(context, callback, act, threadName, "order_id", order_id, "userid", userid);
	}

	public static HttpRequest getPPTM(Context context, HttpCallback callback, String act,
			String threadName) {
		return send(context, callback, act, threadName);
	}

	public static HttpRequest getPayInfo(Context context, HttpCallback callback, String act,
			String type, String threadName) {
		return send(context, callback, act, threadName, "type", type);
	}

	public static HttpRequest getPlAddCollect(Context context, HttpCallback callback, String act,
			String userid, String goods_info, String threadName) {
		return send(context, callback, act, threadName, "userid", userid, "goods_info", goods_info);
	}

	public static HttpRequest getProductClassitems(Context context, HttpCallback callback,
			String act, String threadName) {
		return send(context, callback, act, threadName);
	}

	public static HttpRequest getSearch(Context context, HttpCallback callback, String act,
			String keyword, String sort, String page, String pagesize, String threadName) {
		return send(context, callback, act, threadName, "keyword", keyword, "sort", sort, "page", page,
				"pagesize", pagesize);
	}

	public static HttpRequest getSlide(Context context, HttpCallback callback, String act,
			String threadName) {
		return send(context, callback, act, threadName);
	}

	public static HttpRequest getTel(Context context, HttpCallback callback, String act,
			String threadName) {
		return send(context, callback, act, threadName);
	}

	/** 登录 */
	public static HttpRequest getLogin(Context context, HttpCallback callback, String act,
			String username, String password, String threadName) {
		// username and password go into the same map as every other value, in that order, with
		// nothing done to them here.
		return send(context, callback, act, threadName, "username", username, "password", password);
	}

	/** 注册, 找回密码: a user name, an e-mail and the (new) password */
	public static HttpRequest getRegister(Context context, HttpCallback callback, String act,
			String username, String email, String password, String threadName) {
		// The same three pairs go out for either act, so act is the only difference between them
		// in the request.
		return send(context, callback, act, threadName, "username", username, "email", email,
				"password", password);
	}

	/** 修改密码 */
	public static HttpRequest setPassword(Context context, HttpCallback callback, String act,
			String userid, String oldpassword, String password, String threadName) {
		// oldpassword and password are sent side by side; nothing here compares them.
		return send(context, callback, act, threadName, "userid", userid, "oldpassword", oldpassword,
				"password", password);
	}

	/** 修改邮箱, 修改昵称, 意见反馈: one value of the user's, sent under its name */
	public static HttpRequest setUserInfo(Context context, HttpCallback callback, String act,
			String userid, String name, String value, String threadName) {
		// name is the caller's key, put after userid. Because the map keeps one value per name, a
		// name of "userid", "act" or "siteid" replaces that entry's value in place; name "act"
		// would change the act sent.
		return send(context, callback, act, threadName, "userid", userid, name, value);
	}

	public static HttpRequest getThemeList(Context context, HttpCallback callback, String act,
			String cid, String type, String sort, String page, String pagesize, String threadName) {
		return send(context, callback, act, threadName, "cid", cid, "type", type, "sort", sort,
				"page", page, "pagesize", pagesize);
	}

	public static HttpRequest getgoDetail(Context context, HttpCallback callback, String act,
			String invoice_no, String type, String threadName) {
		// invoice_no and type are the only pairs; this call carries no userid.
		return send(context, callback, act, threadName, "invoice_no", invoice_no, "type", type);
	}

	public static HttpRequest setGoodsAssess(Context context, HttpCallback callback, String act,
			String userid, String comment_rank, String content, String goods_id, String order_id,
			String threadName) {
		// comment_rank and content go out as the caller gives them, followed by goods_id and
		// order_id.
		return send(context, callback, act, threadName, "userid", userid, "comment_rank", comment_rank,
				"content", content, "goods_id", goods_id, "order_id", order_id);
	}

	public static HttpRequest setSubmitOrder(Context context, HttpCallback callback, String act,
			String userid, String address_id, String goods_info, String pay_id, String pay_name,
			String shipping_id, String shipping_name, String shipping_fee, String goods_amount,
			String order_amount, String note, String threadName) {
		// goods_amount, order_amount and shipping_fee are strings the caller has already
		// formatted. No sum or check runs between them here, so order_amount is sent as given even
		// when it differs from goods_amount plus shipping_fee.
		return send(context, callback, act, threadName, "userid", userid, "address_id", address_id,
				"goods_info", goods_info, "pay_id", pay_id, "pay_name", pay_name,
				"shipping_id", shipping_id, "shipping_name", shipping_name, "shipping_fee", shipping_fee,
				"goods_amount", goods_amount, "order_amount", order_amount, "note", note);
	}
}
