/*
 * Listener given the unread chat message count as an int.
 */
package com.gartatra.lanxietrip.guide.listener;

public interface OnReceiveUnreadChatCountListener {
   
 void onMessageIncreased(int unReadMessage);
	
}
