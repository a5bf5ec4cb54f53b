/*
 * Mutable data holder behind one car entry in a control, carrying key_py, brand, brand image,
 * model, type, seat count and type key as Strings plus a selection flag. The six-argument
 * constructor sets every String field except car_type_key, which stays null until setCar_type_key
 * is called; the no-argument constructor leaves all Strings null.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 控件对应的数据类
 */
public class CarInfo {
   
	private String   key_py;
	private String   brand;
	private String   brand_img;
	private String   model;
	private String   car_type;
	/**
	 * Seat count is kept as text, not a number.
	 */
	private String   car_seats;
	private String   car_type_key;
	/**
	 * Starts false under both constructors; it is read through is_selected() and changed through
	 * setIs_selected, so selection survives while this object lives.
	 */
	private boolean  is_selected  = false;
	
	public CarInfo() {
	}

	public CarInfo(String key_py, String brand, String brand_img, String model, String car_type, String car_seats) {
		this.key_py = key_py;
		this.brand = brand;
		this.brand_img = brand_img;
		this.model = model;
		this.car_type = car_type;
		this.car_seats = car_seats;
	}
	
	public String getCar_type_key() {
		return car_type_key;
	}

	public void setCar_type_key(String car_type_key) {
		this.car_type_key = car_type_key;
	}

	public boolean is_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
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

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getCar_seats() {
		return car_seats;
	}

	public void setCar_seats(String car_seats) {
		this.car_seats = car_seats;
	}
	
}
