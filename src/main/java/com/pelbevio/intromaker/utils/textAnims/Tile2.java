/*
 * Sets up a Lottie text tile with two uppercased fields, VIDEO ANIMATION and EFFECTIVE VIDEOS; the
 * constructor stores the context and view, then runs init().
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile2 extends Tile {
    public Tile2(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        init();
    }

    @Override
    public void init() {
        super.init();
        // Each call passes the uppercased text, "Text A" and "**", the same last two arguments
        // every tile uses.
        addTextDelegateField("video animation".toUpperCase(), "Text A", "**");
        addTextDelegateField("effective videos".toUpperCase(), "Text A", "**");
    }

}
