package com.pelbevio.intromaker.network.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdsRetrofitClient {

    /**
     * The system property "intromaker.adsBaseUrl" points the ad config at another server, such as
     * one on this machine; without it Const.BASE_URL is used.
     */
    public static AdsRetrofitService getService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("intromaker.adsBaseUrl", Const.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(AdsRetrofitService.class);
    }
}
