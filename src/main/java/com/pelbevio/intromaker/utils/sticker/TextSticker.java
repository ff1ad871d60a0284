/*
 * Draws a string over a transparent background drawable, wrapped to the sticker's width and
 * centred vertically in its height. The wrapped StaticLayout is cached. setText, setTextColor and
 * setDrawable drop it, and draw then rebuilds it at whatever text size the paint holds at that
 * moment. Only resizeText, which setTypeface also runs, chooses a size: it steps down from the
 * maximum until the wrapped text fits the box, so text set later is refitted only by another
 * resizeText call.
 */
package com.pelbevio.intromaker.utils.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.pelbevio.intromaker.R;

/**
 * A sticker showing text centred in the box of a background drawable.
 */
public class TextSticker extends DrawableSticker {
    /**
     * Every layout built here reads its size, colour and typeface from this paint when the layout
     * is created.
     */
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * The 120sp upper and 6sp lower bounds of the fitting loop are converted to pixels with the
     * display's scaling, for example 120px and 6px at a scale of 1.
     */
    private final float maxTextSize;
    private final float minTextSize;
    private String text = "";
    /**
     * Null means the cached layout is stale, and draw rebuilds it on demand.
     */
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        super(context.getDrawable(R.drawable.sticker_transparent_background));
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 120,
                context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
                context.getResources().getDisplayMetrics());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(maxTextSize);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // save and restore keep the sticker transform and the centring translation from reaching
        // anything drawn after this sticker.
        canvas.save();
        applyTransform(canvas);
        if (staticLayout == null) {
            staticLayout = createLayout(text);
        }
        // Centres the text block vertically: a 200px box holding an 80px layout shifts it down
        // 60px, and a layout taller than the box gets a negative shift and overflows equally at
        // top and bottom.
        canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        staticLayout = null;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setText(String text) {
        // Null is stored as empty, so createLayout is never handed null.
        this.text = text == null ? "" : text;
        staticLayout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        staticLayout = null;
        return this;
    }

    /** Sets the typeface and fits the text to the box again in it. */
    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return resizeText();
    }

    /** Shrinks the text from the maximum size until its wrapped height fits the box. */
    public TextSticker resizeText() {
        float size = maxTextSize;
        textPaint.setTextSize(size);
        StaticLayout layout = createLayout(text);
        // The text size drops 1px per pass, so at a scale of 1 there are at most 114 rebuilds from
        // 120px to 6px. Once the minimum is reached the loop stops, even if the text is still
        // taller than the box.
        while (layout.getHeight() > getHeight() && size > minTextSize) {
            size = Math.max(minTextSize, size - 1);
            textPaint.setTextSize(size);
            layout = createLayout(text);
        }
        staticLayout = layout;
        return this;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout createLayout(String source) {
        // Keeps the wrap width positive while the sticker still reports a width of 0.
        int width = Math.max(1, getWidth());
        return new StaticLayout(source, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
    }
}
