/*
 * A round touch target drawn at one corner of the current sticker. It forwards its down, move and
 * up events to a StickerIconEvent set by StickerView, and ignores them when none is set.
 */
package com.pelbevio.intromaker.utils.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A corner icon of the current sticker. StickerView moves its centre to the given corner and
 * hands it the touches that start inside its radius.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {
    /**
     * Positions double as corner indexes into Sticker.getMappedBoundPoints: left-top 0, right-top
     * 1, right-bottom 3, with 2 being left-bottom.
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTTOM = 3;

    private final int position;
    private float x;
    private float y;
    private final float iconRadius;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int position) {
        super(drawable);
        this.position = position;
        // Half the larger intrinsic side, so a 48 x 40 drawable gets radius 24.
        iconRadius = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f;
    }

    /** Draws the drawable as a square of side 2 * radius centred on (x, y), ignoring the matrix. */
    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = getDrawable();
        drawable.setBounds(Math.round(x - iconRadius), Math.round(y - iconRadius),
                Math.round(x + iconRadius), Math.round(y + iconRadius));
        drawable.draw(canvas);
    }

    public boolean isHit(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        // Compares squared distances, so no square root is needed; a touch exactly on the circle
        // counts as a hit.
        return dx * dx + dy * dy <= iconRadius * iconRadius;
    }

    public int getPosition() {
        return position;
    }

    /**
     * StickerView sets this before each draw and hit test; until then the centre is (0, 0).
     */
    public void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
