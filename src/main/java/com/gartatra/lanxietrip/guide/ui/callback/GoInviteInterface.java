package com.gartatra.lanxietrip.guide.ui.callback;

/**
 * Callback receiving an invite page's URL.
 */
public interface GoInviteInterface {
	void getInvite(String inviteUrl);
}
