/*
 * Configures a Lottie text tile. The constructor stores the context and animation view, then calls
 * init(), which runs the base Tile setup and registers three uppercased text fields.
 */
package com.pelbevio.intromaker.utils.textAnims;

import android.content.Context;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;

public class Tile1 extends Tile {

    public Tile1(Context context, LottieAnimationView lottieAnimationView, LinearLayout linearLayout) {
        super(context, lottieAnimationView, linearLayout);
        this.context = context;
        this.animationView = lottieAnimationView;
        init();
    }

    @Override
    public void init() {
        super.init();
        // toUpperCase() uses the default locale, so "Video" becomes "VIDEO".
        addTextDelegateField("Video".toUpperCase(), "Text A", "**");
        addTextDelegateField("animation".toUpperCase(), "Text A", "**");
        addTextDelegateField("effect".toUpperCase(), "Text A", "**");
    }

}
