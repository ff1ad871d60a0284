// Stand-in for the Facebook Audience Network SDK (not served by any registry here): no ad ever fills.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
