package com.pelbevio.intromaker.utils.sticker;

public class FlipHorizontallyEvent extends AbstractFlipEvent {
    @Override
    protected int getFlipDirection() {
        // Horizontal flag; FlipBothDirectionsEvent combines it with the vertical flag as 3.
        return 1;
    }
}
