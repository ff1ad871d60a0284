/*
 * Retrofit contract that fetches an Ads object by GET on "exec", relative to the base URL, asking
 * for JSON.
 */
package com.pelbevio.intromaker.network.retrofit;

import com.pelbevio.intromaker.network.model.Ads;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface AdsRetrofitService {
    @Headers("Accept: application/json")
    @GET("exec")
    Call<Ads> doGetAdsIdList();
}
