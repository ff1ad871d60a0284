/*
 * Sets up a Lottie text tile whose init() adds two uppercased fields, VIDEO EFFECTS and ANIMATION
 * TITLE, after the base Tile setup.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile12 extends Tile {
    public Tile12(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        init();
    }

    @Override
    public void init() {
        // The base init() runs first, so this tile's own fields are added after the base setup
        // rather than before it.
        super.init();
        addTextDelegateField("video effects".toUpperCase(), "Text A", "**");
        addTextDelegateField("animation title".toUpperCase(), "Text A", "**");
    }

}
