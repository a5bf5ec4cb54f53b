/*
 * Album of local images with its name, a count, a selection flag and its list of ImageItems; count
 * is stored separately from imageList's size.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * 媒体库中的本地图片
 */
public class ImageBucket {
	
	public int          count         = 0;   //当前相册内图片的个数
	
	public String       bucketName;          //相册名称
	
	public boolean      selected      = false;
	
	public List<ImageItem> imageList;        //当前相册集合
}
