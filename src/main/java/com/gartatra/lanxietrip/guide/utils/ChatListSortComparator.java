/*
 * Orders chat list entries by last message time, newest first; both arguments are cast to
 * ChatListInfo, so other element types fail.
 */
package com.gartatra.lanxietrip.guide.utils;

import com.gartatra.lanxietrip.guide.model.ChatListInfo;

import java.util.Comparator;

/** 
 * 会话列表排序类
 */
public class ChatListSortComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		ChatListInfo h1 = (ChatListInfo)o1;
		ChatListInfo h2 = (ChatListInfo)o2;
		//按最后会话排序，由最晚到最早
		return Long.compare(h2.getLastTime(), h1.getLastTime());
	}

}
