/*
 * Limits on how many images can be picked: one to six for the verification image kinds, and nine
 * by default.
 */
package com.gartatra.lanxietrip.guide.utils;

public class CustomConstants {
	/**
	 * 验证中图片最大数目
	 */
	public static final int ID_MAX_COVER_SIZE = 1; 
	public static final int ID_MAX_IMAGE_SIZE = 2;
	public static final int DIVER_MAX_IMAGE_SIZE = 3;
	public static final int INTRODUCE_MAX_IMAGE_SIZE = 4;
	public static final int CAR_MAX_IMAGE_SIZE = 6;
	
	/**
	 * 默认最大图片数目
	 */
    public static final int MAX_IMAGE_SIZE = 9;
	
}
