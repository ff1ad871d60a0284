/*
 * Runs at launch: it fetches the ad ID configuration through BaseApplication.service and stores it
 * in AdUtils.adIds, which later screens read for their banners and interstitials. Success and
 * failure both lead to HomeActivity, and the splash then finishes. The consent form helpers wrap
 * the older consent SDK, with the privacy policy address taken from string resources.
 */
package com.pelbevio.intromaker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbevio.intromaker.BaseApplication;
import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.network.model.Ads;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    Context context;
    private static final String TAG = "SplashActivity";
    private ConsentForm consentForm;
    int failedToLoadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = SplashActivity.this;

        getAdsFromApi();
    }

    /**
     * Loads the consent form and shows it as soon as it has loaded. Closing it with status UNKNOWN
     * builds and loads it again; any other status moves on to the home screen.
     */
    private void displayConsentForm() {
        consentForm = new ConsentForm.Builder(context, getAppsPrivacyPolicy())
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {

                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus == ConsentStatus.UNKNOWN) {

                            displayConsentForm();


                        } else {
                            performAdOnClose();
                        }

                        Log.d("Consent", "Status : " + consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e("Error", errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();

    }

    /**
     * Returns null when the string resource is not a valid URL; the stack trace is printed and the
     * builder receives that null.
     */
    private URL getAppsPrivacyPolicy() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getResources().getString(R.string.privacy_policy_link));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return privacyUrl;
    }



    /**
     * Finishing removes the splash from the back stack, so back from the home screen does not
     * return here.
     */
    private void performAdOnClose() {

        startActivity(new Intent(context, HomeActivity.class));
        finish();

    }

    private void getAdsFromApi(){
        BaseApplication.service.doGetAdsIdList().enqueue(new Callback<Ads>() {
            @Override
            public void onResponse(Call<Ads> call, Response<Ads> response) {
                // A response without a body leaves AdUtils.adIds unchanged. Either way the app
                // moves on to home, and a network failure does the same, so the splash leaves
                // after this single call whatever its outcome.
                if (response.body() != null) {
                    AdUtils.adIds = response.body().getData();
                }
                performAdOnClose();
            }

            @Override
            public void onFailure(Call<Ads> call, Throwable t) {
                performAdOnClose();
            }
        });
    }


}
