package com.pelbevio.intromaker.utils.sticker;

/**
 * Flips the current sticker both horizontally and vertically on each release.
 */
public class FlipBothDirectionsEvent extends AbstractFlipEvent {
    @Override
    protected int getFlipDirection() {
        // horizontal (1) and vertical (2) flags combined
        return 3;
    }
}
