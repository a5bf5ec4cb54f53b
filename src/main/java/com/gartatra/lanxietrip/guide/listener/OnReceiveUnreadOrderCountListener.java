/*
 * Listener handed an OrderUnreadInfo when unread counts arrive, or told of failure.
 */
package com.gartatra.lanxietrip.guide.listener;

import com.gartatra.lanxietrip.guide.model.OrderUnreadInfo;

public interface OnReceiveUnreadOrderCountListener {
   
	void onMessageIncreased(OrderUnreadInfo orderUnreadInfo);
	
	void fail();

}
