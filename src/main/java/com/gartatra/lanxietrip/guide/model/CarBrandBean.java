/*
 * Plain data holder for a car brand entry: a key_py value, brand name, brand image reference and
 * sort value, all kept as Strings. The no-argument constructor leaves every field null until its
 * setter runs.
 */
package com.gartatra.lanxietrip.guide.model;

public class CarBrandBean {

	private String key_py;
	private String brand;
	private String brand_img;
	/**
	 * Stored as text, so any ordering by it is done on strings unless a caller parses it.
	 */
	private String sort;

	public CarBrandBean(String key_py, String brand, String brand_img, String sort) {
		this.key_py = key_py;
		this.brand = brand;
		this.brand_img = brand_img;
		this.sort = sort;
	}

	public CarBrandBean() {
	}

	public String getKey_py() {
		return key_py;
	}

	public void setKey_py(String key_py) {
		this.key_py = key_py;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrand_img() {
		return brand_img;
	}

	public void setBrand_img(String brand_img) {
		this.brand_img = brand_img;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
