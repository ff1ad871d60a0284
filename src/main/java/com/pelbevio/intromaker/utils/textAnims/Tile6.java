/*
 * Sets up a Lottie text tile with three uppercased fields, V, VIDEO and ANIMATION EFFECT, added by
 * init() after the base Tile setup; the constructor runs init() last.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile6 extends Tile {
    public Tile6(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        init();
    }

    @Override
    public void init() {
        super.init();
        // A single letter uppercases to "V"; fields are added in this order, one call each.
        addTextDelegateField("v".toUpperCase(), "Text A", "**");
        addTextDelegateField("video".toUpperCase(), "Text A", "**");
        addTextDelegateField("animation effect".toUpperCase(), "Text A", "**");
    }

}
