/*
 * Serves as the app's home screen. It starts a consent check through the User Messaging Platform
 * and shows a large banner. The start and creation buttons each pass through an interstitial ad
 * before opening AnimationListActivity or MyCreation. A back press opens either a rate dialog or a
 * prebuilt exit bottom sheet, and both can close the whole task with finishAffinity. The privacy
 * and share buttons hand off to other apps through implicit intents.
 */
package com.pelbevio.intromaker.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.advertisements.interstitialads.InterstitialAdsKt;
import com.pelbevio.intromaker.utils.FileUtils;
import com.pelbevio.intromaker.utils.Helper;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Random;

public class HomeActivity extends BaseActivity {
    String TAG = "HOMEACTIVITY";
    /**
     * Read by performAdOnClose: 1 opens the animation list, 2 opens the creation list, and any
     * other value does nothing.
     */
    int adCloseFlag;
    /**
     * Exit sheet built once in onCreate and reused by every back press that does not open the rate
     * dialog.
     */
    BottomSheetDialog bottomSheetDialog;
    LinearLayout loadLargeBannerAd;


    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        loadAds();

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.exit_layout);
        AppCompatButton exit = bottomSheetDialog.findViewById(R.id.btnExit);
        LinearLayout layout = bottomSheetDialog.findViewById(R.id.adsviewBannerExit);
        // finishAffinity closes this activity and every activity below it in the same task, so
        // exit leaves the app instead of going back to an earlier screen.
        exit.setOnClickListener(view -> {
            finishAffinity();
        });

        loadLargeBannerAd = findViewById(R.id.loadLargeBannerAd);

        // The ad platform and IDs come from AdUtils.adIds, which SplashActivity fills from the ads
        // API when that call answers with a body.
        showLargeBanner(AdUtils.adIds.getHomeLargeBannerShowPlatform(), AdUtils.adIds.getHomeLargeBannerFacebookAdId(),
                AdUtils.adIds.getHomeLargeBannerGoogleAdId(), loadLargeBannerAd);


    }

    private void loadAds() {

        loadConsent();


    }

    private void loadConsent() {
        // Requests are not tagged as coming from users under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously. A form is loaded only after the update succeeds, and
        // only if one is available for this user.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                formError -> {
                    // Errors are ignored.
                });
    }

    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    // Kept in a field so the loaded form outlives this callback.
                    this.consentForm = consentForm;
                    // The form is shown only while consent is still required. Once the user
                    // dismisses it, loadForm runs again and shows it anew only if the status is
                    // still REQUIRED.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                this,
                                formError -> loadForm());
                    }
                },
                formError -> {
                    // Errors are ignored.
                }
        );
    }



    private void initView() {
        // The instance is discarded; it is built for its constructor's effects, such as the static
        // FileUtils.defaultPath that MyCreation reads.
        new FileUtils(context);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result that leaves permission ungranted asks again with request code 101, so a denial
        // brings the prompt back, unless the user chose not to be asked again.
        if (!Helper.isPermissionGranted(context)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Helper.requestPermission(context, 101);
        }
    }


    /**
     * Wired from the layout through its View parameter. Navigation is handed to showInterstitialAd
     * as a callback, and returning null supplies the Kotlin Unit result from a Java lambda.
     */
    public void openMyCreation(View view) {

        InterstitialAdsKt.showInterstitialAd(
                context,
                AdUtils.adIds.getHomeMycreationButtonClickShowPlatform(),
                AdUtils.adIds.getHomeMycreationButtonClickFacebookAdId(),
                AdUtils.adIds.getHomeMycreationButtonClickGoogleAdId(),
                () -> {
                    openMyCreationActivity();
                    return null;
                }
        );


    }

    public void startMainActivity(View v) {

        // Same pattern as openMyCreation, using the start-button ad slot; the animation list opens
        // from the callback.
        InterstitialAdsKt.showInterstitialAd(
                context,
                AdUtils.adIds.getHomeStartButtonClickShowPlatform(),
                AdUtils.adIds.getHomeStartButtonClickFacebookAdId(),
                AdUtils.adIds.getHomeStartButtonClickGoogleAdId(),
                () -> {
                    openMainActivity();
                    return null;
                }
        );

    }

    public void openPrivacyPolicy(View v) {

        // Opens the privacy policy address from string resources in whatever app handles VIEW for
        // that URI.
        startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.privacy_policy_link))
                )
        );

    }

    public void openShareApp(View v) {

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The shared text ends with a store address built from this app's package name.
        sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Download Textro - Intro Maker and Text Animator \n"
                        + " https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);

    }

    private void performAdOnClose() {

        if (adCloseFlag == 1) {
            openMainActivity();
        } else if (adCloseFlag == 2) {
            openMyCreationActivity();
        }

    }

    /**
     * The screen reached from the start button is AnimationListActivity.
     */
    private void openMainActivity() {
        startActivity(new Intent(getApplicationContext(), AnimationListActivity.class));
    }

    private void openMyCreationActivity() {
        startActivity(new Intent(context, MyCreation.class));

    }

    @Override
    public void onBackPressed() {
        // nextInt(4) gives 0 to 3, so the value is 1 to 4. A roll of 2, about one press in four,
        // opens the rate dialog; 1, 3 or 4 open the exit sheet.
        int randomNumber = new Random().nextInt(4) + 1;

        if (randomNumber == 2) {
            showRateUsDialog();
        } else {
            bottomSheetDialog.show();
        }

    }

    private void showRateUsDialog() {

        // The dialog width is 80 percent of the visible window frame. For a frame 1080 pixels
        // wide, (int)(1080 * 0.8) gives 864, and the height wraps its content.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.rate_dia);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        ImageView ivRateGif = dialog.findViewById(R.id.iv_rate_gif);
        Glide.with(this).load(R.drawable.rate_gif_new).into(ivRateGif);
        TextView tvExit = dialog.findViewById(R.id.tv_exit);
        TextView tvRate = dialog.findViewById(R.id.tv_rate_us);
        // Rate dismisses the dialog and opens this app's store page by package name. Exit
        // dismisses it and closes the task the same way the exit sheet does.
        tvRate.setOnClickListener(view -> {
            dialog.dismiss();
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())
            ));
        });
        tvExit.setOnClickListener(view -> {
            dialog.dismiss();
            finishAffinity();
        });
    }


}
