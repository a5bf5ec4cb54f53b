/*
 * Feedback conversation: a contacts string plus an ordered list of Items, each holding a type,
 * date and message. addMessage builds an Item from its three arguments and appends it, so the list
 * keeps the order messages were added in.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */

public class FeedbackInfo {

    public final static int ITEM_TYPE_ASK = 0;//0 用户相对应的客服消息
    public final static int ITEM_TYPE_ANSWER = 1;//1 客服回给用户的消息或者用户自己的消息

    private String contacts;

    /**
     * Starts as an empty ArrayList; getList returns this same list, so a caller's changes show
     * here, and setList replaces it outright, so passing null makes later addMessage calls throw.
     */
    private List<Item> list = new ArrayList<>();

    public void addMessage(int type, String date, String message) {
        Item item = new Item();
        item.type = type;
        item.date = date;
        item.message = message;
        list.add(item);
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "FeedbackInfo [contacts=" + contacts + ", list=" + list + "]";
    }

    /**
     * Non-static inner class, so each Item holds a reference to its FeedbackInfo and is created
     * through an instance, as addMessage does.
     */
    public class Item {
        public int type;
        public String date;
        public String message;

        @Override
        public String toString() {
            return "Item [type=" + type + ", date=" + date + ", message="
                    + message + "]";
        }

    }
}
