/*
 * Stand-in for the Tencent GDT ad SDK's ad view (com.qq.e.ads.nativ.NativeExpressADView), which
 * no public registry serves. The ad stand-in never loads an ad, so it makes none of these views.
 * Only the members the app uses are here.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends View {

    NativeExpressADView(Context context) {
        super(context);
    }

    /** The data of the ad shown in this view; none, as no ad is ever shown. */
    public AdData getBoundData() {
        return null;
    }

    /** Lays out the ad; there is nothing to draw beyond the plain view. */
    public void render() {
        requestLayout();
    }

    /** Releases the view; it shows nothing afterwards. */
    public void destroy() {
        setVisibility(GONE);
    }
}
