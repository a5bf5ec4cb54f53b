/*
 * Builds new view animations for callers to start: an endless spin about the centre, a pop-in from
 * nothing, a sideways slide, and two 200 ms half-turns. The half-turns run from 0 to 180 and from
 * 180 to 360 degrees, so each one starts where the other ends. Each call returns a new object, so
 * two views never share one animation's state.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MyAnimationUtils {

    /**
     * 获取旋转动画
     */
    public static Animation getRotateAnimation() {
        // The pivot is the view centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes 1.5 s, and the linear interpolator keeps the speed even, so the
        // restart from 360 back to 0 shows no pause.
        rotateAnimation.setDuration(1500);
        // It repeats forever, so the caller has to stop or cancel it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    /**
     * 获取缩放动画
     */
    public static Animation getScaleAnimation() {
        // Scales from 0 to full size about the centre, so the view grows out of its midpoint.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        // Fill-after keeps the final full-size frame when the 400 ms run ends, instead of snapping
        // back.
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;

    }

    /**
     * 获取平移动画
     */
    public static Animation getTranslationAnimation() {
        // Each value is a fraction of the view's own size, so this moves one width right and stays
        // one height down.
        TranslateAnimation translationAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f
        );
        translationAnimation.setDuration(400);
        translationAnimation.setRepeatMode(Animation.INFINITE);
        translationAnimation.setInterpolator(new AccelerateInterpolator());
        translationAnimation.setFillAfter(true);
        return translationAnimation;
    }

    /**
     * 获取旋转动画
     */
    public static Animation getRotateAnimationRadius() {
        // Turns half a turn and, with fill-after, stays at 180 degrees; getRotateAnimationRadius2
        // starts at that angle.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);

        return rotateAnimation;
    }
    /**
     * 获取旋转动画
     */
    public static Animation getRotateAnimationRadius2() {
        // Ends at 360, which looks the same as 0, so after both runs the view is back in its first
        // orientation.
        RotateAnimation rotateAnimation = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);

        return rotateAnimation;
    }


}
