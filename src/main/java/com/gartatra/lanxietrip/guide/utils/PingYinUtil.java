/*
 * Turns the first character of a string into an index heading: a letter becomes its uppercase
 * form, a leading "0" or "1" becomes one of two fixed labels, and any other character, or null or
 * empty input, gives an empty string.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 拼音帮助类
 */
public class PingYinUtil {
    public static String getFirstLetter(String pingyin){
        String name="";
        if(TextUtils.isEmpty(pingyin)){
            name = "";
        }else {
            // Only one character is tested, so the pattern's "+" never matches more than a single
            // letter.
            String letter = pingyin.substring(0, 1);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(letter).matches()) {
                name = letter.toUpperCase();
            }else if ("0".equals(letter)){
                name= "热门";
            }else if ("1".equals(letter)){
                name= "全部";
            }
        }

        return name;
    }


}
