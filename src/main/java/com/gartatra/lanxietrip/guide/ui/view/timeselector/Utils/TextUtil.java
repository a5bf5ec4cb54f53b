/*
 * True for null or zero-length text; whitespace counts as content.
 */
package com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils;

/**
 * 字符串判空
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
