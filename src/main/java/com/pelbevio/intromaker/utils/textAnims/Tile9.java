/*
 * Sets up a Lottie text tile with two uppercased fields, VIDEO EFFECT and VIDEO ANIMATION,
 * registered by init() after the base Tile setup.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile9 extends Tile {
    public Tile9(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        init();
    }

    @Override
    public void init() {
        super.init();
        addTextDelegateField("video effect".toUpperCase(), "Text A", "**");
        // Each field takes the uppercased text plus the fixed "Text A" and "**" arguments shared
        // by every tile.
        addTextDelegateField("video animation".toUpperCase(), "Text A", "**");

    }

}
