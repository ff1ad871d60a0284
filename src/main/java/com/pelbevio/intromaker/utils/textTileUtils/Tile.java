package com.pelbevio.intromaker.utils.textTileUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;

/**
 * Base of the text animation classes: each text of the template gets an edit field, and what is
 * typed there replaces that text in the running animation.
 */
public class Tile {

    protected Context context;
    protected LottieAnimationView animationView;
    protected LinearLayout editTextContainer;
    private TextDelegate textDelegate;

    public Tile(Context context, LottieAnimationView animationView, LinearLayout editTextContainer) {
        this.context = context;
        this.animationView = animationView;
        this.editTextContainer = editTextContainer;
    }

    /**
     * Gives the animation a fresh text delegate, through which the fields replace its texts.
     */
    public void init() {
        textDelegate = new TextDelegate(animationView);
        animationView.setTextDelegate(textDelegate);
    }

    /**
     * Adds a field holding text. Lottie's text delegate finds the text by its content in every
     * layer, so layerName and keyPath need not narrow it down.
     */
    public void addTextDelegateField(String text, String layerName, String keyPath) {
        EditText editText = new EditText(context);
        editText.setText(text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textDelegate.setText(text, s.toString());
            }
        });
        editTextContainer.addView(editText);
    }

    public void removeAllEditTexts() {
        editTextContainer.removeAllViews();
    }
}
