/*
 * Converts lists of ImageItem to a JSON array string and back with org.json. Both toJson variants
 * write the same seven keys for each item. The first takes each drawable id by position from a
 * parallel int array; the second takes it from the item itself. toList reads those keys back into
 * new ImageItem objects, so a string from either toJson can be turned back into a list.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.text.TextUtils;

import com.gartatra.lanxietrip.guide.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectToJsonUtil {

    /**
     * <p>
     * 将Java对象转换成JSON字符串
     * </p>
     */
    public static String toJson(List<ImageItem> datas, int[] ids_max) {
        // A null list gives an empty string rather than "[]", and the same empty string is
        // returned when any put fails.
        if (datas == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        try {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                ImageItem data = datas.get(i);
                JSONObject obj = new JSONObject();// 创建一个Key-Value对
                String imageId = data.getImageId();
                String thumbnailPath = data.getThumbnailPath();
                String sourcePath = data.getSourcePath();
                String imageUrl = data.getImageUrl();
                int drawableid = 0;
                // Items past the end of ids_max get drawable id 0: with three items and a
                // two-element array, items 0 and 1 take ids_max[0] and ids_max[1], and item 2 gets
                // 0.
                if(i < ids_max.length){
                    drawableid = ids_max[i];
                }
                // Null or empty fields are written as empty strings, so every key is present in
                // each object and toList, which reads each key with a throwing getter, can parse
                // it back.
                if (TextUtils.isEmpty(imageId)) {
                    imageId = "";
                }
                if (TextUtils.isEmpty(thumbnailPath)) {
                    thumbnailPath = "";
                }
                if (TextUtils.isEmpty(sourcePath)) {
                    sourcePath = "";
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "";
                }
                obj.put("imageId", imageId);
                obj.put("isSelected", data.isSelected());
                obj.put("isShowDelete", data.isShowDelete());
                obj.put("sourcePath", sourcePath);
                obj.put("thumbnailPath", thumbnailPath);
                obj.put("imageUrl", imageUrl);
                obj.put("drawableid", drawableid);
                jsonArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonArray.toString();
    }

    /**
     * 将Java对象转换成JSON字符串
     */
    public static String toJson(List<ImageItem> datas) {
        if (datas == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        try {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                ImageItem data = datas.get(i);
                JSONObject obj = new JSONObject();// 创建一个Key-Value对
                String imageId = data.getImageId();
                String thumbnailPath = data.getThumbnailPath();
                String sourcePath = data.getSourcePath();
                String imageUrl = data.getImageUrl();
                obj.put("drawableid", data.getDrawableid());
                if (TextUtils.isEmpty(imageId)) {
                    imageId = "";
                }
                if (TextUtils.isEmpty(thumbnailPath)) {
                    thumbnailPath = "";
                }
                if (TextUtils.isEmpty(sourcePath)) {
                    sourcePath = "";
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "";
                }
                obj.put("imageId", imageId);
                obj.put("isSelected", data.isSelected());
                obj.put("isShowDelete", data.isShowDelete());
                obj.put("sourcePath", sourcePath);
                obj.put("thumbnailPath", thumbnailPath);
                obj.put("imageUrl", imageUrl);
                jsonArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonArray.toString();
    }

    /**
     * <p>
     * 将JSON字符串转换成Java对象列表
     * </p>
     */
    public static ArrayList<ImageItem> toList(String jsondata) {

        // A null input gives this empty list, so callers always get a non-null list.
        ArrayList<ImageItem> alist = new ArrayList<>();
        if (jsondata == null) {
            return alist;
        }
        try {
            // Malformed JSON throws here and goes to the catch, which returns the empty list.
            JSONArray jsonArray = new JSONArray(jsondata);
            for (int i = 0; i < jsonArray.length(); i++) {
                ImageItem imageItem = new ImageItem();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                // Every key is required. A missing key or a wrong type throws, the loop stops, and
                // only the items already added are returned: with three objects where the second
                // lacks imageUrl, the list holds just the first.
                boolean isshow = jsonObject2.getBoolean("isShowDelete");
                int drawableid = jsonObject2.getInt("drawableid");
                String sourcePath = jsonObject2.getString("sourcePath");
                imageItem.setShowDelete(isshow);
                imageItem.setDrawableid(drawableid);
                imageItem.setSourcePath(sourcePath);

                String imageId = jsonObject2.getString("imageId");
                String thumbnailPath = jsonObject2.getString("thumbnailPath");
                boolean isSelected = jsonObject2.getBoolean("isSelected");
                String imageUrl = jsonObject2.getString("imageUrl");
                imageItem.setImageId(imageId);
                imageItem.setThumbnailPath(thumbnailPath);
                imageItem.setSelected(isSelected);
                imageItem.setImageUrl(imageUrl);
                alist.add(imageItem);
            }
        } catch (JSONException e) {
            // Parse errors are logged and swallowed, so a short or empty list is the only sign of
            // bad input.
            e.printStackTrace();
        }
        return alist;
    }

}
