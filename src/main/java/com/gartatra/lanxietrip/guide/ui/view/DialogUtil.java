/*
 * Builds, but does not show, a loading dialog whose only content is an image running the loading
 * frame animation; the caller must show it and dismiss it.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.gartatra.lanxietrip.guide.R;

public class DialogUtil {
	public static Dialog createLoadingDialog(Context context) {
		// 加载动画
		ImageView image=new ImageView(context);
		image.setBackgroundResource(R.drawable.loading_view_anim);
		AnimationDrawable anim = (AnimationDrawable)image.getBackground();
		anim.start();
        Dialog dialog = new Dialog(context, R.style.my_dialog);// 创建自定义样式dialog
        dialog.setCancelable(false);// 不可以用“返回键”取消
        dialog.setContentView(image);// 设置布局
		return  dialog;
	}

}
