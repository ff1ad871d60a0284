/*
 * Supplies both flip flags, ORed into one value, to AbstractFlipEvent's release handler.
 */
package com.pelbevio.intromaker.utils.sticker;

public class FlipBothDirectionsEvent extends AbstractFlipEvent {
    @Override
    protected int getFlipDirection() {
        return StickerView.FLIP_HORIZONTALLY | StickerView.FLIP_VERTICALLY;
    }
}
