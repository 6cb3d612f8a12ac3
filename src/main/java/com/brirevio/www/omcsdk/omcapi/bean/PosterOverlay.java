/*
 * Holds one overlay entry that Gson reads from JSON keys prefixed with overlay, stored as four
 * strings with plain accessors and a toString.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 海报或图标附加信息
 */
public class PosterOverlay {
    /**
     * The JSON key overlayPosition lands in the field spelled postion, and the getter, setter and
     * toString keep that spelling.
     */
    @SerializedName("overlayPosition")
    private String postion;//位置

    @SerializedName("overlayText")
    private String text;//文本

    @SerializedName("overlayTextBackgroundColor")
    private String textBackgroundColor;//文字背景色

    /**
     * All four fields are strings, so a colour or position is kept exactly as received and never
     * parsed here.
     */
    @SerializedName("overlayImageUrl")
    private String imageUrl;

    public String getPostion() {
        return postion;
    }

    public String getText() {
        return text;
    }

    public String getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextBackgroundColor(String textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // Quotes each value; a null field appears as null inside the quotes.
        final StringBuilder sb = new StringBuilder("PosterOverlay{");
        sb.append("postion='").append(postion).append('\'');
        sb.append(", text='").append(text).append('\'');
        sb.append(", textBackgroundColor='").append(textBackgroundColor).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
