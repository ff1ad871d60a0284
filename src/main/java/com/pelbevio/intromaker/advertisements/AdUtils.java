package com.pelbevio.intromaker.advertisements;

import com.pelbevio.intromaker.network.model.AdsData;

public class AdUtils {

    /**
     * The ad config every screen reads. It holds AdsData's defaults until SplashActivity replaces
     * it with the server's reply.
     */
    public static AdsData adIds = new AdsData();
}
