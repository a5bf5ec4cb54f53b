/*
 * Orders CommonBean entries by the upper-cased first letter of their pinyin, so "beijing" and
 * "Baoding" compare equal and both precede "chengdu"; nothing past the first letter is compared.
 */
package com.gartatra.lanxietrip.guide.utils;

import com.gartatra.lanxietrip.guide.model.CommonBean;

import java.util.Comparator;

/**
 * 名字排序类
 */
public class CommonComparator implements Comparator<CommonBean> {
    @Override
    public int compare(CommonBean lhs, CommonBean rhs) {
        String str1 = lhs.getPinyin().substring(0, 1).toUpperCase();
        String str2 = rhs.getPinyin().substring(0, 1).toUpperCase();
        int flag = str1.compareTo(str2);
        if (flag == 0) {
            flag = str1.compareTo(str2);
        }
        return flag;
    }
}
