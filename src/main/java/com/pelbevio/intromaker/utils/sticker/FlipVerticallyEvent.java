/*
 * Makes AbstractFlipEvent flip the current sticker vertically on release.
 */
package com.pelbevio.intromaker.utils.sticker;

public class FlipVerticallyEvent extends AbstractFlipEvent {
    @Override
    protected int getFlipDirection() {
        return StickerView.FLIP_VERTICALLY;
    }
}
