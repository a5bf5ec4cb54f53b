/*
 * Builds the bottom-anchored input dialogs and the single-choice selection dialogs used to edit
 * profile fields, each handing the user's result back as one String through the nested CallBack.
 * The two input dialogs inflate the same tag_popup_bottom layout, show only the edit field they
 * need, style the window after show(), and call back only when the confirmed text is non-empty.
 * The two selection dialogs put their layout inside a MyDialog, pre-highlight the row whose label
 * equals the passed value, and on a row tap send that row's fixed label and dismiss. All four
 * methods are static and the class holds no fields, so nothing is shared between calls.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.ContainsEmojiEditText;
import com.gartatra.lanxietrip.guide.ui.view.MyDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

public class CustomDialogUtil {

   /**
    * The type argument picks the field: 0 shows input_et as plain text capped at 10 characters, 1
    * shows wechat_et prefilled with name, and 2 shows input_et as a number capped at 11
    * characters. Any other type leaves both fields as the layout declares them. The confirm
    * handler then reads neither field. hint serves both as input_et's hint and as the toast shown
    * when the user confirms with nothing typed.
    */
   public static void createCommentDailog(Context context, String title, final String hint, final String name,
                                          TextView tv_comment, final int type,final CallBack callback) {
      // Built with the app theme but not shown yet; show() is called only after the views are
      // configured.
      final AlertDialog dialog = new android.app.AlertDialog.Builder(context, R.style.AppTheme).create();

      View view = View.inflate(context, R.layout.tag_popup_bottom, null);
      TextView titleTv=view.findViewById(R.id.title_tv);
      titleTv.setText(title);
      final ContainsEmojiEditText input_et = (ContainsEmojiEditText) view.findViewById(R.id.input_et);
      final EditText wechat_et = (EditText) view.findViewById(R.id.wechat_et);

      switch (type){
         case 0:
            input_et.setVisibility(View.VISIBLE);
            wechat_et.setVisibility(View.GONE);
            input_et.setInputType(InputType.TYPE_CLASS_TEXT);
            // LengthFilter rejects input past the cap. With a cap of 10, an 11th typed character
            // is dropped, and so is the tail of pasted text beyond 10.
            InputFilter[] filters = {new InputFilter.LengthFilter(10)};
            input_et.setFilters(filters);
            break;
         case 1:
            input_et.setVisibility(View.GONE);
            wechat_et.setVisibility(View.VISIBLE);
            wechat_et.setText(name);
            break;
         case 2:
            input_et.setVisibility(View.VISIBLE);
            wechat_et.setVisibility(View.GONE);
            // Same cap mechanism for type 2, with one more character allowed and the keyboard
            // switched to digits.
            InputFilter[] filters1 = {new InputFilter.LengthFilter(11)};
            input_et.setFilters(filters1);
            input_et.setInputType(InputType.TYPE_CLASS_NUMBER);
            break;
         default:
            break;
      }

      // The multi-line introduce field belongs to the shared layout but is hidden here, so only
      // the field chosen by type is visible.
      ContainsEmojiEditText introduce = (ContainsEmojiEditText) view.findViewById(R.id.introduce_et);
      introduce.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      introduce.setGravity(Gravity.TOP);
      introduce.setSingleLine(false);
      introduce.setHorizontallyScrolling(false);
      introduce.setVisibility(View.GONE);
      // name and hint go onto input_et whatever the type. For type 1 that field is GONE, so only
      // wechat_et's copy of name is seen.
      input_et.setText(name);
      input_et.setHint(hint);
      Window window = dialog.getWindow();
      window.setGravity(Gravity.BOTTOM);
      dialog.setCanceledOnTouchOutside(true);
      // The dialog is shown before setContentView because an AlertDialog installs its own layout
      // when first shown. Setting the custom view afterwards makes it replace that layout rather
      // than be overwritten. The window attributes are also applied after show.
      dialog.show();
      window.setContentView(view);
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // Asks for the soft keyboard to be visible as soon as the dialog appears, so the user can
      // type at once.
      params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
      // Assigning rather than OR-ing makes FLAG_DIM_BEHIND the only window flag. The dimAmount on
      // the next line takes effect through this flag.
      params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
      params.dimAmount = 0.5f;// 设置背景昏暗度
      window.setAttributes(params);
      TextView cancel = (TextView) view.findViewById(R.id.cancel);
      cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Cancel closes without invoking the callback, so the caller's value stays unchanged.
            dialog.dismiss();
         }
      });
      TextView sure = (TextView) view.findViewById(R.id.sure);
      sure.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The text is read from the same field the first switch made visible. Types 0 and 2
            // share input_et, and any other type leaves inputTag null.
            String inputTag=null;
            switch (type){
               case 0:
               case 2:
                  inputTag = input_et.getText().toString();
                  break;
               case 1:
                  inputTag = wechat_et.getText().toString();
                  break;
               default:
                  break;
            }
            // Empty input keeps the dialog open and repeats the hint as a toast. Only non-empty
            // text reaches the callback.
            if (TextUtil.isEmpty(inputTag) || "".equals(inputTag)) {
               ToastUtil.show(hint);
            } else {
               // The callback runs before dismiss, so the caller gets the text while the dialog is
               // still on screen.
               callback.callback(inputTag);
               dialog.dismiss();
            }
         }
      });
   }

   /**
    * Single-method listener through which every dialog here returns its result, either the typed
    * text or the fixed label of the chosen row.
    */
   public interface CallBack{
      void callback(String info);
   }


   /**
    * Two-row choice whose callback receives exactly "有" or "无". A caller that stores that string
    * and passes it back as isCet gets the matching row pre-highlighted next time.
    */
   public static MyDialog createCetSelectDialog(Activity mActivity, String isCet, final CallBack callback) {
      final MyDialog myDialog = new MyDialog(mActivity);
      myDialog.setBottomVisibilty(false);
      myDialog.setTitleText("是否有导游证", null);
      View view = View.inflate(mActivity, R.layout.item_select_is_cet_layout, null);
      RelativeLayout yes_rl = view.findViewById(R.id.yes_rl);
      RelativeLayout no_rl = view.findViewById(R.id.no_rl);
      TextView yes_tv=view.findViewById(R.id.yes_tv);
      TextView no_tv=view.findViewById(R.id.no_tv);
      ImageView yes_select_tag = (ImageView) view.findViewById(R.id.yes_select_tag);
      ImageView no_select_tag = (ImageView) view.findViewById(R.id.no_select_tag);

      // Highlights the current answer with the focused radio icon and #1f93ff text, and gives the
      // other row the plain icon and #333333. For null or any other value, neither branch runs and
      // the layout's default look remains.
      if ("有".equals(isCet)) {
         yes_select_tag.setImageResource(R.mipmap.search_radio_onfocus);
         no_select_tag.setImageResource(R.mipmap.search_radio);
         yes_tv.setTextColor(Color.parseColor("#1f93ff"));
         no_tv.setTextColor(Color.parseColor("#333333"));
      } else if ("无".equals(isCet)) {
         yes_select_tag.setImageResource(R.mipmap.search_radio);
         no_select_tag.setImageResource(R.mipmap.search_radio_onfocus);
         yes_tv.setTextColor(Color.parseColor("#333333"));
         no_tv.setTextColor(Color.parseColor("#1f93ff"));
      }

      // Tapping a row reports its label and closes the dialog in one step. No separate confirm
      // button is needed, so the bottom area is hidden with setBottomVisibilty(false).
      yes_rl.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback("有");
            myDialog.dismiss();
         }
      });
      no_rl.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback("无");
            myDialog.dismiss();
         }
      });

      myDialog.setContent(view);
      myDialog.setCancelable(false);
      // The close icon dismisses without calling back, leaving the previous answer in place.
      myDialog.setDismissIv(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            myDialog.dismiss();
         }
      });
      // The dialog is returned already shown, so the caller can keep a handle to dismiss it later.
      myDialog.show();
      return myDialog;
   }

   /**
    * Five-row single choice built the same way as createCetSelectDialog. The callback receives one
    * of the five fixed labels compared below, so feeding a stored result back as school re-selects
    * that row.
    */
   public static MyDialog createSchoolSelectDialog(Activity mActivity, String school, final CallBack callback) {
      final MyDialog myDialog = new MyDialog(mActivity);
      myDialog.setBottomVisibilty(false);
      myDialog.setTitleText("请选择学历", null);
      View view = View.inflate(mActivity, R.layout.item_select_school_layout, null);
      RelativeLayout dazhuangyixia_rl = view.findViewById(R.id.dazhuanyixia_rl);
      RelativeLayout dazhuan_rl = view.findViewById(R.id.dazhuan_rl);
      RelativeLayout benke_rl = view.findViewById(R.id.benke_rl);
      RelativeLayout shuoshi_rl = view.findViewById(R.id.shuoshi_rl);
      RelativeLayout shuoshiyishang_rl = view.findViewById(R.id.shuoshiyishang_rl);

      TextView dazhuanyixia_tv=view.findViewById(R.id.dazhuanyixia_tv);
      TextView dazhuan_tv=view.findViewById(R.id.dazhuan_tv);
      TextView benke_tv=view.findViewById(R.id.benke_tv);
      TextView shuoshi_tv=view.findViewById(R.id.shuoshi_tv);
      TextView shuoshiyishang_tv=view.findViewById(R.id.shuoshiyishang_tv);

      ImageView dazhuangyixia_icon = (ImageView) view.findViewById(R.id.dazhuanyixia_select_tag);
      ImageView dazhuang_icon = (ImageView) view.findViewById(R.id.dazhuan_select_tag);
      ImageView benke_icon = (ImageView) view.findViewById(R.id.benke_select_tag);
      ImageView shuoshi_icon = (ImageView) view.findViewById(R.id.shuoshi_select_tag);
      ImageView shuoshiyishang_icon = (ImageView) view.findViewById(R.id.shuoshiyishang_select_tag);

      // Every branch sets all five icons and all five text colours, not just the selected one, so
      // exactly one row looks active. For example, "本科" focuses the third row and resets the other
      // four. A value matching no label leaves the layout defaults.
      if ("大专以下".equals(school)) {
         dazhuangyixia_icon.setImageResource(R.mipmap.search_radio_onfocus);
         dazhuang_icon.setImageResource(R.mipmap.search_radio);
         benke_icon.setImageResource(R.mipmap.search_radio);
         shuoshi_icon.setImageResource(R.mipmap.search_radio);
         shuoshiyishang_icon.setImageResource(R.mipmap.search_radio);

         dazhuanyixia_tv.setTextColor(Color.parseColor("#1f93ff"));
         dazhuan_tv.setTextColor(Color.parseColor("#333333"));
         benke_tv.setTextColor(Color.parseColor("#333333"));
         shuoshi_tv.setTextColor(Color.parseColor("#333333"));
         shuoshiyishang_tv.setTextColor(Color.parseColor("#333333"));
      } else if ("大专".equals(school)) {
         dazhuangyixia_icon.setImageResource(R.mipmap.search_radio);
         dazhuang_icon.setImageResource(R.mipmap.search_radio_onfocus);
         benke_icon.setImageResource(R.mipmap.search_radio);
         shuoshi_icon.setImageResource(R.mipmap.search_radio);
         shuoshiyishang_icon.setImageResource(R.mipmap.search_radio);

         dazhuanyixia_tv.setTextColor(Color.parseColor("#333333"));
         dazhuan_tv.setTextColor(Color.parseColor("#1f93ff"));
         benke_tv.setTextColor(Color.parseColor("#333333"));
         shuoshi_tv.setTextColor(Color.parseColor("#333333"));
         shuoshiyishang_tv.setTextColor(Color.parseColor("#333333"));
      } else if ("本科".equals(school)) {
         dazhuangyixia_icon.setImageResource(R.mipmap.search_radio);
         dazhuang_icon.setImageResource(R.mipmap.search_radio);
         benke_icon.setImageResource(R.mipmap.search_radio_onfocus);
         shuoshi_icon.setImageResource(R.mipmap.search_radio);
         shuoshiyishang_icon.setImageResource(R.mipmap.search_radio);

         dazhuanyixia_tv.setTextColor(Color.parseColor("#333333"));
         dazhuan_tv.setTextColor(Color.parseColor("#333333"));
         benke_tv.setTextColor(Color.parseColor("#1f93ff"));
         shuoshi_tv.setTextColor(Color.parseColor("#333333"));
         shuoshiyishang_tv.setTextColor(Color.parseColor("#333333"));
      } else if ("硕士".equals(school)) {
         dazhuangyixia_icon.setImageResource(R.mipmap.search_radio);
         dazhuang_icon.setImageResource(R.mipmap.search_radio);
         benke_icon.setImageResource(R.mipmap.search_radio);
         shuoshi_icon.setImageResource(R.mipmap.search_radio_onfocus);
         shuoshiyishang_icon.setImageResource(R.mipmap.search_radio);

         dazhuanyixia_tv.setTextColor(Color.parseColor("#333333"));
         dazhuan_tv.setTextColor(Color.parseColor("#333333"));
         benke_tv.setTextColor(Color.parseColor("#333333"));
         shuoshi_tv.setTextColor(Color.parseColor("#1f93ff"));
         shuoshiyishang_tv.setTextColor(Color.parseColor("#333333"));
      } else if ("硕士以上".equals(school)) {
         dazhuangyixia_icon.setImageResource(R.mipmap.search_radio);
         dazhuang_icon.setImageResource(R.mipmap.search_radio);
         benke_icon.setImageResource(R.mipmap.search_radio);
         shuoshi_icon.setImageResource(R.mipmap.search_radio);
         shuoshiyishang_icon.setImageResource(R.mipmap.search_radio_onfocus);

         dazhuanyixia_tv.setTextColor(Color.parseColor("#333333"));
         dazhuan_tv.setTextColor(Color.parseColor("#333333"));
         benke_tv.setTextColor(Color.parseColor("#333333"));
         shuoshi_tv.setTextColor(Color.parseColor("#333333"));
         shuoshiyishang_tv.setTextColor(Color.parseColor("#1f93ff"));
      }

      // Each row's listener sends the same literal its highlight branch tests for, keeping the
      // round trip between callback and pre-selection exact.
      dazhuangyixia_rl.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback("大专以下");
            myDialog.dismiss();
         }
      });

      dazhuan_rl.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback("大专");
            myDialog.dismiss();
         }
      });
      benke_rl.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback("本科");
            myDialog.dismiss();
         }
      });
      shuoshi_rl.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback("硕士");
            myDialog.dismiss();
         }
      });
      shuoshiyishang_rl.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback("硕士以上");
            myDialog.dismiss();
         }
      });
      myDialog.setContent(view);
      myDialog.setCancelable(false);
      // As in the other selection dialog, the close icon dismisses without invoking the callback.
      myDialog.setDismissIv(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            myDialog.dismiss();
         }
      });
      myDialog.show();
      return myDialog;
   }

   /**
    * Multi-line text dialog on the same tag_popup_bottom layout, prefilled with introduce.
    * introduce must not be null, because its length is read to place the cursor. tv_comment is not
    * used by the body.
    */
   public static void crateIntroduceDailog(Context context, String title, final String introduce, TextView tv_comment,final CallBack callback) {
      final AlertDialog dialog = new android.app.AlertDialog.Builder(context, R.style.AppTheme).create();

      View view = View.inflate(context, R.layout.tag_popup_bottom, null);
      TextView titleTv=view.findViewById(R.id.title_tv);
      titleTv.setText(title);
      ContainsEmojiEditText input_et = (ContainsEmojiEditText) view.findViewById(R.id.input_et);
      final ContainsEmojiEditText introduce_et = (ContainsEmojiEditText) view.findViewById(R.id.introduce_et);
      introduce_et.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      introduce_et.setGravity(Gravity.TOP);
      introduce_et.setSingleLine(false);
      introduce_et.setHorizontallyScrolling(false);
      // Swaps visibility relative to createCommentDailog: the single-line field is hidden and only
      // the multi-line introduce field is shown.
      input_et.setVisibility(View.GONE);
      introduce_et.setVisibility(View.VISIBLE);
      introduce_et.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            // Runs after every edit and shows the toast whenever the length is 50 or more. At 50
            // characters, each further keystroke, or deleting down to 50, toasts again. The
            // watcher only warns and does not shorten the text.
            if (s.length() >= 50) {
               ToastUtil.show("最多只能输入50字");
            }
         }
      });
      introduce_et.setText(introduce);
      // Places the cursor after the prefilled text so typing continues at the end.
      introduce_et.setSelection(introduce.length());

      Window window = dialog.getWindow();
      window.setGravity(Gravity.BOTTOM);
      dialog.setCanceledOnTouchOutside(true);
      // Same order as in createCommentDailog: show first, then replace the content view and apply
      // the bottom-sheet window attributes.
      dialog.show();
      window.setContentView(view);
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
      params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
      params.dimAmount = 0.5f;// 设置背景昏暗度
      window.setAttributes(params);
      TextView cancel = (TextView) view.findViewById(R.id.cancel);
      cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      TextView sure = (TextView) view.findViewById(R.id.sure);
      sure.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String inputTag = introduce_et.getText().toString();
            // An empty confirm keeps the dialog open and shows a toast, so only non-empty text is
            // returned.
            if(TextUtil.isEmpty(inputTag) || "".equals(inputTag)){
               ToastUtil.show("请用一句话描述自己（50个字以内）");
            }else{
               // Here the dialog is dismissed before the callback runs, the reverse of
               // createCommentDailog's confirm handler.
               dialog.dismiss();
               callback.callback(inputTag);
            }
         }
      });
   }



}
