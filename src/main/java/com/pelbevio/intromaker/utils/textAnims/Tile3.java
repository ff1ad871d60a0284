/*
 * Sets up a Lottie text tile whose init() adds ANIMATION EFFECT then VIDEO, the reverse of Tile4's
 * order, after the base Tile setup.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile3 extends Tile {
    public Tile3(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        // init() is called only after Tile's constructor and these assignments have completed.
        init();
    }

    @Override
    public void init() {
        super.init();
        addTextDelegateField("animation effect".toUpperCase(), "Text A", "**");
        addTextDelegateField("video".toUpperCase(), "Text A", "**");
    }

}
