/*
 * Serializable record for one car on file: brand, model, luggage and seat figures, plate number,
 * factory, tax, license and car_person dates, car_person number, mileage, type, status, six photo
 * slots, tax, car_person, license and driver license image references, a remark and a flag, every
 * one a String. There is no explicit constructor, so each field is null until its setter runs and
 * a getter returns null for anything never set. Being Serializable with only String fields,
 * instances can be put into an Intent or Bundle as a serializable extra.
 */
package com.gartatra.lanxietrip.guide.model;

import java.io.Serializable;

public class CarListInfo implements Serializable{

	private String car_brand;
	private String link_key;
	private String car_model;
	private String car_luggage;
	/**
	 * Seat count is a String here, as in CarInfo.
	 */
	private String car_seats;
	private String car_no;
	/**
	 * Every date field in this class is plain text; nothing here parses it or checks its format,
	 * so comparing or ordering dates is left to callers.
	 */
	private String car_factory_date;
	private String car_type;
	/**
	 * Held as text, so a caller must parse it before any arithmetic.
	 */
	private String car_mileage;
	private String car_tax_effective_date;
	private String car_license_effective_date;
	private String car_person_effective_date;
	private String car_person_no;
	/**
	 * Raw status text; this class gives it no meaning and no allowed set of values.
	 */
	private String status;
	/**
	 * Photos live in six separate fields, not a list, so code wanting all of them must read each
	 * getter in turn and skip the null ones.
	 */
	private String car_img1;
	private String car_img2;
	private String car_img3;
	private String car_img4;
	private String car_img5;
	private String car_img6;
	private String car_tax_img;
	private String car_person_img;
	private String car_license_img;
	private String driver_license_img1;
	private String remark;
	private String flag;

	public String getCar_person_no() {
		return car_person_no;
	}

	/**
	 * Writes car_person_no even though the method is spelled setCar_pserson_no while the getter is
	 * getCar_person_no, so callers must use this exact spelling to set the value.
	 */
	public void setCar_pserson_no(String car_pserson_no) {
		this.car_person_no = car_pserson_no;
	}

	public String getCar_license_effective_date() {
		return car_license_effective_date;
	}

	public void setCar_license_effective_date(String car_license_effective_date) {
		this.car_license_effective_date = car_license_effective_date;
	}

	public String getCar_person_effective_date() {
		return car_person_effective_date;
	}

	public void setCar_person_effective_date(String car_person_effective_date) {
		this.car_person_effective_date = car_person_effective_date;
	}

	public String getLink_key() {
		return link_key;
	}

	public void setLink_key(String link_key) {
		this.link_key = link_key;
	}

	public String getCar_brand() {
		return car_brand;
	}

	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}

	public String getCar_model() {
		return car_model;
	}

	public void setCar_model(String car_model) {
		this.car_model = car_model;
	}

	public String getCar_luggage() {
		return car_luggage;
	}

	public void setCar_luggage(String car_luggage) {
		this.car_luggage = car_luggage;
	}

	public String getCar_seats() {
		return car_seats;
	}

	public void setCar_seats(String car_seats) {
		this.car_seats = car_seats;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public String getCar_factory_date() {
		return car_factory_date;
	}

	public void setCar_factory_date(String car_factory_date) {
		this.car_factory_date = car_factory_date;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getCar_mileage() {
		return car_mileage;
	}

	public void setCar_mileage(String car_mileage) {
		this.car_mileage = car_mileage;
	}

	public String getCar_tax_effective_date() {
		return car_tax_effective_date;
	}

	public void setCar_tax_effective_date(String car_tax_effective_date) {
		this.car_tax_effective_date = car_tax_effective_date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	public String getCar_img1() {
		return car_img1;
	}

	public void setCar_img1(String car_img1) {
		this.car_img1 = car_img1;
	}

	public String getCar_img2() {
		return car_img2;
	}

	public void setCar_img2(String car_img2) {
		this.car_img2 = car_img2;
	}

	public String getCar_img3() {
		return car_img3;
	}

	public void setCar_img3(String car_img3) {
		this.car_img3 = car_img3;
	}

	public String getCar_img4() {
		return car_img4;
	}

	public void setCar_img4(String car_img4) {
		this.car_img4 = car_img4;
	}

	public String getCar_img5() {
		return car_img5;
	}

	public void setCar_img5(String car_img5) {
		this.car_img5 = car_img5;
	}

	public String getCar_img6() {
		return car_img6;
	}

	public void setCar_img6(String car_img6) {
		this.car_img6 = car_img6;
	}

	public String getCar_tax_img() {
		return car_tax_img;
	}

	public void setCar_tax_img(String car_tax_img) {
		this.car_tax_img = car_tax_img;
	}

	public String getCar_person_img() {
		return car_person_img;
	}

	public void setCar_person_img(String car_person_img) {
		this.car_person_img = car_person_img;
	}

	public String getCar_license_img() {
		return car_license_img;
	}

	public void setCar_license_img(String car_license_img) {
		this.car_license_img = car_license_img;
	}

	public String getDriver_license_img1() {
		return driver_license_img1;
	}

	public void setDriver_license_img1(String driver_license_img1) {
		this.driver_license_img1 = driver_license_img1;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}


}
