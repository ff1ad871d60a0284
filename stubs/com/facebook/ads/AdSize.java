// Stand-in for the Facebook Audience Network SDK (not served by any registry here): no ad ever fills.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_90,
    RECTANGLE_HEIGHT_250
}
