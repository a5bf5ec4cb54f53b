/*
 * Stand-in of RongCloud IMLib 2.x io.rong.imlib.model.MessageContent (the RongCloud SDK is not
 * served): the body of a chat Message (TextMessage is the one kind the app reads).
 */
package io.rong.imlib.model;

/**
 * Empty in this stub. RongCloud's MessageContent is Parcelable and declares encode() to bytes.
 */
public abstract class MessageContent {
}
