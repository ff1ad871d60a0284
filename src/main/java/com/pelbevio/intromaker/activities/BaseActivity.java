/*
 * Base screen for the app's activities. It keeps the screen on, stores the activity as context,
 * prepares a non-cancelable loading dialog and offers helpers for the header, the option icon and
 * banner ads. Subclasses call super.onCreate first, so context and the dialog exist before their
 * own setup runs.
 */
package com.pelbevio.intromaker.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.advertisements.bannerads.BannerAdKt;
import com.google.android.gms.ads.AdSize;

public class BaseActivity extends AppCompatActivity {

    /**
     * Never assigned here, so a subclass must set it before calling setRenderProgress.
     */
    ProgressBar renderProgressBar;
    Dialog loadingDialog;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be set before init, because the loading dialog is built with it.
        context=this;
        init();
    }

    private void init() {
        initLoadingDialog();
    }

    /**
     * Needs a layout with my_header_text, so call it only after setContentView.
     */
    void setHeader(String header){
        TextView headerText = findViewById(R.id.my_header_text);
        headerText.setText(header);
    }

    void hideOptionButton(){
        ImageView ivoption=findViewById(R.id.ivoption);
        // INVISIBLE keeps the icon's space in the layout, so the header does not shift.
        ivoption.setVisibility(View.INVISIBLE);
    }

    void changeOptionButton(int res){
        ImageView ivoption=findViewById(R.id.ivoption);
        ivoption.setImageResource(res);
    }

    public void back(View view) {
        onBackPressed();
    }

    public void option(){

    }
    void initLoadingDialog(){
        loadingDialog=new Dialog(context);
        loadingDialog.setContentView(R.layout.loading_dialog);
        // Not cancelable, so only dismissLoadingDialog can close it, and every show needs a
        // matching dismiss.
        loadingDialog.setCancelable(false);
    }

    void setRenderProgress(int progress){
        renderProgressBar.setProgress(progress);
    }

    protected void showLoadingDialog() {
        // The isShowing checks let show and dismiss be called more than once with no further
        // effect.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showBannerAd(String showPlatform, String facebookAdId, String googleAdId, LinearLayout adPlaceholder) {
        // The standard banner pairs the Google BANNER size with Facebook's 90-high size, while
        // showLargeBanner pairs medium rectangle with the 250-high size.
        showBannerAd(showPlatform, facebookAdId, googleAdId, adPlaceholder, AdSize.BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
    }

    protected void showLargeBanner(String showPlatform, String facebookAdId, String googleAdId, LinearLayout adPlaceholder) {
        showBannerAd(showPlatform, facebookAdId, googleAdId, adPlaceholder, AdSize.MEDIUM_RECTANGLE, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
    }

    private void showBannerAd(String showPlatform, String facebookAdId, String googleAdId, LinearLayout adPlaceholder, AdSize bannerSize, com.facebook.ads.AdSize fbBannerSize) {
        BannerAdKt.loadBannerAd(this, showPlatform, facebookAdId, googleAdId, bannerSize, fbBannerSize, adPlaceholder);
    }
}
