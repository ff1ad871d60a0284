/*
 * Makes AbstractFlipEvent flip the current sticker horizontally on release.
 */
package com.pelbevio.intromaker.utils.sticker;

public class FlipHorizontallyEvent extends AbstractFlipEvent {
    @Override
    protected int getFlipDirection() {
        return StickerView.FLIP_HORIZONTALLY;
    }
}
