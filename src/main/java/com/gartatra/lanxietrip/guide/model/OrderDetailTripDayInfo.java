package com.gartatra.lanxietrip.guide.model;

/**
 * One row of the trip-day list in the order detail: the date shown and that day's title.
 */
public class OrderDetailTripDayInfo {
    /**
     * Both values are kept as display strings. Nothing here parses or checks the date.
     */
    private String date;
    private String content;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
