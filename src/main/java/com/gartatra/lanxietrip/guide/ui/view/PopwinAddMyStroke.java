package com.gartatra.lanxietrip.guide.ui.view;

import android.widget.PopupWindow;

/**
 * 弹出增加自定义线路的window
 */
public class PopwinAddMyStroke extends PopupWindow {
}
