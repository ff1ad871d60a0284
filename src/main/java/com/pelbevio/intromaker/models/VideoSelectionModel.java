package com.pelbevio.intromaker.models;

/**
 * A background video from the "Video" node: its thumbnail and video URLs.
 */
public class VideoSelectionModel {

    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
