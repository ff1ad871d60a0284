package com.pelbevio.intromaker.models;

import java.io.Serializable;

/**
 * A text animation template from the "IntroMaker" node: its Lottie JSON and thumbnail URLs, how
 * often it was exported, and the database key it is stored under.
 */
public class MainModel implements Serializable {

    private String json;
    private String thumb;
    private long clickCount;
    private String key;

    public String getJson() {
        return json;
    }

    public String getThumb() {
        return thumb;
    }

    public long getClickCount() {
        return clickCount;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
