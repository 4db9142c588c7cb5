/*
 * Holds one help category, its cat_name and image, with the HelpChildBean entries under it in
 * article.
 */
package com.evrorex.tp005.bean;

import java.util.List;

public class HelpClassBean {

	private String cat_name;
	private String image;
	/**
	 * article is null until set, and the setter stores the caller's list while the getter returns
	 * that same list.
	 */
	private List<HelpChildBean> article;
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public List<HelpChildBean> getArticle() {
		return article;
	}
	public void setArticle(List<HelpChildBean> article) {
		this.article = article;
	}
}
