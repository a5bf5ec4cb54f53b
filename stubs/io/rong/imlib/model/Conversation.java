/*
 * Stand-in of RongCloud IMLib 2.x io.rong.imlib.model.Conversation (the RongCloud SDK is not
 * served): only the conversation types the app uses.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, CUSTOMER_SERVICE
    }
}
