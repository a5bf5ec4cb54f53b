/*
 * Holds one private msg string field and declares no other members.
 */
package com.gartatra.lanxietrip.guide.model;

public class RefreshChatListBean {
    private String msg;
}
