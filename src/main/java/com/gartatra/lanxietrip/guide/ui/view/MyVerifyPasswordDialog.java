/*
 * Shows a password-check dialog whose title, prompt, two buttons and forgot-password link are set
 * by chained setters, while the caller reads the typed password back with getLoginPw. init
 * inflates the layout, finds the views and wires a clear icon to the password field. The buttons
 * become visible only when their setters are called. A null listener falls back to one that just
 * dismisses. shakeAnimation shakes the prompt line, using the Context kept by the constructor.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

public class MyVerifyPasswordDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private EditText et_login_pwd;
    private TextView propmt_txt;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView forget_pw_txt;
    private ImageView pw_input_clear;
    /**
     * Kept only so shakeAnimation can load its animation resource.
     */
    private Context context;

    public MyVerifyPasswordDialog(Context context) {
        super(context, R.style.my_dialog);
        this.context = context;
        init();
    }

    public MyVerifyPasswordDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        init();
    }

    private void init() {
        // The layout must be set before the lookups, and the clear-icon wiring comes last because
        // it needs both the field and the icon.
        setContentView(R.layout.my_verify_password_dialog);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        et_login_pwd = (EditText) this.findViewById(R.id.et_login_pwd);
        propmt_txt = (TextView) this.findViewById(R.id.propmt_txt);
        tvLeft = (TextView) this.findViewById(R.id.tv_left);
        tvRight = (TextView) this.findViewById(R.id.tv_right);
        forget_pw_txt = (TextView) this.findViewById(R.id.forget_pw_txt);
        pw_input_clear = (ImageView) this.findViewById(R.id.pw_input_clear);
        addTextChangedListener(et_login_pwd, pw_input_clear);
    }

    /**
     * Fallback for any setter given a null listener: a click simply closes the dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public MyVerifyPasswordDialog setTitleText(String txt) {
        tvTitle.setText(txt);
        return this;
    }

    public String getLoginPw() {
        // Returns the field's current text, an empty string when nothing has been typed.
        return et_login_pwd.getText().toString();
    }

    public MyVerifyPasswordDialog setPropmtText(String txt) {
        propmt_txt.setText(txt);
        // Setting the prompt also reveals it, so it stays visible from the first call onward.
        propmt_txt.setVisibility(View.VISIBLE);
        return this;
    }


    public MyVerifyPasswordDialog setLeft(String txt, View.OnClickListener lis) {
        // Calling this is what makes the left button visible; a null listener gets the dismissing
        // fallback.
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(txt);
        tvLeft.setOnClickListener(lis);
        if (lis != null) {
            tvLeft.setOnClickListener(lis);
        } else {
            tvLeft.setOnClickListener(clickListener);
        }
        return this;
    }

    public MyVerifyPasswordDialog setRight(String txt, View.OnClickListener lis) {
        // Same as setLeft: calling it reveals the right button, and a null listener gets the
        // dismissing fallback.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txt);
        tvRight.setOnClickListener(lis);
        if (lis != null) {
            tvRight.setOnClickListener(lis);
        } else {
            tvRight.setOnClickListener(clickListener);
        }
        return this;
    }

    public MyVerifyPasswordDialog setForgetPwdListener(View.OnClickListener lis) {
        // Only the click action is set; the link's text and visibility stay as the layout defines
        // them.
        forget_pw_txt.setOnClickListener(lis);
        if (lis != null) {
            forget_pw_txt.setOnClickListener(lis);
        } else {
            forget_pw_txt.setOnClickListener(clickListener);
        }
        return this;
    }


    /**
     * Connects the field and its clear icon through three listeners that share no state beyond
     * these two views.
     */
    private void addTextChangedListener(final EditText editText, final ImageView input_clear_img) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checked after every edit, so deleting the last character hides the icon and
                // typing one shows it.
                setInputClearVisbiltily(input_clear_img, editable.length());
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus loss the icon is hidden by passing 0, even if text remains, so it only
                // appears in the focused field.
                if (hasFocus) {
                    setInputClearVisbiltily(input_clear_img, editText.getText().toString().length());
                } else {
                    setInputClearVisbiltily(input_clear_img, 0);
                }
            }
        });
        input_clear_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires afterTextChanged with length 0, which hides the icon
                // again.
                editText.setText("");
            }
        });

    }

    private void setInputClearVisbiltily(ImageView input_clear_img, int length) {
        // Any positive length shows the icon; 0 uses GONE, so the icon also takes up no space.
        if (length > 0) {
            input_clear_img.setVisibility(View.VISIBLE);
        } else {
            input_clear_img.setVisibility(View.GONE);
        }
    }

    /**
     * Empty: the buttons and link use the listeners passed to the setters, not this one.
     */
    @Override
    public void onClick(View v) {
    }


    public void shakeAnimation() {
        // Loads a fresh instance of the shake animation on every call and runs it on the prompt
        // line.
        Animation shakeAnimation= AnimationUtils.loadAnimation(context,R.anim.dialog_verify_pw_shake);
        propmt_txt.startAnimation(shakeAnimation);
    }


}
