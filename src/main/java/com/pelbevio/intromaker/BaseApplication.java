/*
 * Initializes app-wide services once at process start and holds the chosen music path in memory so
 * screens can share it.
 */
package com.pelbevio.intromaker;

import android.app.Application;

import com.pelbevio.intromaker.network.retrofit.AdsRetrofitClient;
import com.pelbevio.intromaker.network.retrofit.AdsRetrofitService;
import com.pelbevio.intromaker.utils.PrefManager;
import com.google.android.gms.ads.MobileAds;

public class BaseApplication extends Application {

    public String musicPath = "";

    /**
     * Static so code without a context can reach it; it stays null until onCreate has run.
     */
    public static AdsRetrofitService service;

    @Override
    public void onCreate() {
        super.onCreate();
        service = AdsRetrofitClient.getService();
        MobileAds.initialize(this, initializationStatus -> {
        });

        PrefManager.init(this);
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicPath() {
        return musicPath;
    }


}
