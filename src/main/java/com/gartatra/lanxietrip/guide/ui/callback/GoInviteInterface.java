package com.gartatra.lanxietrip.guide.ui.callback;

/**
 * Callback receiving an invite code.
 */
public interface GoInviteInterface {
	void getInvite(String inviteCode);
}
