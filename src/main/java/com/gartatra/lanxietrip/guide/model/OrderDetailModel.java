/*
 * Every scalar is a String, so amounts, dates, counts and flags all arrive as text for callers to
 * parse. Gson also fills String fields from JSON numbers, e.g. 3 becomes "3". Three nested lists
 * hold the cars the guide can use, the plan for each day, and traveller comments. A key missing
 * from the response leaves its field or list null.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * Order detail (function 241); filled from the whole response, so field names are the response's root keys.
 */
public class OrderDetailModel {
    private String orderid;
    private String status;
    private String button_desc;
    private String category;
    /**
     * A flag kept as text; any test against it compares strings.
     */
    private String is_pickup;
    private String platform;
    /**
     * For example, "120.50" must be parsed before any arithmetic.
     */
    private String total_amount;
    /**
     * The dates, times and days arrive as separate strings; days is not worked out from the dates.
     */
    private String start_date;
    private String end_date;
    private String days;
    private String start_time;
    private String arrived_time;
    private String send_time;
    private String flight;
    private String title;
    private String start_address;
    private String end_address;
    private String simple_start_address;
    private String simple_end_address;
    /**
     * Names must match the JSON keys exactly, this spelling included; renaming a field without a
     * serialized-name mapping leaves it null.
     */
    private String miliage;
    private String car_title;
    private String car_detail;
    private String persons;
    private String children;
    private String client_luggage_num;
    private String children_seats;
    private String remark;
    /**
     * These are separate keys; there is no contact_name2, so both phones belong to the single
     * named contact.
     */
    private String contact_name1;
    private String contact_phone1;
    private String contact_phone2;
    private String traveler_name;
    private String traveler_phone;
    private String wx_account;
    private String client_account;
    private String client_name;
    private String price_policy;
    private String refund_policy;
    private String comment_url;
    /**
     * An empty JSON array gives an empty list, but a missing key gives null, so callers check
     * both.
     */
    private List<GuideCarBean> guide_cars;
    private List<DetailBean> detail;
    private List<CommentBean> comments;

    public String getOrderid() {
        return orderid;
    }

    public String getStatus() {
        return status;
    }

    public String getButton_desc() {
        return button_desc;
    }

    public String getCategory() {
        return category;
    }

    public String getIs_pickup() {
        return is_pickup;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getDays() {
        return days;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getArrived_time() {
        return arrived_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getFlight() {
        return flight;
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

    public String getSimple_start_address() {
        return simple_start_address;
    }

    public String getSimple_end_address() {
        return simple_end_address;
    }

    public String getMiliage() {
        return miliage;
    }

    public String getCar_title() {
        return car_title;
    }

    public String getCar_detail() {
        return car_detail;
    }

    public String getPersons() {
        return persons;
    }

    public String getChildren() {
        return children;
    }

    public String getClient_luggage_num() {
        return client_luggage_num;
    }

    public String getChildren_seats() {
        return children_seats;
    }

    public String getRemark() {
        return remark;
    }

    public String getContact_name1() {
        return contact_name1;
    }

    public String getContact_phone1() {
        return contact_phone1;
    }

    public String getContact_phone2() {
        return contact_phone2;
    }

    public String getTraveler_name() {
        return traveler_name;
    }

    public String getTraveler_phone() {
        return traveler_phone;
    }

    public String getWx_account() {
        return wx_account;
    }

    public String getClient_account() {
        return client_account;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getPrice_policy() {
        return price_policy;
    }

    public String getRefund_policy() {
        return refund_policy;
    }

    public String getComment_url() {
        return comment_url;
    }

    public List<GuideCarBean> getGuide_cars() {
        return guide_cars;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    /**
     * A car of the guide that can serve the order; selectTag is only kept on the device.
     */
    public static class GuideCarBean {
        /**
         * Even the luggage count is a String here.
         */
        private String car_no;
        private String car_brand;
        private String car_model;
        private String car_detail;
        private String car_type;
        private String luggage;
        /**
         * No JSON key is expected for this flag, so it is false after parsing and changes only
         * through setSelectTag.
         */
        private boolean selectTag;

        public String getCar_no() {
            return car_no;
        }

        public String getCar_brand() {
            return car_brand;
        }

        public String getCar_model() {
            return car_model;
        }

        public String getCar_detail() {
            return car_detail;
        }

        public String getCar_type() {
            return car_type;
        }

        public String getLuggage() {
            return luggage;
        }

        public boolean isSelectTag() {
            return selectTag;
        }

        public void setSelectTag(boolean selectTag) {
            this.selectTag = selectTag;
        }
    }

    /**
     * One day of the trip.
     */
    public static class DetailBean {
        /**
         * One entry per day, in the order of the JSON array; pdate and miliage are text.
         */
        private String pdate;
        private String title;
        private String from_city;
        private String to_city;
        private String airport;
        private String remark;
        private String miliage;

        public String getPdate() {
            return pdate;
        }

        public String getTitle() {
            return title;
        }

        public String getFrom_city() {
            return from_city;
        }

        public String getTo_city() {
            return to_city;
        }

        public String getAirport() {
            return airport;
        }

        public String getRemark() {
            return remark;
        }

        public String getMiliage() {
            return miliage;
        }
    }

    /**
     * A traveller's comment on the order.
     */
    public static class CommentBean {
        /**
         * The rating is text, as in the other comment type; parse it before comparing.
         */
        private String approved_level;
        private String comment;

        public String getApproved_level() {
            return approved_level;
        }

        public String getComment() {
            return comment;
        }
    }
}
