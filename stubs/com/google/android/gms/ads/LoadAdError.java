// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad ever fills.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
