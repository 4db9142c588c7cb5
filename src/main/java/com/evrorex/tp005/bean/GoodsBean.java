/*
 * Holds one goods item as thirty-four plain fields with no logic. OrderListBean keeps a list of
 * them, HistoryDao.saveHistory copies goods_id, goods_name, goods_thumb and shop_price into
 * t_history, and goods_price, shop_num and click_count share names and types with t_shopcar's
 * columns. Only goods_price, shop_num, time and check are primitives; unset they read 0, 0, 0 and
 * false, while the rest read null.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the computed default applies and any field
 * change breaks reading back earlier serialized copies; OrderListBean's goods_list relies on this
 * class being Serializable.
 */
public class GoodsBean implements Serializable {

	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	private String goods_img;
	/**
	 * goods_price is a float, matching t_shopcar's real column, while the other prices are
	 * strings; a float keeps about seven significant digits, so 1234567.89 is stored as
	 * 1234567.875 and prints as 1234567.9.
	 */
	private float goods_price;
	/**
	 * shop_num is an int, matching t_shopcar's integer column; unset it is 0, the same as an
	 * explicit zero.
	 */
	private int shop_num;
	/**
	 * click_count stays text, matching the text column of the same name in t_shopcar.
	 */
	private String click_count;
	private String shop_price;
	private String market_price;
	private String promote_price;
	private String discount;
	/**
	 * rec_id, with group_id, group_name, group_image, shop_price, market_price, promote_price and
	 * discount, also appears on GroupPBean, but nothing here converts one class into the other.
	 */
	private String rec_id;
	/**
	 * is_group and the other is_ fields are strings, not booleans, so an unset one reads null
	 * rather than false and whatever text was set is kept unchanged.
	 */
	private String is_group;
	private String is_best;
	private String is_hot;
	private String is_new;
	private String group_id;
	private String group_name;
	private String group_image;
	private String group_price;
	private String group_rebate;
	private String formated_lack_price;
	private String formated_end_date;
	private String orders_num;
	private String goodsurl;
	private String cat_id;
	private String end_time;
	private String lose_time;
	/**
	 * time is a long, unlike the text end_time and lose_time; it reads 0 until set and nothing
	 * here keeps it in step with them.
	 */
	private long time;
	/**
	 * check is a boolean, so under JavaBeans naming its getter is isCheck rather than getCheck; it
	 * starts false.
	 */
	private boolean check;
	private String content;
	private String comment_rank;
	private String comment_id;
	/**
	 * goods_number is text, separate from the int shop_num; the two are not kept in step.
	 */
	private String goods_number;
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_thumb() {
		return goods_thumb;
	}
	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public float getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(float goods_price) {
		this.goods_price = goods_price;
	}
	public int getShop_num() {
		return shop_num;
	}
	public void setShop_num(int shop_num) {
		this.shop_num = shop_num;
	}
	public String getClick_count() {
		return click_count;
	}
	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}
	public String getShop_price() {
		return shop_price;
	}
	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getPromote_price() {
		return promote_price;
	}
	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getRec_id() {
		return rec_id;
	}
	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
	public String getIs_group() {
		return is_group;
	}
	public void setIs_group(String is_group) {
		this.is_group = is_group;
	}
	public String getIs_best() {
		return is_best;
	}
	public void setIs_best(String is_best) {
		this.is_best = is_best;
	}
	public String getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}
	public String getIs_new() {
		return is_new;
	}
	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_image() {
		return group_image;
	}
	public void setGroup_image(String group_image) {
		this.group_image = group_image;
	}
	public String getGroup_price() {
		return group_price;
	}
	public void setGroup_price(String group_price) {
		this.group_price = group_price;
	}
	public String getGroup_rebate() {
		return group_rebate;
	}
	public void setGroup_rebate(String group_rebate) {
		this.group_rebate = group_rebate;
	}
	public String getFormated_lack_price() {
		return formated_lack_price;
	}
	public void setFormated_lack_price(String formated_lack_price) {
		this.formated_lack_price = formated_lack_price;
	}
	public String getFormated_end_date() {
		return formated_end_date;
	}
	public void setFormated_end_date(String formated_end_date) {
		this.formated_end_date = formated_end_date;
	}
	public String getOrders_num() {
		return orders_num;
	}
	public void setOrders_num(String orders_num) {
		this.orders_num = orders_num;
	}
	public String getGoodsurl() {
		return goodsurl;
	}
	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
	}
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getLose_time() {
		return lose_time;
	}
	public void setLose_time(String lose_time) {
		this.lose_time = lose_time;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComment_rank() {
		return comment_rank;
	}
	public void setComment_rank(String comment_rank) {
		this.comment_rank = comment_rank;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getGoods_number() {
		return goods_number;
	}
	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}
}
