/*
 * Sets up a Lottie text tile with the same two fields in the same order as Tile4, VIDEO then
 * ANIMATION EFFECT, registered by init().
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile5 extends Tile {
    public Tile5(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        init();
    }

    @Override
    public void init() {
        super.init();
        // The text is uppercased before it is passed, so the field gets "VIDEO" rather than
        // "video".
        addTextDelegateField("video".toUpperCase(), "Text A", "**");
        addTextDelegateField("animation effect".toUpperCase(), "Text A", "**");
    }

}
