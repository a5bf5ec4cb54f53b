/*
 * Orders areas by the lower-cased first letter of their Name_py, so "Aomen" and "aodaliya" compare
 * equal and both sort before "baxi"; later letters never break the tie.
 */
package com.gartatra.lanxietrip.guide.utils;

import com.gartatra.lanxietrip.guide.model.SelectAreaInfo;

import java.util.Comparator;

/**
 * 国家拼音序排序类
 */
public class CountryComparator implements Comparator<SelectAreaInfo> {
    @Override
    public int compare(SelectAreaInfo lhs, SelectAreaInfo rhs) {
        String str1 = lhs.getName_py().substring(0, 1).toLowerCase();
        String str2 = rhs.getName_py().substring(0, 1).toLowerCase();
        int flag = str1.compareTo(str2);
        if (flag == 0) {
            flag = str1.compareTo(str2);
        }
        return flag;
    }
}
