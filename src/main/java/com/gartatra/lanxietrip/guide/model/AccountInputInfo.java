/*
 * Read-only Gson target for one account entry. Every field is a String, so amount and balance
 * arrive as text that callers must parse; any key missing from the JSON leaves its field null.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 账户明细（229 的 data 每一项，由 Gson 按字段名填充）
 */
public class AccountInputInfo {

    private String title;
    private String balance;
    private String type;
    private String link_key;
    private String amount;
    private String indate;
    private String orderid;
    private String content;
    private String trade;
    /**
     * Gson matches field names to JSON keys exactly, so renaming this field, spelling included,
     * would leave it always null.
     */
    private String setttle_type;
    private String remark;

    public String getTitle() {
        return title;
    }

    public String getBalance() {
        return balance;
    }

    public String getType() {
        return type;
    }

    public String getLink_key() {
        return link_key;
    }

    public String getAmount() {
        return amount;
    }

    public String getIndate() {
        return indate;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getContent() {
        return content;
    }

    public String getTrade() {
        return trade;
    }

    public String getSetttle_type() {
        return setttle_type;
    }

    public String getRemark() {
        return remark;
    }
}
