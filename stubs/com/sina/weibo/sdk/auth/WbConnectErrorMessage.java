/*
 * Stand-in for the Weibo SDK's WbConnectErrorMessage (com.sina.weibo.sdk.auth): the type of the
 * reason WbAuthListener.onFailure takes. The stand-in's sign-in does not fail, and the app reads
 * nothing from it.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
