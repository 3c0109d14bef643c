// Stand-in for Google's ad service (not on Maven Central, not rebuilt here): an empty ad slot
// that loads no ad and opens no connection.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is dropped. The real AdView keeps it and calls it when a load ends.
     */
    public void setAdListener(AdListener listener) {
    }
}
