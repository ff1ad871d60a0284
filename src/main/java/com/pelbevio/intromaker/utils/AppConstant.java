/*
 * Shared constants: one mutable global isVideo flag, false until changed, and four string keys for
 * font, colour, sticker and text.
 */
package com.pelbevio.intromaker.utils;

public class AppConstant {

    public static boolean isVideo = false;

    public static final String FONT_PATH = "fontPath";
    public static final String FONT_COLOR = "fontColor";
    public static final String SELECTED_STICKER = "selectedSticker";
    public static final String USER_TEXT = "userText";
}
