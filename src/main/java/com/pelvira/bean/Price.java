package com.pelvira.bean;

import java.io.Serializable;

/**
 * One price package of a category. The price stays text as the server sends it.
 */
public class Price implements Serializable {
	private static final long serialVersionUID = 1L;
	private int categoryId;
	private String packageName;
	private String price;

	public Price() {
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
