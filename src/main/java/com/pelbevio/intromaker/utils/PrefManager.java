/*
 * Holds one app-wide private SharedPreferences file named after the package; init must run before
 * it is read.
 */
package com.pelbevio.intromaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
