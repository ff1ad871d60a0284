/*
 * Sets up a Lottie text tile with one text field, TEXT ANIMATION, registered by init() after the
 * base Tile setup runs.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile11 extends Tile {
    public Tile11(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        // init() is called here, after the fields are assigned, so it sees the animation view.
        init();
    }

    @Override
    public void init() {
        super.init();
        addTextDelegateField("text animation".toUpperCase(), "Text A", "**");
    }

}
