package com.pelbevio.intromaker.network.retrofit;

public interface Const {
    //Here is the ROOT url
    String BASE_URL = "https://script.google.com/macros/s/YOUR_SCRIPT_DEPLOYMENT_ID/";
}
