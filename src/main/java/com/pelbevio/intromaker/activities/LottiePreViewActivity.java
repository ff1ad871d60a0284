/*
 * Previews one animation. The MainModel passed under the extra "model" supplies a JSON URL that
 * Lottie downloads and plays, and the progress bar is hidden on success or failure. Use now shows
 * an interstitial ad and then opens VideoSelectionActivity with the animation URL and the model
 * key. The model must be present in the extras, because initView reads it right after the optional
 * extras check.
 */
package com.pelbevio.intromaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.advertisements.interstitialads.InterstitialAdsKt;
import com.pelbevio.intromaker.models.MainModel;

public class LottiePreViewActivity extends BaseActivity {

    LottieAnimationView lottiePreView;
    ProgressBar progressBar;
    Button btnUseNow;
    int position;
    MainModel mainModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottie_pre_view);
        idBinding();
        initView();

        showLargeBanner(AdUtils.adIds.getLottiePreviewLargeBannerShowPlatform(), AdUtils.adIds.getLottiePreviewLargeBannerFacebookAdId(),
                AdUtils.adIds.getLottiePreviewLargeBannerGoogleAdId(), findViewById(R.id.layoutAdRecommended));
    }

    private void idBinding() {
        lottiePreView = findViewById(R.id.lottiePreView);
        progressBar = findViewById(R.id.progressBar);
        btnUseNow = findViewById(R.id.btnUseNow);
    }

    private void initView() {

        setHeader("Animation Preview");

        Bundle extraBundle = getIntent().getExtras();
        if (extraBundle != null) {
            mainModel = (MainModel) extraBundle.getSerializable("model");
            position = extraBundle.getInt("position");
        }


        // The URL also serves as Lottie's cache key, so opening the same animation again can reuse
        // the cached composition instead of downloading it.
        LottieCompositionFactory.fromUrl(context, mainModel.getJson(), mainModel.getJson()).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                // Runs on success: the composition is set and played at once, so playback starts
                // as soon as the download has been parsed.
                progressBar.setVisibility(View.GONE);
                lottiePreView.setComposition(result);
                lottiePreView.playAnimation();
            }
        }).addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // On failure the spinner is hidden and a toast is the only feedback, so the
                // preview view stays empty.
                Toast.makeText(context, "Something went wrong while playing animation please try again", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });

        btnUseNow.setOnClickListener(view -> {

            InterstitialAdsKt.showInterstitialAd(
                    context,
                    AdUtils.adIds.getLottiePreviewUsenowClickShowPlatform(),
                    AdUtils.adIds.getLottiePreviewUsenowClickFacebookAdId(),
                    AdUtils.adIds.getLottiePreviewUsenowClickGoogleAdId(),
                    () -> {
                        Intent intent = new Intent(context, VideoSelectionActivity.class);
                        // The receiver reads the animation URL as "tileAnimationPath". Under
                        // "modelPosition" it gets the model's key, not the list position read from
                        // the extras.
                        intent.putExtra("tileAnimationPath", mainModel.getJson());
                        intent.putExtra("modelPosition", mainModel.getKey());
                        startActivity(intent);
                        return null;
                    }
            );
        });


    }
}
