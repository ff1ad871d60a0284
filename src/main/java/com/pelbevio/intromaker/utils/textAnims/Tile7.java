/*
 * Sets up a Lottie text tile whose init() adds ANIMATION then VIDEO after the base Tile setup; the
 * constructor stores the view before calling init().
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile7 extends Tile {
    public Tile7(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        init();
    }

    @Override
    public void init() {
        super.init();
        // "animation".toUpperCase() yields "ANIMATION" under the default locale.
        addTextDelegateField("animation".toUpperCase(), "Text A", "**");
        addTextDelegateField("video".toUpperCase(), "Text A", "**");

    }

}
