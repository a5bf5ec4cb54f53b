/*
 * Read-only form of one order entry: a parser fills the private fields and callers read them
 * through getters, and contact_time and notice are the only fields that can also be set
 * afterwards. Every value, dates and money included, stays the string it arrived as.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * One order of the order list (function 240, an entry of data); field names are the JSON keys.
 */
public class QiangOrderBean {
    private String orderid;
    private String status;
    private String category;
    /**
     * category and is_pickup are raw codes; compare them as strings with equals, because no
     * constants or enums in this class define their values.
     */
    private String is_pickup;
    /**
     * The dates and start_time are unparsed text, and nothing here checks that end_date is not
     * before start_date.
     */
    private String start_date;
    private String end_date;
    private String start_time;
    /**
     * One DetailBean per route leg, in the order received; the field stays null when the entry had
     * no detail, so check it before iterating.
     */
    private List<DetailBean> detail;
    /**
     * days is a separate string count and is not checked against the size of detail.
     */
    private String days;
    private String car_title;
    private String car_luggage;
    private String miliage;
    /**
     * Money as text: parse it before any arithmetic and handle a null or empty value.
     */
    private String total_amount;
    private String title;
    private String start_address;
    private String end_address;
    private String modify_date;
    private String remark_refund;
    private String istrade;
    private String contact_time;
    private String notice;

    public String getOrderid() {
        return orderid;
    }

    public String getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public String getIs_pickup() {
        return is_pickup;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public String getDays() {
        return days;
    }

    public String getCar_title() {
        return car_title;
    }

    public String getCar_luggage() {
        return car_luggage;
    }

    public String getMiliage() {
        return miliage;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_address() {
        return start_address;
    }

    public String getEnd_address() {
        return end_address;
    }

    public String getModify_date() {
        return modify_date;
    }

    public String getRemark_refund() {
        return remark_refund;
    }

    public String getIstrade() {
        return istrade;
    }

    public String getContact_time() {
        return contact_time;
    }

    /**
     * This setter and setNotice are the only mutators, so these two fields can be filled in after
     * parsing.
     */
    public void setContact_time(String contact_time) {
        this.contact_time = contact_time;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * One day of the order's route (from_city / to_city of 240's detail array).
     */
    public static class DetailBean {
        private String from_city;
        private String to_city;

        public String getFrom_city() {
            return from_city;
        }

        public String getTo_city() {
            return to_city;
        }
    }
}
