/*
 * Strips emoji-like characters from the text after every change and shows a toast for each one
 * removed.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 不能输入表情的输入框：输入的表情被去掉并提示
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The scan runs backwards so a deletion does not shift characters not yet checked.
                // s.delete re-enters this watcher on the same Editable, which can shorten the text
                // further; the i < s.length() check skips indices that no longer exist.
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (i < s.length() && isEmoji(s.charAt(i))) {
                        s.delete(i, i + 1);
                        Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private static boolean isEmoji(char c) {
        // Any surrogate half counts, so every character outside the Basic Multilingual Plane is
        // removed, as is the U+2600 to U+27BF block.
        return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
    }
}
