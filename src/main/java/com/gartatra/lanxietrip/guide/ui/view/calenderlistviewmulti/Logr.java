/*
 * Debug-log helpers whose two overloads both have empty bodies, so calls do nothing.
 */
package com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti;

final class Logr {
	public static void d(String message, Object... args) {
	}

	public static void d(String message) {
	}
}
