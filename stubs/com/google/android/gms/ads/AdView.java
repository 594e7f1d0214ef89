// Stand-in for the ad SDK's banner view (com.google.android.gms.ads.AdView): a plain view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads nothing: this stand-in never shows an ad. */
    public void loadAd(AdRequest request) {
    }
}
