/*
 * Holds account constants: two app credentials read from manifest meta-data when the class loads,
 * plus the string codes used for sex and login type.
 */
package com.gartatra.lanxietrip.guide.ui.activity.account;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.utils.PropertiesUtil;

public class AccConstants {
    private static final String WX_APP_ID = "COM.STARTRAVEL.WX_APP_ID";
    private static final String WX_APP_SECRET = "COM.STARTRAVEL.WX_APP_SECRET";
    /**
     * Resolved on first class load, so GuideApplication.getApplication() must already return the
     * application by then.
     */
    public static final String APP_ID = PropertiesUtil.getMetaDataValue(GuideApplication.getApplication(),WX_APP_ID);
    public static final String AppSecret = PropertiesUtil.getMetaDataValue(GuideApplication.getApplication(), WX_APP_SECRET);

    /**
     * Each display label is paired with its code string, e.g. 男 with "1".
     */
    public class sex{
        public static final String unknow = "未知";
        public static final String unknowType = "0";
        public static final String man = "男";
        public static final String manType = "1";
        public static final String woman = "女";
        public static final String womanType = "2";
    }

    public class LoginType {
        public static final String PHONE = "1";
        public static final String WEIXIN = "2";
        public static final String QQ = "3";
    }
}
