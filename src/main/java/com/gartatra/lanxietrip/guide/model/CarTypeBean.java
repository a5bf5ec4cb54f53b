/*
 * Plain data holder for a car model with its brand's key_py, name and image reference, all
 * Strings; the no-argument constructor leaves every field null for later setter calls.
 */
package com.gartatra.lanxietrip.guide.model;

public class CarTypeBean {
	private String key_py;
	private String brand;
	private String brand_img;
	/**
	 * The one field CarBrandBean lacks; there is no sort field here.
	 */
	private String model;

	public CarTypeBean(String key_py, String brand, String brand_img, String model) {
		this.key_py = key_py;
		this.brand = brand;
		this.brand_img = brand_img;
		this.model = model;
	}

	public CarTypeBean() {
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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
