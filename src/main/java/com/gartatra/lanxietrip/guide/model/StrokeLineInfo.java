package com.gartatra.lanxietrip.guide.model;

/**
 * A route shown by LineListAdapter: title, starting price and image URL.
 */
public class StrokeLineInfo {
    private String title;
    /**
     * price is kept as display text. No currency or numeric parsing happens here.
     */
    private String price;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }
}
