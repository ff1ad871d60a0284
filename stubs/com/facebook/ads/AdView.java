// Stand-in for the Facebook Audience Network SDK (not served by any registry here): no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * No ad fills, so the view stays empty.
     */
    public void loadAd() {
    }
}
