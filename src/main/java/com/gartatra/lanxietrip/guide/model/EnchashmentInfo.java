/*
 * Holds one payout account: category, holder name, identity number, account number and bank, a
 * wx_code, a link_key, a default marker and a title, all as Strings, plus an isSelect flag for the
 * screen. Being Serializable with only String and boolean fields, it can travel between screens as
 * an Intent or Bundle extra. Every String is null until set.
 */
package com.gartatra.lanxietrip.guide.model;

import java.io.Serializable;

/**
 * 提现界面
 */

public class EnchashmentInfo  implements Serializable {

    private String category;
    private String account_name;
    private String identity_no;
    private String account_no;
    private String account_bank;
    private String wx_code;
    private String link_key;
    /**
     * Kept as a String rather than a boolean; this class does not check what values it holds.
     */
    private String isDefault;
    private String title;
    /**
     * Primitive, so it starts false; read through isSelect() and written through setSelect.
     */
    private boolean isSelect;

    public String getLink_key() {
        return link_key;
    }

    public void setLink_key(String link_key) {
        this.link_key = link_key;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getIdentity_no() {
        return identity_no;
    }

    public void setIdentity_no(String identity_no) {
        this.identity_no = identity_no;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getWx_code() {
        return wx_code;
    }

    public void setWx_code(String wx_code) {
        this.wx_code = wx_code;
    }

    public String getAccount_bank() {
        return account_bank;
    }

    public void setAccount_bank(String account_bank) {
        this.account_bank = account_bank;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
