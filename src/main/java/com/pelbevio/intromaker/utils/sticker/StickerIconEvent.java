/*
 * Touch callbacks for a sticker icon, one per gesture phase, each given the StickerView and the
 * MotionEvent.
 */
package com.pelbevio.intromaker.utils.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
