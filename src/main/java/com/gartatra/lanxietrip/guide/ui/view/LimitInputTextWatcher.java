/*
 * Removes, after every edit, every character that is not an ASCII letter, a digit or a character
 * in U+4E00 to U+9FA5.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入：只保留字母、数字和汉字（车牌号）
 */
public class LimitInputTextWatcher implements TextWatcher {

    private static final String REGEX = "[^a-zA-Z0-9\u4E00-\u9FA5]";

    private EditText et;

    public LimitInputTextWatcher(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        String inputStr = str.replaceAll(REGEX, "");
        if (!str.equals(inputStr)) {
            // setText runs afterTextChanged again, but the filtered text already matches, so the
            // replacement stops after one pass. For example, "京A-12" becomes "京A12" with the
            // cursor at the end.
            et.setText(inputStr);
            et.setSelection(inputStr.length());
        }
    }
}
