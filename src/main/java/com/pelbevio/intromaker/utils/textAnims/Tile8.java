/*
 * Sets up a Lottie text tile with a single uppercased field, VIDEO ANIMATION, added by init() once
 * the base Tile setup has run.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile8 extends Tile {
    public Tile8(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        // Calling init() here means each new Tile8 is ready without a separate setup call.
        init();
    }

    @Override
    public void init() {
        super.init();
        addTextDelegateField("video animation".toUpperCase(), "Text A", "**");

    }

}
