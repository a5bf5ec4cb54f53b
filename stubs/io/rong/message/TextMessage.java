/*
 * Stand-in of RongCloud IMLib 2.x io.rong.message.TextMessage (the RongCloud SDK is not served):
 * a text chat message body ("RC:TxtMsg").
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }
}
