/*
 * Parsed message list: each DataBean is one message whose id, title, content and indate are kept
 * as strings. There are no setters, so the values come from the parser alone.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * 系统消息列表（217 接口）
 */
public class SystemMsgBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String indate;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIndate() {
            return indate;
        }
    }
}
