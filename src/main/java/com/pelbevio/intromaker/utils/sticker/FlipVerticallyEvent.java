package com.pelbevio.intromaker.utils.sticker;

public class FlipVerticallyEvent extends AbstractFlipEvent {
    @Override
    protected int getFlipDirection() {
        // Vertical flag; FlipBothDirectionsEvent combines it with the horizontal flag as 3.
        return 2;
    }
}
