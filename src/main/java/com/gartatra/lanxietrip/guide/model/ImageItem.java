/*
 * Image entry that can point at a local file through sourcePath and thumbnailPath, at a remote
 * imageUrl, or at a drawable resource id. The selection and delete flags hold screen state. Being
 * Serializable lets it be stored through CacheDataManager.saveDataFile.
 */
package com.gartatra.lanxietrip.guide.model;

import java.io.Serializable;

/**
 * 一张图片：本地路径、缩略图、网络地址，或示例图的资源 id
 */
public class ImageItem implements Serializable {

    private String imageId;
    /**
     * These path fields are public as well as having accessors, so a direct write skips the
     * setters.
     */
    public String thumbnailPath;
    public String sourcePath;
    private String imageUrl;
    /**
     * 0 means no drawable, because Android never assigns 0 as a resource id.
     */
    private int drawableid;
    /**
     * Public and false until the user selects the item.
     */
    public boolean isSelected = false;
    private boolean isShowDelete;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDrawableid() {
        return drawableid;
    }

    public void setDrawableid(int drawableid) {
        this.drawableid = drawableid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }
}
