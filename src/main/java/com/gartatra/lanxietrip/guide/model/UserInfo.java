/*
 * Flat profile record for a guide. Every scalar field is a String whatever it holds, so counts,
 * flags and dates must be parsed by callers; four lists carry images, privileges and cars.
 * Accessors are uneven: some fields have only a getter and are filled by parsing or
 * deserialization, some have only a setter, and most have both. CompleteInfoTwoActivity uses one
 * instance as an editable draft, writing text and image fields into it before handing it back to
 * UserAccountManager.
 */
package com.gartatra.lanxietrip.guide.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户（导游）资料：登录与资料接口返回的字段，也序列化保存在本地缓存中
 */
public class UserInfo implements Serializable {

    /**
     * Kept fixed, so adding or removing a field stays a compatible change: objects saved earlier
     * still deserialize, and a newly added field simply reads null. Changing this value makes
     * those saved objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Account key. CompleteInfoTwoActivity sends it with every upload and passes it back to the
     * first page; nothing here checks it for null or empty.
     */
    private String username;
    private String nickname;
    private String sex;
    private String birthday;
    private String hometown;
    private String current_city;
    private String service_city;
    private String occupation;
    private String image;
    private String wx_account;
    /**
     * status has only a getter, so it cannot be changed through this class's methods.
     */
    private String status;
    /**
     * Token string with both a getter and a setter; this class keeps no format or expiry rule for
     * it.
     */
    private String token;
    private String education;
    /**
     * Held as a string flag; compare it with equals, since this class offers no boolean form.
     */
    private String is_certificate;
    private String introduce;
    /**
     * The four introduce texts and four introduce images share the suffixes 1 to 4, but each is an
     * independent string. Nothing ties txtN to imgN, so code that edits one slot must update its
     * partner itself.
     */
    private String introduce_txt1;
    private String introduce_txt2;
    private String introduce_txt3;
    private String introduce_txt4;
    private String introduce_img1;
    private String introduce_img2;
    private String introduce_img3;
    private String introduce_img4;
    /**
     * tags is a single read-only string, not a list; any splitting into separate tags is left to
     * callers.
     */
    private String tags;
    private String service_language;
    private String service_type;
    private String login_type;
    private String cover_wimg;
    /**
     * The four order_ availability fields are independent strings, and nothing here keeps them
     * consistent with one another.
     */
    private String order_anytime;
    private String order_holiday;
    private String order_working_day;
    private String order_special_day;
    /**
     * Trimmed text entered on the second profile page, stored as typed with no format check in
     * this class.
     */
    private String identity_no;
    /**
     * Holds either a remote address containing "http:" or a local file path chosen on the device,
     * and CompleteInfoTwoActivity uses that test to decide how to show and upload the image. For
     * example, a value containing "http:" goes to the image loader and is resent as a text part,
     * while a gallery path is decoded locally and uploaded as a file.
     */
    private String identity_img1;
    private String identity_img3;
    /**
     * driver_license and driver_license_img1 follow the same rules as identity_no and
     * identity_img1.
     */
    private String driver_license;
    private String driver_license_img1;
    /**
     * All car data is text, seats, luggage and dates included. Parse values before comparing them,
     * since as strings "10" sorts before "9".
     */
    private String car_brand;
    private String car_model;
    private String car_type;
    private String car_seats;
    private String car_luggage;
    private String car_no;
    private String car_factory_date;
    private String car_tax_effective_date;
    private String car_tax_img;
    /**
     * Six numbered car photos; any slot never set stays null.
     */
    private String car_img1;
    private String car_img2;
    private String car_img3;
    private String car_img4;
    private String car_img5;
    private String car_img6;
    /**
     * update_date is read-only and is filled from parsed or saved data.
     */
    private String update_date;
    /**
     * Unlike update_date, this field has a setter, so code can stamp it locally; this class
     * neither sets nor compares it itself.
     */
    private String localCacheLastTime;
    /**
     * From resource_percent to comment_count, the fields are read-only account figures and their
     * page addresses. Numbers arrive as strings and are null when absent, so parse them with a
     * fallback before any arithmetic.
     */
    private String resource_percent;
    private String available_money;
    private String manage_score;
    private String manage_score_url;
    private String order_level;
    private String order_level_url;
    private String star;
    private String star_url;
    private String invite_url;
    private String work_number;
    private String service_count;
    private String collect_count;
    private String comment_count;
    /**
     * Set-only: there is no getter, so the value cannot be read back through this class's methods.
     */
    private String password;
    /**
     * city, province, country, headimgurl, unionid, openid and privilege share names with
     * WXUserInfo's fields and have only setters here.
     */
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private String unionid;
    private String openid;
    /**
     * contact_mobile and introduce_300 are also set-only.
     */
    private String contact_mobile;
    private String introduce_300;
    /**
     * setPrivilege stores the caller's list itself rather than a copy, so later changes to that
     * list show up in this object.
     */
    private List<String> privilege;
    /**
     * images1 and images2 are returned as the internal lists, so a caller that changes them
     * changes this object; both stay null until filled.
     */
    private List<String> images1;
    private List<String> images2;
    /**
     * Java serialization of this object succeeds only if the cars list and its CarListInfo
     * elements are serializable as well.
     */
    private List<CarListInfo> cars;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getCurrent_city() {
        return current_city;
    }

    public void setCurrent_city(String current_city) {
        this.current_city = current_city;
    }

    public String getService_city() {
        return service_city;
    }

    public void setService_city(String service_city) {
        this.service_city = service_city;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWx_account() {
        return wx_account;
    }

    public void setWx_account(String wx_account) {
        this.wx_account = wx_account;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getIs_certificate() {
        return is_certificate;
    }

    public void setIs_certificate(String is_certificate) {
        this.is_certificate = is_certificate;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIntroduce_txt1() {
        return introduce_txt1;
    }

    public void setIntroduce_txt1(String introduce_txt1) {
        this.introduce_txt1 = introduce_txt1;
    }

    public String getIntroduce_txt2() {
        return introduce_txt2;
    }

    public void setIntroduce_txt2(String introduce_txt2) {
        this.introduce_txt2 = introduce_txt2;
    }

    public String getIntroduce_txt3() {
        return introduce_txt3;
    }

    public void setIntroduce_txt3(String introduce_txt3) {
        this.introduce_txt3 = introduce_txt3;
    }

    public String getIntroduce_txt4() {
        return introduce_txt4;
    }

    public void setIntroduce_txt4(String introduce_txt4) {
        this.introduce_txt4 = introduce_txt4;
    }

    public String getIntroduce_img1() {
        return introduce_img1;
    }

    public void setIntroduce_img1(String introduce_img1) {
        this.introduce_img1 = introduce_img1;
    }

    public String getIntroduce_img2() {
        return introduce_img2;
    }

    public void setIntroduce_img2(String introduce_img2) {
        this.introduce_img2 = introduce_img2;
    }

    public String getIntroduce_img3() {
        return introduce_img3;
    }

    public void setIntroduce_img3(String introduce_img3) {
        this.introduce_img3 = introduce_img3;
    }

    public String getIntroduce_img4() {
        return introduce_img4;
    }

    public void setIntroduce_img4(String introduce_img4) {
        this.introduce_img4 = introduce_img4;
    }

    public String getTags() {
        return tags;
    }

    public String getService_language() {
        return service_language;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getCover_wimg() {
        return cover_wimg;
    }

    public void setCover_wimg(String cover_wimg) {
        this.cover_wimg = cover_wimg;
    }

    public String getOrder_anytime() {
        return order_anytime;
    }

    public void setOrder_anytime(String order_anytime) {
        this.order_anytime = order_anytime;
    }

    public String getOrder_holiday() {
        return order_holiday;
    }

    public void setOrder_holiday(String order_holiday) {
        this.order_holiday = order_holiday;
    }

    public String getOrder_working_day() {
        return order_working_day;
    }

    public void setOrder_working_day(String order_working_day) {
        this.order_working_day = order_working_day;
    }

    public String getOrder_special_day() {
        return order_special_day;
    }

    public void setOrder_special_day(String order_special_day) {
        this.order_special_day = order_special_day;
    }

    public String getIdentity_no() {
        return identity_no;
    }

    public void setIdentity_no(String identity_no) {
        this.identity_no = identity_no;
    }

    public String getIdentity_img1() {
        return identity_img1;
    }

    public void setIdentity_img1(String identity_img1) {
        this.identity_img1 = identity_img1;
    }

    public String getIdentity_img3() {
        return identity_img3;
    }

    public void setIdentity_img3(String identity_img3) {
        this.identity_img3 = identity_img3;
    }

    public String getDriver_license() {
        return driver_license;
    }

    public void setDriver_license(String driver_license) {
        this.driver_license = driver_license;
    }

    public String getDriver_license_img1() {
        return driver_license_img1;
    }

    public void setDriver_license_img1(String driver_license_img1) {
        this.driver_license_img1 = driver_license_img1;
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

    public String getCar_luggage() {
        return car_luggage;
    }

    public void setCar_luggage(String car_luggage) {
        this.car_luggage = car_luggage;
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

    public String getCar_tax_effective_date() {
        return car_tax_effective_date;
    }

    public void setCar_tax_effective_date(String car_tax_effective_date) {
        this.car_tax_effective_date = car_tax_effective_date;
    }

    public String getCar_tax_img() {
        return car_tax_img;
    }

    public void setCar_tax_img(String car_tax_img) {
        this.car_tax_img = car_tax_img;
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

    public String getUpdate_date() {
        return update_date;
    }

    public String getLocalCacheLastTime() {
        return localCacheLastTime;
    }

    public void setLocalCacheLastTime(String localCacheLastTime) {
        this.localCacheLastTime = localCacheLastTime;
    }

    public String getResource_percent() {
        return resource_percent;
    }

    public String getAvailable_money() {
        return available_money;
    }

    public String getManage_score() {
        return manage_score;
    }

    public String getManage_score_url() {
        return manage_score_url;
    }

    public String getOrder_level() {
        return order_level;
    }

    public String getOrder_level_url() {
        return order_level_url;
    }

    public String getStar() {
        return star;
    }

    public String getStar_url() {
        return star_url;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public String getWork_number() {
        return work_number;
    }

    public String getService_count() {
        return service_count;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public void setIntroduce_300(String introduce_300) {
        this.introduce_300 = introduce_300;
    }

    public void setPrivilege(List<String> privilege) {
        this.privilege = privilege;
    }

    public List<String> getImages1() {
        return images1;
    }

    public List<String> getImages2() {
        return images2;
    }

    public List<CarListInfo> getCars() {
        return cars;
    }
}
