/*
 * Sets up a Lottie text tile with VIDEO and ANIMATION EFFECT fields, added in that order by init()
 * once the base Tile setup has run.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile4 extends Tile {
    public Tile4(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        // The inherited context and animation view are assigned again here before init() uses the
        // tile.
        this.context = context;
        this.animationView = lottieAnimationView;
        init();
    }

    @Override
    public void init() {
        super.init();
        addTextDelegateField("video".toUpperCase(), "Text A", "**");
        addTextDelegateField("animation effect".toUpperCase(), "Text A", "**");
    }

}
