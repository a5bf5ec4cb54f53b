/*
 * Holds the string keys that the screens use to pass image lists, bucket names, positions and
 * remaining image counts through intent extras.
 */
package com.gartatra.lanxietrip.guide.utils;

public class IntentConstants {

    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_ENTER_TYPE = "current_enter_type";
    public final static String EXTRA_BUCKET_NAME = "buck_name";
    public final static String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    public static final String EXTRA_DATA_LIST = "current_data_list";
}
