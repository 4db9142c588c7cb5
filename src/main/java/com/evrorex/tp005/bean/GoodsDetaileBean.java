/*
 * Holds seventeen text values for one goods item, all of them names GoodsBean also has, from
 * goods_id through group_price, with plain getters and setters; every field here is a String, it
 * has none of GoodsBean's primitive fields, and nothing converts between the two classes.
 */
package com.evrorex.tp005.bean;

/**
 * Not Serializable, unlike GoodsBean, so it cannot go through Java serialization as GoodsBean can.
 */
public class GoodsDetaileBean {

	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String goods_thumb;
	private String goodsurl;
	/**
	 * shop_price and market_price are separate strings; any difference between them is worked out
	 * by the caller after parsing, and a value such as "12.50" keeps its trailing zero.
	 */
	private String shop_price;
	private String market_price;
	/**
	 * click_count is text; parse it before counting or sorting, since "9" orders after "10" as
	 * text.
	 */
	private String click_count;
	/**
	 * is_best, is_hot and is_new read null when unset, not false, because they are strings.
	 */
	private String is_best;
	private String is_hot;
	private String is_new;
	private String discount;
	private String cat_id;
	/**
	 * formated_end_date is kept as the text given; no date parsing happens here.
	 */
	private String formated_end_date;
	private String group_id;
	private String group_image;
	private String group_price;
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
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public String getGoods_thumb() {
		return goods_thumb;
	}
	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
	public String getGoodsurl() {
		return goodsurl;
	}
	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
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
	public String getClick_count() {
		return click_count;
	}
	public void setClick_count(String click_count) {
		this.click_count = click_count;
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getFormated_end_date() {
		return formated_end_date;
	}
	public void setFormated_end_date(String formated_end_date) {
		this.formated_end_date = formated_end_date;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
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
}
