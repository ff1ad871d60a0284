/*
 * Sets up a Lottie text tile with two uppercased text fields, VIDEO and ANIMATION EFFECT, added in
 * init() after the base Tile setup; the constructor triggers init() once the view is stored.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile10 extends Tile {
    public Tile10(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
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
